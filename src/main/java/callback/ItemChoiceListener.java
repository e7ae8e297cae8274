package callback;

import dialog.ChoiceDialogFragment;

import pedometer.ui.SettingsClickListener;

import android.content.DialogInterface;

/**
 * Forwards the tapped item index to the fragment's listener if one is set, then dismisses the
 * fragment.
 */
public final class ItemChoiceListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ChoiceDialogFragment dialog;

    public ItemChoiceListener(ChoiceDialogFragment dialogFragment, int action) {
        this.action = action;
        this.dialog = dialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingsClickListener settingsClickListener = this.dialog.listener;
        if (settingsClickListener != null) {
            settingsClickListener.onClick(dialogInterface, which);
        }
        this.dialog.dismiss();
    }
}
