/*
 * Robolectric tests of the history screen and of the walking database's upgrade. The first inserts
 * four walks, opens MainActivity on the history tab and checks TimelineFragment's rows through
 * their view holders: order, texts, button visibility, month headers, the map and share intents,
 * and deletes. The second builds a version-1 database by hand and checks that a row read through
 * WalkingDatabase carries its gpsLog value.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.walking.WalkingDatabase;

import pedometer.ui.LogViewHolder;
import pedometer.ui.MessageDialogFragment;
import pedometer.ui.TimelineFragment;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Local time at 10:00 on the given day; month is 1-based here and turned into Calendar's
     * 0-based month, and clear() zeroes seconds and milliseconds so equal arguments give equal
     * times.
     */
    private static long at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 10, 0);
        return c.getTimeInMillis();
    }

    /**
     * Drains the main looper so posted adapter updates apply, then lays the list out at 480 by
     * 4000 pixels so every row is bound; findViewHolderForAdapterPosition gives null for a row
     * that is not laid out.
     */
    private static LogViewHolder row(TimelineFragment f, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = f.timelineView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return (LogViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void tap(View view) {
        view.performClick();
        // Idling runs whatever the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newestFirstWithMonthHeadersAndActionsOnTheTappedWalk() throws Exception {
        TestWalks.insert(ctx, 1, at(2023, 2, 10), at(2023, 2, 10) + 60000, 1000, 60000, "");
        TestWalks.insert(ctx, 1, at(2024, 2, 5), at(2024, 2, 5) + 5400000, 2000, 5400000, "b.kml");
        TestWalks.insert(ctx, 1, at(2024, 2, 20), at(2024, 2, 20) + 60000, 3000, 60000, "missing.kml");
        // A status-0 walk, the one still recording, whose log name starts with ../.
        TestWalks.insert(ctx, 0, at(2024, 3, 1), 0, 0, 0, "../outside.kml");
        // Only b.kml is created on disk; missing.kml never is, so its map tap takes the toast
        // path.
        File log = new File(ctx.getFilesDir(), "gpslog/b.kml");
        log.getParentFile().mkdirs();
        log.createNewFile();

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_history);
        TimelineFragment f = a.historyFragment;

        // Newest first; the still-recording walk says so and has no delete.
        LogViewHolder recording = row(f, 0);
        // Row 0 is the status-0 walk, the one with the newest start.
        assertEquals(a.getString(2131820669), recording.durationView.getText().toString());
        assertEquals(View.INVISIBLE, recording.deleteButton.getVisibility());
        assertEquals("3,000", row(f, 1).stepsView.getText().toString());
        LogViewHolder walk = row(f, 2);
        assertEquals("2,000", walk.stepsView.getText().toString());
        // 5,400,000 ms is 90 minutes, shown as hours : minutes.
        assertEquals("(01 : 30)", walk.durationView.getText().toString());
        assertEquals(View.VISIBLE, walk.deleteButton.getVisibility());
        assertEquals("1,000", row(f, 3).stepsView.getText().toString());
        assertEquals(View.GONE, f.emptyView.getVisibility());
        // The oldest walk has an empty log name, so its map button is hidden.
        assertEquals(View.INVISIBLE, row(f, 3).mapButton.getVisibility());

        // A row view taken over by another walk shows that walk's buttons.
        LogViewHolder reused = (LogViewHolder) f.adapter.onCreateViewHolder(f.timelineView, 0);
        f.adapter.onBindViewHolder(reused, 3);
        f.adapter.onBindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, reused.mapButton.getVisibility());
        f.adapter.onBindViewHolder(reused, 2);
        assertEquals(View.VISIBLE, reused.deleteButton.getVisibility());

        // A header where the month (or only the year) changes.
        assertTrue(f.isSection(0));
        assertTrue(f.isSection(1));
        assertFalse(f.isSection(2));
        assertTrue(f.isSection(3));
        assertEquals("February 2024", f.getSectionHeader(2).title);

        // Tapping a row shows its actions.
        tap(walk.itemView);
        assertEquals(View.VISIBLE, row(f, 2).actionsLayout.getVisibility());

        tap(row(f, 2).mapButton);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMap.class.getName(), map.getComponent().getClassName());
        // The map intent carries the absolute path of the log under files/gpslog.
        assertEquals(log.getPath(), map.getStringExtra("KEY_ARG_KML_FILE"));
        tap(row(f, 1).mapButton);
        // Row 1's log is absent on disk, so a toast is shown and no activity is started.
        assertEquals(a.getString(R.string.gps_fit_data_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        tap(row(f, 2).shareButton);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file goes out as a content URI whose authority is a string resource, followed
        // by its gpslog path.
        assertEquals("content://" + a.getString(2131820635) + "/gpslog/b.kml", uri.toString());
        tap(row(f, 0).shareButton);
        MessageDialogFragment failed = (MessageDialogFragment) a.getSupportFragmentManager().findFragmentByTag("tag");
        // Sharing row 0 is expected to leave a MessageDialogFragment under the tag "tag".
        assertEquals(a.getString(2131820729), failed.title);

        // Delete removes that walk only; the empty view shows when none is left.
        tap(row(f, 1).deleteButton);
        // Deleting row 1, the 3,000-step walk, leaves three walks and moves the 2,000-step walk up
        // to position 1.
        assertEquals(3, f.adapter.getItemCount());
        assertEquals("2,000", row(f, 1).stepsView.getText().toString());
        // Row 0 is tapped three times, including while it is the recording walk whose delete
        // button is invisible; performClick fires the listener regardless of visibility, so every
        // remaining walk goes.
        for (int n = 3; n > 0; n--) {
            tap(row(f, 0).deleteButton);
        }
        assertEquals(0, a.databaseHelper.getCount());
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
    }

    @Test
    public void versionOneDatabaseGetsTheLogColumn() {
        File file = ctx.getDatabasePath("walking.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version-1 schema has no gpslog column.
        old.execSQL("CREATE TABLE walking(_ID INTEGER PRIMARY KEY, status INTEGER, start INTEGER, stop INTEGER, count INTEGER, distance INTEGER, duration INTEGER, calorie INTEGER)");
        old.setVersion(1);
        old.close();
        TestWalks.insert(ctx, 1, 1000, 2000, 10, 1000, "a.kml");
        // The walk inserted after the hand-built version-1 database is read back with its log
        // name.
        assertEquals("a.kml", new WalkingDatabase(ctx).getWalkAt(0).gpsLog);
    }
}
