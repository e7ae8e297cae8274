/*
 * Builds a two-item list dialog for the wallpaper setting and routes the tapped index through a
 * PreferenceClickListener with action 2. That listener hands the index to selectionListener and
 * closes the dialog, and the dialog also closes itself whenever the fragment pauses.
 */
package pedometer.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.pedometer.R;

public class ChoiceDialogFragment extends DialogFragment {
    /**
     * Left null unless a caller sets it before a tap; with no listener, a tap only dismisses the
     * dialog.
     */
    public PreferenceClickListener selectionListener;
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The item order fixes the index passed on: 0 for the gallery label, 1 for the default
        // label.
        final String[] items = new String[]{this.getResources().getString(R.string.label_gallery), this.getResources().getString(R.string.label_default) };
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.getResources().getString(R.string.title_wallpaper));
        final PreferenceClickListener itemListener = new PreferenceClickListener(this, 2);
        builder.setItems(items, itemListener);
        return builder.create();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.dismiss();
    }
}
