/*
 * Robolectric tests that drive the settings screen through its preferences and check what each one
 * saves, shows or starts. Each test seeds preferences or walks first, then calls start(), which
 * builds SettingsActivity and finds its SettingsFragment in main_frame. click() taps a preference
 * and returns the dialog that came up, pick() sets and confirms a number picker, and answer()
 * replies to a started file or gallery picker and waits for the fragment's background job. walks()
 * turns the walking table into one string, so a whole database can be compared before and after an
 * export and import.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pedometer.theme.AppTheme;
import pedometer.ui.SettingsFragment;
import pedometer.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The same store that the PrefsUtils getters and the fragment read, so values committed here
     * before start() are what the screen loads.
     */
    private final SharedPreferences prefs = PrefsUtils.getPreferences(ctx);
    private SettingsActivity activity;
    private SettingsFragment fragment;

    private void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Posted work from activity setup must run before the fragment is looked up and its
        // preferences are used.
        idle();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so clicks, dialog shows and posted results
        // have taken effect before the next step or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog click(String key) {
        fragment.findPreference(key).performClick();
        idle();
        // Casts to the androidx AlertDialog, so a preference that shows any other dialog type
        // fails here with a ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(String key, int value) {
        AlertDialog dialog = click(key);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(value);
        // NumberPicker.setValue does not call the value-change listener, so the value can only be
        // saved by the positive button's handler reading the picker; idle() then lets the summary
        // refresh.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String summary(String key) {
        return fragment.findPreference(key).getSummary().toString();
    }

    /** The picker the last click started answers with the file; the background job is awaited. */
    private void answer(File file) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // Replies to the pending request with RESULT_OK and the file as a file Uri, the way a
        // document or gallery picker would return its choice.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // Joining the export thread before idle() lets any toast it posts be on the queue when the
        // looper is drained; the thread can be null when no background job was started.
        if (fragment.exportThread != null) {
            fragment.exportThread.join();
        }
        idle();
    }

    private String walks() {
        try (Cursor c = TestWalks.db(ctx).getReadableDatabase().rawQuery(
                "SELECT status, start, stop, count, distance, duration, calorie, gpslog FROM walking ORDER BY start", null)) {
            // The row count comes first, then one line per row with its columns joined by commas,
            // e.g. "2\n1,1000,61000,120,...,a.kml"; a null column shows as "null".
            StringBuilder rows = new StringBuilder().append(c.getCount());
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    rows.append(i == 0 ? "\n" : ",").append(c.getString(i));
                }
            }
            return rows.toString();
        }
    }

    @Test
    public void strideAndWeightPickersSaveAndUpdateTheirSummaries() {
        // Committed before start() so the summary is built from 66; body_weight is left unset, and
        // the test expects the summary to show 60 from its default.
        prefs.edit().putInt("stride_length", 66).commit();
        start();
        assertEquals(ctx.getString(R.string.str_settings_summary_stride, 66), summary("stride_length"));
        assertEquals(ctx.getString(R.string.str_settings_summary_body_weight, 60), summary("body_weight"));

        pick("stride_length", 85);
        pick("body_weight", 72);
        assertEquals(85, PrefsUtils.getStrideLength(ctx));
        assertEquals(72, PrefsUtils.getBodyWeight(ctx));
        assertTrue(summary("stride_length").contains("85"));
        assertTrue(summary("body_weight").contains("72"));
    }

    @Test
    public void exportThenImportGivesBackTheWalksAndBrokenCsvFails() throws Exception {
        // Two finished walks with distinct start times, so the ORDER BY start in walks() gives a
        // fixed row order to compare.
        TestWalks.insert(ctx, 1, 1000L, 61000L, 120, 60000L, "a.kml");
        TestWalks.insert(ctx, 1, 90000L, 99000L, 15, 9000L, "b.kml");
        String before = walks();
        start();
        File csv = new File(ctx.getCacheDir(), "walks.csv");
        click("data_export");
        answer(csv);
        assertEquals(ctx.getString(R.string.str_some_file_exported), ShadowToast.getTextOfLatestToast());

        // Empties the table, so the matching walks() after the import can only come from the CSV.
        TestWalks.db(ctx).getWritableDatabase().delete("walking", null, null);
        click("data_import");
        answer(csv);
        assertEquals(ctx.getString(R.string.str_text_success_import), ShadowToast.getTextOfLatestToast());
        // Guards against the comparison passing trivially on an empty table: before must hold the
        // two inserted rows.
        assertTrue(before.startsWith("2"));
        assertEquals(before, walks());

        File broken = new File(ctx.getCacheDir(), "broken.csv");
        // A valid header with a short row holding a non-numeric field; the test expects an error
        // toast and the table left exactly as it was, with no partial rows.
        Files.write(broken.toPath(), "status,start,stop,count,distance,duration,calorie,gpslog\n1,5,x\n".getBytes(StandardCharsets.UTF_8));
        click("data_import");
        answer(broken);
        assertEquals(ctx.getString(R.string.str_dialog_error_import), ShadowToast.getTextOfLatestToast());
        assertEquals(before, walks());
    }

    @Test
    public void wallpaperFromTheGalleryIsCopiedAndDefaultClearsIt() throws Exception {
        byte[] image = {1, 2, 3, 4};
        File picked = new File(ctx.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), image);
        start();
        // List item 0 starts the gallery picker, which answer() replies to with picked.jpg.
        click("use_wallpaper").getListView().performItemClick(null, 0, 0);
        idle();
        answer(picked);
        // The stored wallpaper must equal the picked bytes exactly, so the file is copied as is
        // and not decoded or re-encoded.
        assertArrayEquals(image, Files.readAllBytes(new File(ctx.getFilesDir(), "wallpaper").toPath()));
        assertTrue(prefs.getBoolean("use_wallpaper", false));

        // Item 1 of the same list turns the wallpaper off again; the getBoolean default of true
        // shows that false was actually written.
        click("use_wallpaper").getListView().performItemClick(null, 1, 0);
        idle();
        assertFalse(prefs.getBoolean("use_wallpaper", true));
    }

    @Test
    public void themePickRestartsMainWithThatTheme() {
        start();
        AlertDialog dialog = click("current_theme");
        // The checked row is the current theme's ordinal, so the list order must follow AppTheme's
        // declaration order.
        assertEquals(AppTheme.DEFAULT_THEME.ordinal(), dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, AppTheme.GREEN_THEME.ordinal(), 0);
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppTheme.GREEN_THEME, next.getSerializableExtra("KEY_ARG_CURRENT_THEME"));
    }

    @Test
    public void licencesDialogShowsTheNotices() {
        start();
        AlertDialog dialog = click("license_info");
        assertTrue(dialog.isShowing());
        // The WebView is the first child of the AlertDialog's custom frame, which is where a view
        // passed to setView is placed.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The notices HTML is read from the last loadDataWithBaseURL call the WebView's shadow
        // recorded.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("MPAndroidChart"));
        assertTrue(html.contains("StickyTimeLine"));
    }
}
