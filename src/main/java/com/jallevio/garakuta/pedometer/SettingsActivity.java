/*
 * Shows SettingsFragment in the main frame under the theme saved in preferences, with an Up arrow
 * in the toolbar. showStatus and setLoading hand work to the UI thread through runnables that
 * receive this activity, so they can be called from other threads. getDatabaseHelper exposes this
 * activity's own WalkingDatabase instance. Back and Up both finish the activity directly.
 */
package com.jallevio.garakuta.pedometer;

import pedometer.ui.ProgressRunnable;
import pedometer.ui.SettingsFragment;
import pedometer.ui.SettingsTouchListener;

import pedometer.theme.AppTheme;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.walking.WalkingDatabase;

import task.LoadingRunnable;

import pedometer.util.PrefsUtils;

public class SettingsActivity extends AppCompatActivity {
    public ConstraintLayout rootLayout;
    public ProgressBar progressBar;
    public AppTheme currentTheme;
    public WalkingDatabase databaseHelper;

    /**
     * Determine which theme to display by sharedpreference.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Reads the theme key that MainActivity writes. An unknown id falls back to the default
        // theme.
        currentTheme = AppTheme.fromId(PrefsUtils.getPreferences(this).getInt("current_theme", R.style.AppTheme));
        if (currentTheme == null) {
            currentTheme = AppTheme.DEFAULT_THEME;
        }
        setTheme(currentTheme.themeResId);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        toolbar.setTitle(R.string.pref_header_settings);
        setSupportActionBar(toolbar);

        // set up the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }

        rootLayout = (ConstraintLayout) findViewById(R.id.settings_root_view);
        rootLayout.setOnTouchListener(new SettingsTouchListener());
        // The root view starts hidden. It is a public field alongside progressBar, and the
        // runnables built below are handed this activity.
        rootLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.settings_progressbar);
        databaseHelper = new WalkingDatabase(this);

        final SettingsFragment settingsFragment = new SettingsFragment();

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added with an empty tag.
        fragmentTransaction.replace(R.id.main_frame, settingsFragment, "");
        // commit transaction
        fragmentTransaction.commit();
    }

    public final void showStatus(final int resId) {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise.
        this.runOnUiThread(new ProgressRunnable(this, resId, 6));
    }

    public final void setLoading(boolean flag) {
        this.runOnUiThread(new LoadingRunnable(this, flag, 1));
    }

    public final WalkingDatabase getDatabaseHelper() {
        return databaseHelper;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once rather than popping fragments.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // android.R.id.home is the Up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
