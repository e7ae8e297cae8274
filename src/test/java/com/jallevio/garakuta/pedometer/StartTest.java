/*
 * Checks how StartActivity routes a user on first start and on later starts. The first test plays
 * the intro it requests through two slides and the body weight and stride pickers, returns the
 * intro's result code, and checks the saved preferences, the launch of MainActivity with
 * PedometerFragment, and that a second StartActivity goes straight to MainActivity. The second
 * test returns RESULT_CANCELED and checks that StartActivity just finishes and that is_first_start
 * stays unwritten. move() calls the picker's listener directly, because setting a value does not
 * call it.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pedometer.ui.PedometerFragment;
import pedometer.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void move(NumberPicker picker, int value) {
        // Passes the picker's current value as the old value, like a user scroll from where the
        // picker stands to the new value.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), value);
    }

    private static String started(Activity activity) {
        // Throws a NullPointerException when nothing was started, so it is only used where a
        // launch is expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartRunsTheIntroThenLaterStartsGoStraightToMain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult intro = shadowOf(start).getNextStartedActivityForResult();
        // The request code StartActivity must use for the intro; changing it there breaks this
        // assertion.
        assertEquals(4369, intro.requestCode);

        MainIntroActivity introActivity = Robolectric.buildActivity(MainIntroActivity.class, intro.intent).setup().get();
        TextView title = introActivity.findViewById(R.id.slide_title);
        assertEquals(introActivity.getString(R.string.intro_title1), title.getText().toString());
        introActivity.findViewById(R.id.intro_next).performClick();
        // The slide change is posted, so the looper is drained before the title is read again.
        shadowOf(Looper.getMainLooper()).idle();
        title = introActivity.findViewById(R.id.slide_title);
        assertEquals(introActivity.getString(R.string.intro_title2), title.getText().toString());
        introActivity.findViewById(R.id.intro_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NumberPicker weight = introActivity.findViewById(R.id.picker_body_weight);
        NumberPicker stride = introActivity.findViewById(R.id.picker_stride_length);
        // The pickers open on 60 and 70 before the user has changed anything.
        assertEquals(60, weight.getValue());
        assertEquals(70, stride.getValue());
        move(weight, 75);
        // Each picker move is saved at once, before done is pressed.
        assertEquals(75, PrefsUtils.getBodyWeight(start));
        move(stride, 82);
        assertEquals(82, PrefsUtils.getStrideLength(start));

        introActivity.findViewById(R.id.intro_done).performClick();
        assertTrue(introActivity.isFinishing());
        // The intro's own result code goes back to StartActivity with no data intent.
        shadowOf(start).receiveResult(intro.intent, shadowOf(introActivity).getResultCode(), null);
        SharedPreferences prefs = PrefsUtils.getPreferences(start);
        // Finishing the intro clears is_first_start, so the default of true would show if nothing
        // were written, and it turns is_show_all_day on.
        assertFalse(prefs.getBoolean("is_first_start", true));
        assertTrue(prefs.getBoolean("is_show_all_day", false));
        assertTrue(start.isFinishing());
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof PedometerFragment);

        // The preferences written above persist within the test, so this second start skips the
        // intro and opens MainActivity directly.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void anyOtherIntroResultOnlyFinishes() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainIntroActivity.class.getName(), started(start));
        // RESULT_CANCELED stands for any result other than the one the intro sends on done.
        shadowOf(start).receiveResult(new Intent(start, MainIntroActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // A default of true proves is_first_start was never written, so the next start shows the
        // intro again.
        assertTrue(PrefsUtils.getPreferences(start).getBoolean("is_first_start", true));
    }
}
