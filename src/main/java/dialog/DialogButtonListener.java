/*
 * Button handler for ConfirmDialogFragment; the action code fixed at construction picks the
 * behaviour, so one class serves both buttons.
 */
package dialog;

import pedometer.ui.PreferenceClickListener;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ConfirmDialogFragment dialog;

    public DialogButtonListener(ConfirmDialogFragment dialogFragment, int action) {
        this.action = action;
        this.dialog = dialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ConfirmDialogFragment dialogFragment = this.dialog;
        switch (this.action) {
            // Action 0 does nothing here, because AlertDialog closes itself after any button
            // click.
            case 0:
                return;
            default:
                // Any other action calls the fragment's listener if one is set, passing the button
                // id, then dismisses the fragment.
                PreferenceClickListener preferenceClickListener = dialogFragment.listener;
                if (preferenceClickListener != null) {
                    preferenceClickListener.onClick(dialogInterface, which);
                }
                dialogFragment.dismiss();
                return;
        }
    }
}
