package pedometer.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.pedometer.R;

import f.j_2;
import f.n_2;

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
    public final String message = "";
    /**
     * タイトル。
     */
    public String title = "";

    /**
     * title and message are read only when the dialog is built, so they must be set before it is
     * shown.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        n_2 builder = new n_2(getActivity());
        builder.f(((MessageDialogFragment) this).message);
        ((j_2)builder.g).f =  ((MessageDialogFragment) this).title;
        builder.e(getString(R.string.button_ok), new i0.g_2(this, 2));

        return builder.b();
    }

    /**
     * Dismissed on every pause, so the dialog does not stay open after the fragment returns.
     */
    @Override
    public final void onPause() {
        super.onPause();
        dismiss();
    }
}
