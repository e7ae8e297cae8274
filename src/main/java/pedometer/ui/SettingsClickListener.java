/*
 * Dialog click handler for a SettingsFragment. Action 0 takes the tapped file from payload and
 * starts a background import. Any other action saves the picker value from payload as body weight
 * and refreshes the weight summary. payload must be an ArrayList of File for action 0 and a
 * NumberPickerDialogFragment otherwise.
 */
package pedometer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.jallevio.garakuta.pedometer.R;
import com.jallevio.garakuta.pedometer.SettingsActivity;

import java.io.File;
import java.util.ArrayList;

import pedometer.util.PrefsUtils;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final SettingsFragment fragment;
    /**
     * Its type depends on action, and a mismatch fails at the cast.
     */
    public final Object payload;
    public SettingsClickListener(final SettingsFragment owner, final Object payload, final int action) {
        this.action = action;
        this.fragment = owner;
        this.payload = payload;
    }
        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            switch (this.action) {
                case 0: {
                    final ArrayList fileList = (ArrayList)this.payload;
                    // which is the tapped row, so the list must be in the same order as the
                    // dialog's items.
                    final File file = (File) fileList.get(which);

                    // Shares exportThread with exports, so this click does nothing while an export
                    // or import thread is still alive.
                    if ((this.fragment.exportThread == null) || !this.fragment.exportThread.isAlive()) {
                        final SettingsActivity settingsActivity = (SettingsActivity)this.fragment.getActivity();
                        // The progress maximum becomes the file size in bytes, posted as action 7;
                        // a 20480-byte file gives 20480.
                        settingsActivity.runOnUiThread(new ProgressRunnable(settingsActivity, (int)file.length(), 7));
                        settingsActivity.showStatus(0);
                        // Reversed by setDisplayHomeAsUpEnabled(true) in SettingsToastRunnable and
                        // SettingsResetRunnable when the work ends.
                        settingsActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        settingsActivity.getSupportActionBar().show();
                        settingsActivity.setLoading(true);
                        this.fragment.exportThread = new Thread(new ImportRunnable(this.fragment, settingsActivity, file));
                        this.fragment.exportThread.start();
                    }
                    break;
                }
                default: {
                    final NumberPickerDialogFragment menuPickerDialog = (NumberPickerDialogFragment) this.payload;

                    Context context = this.fragment.getContext();
                    // Read after OK, so it is the value the user left on the picker. numberPicker
                    // exists only once the dialog has been created.
                    final int weightValue  = menuPickerDialog.numberPicker.getValue();
                    final SharedPreferences settings = PrefsUtils.getPreferences(context);
                    final SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("body_weight", weightValue);
                    editor.apply();
                    final int summaryValue = menuPickerDialog.numberPicker.getValue();
                    // The summary string takes the saved number as its format argument.
                    fragment.weightPreference.setSummary(fragment.getString(R.string.label_weight, summaryValue));
                    break;
                }
            }
        }
}
