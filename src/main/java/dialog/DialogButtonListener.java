package dialog;

import pedometer.ui.PreferenceClickListener;

import android.content.DialogInterface;

/**
 * Action 0 does nothing more. Any other action forwards the click, with its original button id, to
 * the fragment's listener if one is set, then dismisses the fragment.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ConfirmDialogFragment dialog;

    public DialogButtonListener(ConfirmDialogFragment dialogFragment, int i) {
        this.action = i;
        this.dialog = dialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.action;
        ConfirmDialogFragment dialogFragment = this.dialog;
        switch (i2) {
            case 0:
                dialogFragment.getClass();
                return;
            default:
                PreferenceClickListener preferenceClickListener = dialogFragment.listener;
                if (preferenceClickListener != null) {
                    preferenceClickListener.onClick(dialogInterface, i);
                }
                dialogFragment.dismiss();
                return;
        }
    }
}
