package dialog;

import pedometer.ui.SettingsClickListener;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.r_2;

import alert.AlertBuilder;
import alert.AlertParams;

import callback.ItemChoiceListener;

public class ChoiceDialogFragment extends r_2 {
    public String title = "";
    public String[] items;
    public SettingsClickListener listener;

    /**
     * Dismissed on pause so the dialog does not outlive a visit to its screen.
     */
    @Override
    public final void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertBuilder builder = new AlertBuilder(getActivity());
        builder.setTitle(this.title);
        // items must be set before the dialog is built. Taps go to ItemChoiceListener with code 1.
        String[] strArr = this.items;
        ItemChoiceListener choiceListener = new ItemChoiceListener(this, 1);
        AlertParams params = (AlertParams) builder.params;
        params.items = strArr;
        params.itemClickListener = choiceListener;
        return builder.create();
    }
}
