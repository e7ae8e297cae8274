/*
 * Builds a single-choice dialog listing every AppTheme by its display name in declaration order,
 * so a row position equals that theme's ordinal and indexes straight back into the values() array.
 */
package pedometer.theme;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.pedometer.MainActivity;
import com.jallevio.garakuta.pedometer.R;

/**
 * The theme list with the current one (argument KEY_ARG_CURRENT_THEME) checked. A pick restarts
 * MainActivity with the picked theme as its KEY_ARG_CURRENT_THEME extra.
 */
public class ThemeDialogFragment extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final AppTheme current = (AppTheme) requireArguments().getSerializable("KEY_ARG_CURRENT_THEME");
		final AppTheme[] themes = AppTheme.values();
		final String[] names = new String[themes.length];
		for (int i = 0; i < themes.length; i++) {
			names[i] = getString(themes[i].nameResId);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setTitle(R.string.pref_title_current_theme);
		// A missing current theme gives -1, so no row starts checked; otherwise its ordinal checks
		// the matching row because names was filled in values() order.
		builder.setSingleChoiceItems(names, current == null ? -1 : current.ordinal(), (dialog, which) -> {
			// 選んだテーマでメイン画面からやり直す
			Intent intent = new Intent(requireActivity(), MainActivity.class);
			intent.putExtra("KEY_ARG_CURRENT_THEME", themes[which]);
			// NEW_TASK with CLEAR_TASK discards the existing task, so the whole back stack is
			// rebuilt from a fresh MainActivity under the picked theme.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			dismiss();
		});
		return builder.create();
	}
}
