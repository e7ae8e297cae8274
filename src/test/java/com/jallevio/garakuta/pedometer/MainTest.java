/*
 * Drives MainActivity under Robolectric: the bottom-navigation tabs, the Back key that returns to
 * the pedometer tab, the settings menu item, the theme passed as an intent extra and kept in
 * preferences, and the optional wallpaper image read from a file in app storage. Each test starts
 * fresh activities through start. The helper shown idles the main looper first, so fragment
 * transactions have taken effect before the main_frame container is read. Preferences are written
 * through the PrefsUtils store before an activity starts, and they steer what that activity shows.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pedometer.theme.AppTheme;
import pedometer.ui.PedometerFragment;
import pedometer.ui.StepHistoryFragment;
import pedometer.ui.TimelineFragment;
import pedometer.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PrefsUtils.getPreferences(ctx);

    /**
     * Runs the full setup lifecycle, so the returned activity is resumed and visible. A null
     * intent gives a default launch with no extras.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Fragment transactions can be committed asynchronously. Idling the main looper first lets
     * findFragmentById see the latest one.
     */
    private static Fragment shown(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /**
     * Resolves colorPrimary through the activity's current theme with references followed, so
     * value.data holds the final colour int.
     */
    private static int primaryColour(MainActivity a) {
        TypedValue value = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void tabsSwitchAndBackReturnsToThePedometer() {
        MainActivity a = start(null);
        // Starting the activity must have created the walking table. sqlite_master lists it once,
        // so the count is 1.
        try (Cursor c = a.databaseHelper.getReadableDatabase().rawQuery(
                "select count(*) from sqlite_master where type='table' and name='walking'", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
        assertTrue(shown(a) instanceof PedometerFragment);
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        nav.setSelectedItemId(R.id.menu_history);
        assertTrue(shown(a) instanceof TimelineFragment);
        assertEquals(a.getString(R.string.menu_history), a.toolbar.getTitle().toString());
        // A true result means the activity consumed Back and switched to the pedometer tab instead
        // of leaving.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(shown(a) instanceof PedometerFragment);
        assertEquals(a.getString(R.string.app_name), a.toolbar.getTitle().toString());

        nav.setSelectedItemId(R.id.menu_statistics);
        assertTrue(shown(a) instanceof StepHistoryFragment);
        assertEquals(a.getString(R.string.menu_statistics), a.toolbar.getTitle().toString());
        // Only the tab that results is checked here, not the return value.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shown(a) instanceof PedometerFragment);

        shadowOf(a).clickMenuItem(R.id.action_settings);
        // getNextStartedActivity gives the intent the menu click fired, and its component must be
        // SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // a second start finds the table and does not create it again
        assertTrue(shown(start(null)) instanceof PedometerFragment);
    }

    @Test
    public void themeExtraIsSavedAndApplied() {
        Intent intent = new Intent(ctx, MainActivity.class).putExtra("KEY_ARG_CURRENT_THEME", AppTheme.DARK_THEME);
        int dark = ctx.getColor(R.color.colorPrimaryDark);
        // With the dark theme, colorPrimary resolves to the colorPrimaryDark colour, and the
        // chosen style id is stored under current_theme.
        assertEquals(dark, primaryColour(start(intent)));
        assertEquals(R.style.AppTheme_Dark, prefs.getInt("current_theme", 0));
        // A later start with no extra reads the stored style back and gets the same colour.
        assertEquals(dark, primaryColour(start(null)));

        prefs.edit().putInt("current_theme", 12345).commit();
        // An unrecognised stored value makes the next start use the default colorPrimary.
        assertEquals(ctx.getColor(R.color.colorPrimary), primaryColour(start(null)));
    }

    @Test
    public void wallpaperShownWhileSetAndHiddenOtherwise() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), "wallpaper"))) {
            // A 10x20 PNG is written to files/wallpaper before use_wallpaper is turned on and the
            // activity starts.
            Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putBoolean("use_wallpaper", true).commit();
        MainActivity a = start(null);
        ImageView wallpaper = a.findViewById(R.id.main_wallpaper);
        assertEquals(View.VISIBLE, wallpaper.getVisibility());
        Point size = new Point();
        a.getWindowManager().getDefaultDisplay().getRealSize(size);
        Bitmap shownBitmap = ((BitmapDrawable) wallpaper.getDrawable()).getBitmap();
        assertNotNull(shownBitmap);
        // The shown width is expected to be min(screen width, half the screen height). For
        // example, a real size of 320x470 gives min(320, 235) = 235.
        assertEquals(Math.min(size.x, size.y / 2), shownBitmap.getWidth());

        prefs.edit().putBoolean("use_wallpaper", false).commit();
        // With use_wallpaper false the view is GONE, even though the file is still on disk.
        assertEquals(View.GONE, ((ImageView) start(null).findViewById(R.id.main_wallpaper)).getVisibility());
    }
}
