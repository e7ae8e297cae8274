/*
 * Shows an alert dialog filled from the public title and message fields, with one OK button whose
 * DialogButtonListener(2) dismisses it. The fields must be set before the dialog is created, and
 * the dialog is also dismissed whenever the fragment pauses.
 */
package pedometer.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.pedometer.R;

/**
 * メッセージを表示するダイアログフラグメント。
 */
public class MessageDialogFragment extends DialogFragment {
    /**
     * ボタンリスナー。
     */
    public DialogButtonListener listener;
    /**
     * メッセージ。
     */
    public String message = "";
    /**
     * タイトル。
     */
    public String title = "";

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.message);
        builder.setMessage(this.title);
        builder.setPositiveButton(getString(R.string.button_ok), new DialogButtonListener(2));

        return builder.create();
    }

    @Override
    public final void onPause() {
        super.onPause();
        dismiss();
    }
}
