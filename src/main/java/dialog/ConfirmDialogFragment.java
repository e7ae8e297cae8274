/*
 * Shows a message with OK and Cancel buttons; both use DialogButtonListener, OK with action 1,
 * which forwards to the public listener field, and Cancel with action 0. The message and listener
 * must be set before the dialog is created.
 */
package dialog;

import pedometer.ui.PreferenceClickListener;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.pedometer.R;

public class ConfirmDialogFragment extends DialogFragment {
    public String message;
    public PreferenceClickListener listener;
    public final String title;

    public ConfirmDialogFragment() {
        // The title is final and assigned only here, so every dialog from this class gets an empty
        // title.
        this.title = "";
        this.message = "";
    }

    @Override
    public final void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        builder.setPositiveButton(getString(R.string.button_ok), new DialogButtonListener(this, 1));
        builder.setNegativeButton(getString(R.string.button_cancel), new DialogButtonListener(this, 0));
        return builder.create();
    }
}
