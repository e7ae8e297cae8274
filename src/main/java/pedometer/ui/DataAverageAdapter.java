/*
 * Supplies list rows of walking totals, either one row per period from
 * WalkingDatabase.buildBuckets or a single row holding a twelve-period average. loadRecords and
 * calculateAverages both replace items, set mode and the loading flag, and call
 * notifyDataSetChanged. getView reads loading to decide whether to print a date. getView turns
 * each WalkSummary into date, duration, step and calorie text, using stride length and body weight
 * from preferences for the calorie estimate. dataSource must be set before loadRecords is called.
 */
package pedometer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.walking.WalkEntry;
import app.walking.WalkSummary;
import app.walking.WalkingDatabase;

import com.jallevio.garakuta.pedometer.MainActivity;
import com.jallevio.garakuta.pedometer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pedometer.util.PrefsUtils;
import util.PeriodUtils;

/**
 * 年間と月別のアダプタークラス。
 */
public final class DataAverageAdapter extends BaseAdapter {
    public final Context context;      ///< コンテキスト。

    /**
     * Stores the activity as context and takes its layout inflater. Field initializers such as
     * inflater = null run before this body whatever their position in the class, so the values set
     * here remain.
     */
    public DataAverageAdapter(MainActivity activity) {
        this.context = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<WalkSummary>();
    }
    public LayoutInflater inflater = null;
    /**
     * Raw mode value: getView compares it with 2 directly, while calculateAverages maps it through
     * PeriodUtils.ordinal.
     */
    public int mode = 2;
    /**
     * Set to true only by calculateAverages; while it is set, getView leaves the date text empty.
     */
    public Boolean loading = false;
    public ArrayList items;      ///< 表示する要素。
    /**
     * 歩行データの取得元。
     */
    public WalkingDatabase dataSource;

    /**
     * Clears loading so dates show again, then replaces items with whatever buildBuckets returns
     * for time, mode and the count 12.
     */
    public final void loadRecords(long time, int mode) {
        this.loading = false;
        this.mode = mode;
        this.items = this.dataSource.buildBuckets(time, mode, 12);
        this.notifyDataSetChanged();
    }

    /**
     * Finds the end of the period that contains time, steps back 12 periods, sums the walks in that
     * range and divides by 12. The result is one row.
     */
    public final void calculateAverages(long time, int mode) {
        this.loading = true;
        this.mode = mode;
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(time);
        // The list is cleared before anything is computed, so a null dataSource leaves it empty
        // and getCount returns 0.
        this.items.clear();
        /**< 表示する期間毎に開始時刻を設定する。*/
        switch (PeriodUtils.ordinal(mode)) {
            // Ordinals other than 1 and 2 move to the first day of the current week, at hour 0 and
            // minute 0.
            default: {
                tempCal.set(Calendar.DAY_OF_WEEK, tempCal.getActualMinimum(Calendar.DAY_OF_WEEK));
                tempCal.set(Calendar.HOUR_OF_DAY, 0);
                tempCal.set(Calendar.MINUTE, 0);
                break;
            }
            // For example, a time in a 30-day month becomes day 1 of the next month at 0:00, then
            // steps one day back to day 30.
            case 1: {
                /**< 末日。次月の 1日の -1日とする。 */
                tempCal.set(tempCal.get(Calendar.YEAR), tempCal.get(Calendar.MONTH), 1, 0, 0);
                tempCal.add(Calendar.MONTH, 1);
                tempCal.add(Calendar.DAY_OF_MONTH, -1);
                break;
            }
            // Month argument 0 is January, because Calendar months are zero-based.
            case 2: {
                /**< 末日。次年の 1日の -1日とする。 */
                tempCal.set(tempCal.get(Calendar.YEAR), 0, 1, 0, 0);
                tempCal.add(Calendar.YEAR, 1);
                tempCal.add(Calendar.DAY_OF_MONTH, -1);
                break;
            }
        }
        long timeEnd = tempCal.getTimeInMillis();
        String.format("calculateDataAverage timeStart = %d/%d/%d %d:%d",
                tempCal.get(Calendar.YEAR), tempCal.get(Calendar.MONTH) + 1,
                tempCal.get(Calendar.DAY_OF_MONTH), tempCal.get(Calendar.HOUR_OF_DAY),
                tempCal.get(Calendar.MINUTE));
        /**< 表示する期間毎の件数分を平均値とする。*/
        switch (PeriodUtils.ordinal(mode)) {
            // Twelve weeks back: 12 × 7 = 84 days before the point found above.
            default: {
                tempCal.add(Calendar.DAY_OF_MONTH, -84);
                break;
            }
            case 1: {
                tempCal.add(Calendar.MONTH, -12);
                break;
            }
            case 2: {
                tempCal.add(Calendar.YEAR, -12);
                break;
            }
        }
        long timeBegin = tempCal.getTimeInMillis();
        String.format("calculateDataAverage end = %d/%d/%d %d:%d",
                tempCal.get(Calendar.YEAR), tempCal.get(Calendar.MONTH) + 1,
                tempCal.get(Calendar.DAY_OF_MONTH), tempCal.get(Calendar.HOUR_OF_DAY),
                tempCal.get(Calendar.MINUTE));
        if (this.dataSource != null) {

            final WalkEntry sum = this.dataSource.sumWalks(timeBegin, timeEnd);
            final WalkSummary bucket = new WalkSummary();
            // A null sum still yields one row, with zero duration and count, stamped with timeEnd.
            if (sum != null) {
                bucket.duration = sum.duration;
                bucket.count = sum.count;

                bucket.startTime = timeEnd;
                // Both totals are divided by 12. A summed duration of 36,000,000 ms becomes
                // 3,000,000 ms, which getView shows as 00 : 50.
                bucket.count /= 12;
                bucket.duration /= 12;
            } else {
                bucket.startTime = timeEnd;
                bucket.duration = 0;
                bucket.count = 0;
            }
            this.items.add(bucket);
        }

        this.notifyDataSetChanged();
    }
    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when the list hands one back, and inflates record_summary only for new
     * rows.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            view = inflater.inflate(R.layout.record_summary, parent, false);
        }
        TextView dateTextView = (TextView) view.findViewById(R.id.date);
        TextView caloriesTextView = (TextView) view.findViewById(R.id.calories);
        TextView stepsTextView = (TextView) view.findViewById(R.id.steps);
        TextView timeTextView = (TextView) view.findViewById(R.id.time);



        String dateStr = "";
        WalkSummary bucket = (WalkSummary) this.items.get(position);

        if (!this.loading) {
            Locale locale = Locale.getDefault();
            Date date = new Date(bucket.startTime);
            SimpleDateFormat sdf;
            // Mode 2 formats the bucket start with a year-and-month skeleton and any other mode
            // with year only. The best pattern orders those fields for the default locale.
            if (this.mode == 2) {
                String pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, "yyyyMM");
                sdf = new SimpleDateFormat(pattern, locale);
            } else {
                String pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, "yyyy");
                sdf = new SimpleDateFormat(pattern, locale);
            }
            dateStr = sdf.format(date);
        }
        dateTextView.setText(dateStr);
        // Duration is in milliseconds: 5,400,000 gives 5400 s, hour 1 and minute 30, shown as 01 :
        // 30. Leftover seconds are dropped.
        final long time = bucket.duration / 1000L;
        long hour = time / 3600L;
        long minute = (time % 3600L) / 60L;
        timeTextView.setText(String.format("%02d : %02d", hour, minute));

        stepsTextView.setText(String.format("%d", bucket.count));
        // The same 5,400,000 ms gives 1.5 hours for the calorie estimate, which also takes the
        // step count, stride length and body weight.
        final double walkTimeHour = ((double) bucket.duration / 3600000.0);
        final double calories = PedometerUtils.estimateCalories(bucket.count, walkTimeHour, PrefsUtils.getStrideLength(this.context), PrefsUtils.getBodyWeight(this.context));
        caloriesTextView.setText(String.format("%1.2f", calories));


        return view;
    }

}
