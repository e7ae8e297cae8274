/*
 * Shows step history as two lists, records and averages, for a month or a year chosen in the
 * spinner, with the previous and next buttons moving that window back and forward. offset counts
 * months or years relative to now and stays at zero or below. Every change to it or to the spinner
 * reloads both adapters and sets whether the next button is enabled.
 */
package pedometer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.jallevio.garakuta.pedometer.MainActivity;
import com.jallevio.garakuta.pedometer.R;

import java.util.Calendar;

/**
 * ピッカーのボタンが押された時や
 * スピナーの項目をタップした時の処理を行う
 */
public class StepHistoryFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    public View rootView;
    public ListView primaryList;
    public ListView secondaryList;
    public Spinner periodSpinner;
    public DataAverageAdapter primaryAdapter;
    public DataAverageAdapter secondaryAdapter;
    public ImageButton nextButton;
    public ArrayAdapter periodAdapter;

    /**
     * Zero means the current month or year and -1 the one before; the next button clamps it at
     * zero.
     */
    public int offset = 0;

    /**
     * Next is disabled at offset 0, so the view cannot move past the current period.
     */
    public final void updateNextButtonState() {

        if (offset == 0) {
            this.nextButton.setEnabled(false);
        } else {
            this.nextButton.setEnabled(true);
        }
    }

    /**
     * Position 0 shifts today's date by offset months and asks both adapters for code 2; any other
     * position shifts by years and uses code 3. For example, offset -2 in month mode loads the
     * period holding the date two months before now.
     */
    public final void refreshLists(int selected) {

        Calendar baseDate = Calendar.getInstance();

        if (selected == 0) {
            // 今月を基点にする
            baseDate.add(Calendar.MONTH, this.offset);
            primaryAdapter.loadRecords(baseDate.getTimeInMillis(), 2);
            secondaryAdapter.calculateAverages(baseDate.getTimeInMillis(), 2);
        } else {
            // 今年を基点にする
            baseDate.add(Calendar.YEAR, this.offset);
            primaryAdapter.loadRecords(baseDate.getTimeInMillis(), 3);
            secondaryAdapter.calculateAverages(baseDate.getTimeInMillis(), 3);
        }
    }

    @Override
    public final void onClick(View v) {
        // 表示を切り替える基点
        int selected = this.periodSpinner.getSelectedItemPosition();

        // 押されたボタンの種類によって分岐
        // 基点を再計算
        switch (v.getId()) {
            case R.id.imageButtonPrevious:
                // 「前へ」ボタンが押された場合
                this.offset--;
                this.refreshLists(selected);
                this.updateNextButtonState();
                break;
            case R.id.imageButtonNext:
                // 「次へ」ボタンが押された場合
                this.offset++;
                // The clamp keeps offset at zero or below, so extra clicks on next never step into
                // the future.
                if (this.offset > 0) this.offset = 0;
                this.refreshLists(selected);
                this.updateNextButtonState();
                break;
            default:
        }
    }

    /**
     * Switching between month and year restarts at the current period, since the old offset
     * counted the other unit.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // 表示を切り替える基点
        this.offset = 0;
        this.refreshLists(position);
        this.updateNextButtonState();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // 何もしない
    }

    // フラグメントのライフサイクルに入った
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // レイアウトを再構築
        this.rootView = inflater.inflate(R.layout.fragment_step_history, container, false);
        this.primaryList = this.rootView.findViewById(R.id.listViewStepsPerDay);
        this.secondaryList = this.rootView.findViewById(R.id.listViewStepsAverage);
        this.periodSpinner = this.rootView.findViewById(R.id.spinnerPeriod);

        // 表示切り替えボタンにクリックリスナーをセット
        ImageButton prev = this.rootView.findViewById(R.id.imageButtonPrevious);
        prev.setOnClickListener(this);
        this.nextButton = this.rootView.findViewById(R.id.imageButtonNext);
        this.nextButton.setOnClickListener(this);

        // アクティビティを取得し、データベースをセット
        MainActivity activity = (MainActivity) getActivity();
        // Both adapters read from the activity's databaseHelper, and the cast above expects the
        // host to be MainActivity.
        if (activity != null) {
            this.primaryAdapter = new DataAverageAdapter(activity);
            this.primaryAdapter.dataSource = activity.databaseHelper;
        }

        // 日毎の歩数・距離
        Calendar calendar = Calendar.getInstance();
        // The first load uses code 2, the month mode that spinner position 0 selects, at offset 0.
        this.primaryAdapter.loadRecords(calendar.getTimeInMillis(), 2);
        this.primaryList.setAdapter(this.primaryAdapter);

        // 平均の歩数・距離
        if (activity != null) {
            this.secondaryAdapter = new DataAverageAdapter(activity);
            this.secondaryAdapter.dataSource = activity.databaseHelper;
        }
        this.secondaryAdapter.calculateAverages(calendar.getTimeInMillis(), 2);
        this.secondaryList.setAdapter(this.secondaryAdapter);

        // サブコンボボックスの切り替え設定
        if (activity != null) {
            // Entries are added as this month then this year, matching the positions 0 and 1 that
            // refreshLists tests.
            this.periodAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_text);
            this.periodAdapter.add(this.getString(R.string.str_label_this_month));
            this.periodAdapter.add(this.getString(R.string.str_label_this_year));
            this.periodSpinner.setAdapter(this.periodAdapter);
            this.periodSpinner.setOnItemSelectedListener(this);
        }

        // 設定反映
        this.updateNextButtonState();

        // Offset is still 0 at this point, so the next button starts disabled.
        return this.rootView;
    }

}
