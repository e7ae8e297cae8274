/*
 * Drives the app's real start path as a single test and saves every screen it reaches as a
 * numbered PNG. start() resolves the launcher intent, plays the intro if the first activity
 * requested one for a result, hands the intro's result code back, and then opens whatever activity
 * comes next. launch() builds each activity from an intent's component class name and takes a
 * shot; shot() drains the looper and lays out the decor view at the configured screen size before
 * drawing it. The shots counter is shared by all calls, so file names follow the order screens
 * appear.
 */
package com.jallevio.garakuta.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (README), the host's part only: launches the manifest's launcher activity,
 * goes through the intro as a user would (next, next, done), and writes each screen it reaches
 * to target/screens/ as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * A relative path, so the folder is created under the test's working directory.
     */
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = launch(launch);
        // Null when the launcher activity did not ask for the intro, e.g. on a later start; the
        // intro steps are then skipped.
        ShadowActivity.IntentForResult intro = shadowOf(start).getNextStartedActivityForResult();
        if (intro != null) {
            Activity introActivity = launch(intro.intent);
            // Clicks next while it stays visible and takes a shot after each click, so every slide
            // is captured before done is pressed.
            while (introActivity.findViewById(R.id.intro_next).getVisibility() == View.VISIBLE) {
                introActivity.findViewById(R.id.intro_next).performClick();
                shot(introActivity);
            }
            introActivity.findViewById(R.id.intro_done).performClick();
            // Passes the intro's own result code back to the launcher activity, using the request
            // intent both to match the request and as the result data.
            shadowOf(start).receiveResult(intro.intent, shadowOf(introActivity).getResultCode(), intro.intent);
        }
        Intent next = shadowOf(start).getNextStartedActivity();
        if (next != null) {
            launch(next);
        }
    }

    private Activity launch(Intent intent) throws Exception {
        // asSubclass throws a ClassCastException if the component named in the intent is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shot(activity);
        return activity;
    }

    private void shot(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out by hand at the display size, so the view tree has real bounds to
        // draw into; at w360dp and xhdpi (density 2) the width is 720 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // shots is incremented before use, so numbering starts at 01; the third screen, if it were
        // MainActivity, would be "03-MainActivity.png".
        String name = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name);
    }
}
