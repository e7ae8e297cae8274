/*
 * Inflates a view holding two number pickers, body weight from 30 to 120 and stride length from 30
 * to 100, each starting at the value PrefsUtils reads for it. Each picker gets its own
 * PickerValueListener, told apart by type 0 for weight and 1 for stride. That listener writes
 * every change straight to preferences, so no separate save step follows.
 */
package pedometer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.jallevio.garakuta.pedometer.R;

import pedometer.util.PrefsUtils;

public class PickerDialogFragment extends Fragment {

	public View rootView;
	public NumberPicker weightPicker;
	public NumberPicker stridePicker;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// ピッカーの内容をセット
		this.rootView = inflater.inflate(R.layout.fragment_number_picker, container, false);

		this.weightPicker = this.rootView.findViewById(R.id.picker_body_weight);
		this.weightPicker.setMaxValue(120);
		this.weightPicker.setMinValue(30);
		this.weightPicker.setValue(PrefsUtils.getBodyWeight(getActivity()));
		this.weightPicker.setOnValueChangedListener(new PickerValueListener(this, 0));

		this.stridePicker = this.rootView.findViewById(R.id.picker_stride_length);
		this.stridePicker.setMaxValue(100);
		this.stridePicker.setMinValue(30);
		this.stridePicker.setValue(PrefsUtils.getStrideLength(getActivity()));
		this.stridePicker.setOnValueChangedListener(new PickerValueListener(this, 1));

		return this.rootView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
}
