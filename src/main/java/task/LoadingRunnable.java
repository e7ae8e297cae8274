package task;

import android.view.View;

import com.jallevio.garakuta.pedometer.SettingsActivity;

/**
 * Shows the settings overlay (progress bar, eats touches) while loading and hides it after.
 */
public final class LoadingRunnable implements Runnable {
    public final SettingsActivity activity;
    public final boolean loading;
    public final int action;
    public LoadingRunnable(final SettingsActivity activity, final boolean loading, final int action) {
        this.action = action;
        this.activity = activity;
        this.loading = loading;
    }
    @Override
    public final void run() {
        this.activity.rootLayout.setVisibility(this.loading ? View.VISIBLE : View.GONE);
    }
}
