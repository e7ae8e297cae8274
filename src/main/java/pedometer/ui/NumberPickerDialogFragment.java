/*
 * Builds a dialog from the numberpicker layout, with label text, a picker bounded by minValue and
 * maxValue and starting at defaultValue, and message text. All public fields must be set before
 * the dialog is created, since onCreateDialog reads them once. The created picker is kept in
 * numberPicker so that OK handlers such as StrideLengthSaveListener and SettingsClickListener can
 * read the chosen value.
 */
package pedometer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.pedometer.R;

public class NumberPickerDialogFragment extends DialogFragment {

    /**
     * OKボタンのリスナ。
     */
    public DialogInterface.OnClickListener positiveListener;
    /**
     * 下部のメッセージ。
     */
    public String message = "";
    /**
     * 上部のラベル。
     */
    public String label = "";
    /**
     * デフォルト値。
     */
    public int defaultValue = 50;
    /**
     * 最小値。
     */
    public int minValue = 0;
    /**
     * 最大値。
     */
    public int maxValue = 100;
    /**
     * Content-View。
     */
    public View contentView;
    /**
     * NumberPicker。
     */
    public NumberPicker numberPicker;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the builder attaches it as the dialog's view.
        this.contentView = inflater.inflate(R.layout.numberpicker, null);
        final TextView	labelView  = ((TextView)this.contentView.findViewById(R.id.textView));
        labelView.setText(this.label);

        /**< ピッカーの範囲と初期値をセットする。*/
        this.numberPicker = (NumberPicker)this.contentView.findViewById(R.id.numberPicker);
        // Bounds are set before the value, so defaultValue is applied against the final range.
        this.numberPicker.setMaxValue(this.maxValue);
        this.numberPicker.setMinValue(this.minValue);
        this.numberPicker.setValue(this.defaultValue);
        builder.setView(this.contentView);
        builder.setMessage(this.message);

        /**< OK / Cancel のリスナを設定する。*/
        builder.setPositiveButton(getString(R.string.button_ok), this.positiveListener);
        final String cancelText = getString(R.string.button_cancel);
        // Mode 0 does nothing in its own handler; the dialog's button handling closes the dialog.
        final DialogButtonListener cancelListener = new DialogButtonListener(0);
        builder.setNegativeButton(cancelText, cancelListener);
        // The back key can also close the dialog, and then neither button listener runs.
        builder.setCancelable(true);

        return builder.create();
    }
}
