/*
 * Tests the step statistics views and the bucketing behind them. The first test seeds walks, opens
 * the statistics tab of MainActivity, and reads the month and year lists row by row through their
 * adapters, including paging back and forward. The second calls WalkingDatabase.buildBuckets
 * directly with walks one minute either side of month and year boundaries. The third checks
 * DataAverageAdapter's weekly average against a fixed date. The bucket lists run newest first,
 * with index 0 holding the period that contains the given time.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.walking.WalkSummary;
import app.walking.WalkingDatabase;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pedometer.ui.DataAverageAdapter;
import pedometer.ui.PedometerUtils;
import pedometer.ui.StepHistoryFragment;
import pedometer.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static String text(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so rows can be read without
        // the list being laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void monthAndYearStepsAverageAndPaging() {
        // Stride 80 and weight 50 are the inputs the calorie check below passes to
        // estimateCalories.
        PrefsUtils.getPreferences(ctx).edit().putInt("stride_length", 80).putInt("body_weight", 50).commit();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 2);
        day.set(Calendar.HOUR_OF_DAY, 10);
        // A finished walk on the 2nd of this month at 10:00: 1200 steps over 30 minutes (1800000
        // ms).
        TestWalks.insert(ctx, 1, day.getTimeInMillis(), day.getTimeInMillis() + 1800000, 1200, 1800000, null);
        // Status 0 with stop 0; the previous month's row is expected to show 0, so this walk's
        // 5000 steps must not be counted anywhere.
        TestWalks.insert(ctx, 0, day.getTimeInMillis() + 3600000, 0, 5000, 0, null);
        day.add(Calendar.YEAR, -1);
        // The same day one year back, 2400 steps over an hour; this lies 12 months away, outside
        // the 12 month buckets.
        TestWalks.insert(ctx, 1, day.getTimeInMillis(), day.getTimeInMillis() + 3600000, 2400, 3600000, null);

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_statistics);
        shadowOf(Looper.getMainLooper()).idle();
        StepHistoryFragment f = a.statisticsFragment;

        // This month's finished walks; the average over the last 12 months, with calories.
        assertEquals(12, f.primaryList.getAdapter().getCount());
        assertEquals("1200", text(f.primaryList, 0, R.id.steps));
        assertEquals("0", text(f.primaryList, 1, R.id.steps));
        // 1200 steps over 12 months averages to 100; the duration of 1800000 / 12 = 150000 ms is
        // 2.5 minutes and is shown as "00 : 02".
        assertEquals("100", text(f.secondaryList, 0, R.id.steps));
        assertEquals("00 : 02", text(f.secondaryList, 0, R.id.time));
        // The calories use the averaged 100 steps and 150000 ms expressed in hours (about 0.0417),
        // with stride 80 and weight 50, printed to two decimals.
        assertEquals(String.format("%1.2f", PedometerUtils.estimateCalories(100, 150000 / 3600000.0, 80, 50)),
                text(f.secondaryList, 0, R.id.calories));
        // Next is disabled while the current period is shown.
        assertFalse(f.nextButton.isEnabled());

        // This year: last year's walk is the next row and counts in the 12-year average.
        f.periodSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1200", text(f.primaryList, 0, R.id.steps));
        assertEquals("2400", text(f.primaryList, 1, R.id.steps));
        // Both walks now fall within 12 years: (1200 + 2400) / 12 = 300.
        assertEquals("300", text(f.secondaryList, 0, R.id.steps));

        // Previous moves one period back, so last year's walk becomes the first row and next is
        // enabled again.
        f.rootView.findViewById(R.id.imageButtonPrevious).performClick();
        assertEquals("2400", text(f.primaryList, 0, R.id.steps));
        assertTrue(f.nextButton.isEnabled());
        f.nextButton.performClick();
        assertEquals("1200", text(f.primaryList, 0, R.id.steps));
        // Paging forward to the current period shows 1200 again and disables next once more.
        assertFalse(f.nextButton.isEnabled());
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so each value is an exact minute; Calendar
        // months start at 0, hence month - 1.
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    private static long steps(ArrayList buckets, int index) {
        // The buckets are a raw ArrayList, so each element is cast to WalkSummary to read its
        // count.
        return ((WalkSummary) buckets.get(index)).count;
    }

    @Test
    public void bucketsSplitAtMonthAndYearEdges() {
        // The four walks sit one minute either side of midnight on 1 January and 1 February 2024,
        // with step counts 1, 10, 100 and 1000, so each sum shows which walks a bucket took.
        TestWalks.insert(ctx, 1, at(2023, 12, 31, 23, 59), 0, 1, 0, null);
        TestWalks.insert(ctx, 1, at(2024, 1, 1, 0, 1), 0, 10, 0, null);
        TestWalks.insert(ctx, 1, at(2024, 1, 31, 23, 59), 0, 100, 0, null);
        TestWalks.insert(ctx, 1, at(2024, 2, 1, 0, 1), 0, 1000, 0, null);
        WalkingDatabase db = TestWalks.db(ctx);

        // Mode 2 gives 12 monthly buckets going back from February 2024: February 1000, January 10
        // + 100 = 110, December 2023 1, November 0.
        ArrayList months = db.buildBuckets(at(2024, 2, 15, 12, 0), 2, 12);
        assertEquals(12, months.size());
        assertEquals(at(2024, 2, 1, 0, 0), ((WalkSummary) months.get(0)).startTime);
        assertEquals(at(2024, 1, 1, 0, 0), ((WalkSummary) months.get(1)).startTime);
        assertEquals(1000, steps(months, 0));
        assertEquals(110, steps(months, 1));
        assertEquals(1, steps(months, 2));
        assertEquals(0, steps(months, 3));

        // Mode 3 buckets by year from 2024: 2024 holds 10 + 100 + 1000 = 1110 and 2023 holds the
        // single step.
        ArrayList years = db.buildBuckets(at(2024, 6, 1, 12, 0), 3, 12);
        assertEquals(at(2024, 1, 1, 0, 0), ((WalkSummary) years.get(0)).startTime);
        assertEquals(1110, steps(years, 0));
        assertEquals(1, steps(years, 1));
    }

    @Test
    public void weeklyAverageEndsAtTheStartOfTheWeek() {
        // Thursday of the week before Wednesday 16 December 2026
        TestWalks.insert(ctx, 1, at(2026, 12, 10, 10, 0), 0, 1200, 0, null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is pointed at the activity's database helper so it reads the walk inserted
        // above.
        DataAverageAdapter adapter = new DataAverageAdapter(a);
        adapter.dataSource = a.databaseHelper;
        adapter.calculateAverages(at(2026, 12, 16, 12, 0), 1);
        // The expected 100 is the 1200 steps spread over 12 periods, so the walk from the previous
        // week falls inside the averaged range.
        assertEquals(100, steps(adapter.items, 0));
    }
}
