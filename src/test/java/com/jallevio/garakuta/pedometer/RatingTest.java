/*
 * Checks RatingDialog.onLaunch under Robolectric. onLaunch counts launches in the RateThisApp
 * preferences and shows a rate prompt once the install is old enough and launches are many enough.
 * The helper asked seeds the install date and the launch count, calls onLaunch once, and reports
 * whether an alert dialog is showing. The tests use it to probe the thresholds, the rate and
 * no-thanks buttons that set the opt-out, and the later and cancel paths that clear the counters
 * and wait again.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.rating.RatingDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private AppCompatActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Each test gets a fresh activity, and the RateThisApp preferences read back here are the
        // ones onLaunch writes.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        prefs = activity.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }

    /** One launch with the install that many days old after that many launches: was the dialog shown? */
    private boolean asked(long installDaysAgo, int launchesBefore) {
        // apply updates the in-memory preferences at once, so onLaunch sees the seeded values
        // straight away.
        prefs.edit().putLong("rta_install_date", System.currentTimeMillis() - installDaysAgo * DAY)
                .putInt("rta_launch_times", launchesBefore).apply();
        RatingDialog.onLaunch(activity);
        // The review flow fails without a store; its failure listener runs on the main looper.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles so any work the click posts to the main looper has run before preferences or
        // started activities are read.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchesAreCountedAndNoDialogBelowTheThresholds() {
        long before = System.currentTimeMillis();
        RatingDialog.onLaunch(activity);
        idle();
        // The first launch stores a count of 1 and an install date of now.
        assertEquals(1, prefs.getInt("rta_launch_times", 0));
        assertTrue(prefs.getLong("rta_install_date", 0) >= before);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An install 6 days old with 21 launches is not asked, and neither is one 30 days old with
        // 9 launches. An install 7 days old with 10 launches is asked in the tests below.
        assertFalse(asked(6, 20));
        assertFalse(asked(30, 8));
        // The last call counted 8 + 1 launches.
        assertEquals(9, prefs.getInt("rta_launch_times", 0));
    }

    @Test
    public void rateOpensTheStoreAndNoThanksOptsOut() {
        // Both buttons end with rta_opt_out true, and only the positive one starts an activity.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            prefs.edit().putBoolean("rta_opt_out", false).apply();
            assertTrue(asked(7, 9));
            click(button);
            Intent store = shadowOf(activity).getNextStartedActivity();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                // The store link is the market: details URI for this app's own package.
                assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
            } else {
                assertNull(store);
            }
            assertTrue(prefs.getBoolean("rta_opt_out", false));
            // Once opted out, even 30 days and 21 launches bring no prompt.
            assertFalse(asked(30, 20));
        }
    }

    @Test
    public void laterAndCancelClearTheCountersAndAskAgainAfterTheDays() {
        for (int i = 0; i < 2; i++) {
            // Clears the later date left by the first pass, which would otherwise block this
            // pass's prompt.
            prefs.edit().remove("rta_ask_later_date").apply();
            assertTrue(asked(8, 9));
            long before = System.currentTimeMillis();
            if (i == 0) {
                click(DialogInterface.BUTTON_NEUTRAL);
            } else {
                ShadowAlertDialog.getLatestAlertDialog().cancel();
                idle();
            }
            // The neutral button and cancel both remove the install date and the launch count, and
            // stamp rta_ask_later_date with now.
            assertFalse(prefs.contains("rta_install_date"));
            assertFalse(prefs.contains("rta_launch_times"));
            long later = prefs.getLong("rta_ask_later_date", 0);
            assertTrue(later >= before);
            assertFalse(prefs.getBoolean("rta_opt_out", false));
            // Right after that, the fresh later date blocks the prompt whatever the counters say.
            assertFalse(asked(30, 20));
            // Moving the later date back 7 days lets the prompt show again.
            prefs.edit().putLong("rta_ask_later_date", later - 7 * DAY).apply();
            assertTrue(asked(30, 20));
            // Dismisses the dialog so the next pass's isShowing check does not see this one still
            // open.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            idle();
        }
    }
}
