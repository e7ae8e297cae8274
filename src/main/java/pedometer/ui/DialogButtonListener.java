package pedometer.ui;

import android.content.DialogInterface;

/**
 * The click behaviour is fixed at construction by mode and cannot change afterwards.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    /**
     * モード。0 と 1 は何もしない。それ以外はダイアログを閉じる。
     */
    public final int mode;

    /**
     * @brief コンストラクタ。
     * @param mode モード。0 と 1 は何もしない。それ以外はダイアログを閉じる。
     */
    public DialogButtonListener(final int mode) {
        this.mode = mode;
    }
    /**
     * @param dialog the dialog that received the click
     * @param which  the button that was clicked (ex.
     *               {@link DialogInterface#BUTTON_POSITIVE}) or the position
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any mode other than 0 or 1, including negative values, dismisses the dialog.
        switch (this.mode) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
