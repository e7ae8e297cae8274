/*
 * Builds a titled list dialog from the public title and items fields, which must be set before the
 * dialog is created; item taps go to an ItemChoiceListener built with this fragment and the code
 * 1.
 */
package dialog;

import pedometer.ui.SettingsClickListener;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import callback.ItemChoiceListener;

public class ChoiceDialogFragment extends DialogFragment {
    public String title = "";
    public String[] items;
    public SettingsClickListener listener;

    @Override
    public final void onPause() {
        super.onPause();
        // Dismissing on pause closes the dialog whenever the fragment pauses, so it is never left
        // open behind another screen.
        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.title);
        String[] strArr = this.items;
        ItemChoiceListener choiceListener = new ItemChoiceListener(this, 1);
        builder.setItems(strArr, choiceListener);
        return builder.create();
    }
}
