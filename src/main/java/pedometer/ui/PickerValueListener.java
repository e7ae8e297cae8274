/*
 * Saves a number picker's new value to shared preferences as soon as it changes, choosing the key
 * by the type given at construction.
 */
package pedometer.ui;

import android.content.SharedPreferences;
import android.widget.NumberPicker;

import pedometer.util.PrefsUtils;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {

    public final PickerDialogFragment fragment;
    public final int pickerType;

    public PickerValueListener(PickerDialogFragment fragment, int pickerType) {
        this.pickerType = pickerType;
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldValue, int value) {
        // Type 0 writes body_weight; any other type, including 1, falls to default and writes
        // stride_length.
        switch (pickerType) {
            // 体重設定
            case 0:
                SharedPreferences.Editor editor1 = PrefsUtils.getPreferences(this.fragment.getActivity()).edit();
                editor1.putInt("body_weight", value);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the UI thread does not wait on storage.
                editor1.apply();
                break;
            // 歩幅設定
            default:
                SharedPreferences.Editor editor2 = PrefsUtils.getPreferences(this.fragment.getActivity()).edit();
                editor2.putInt("stride_length", value);
                editor2.apply();
        }
    }
}
