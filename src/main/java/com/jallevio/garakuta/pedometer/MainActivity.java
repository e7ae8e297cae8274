/*
 * Hosts the app's three main screens (pedometer, timeline history and step statistics), swapping
 * one at a time into the main frame. onCreate picks the theme from an intent extra or the saved
 * preference, makes sure the walking table exists, reuses fragments the FragmentManager restored
 * by tag or builds new ones, and opens the pedometer screen. The bottom navigation listener and
 * the back key both switch screens through showFragment. onStart loads an optional wallpaper image
 * from the app's files directory, downsamples it and scales it to the screen. onDestroy stops an
 * active recording and the logging service unless the activity is only being recreated.
 */
package com.jallevio.garakuta.pedometer;

import navigation.NavigationListener;

import pedometer.ui.PedometerFragment;
import pedometer.ui.StepHistoryFragment;
import pedometer.ui.TimelineFragment;

import app.rating.RatingDialog;
import app.walking.WalkingDatabase;

import pedometer.theme.AppTheme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

import pedometer.util.PrefsUtils;

public class MainActivity extends AppCompatActivity {
    /**
     * Bitmap currently shown in wallpaperView, kept so the next onStart can recycle it before
     * showing a new one.
     */
    public Bitmap wallpaperBitmap;
    public ImageView wallpaperView;
    public WalkingDatabase databaseHelper;
    public FirebaseAnalytics analytics;
    public Toolbar toolbar;
    public TimelineFragment historyFragment;
    public StepHistoryFragment statisticsFragment;
    public PedometerFragment pedometerFragment;
    public AppTheme currentTheme;
    /**
     * Built with this activity and registered on the bottom navigation view in onCreate.
     */
    public final NavigationListener navigationListener = new NavigationListener(this);

    /**
     * Determine which theme to display from intent and sharedpreference.
     */
    @Override
    public final void onCreate(Bundle saveInstanceState) {
        // check theme from intent
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            currentTheme = null;
        } else {
            // A theme passed in the intent wins over the saved one and is persisted under the key
            // that SettingsActivity also reads. commit writes synchronously.
            currentTheme = (AppTheme) extras.getSerializable("KEY_ARG_CURRENT_THEME");
            // theme from intent -> save it to sharedpreference
            if (currentTheme != null) {
                SharedPreferences.Editor editor = PrefsUtils.getPreferences(this).edit();
                editor.putInt("current_theme", currentTheme.themeResId);
                editor.commit();
            }
        }
        // theme is not set from intent -> check sharedpreference
        if (currentTheme == null) {
            // R.style.AppTheme is the default when nothing was saved. AppTheme.fromId yields null
            // for an id it does not know, which the next check handles.
            final int savedTheme = PrefsUtils.getPreferences(this).getInt("current_theme", R.style.AppTheme);
            currentTheme = AppTheme.fromId(savedTheme);

            // unknown theme -> DEFAULT_THEME
            if (currentTheme == null) {
                currentTheme = AppTheme.DEFAULT_THEME;
            }
        }
        // setTheme must run before super.onCreate and setContentView so the layout is inflated
        // with this theme.
        setTheme(currentTheme.themeResId);
        super.onCreate(saveInstanceState);

        setContentView(R.layout.activity_main);

        wallpaperView = (ImageView) findViewById(R.id.main_wallpaper);

        databaseHelper = new WalkingDatabase(this);
        // check walking table
        boolean tableExists = false;
        Cursor cursor = null;
        try {
            // Looks up the walking table in sqlite_master. Any exception leaves tableExists false, which
            // sends control to the CREATE statements below.
            cursor = databaseHelper.getReadableDatabase().rawQuery("select count(*) from sqlite_master where type='table' and name='walking';", null);
            cursor.moveToFirst();
            // count(*) always returns one row, so a nonzero value means the walking table is
            // present.
            tableExists = cursor.getInt(0) != 0;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // create walking table
        if (!tableExists) {
            SQLiteDatabase dbWriter = databaseHelper.getWritableDatabase();
            // Creates the table the walking records use, with an index on the start column.
            dbWriter.execSQL("CREATE TABLE 'walking'(_ID INTEGER PRIMARY KEY,  status INTEGER,  start INTEGER, stop INTEGER, count INTEGER, distance INTEGER, duration INTEGER, calorie INTEGER, gpslog TEXT);");
            dbWriter.execSQL("CREATE INDEX startIndex ON walking(start)");
        }

        // set toolbar
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // After recreation the FragmentManager restores fragments under their tags, so the same
        // instances are reused instead of duplicated. These tags must match the ones used in
        // showFragment and onKeyDown.
        historyFragment = (TimelineFragment) fragmentManager.findFragmentByTag("FRAGMENT_HISTORY");
        if (historyFragment == null) {
            historyFragment = new TimelineFragment();
        }

        pedometerFragment = (PedometerFragment) fragmentManager.findFragmentByTag("FRAGMENT_PEDOMETER");
        if (pedometerFragment == null) {
            pedometerFragment = new PedometerFragment();
            // Retaining the pedometer fragment across configuration changes, together with the
            // isChangingConfigurations check in onDestroy, keeps a recording alive through a
            // rotation.
            pedometerFragment.setRetainInstance(true);
        }

        statisticsFragment = (StepHistoryFragment) fragmentManager.findFragmentByTag("FRAGMENT_STATISTICS");
        if (statisticsFragment == null) {
            statisticsFragment = new StepHistoryFragment();
        }

        // set analytics
        analytics = FirebaseAnalytics.getInstance(this);

        // set fragment
        showFragment(R.id.menu_pedometer);

        // ads
        MobileAds.initialize(getApplicationContext());

        // navigation
        final BottomNavigationView nav = (BottomNavigationView) findViewById(R.id.navigation);
        // Menu selections go to navigationListener, which receives this activity.
        nav.setOnNavigationItemSelectedListener(navigationListener);

        // rating prompt
        RatingDialog.onLaunch(this);
    }

    /**
     * Stops an active recording and the logging service, unless the activity is only recreated
     * for a configuration change. Exceptions are swallowed so that super.onDestroy always runs.
     */
    @Override
    public final void onDestroy() {
        // stop pedometer and logging service
        try {
            // During a configuration change the retained fragment survives, so recording and
            // logging are left running. They are stopped only on a real finish.
            if (pedometerFragment != null && !isChangingConfigurations()) {
                if (pedometerFragment.isRecording()) {
                    pedometerFragment.stopRecording();
                }
                pedometerFragment.stopLoggingService();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The database is closed after the fragment has stopped recording.
        databaseHelper.close();
        super.onDestroy();
    }

    /**
     * The back key on the history or statistics screen returns to the pedometer screen and is
     * consumed. On the pedometer screen, or when no known fragment is found, the key goes to the
     * default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 1: pedometer, 2: history, 3: statistics, 4: none
            int screen;
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.size() == 0) {
                screen = 4;
            } else {
                // The first fragment in the manager's list is taken as the visible screen and
                // identified by its tag.
                Fragment fragment = fragments.get(0);
                if (fragment.getTag().equals("FRAGMENT_PEDOMETER")) {
                    screen = 1;
                } else if (fragment.getTag().equals("FRAGMENT_HISTORY")) {
                    screen = 2;
                } else if (fragment.getTag().equals("FRAGMENT_STATISTICS")) {
                    screen = 3;
                } else {
                    screen = 4;
                }
            }
            if ((screen == 2) || (screen == 3)) {
                // Restores the app name as the toolbar title before switching back to the
                // pedometer.
                toolbar.setTitle(R.string.app_name);
                showFragment(R.id.menu_pedometer);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the wallpaper on every start, so a changed setting or image takes effect on return
     * from settings. Any failure is caught, leaving the previous state.
     */
    @Override
    public final void onStart() {
        super.onStart();
        try {
            // wallpaper settings
            if (PrefsUtils.getPreferences(this).getBoolean("use_wallpaper", false)) {
                // get display size
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                // getRealSize reports the full display size, including system bar areas.
                display.getRealSize(size);
                // wallpaper
                Matrix matrix = new Matrix();
                final File file = new File(getFilesDir() + "/wallpaper");
                // The matrix filled here is later copied as the base transform before scaling.
                PrefsUtils.prepareWallpaper(file, matrix);
                final String imgPath = getFilesDir() + "/wallpaper";
                final int bitmapWidth = size.x;
                final int bitmapHeight = size.y;
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the image bounds into outWidth and outHeight, without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);
                // An image smaller than the screen in either dimension is decoded at full size
                // with no sampling.
                if (options.outWidth < bitmapWidth || options.outHeight < bitmapHeight) {
                    bitmap = BitmapFactory.decodeFile(imgPath);
                } else {
                    float scaleW = (float) bitmapWidth / (float) options.outWidth;
                    float scaleH = (float) bitmapHeight / (float) options.outHeight;
                    int initSize = 1;
                    int w = options.outWidth;
                    int h = options.outHeight;
                    // Doubles the sample size along the dimension with the larger screen-to-image
                    // ratio until that side fits, then steps back one power of two. Example: a
                    // 4000x9000 image on a 1000x2000 screen gives scaleW 0.25 > scaleH 0.222, so w
                    // goes 4000, 2000, 1000 and initSize ends at 4, then 2. The image decodes at
                    // 2000x4500, still covering the screen.
                    if (scaleW > scaleH) {
                        while (w > bitmapWidth) {
                            initSize *= 2;
                            w = options.outWidth / initSize;
                        }
                    } else {
                        while (h > bitmapHeight) {
                            initSize *= 2;
                            h = options.outHeight / initSize;
                        }
                    }
                    if (initSize != 1) {
                        initSize = initSize / 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = initSize;
                    // RGB_565 uses two bytes per pixel and has no alpha.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeFile(imgPath, options);
                }
                // scale
                final int screenWidth = size.x;
                final int screenHeight = size.y;
                Bitmap resizedBitmap = null;
                if (bitmap != null) {
                    final int bitmapOriginWidth = bitmap.getWidth();
                    final int bitmapOriginHeight = bitmap.getHeight();
                    // scale bitmap to fit the screen
                    final float scaleRatioW = (float) screenWidth / (float) bitmapOriginWidth;
                    final float scaleRatioH = (float) screenHeight / (float) bitmapOriginHeight;
                    // The smaller ratio fits the whole image inside the screen while keeping its
                    // aspect ratio. Example: 2000x4500 on 1000x2000 gives min(0.5, 0.444) = 0.444,
                    // about 889x2000.
                    final float scale = Math.min(scaleRatioW, scaleRatioH);
                    // Copied so the prepared matrix is left unchanged. postScale applies the
                    // scaling after its transform.
                    Matrix scaledMatrix = new Matrix(matrix);
                    // keep original ratio
                    scaledMatrix.postScale(scale, scale);
                    resizedBitmap =
                            Bitmap.createBitmap(
                                    bitmap,
                                    0, 0, bitmapOriginWidth, bitmapOriginHeight,
                                    scaledMatrix,
                                    true
                            );
                }

                if (resizedBitmap != null && wallpaperView != null) {
                    // The old bitmap is detached from the view before it is recycled, since a
                    // recycled bitmap cannot be drawn.
                    if (wallpaperBitmap != null) {
                        wallpaperView.setImageBitmap(null);
                        wallpaperBitmap.recycle();
                        wallpaperBitmap = null;
                        System.gc();
                    }
                    wallpaperView.setImageBitmap(resizedBitmap);
                    wallpaperView.setVisibility(View.VISIBLE);
                    wallpaperBitmap = resizedBitmap;
                } else {
                    // A failed decode hides the wallpaper instead of leaving a stale image.
                    if (wallpaperView != null) {
                        wallpaperView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (wallpaperView != null) {
                    wallpaperView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Replaces the content of main_frame with the fragment for the given menu id, under the tag
     * that onCreate and onKeyDown look up, and logs a screen view event. An unknown id commits an
     * empty transaction and logs the event with an empty bundle. analytics must be set before the
     * first call.
     */
    public final void showFragment(int componentId) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final Bundle bundle = new Bundle();

        switch (componentId) {
            case R.id.menu_pedometer:
                fragmentTransaction.replace(R.id.main_frame, pedometerFragment, "FRAGMENT_PEDOMETER");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "FRAGMENT_PEDOMETER");
                break;
            case R.id.menu_history:
                fragmentTransaction.replace(R.id.main_frame, historyFragment, "FRAGMENT_HISTORY");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "FRAGMENT_HISTORY");
                break;
            case R.id.menu_statistics:
                fragmentTransaction.replace(R.id.main_frame, statisticsFragment, "FRAGMENT_STATISTICS");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "FRAGMENT_STATISTICS");
                break;
            default:
                break;
        }
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        // commit transaction
        fragmentTransaction.commit();
    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     *
     * @param menu menu res
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Opens the settings when the settings item is selected.
     *
     * @param item menu item
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Opens settings. The item is still passed on to the superclass, whose result is
            // returned.
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }


}
