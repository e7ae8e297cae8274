/*
 * OK-button handler for the stride-length picker. It reads the picker's current value, stores it
 * under stride_length in the app preferences, and writes the same number into the owner's
 * stridePreference summary. picker.numberPicker is set only in onCreateDialog, so the handler
 * relies on the dialog having been built, which a button click implies.
 */
package pedometer.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.jallevio.garakuta.pedometer.R;
import com.jallevio.garakuta.pedometer.SettingsActivity;

import pedometer.util.PrefsUtils;

public final class StrideLengthSaveListener implements DialogInterface.OnClickListener {
    public final SettingsFragment owner;
    public final SettingsActivity activity;
    public final NumberPickerDialogFragment picker;
    public StrideLengthSaveListener(final SettingsFragment owner, final SettingsActivity activity, final NumberPickerDialogFragment picker) {
        this.owner = owner;
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        /**< ピッカーの値を歩幅として保存する。*/
        final NumberPickerDialogFragment numberPickerDialogFragment = this.picker;
        final int	strideLength  = numberPickerDialogFragment.numberPicker.getValue();
        final SharedPreferences		settings = PrefsUtils.getPreferences(this.activity);
        final SharedPreferences.Editor		editor = settings.edit();
        editor.putInt("stride_length", strideLength);
        // apply returns before the write finishes; the summary is updated at once either way.
        editor.apply();
        final int summaryValue = numberPickerDialogFragment.numberPicker.getValue();
        owner.stridePreference.setSummary(owner.getString(R.string.label_stride_length, summaryValue));
    }

}
