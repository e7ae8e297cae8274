/*
 * Undoes the busy state that PreferenceClickListener and SettingsClickListener set before starting
 * an export or import thread. It changes the action bar, so it is meant for the main thread.
 */
package pedometer.ui;

import com.jallevio.garakuta.pedometer.SettingsActivity;

/**
 * Both branches do the same thing, so every action value ends loading and calls
 * setDisplayHomeAsUpEnabled(true) and show().
 */
public final class SettingsResetRunnable implements Runnable {
    public final SettingsActivity activity;
    /**
     * Stored, but both cases do the same work.
     */
    public final int action;
    public SettingsResetRunnable(final SettingsActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void run() {
        switch (this.action) {
            default:
            case 0: {
                this.activity.setLoading(false);
                this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                this.activity.getSupportActionBar().show();
                break;
            }
            case 1: {
                this.activity.setLoading(false);
                this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                this.activity.getSupportActionBar().show();
                break;
            }
        }
    }
}
