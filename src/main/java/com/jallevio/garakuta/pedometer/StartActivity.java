/*
 * Routes each launch: once the first start is recorded it opens MainActivity and finishes.
 * Otherwise it starts the intro for a result. An OK result records that the first start is done,
 * turns on is_show_all_day and opens MainActivity. The activity finishes on any result with that
 * request code, so a cancelled intro leaves the flag set and the intro returns on the next launch.
 */
package com.jallevio.garakuta.pedometer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pedometer.util.PrefsUtils;

/**
 * StartActivity
 * Check whether it is the first start. If so, show MainIntroActivity
 */
public class StartActivity extends AppCompatActivity {
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when starting MainIntroActivity in onCreate.
        if (requestCode == 4369) {
            if (resultCode == Activity.RESULT_OK) {
                SharedPreferences.Editor editor = PrefsUtils.getPreferences(this).edit();
                editor.putBoolean("is_first_start", false);
                editor.apply();
                // Each flag is written through its own editor, and apply saves asynchronously.
                editor = PrefsUtils.getPreferences(this).edit();
                editor.putBoolean("is_show_all_day", true);
                editor.apply();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            // Finishes whether or not the intro succeeded.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // firstStart = true: call MainIntroActivity
        // firstStart = false: call MainActivity
        boolean firstStart = PrefsUtils.getPreferences(this).getBoolean("is_first_start", true);
        if (!firstStart) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainIntroActivity.class);
            startActivityForResult(intent, 4369);
        }
    }
}
