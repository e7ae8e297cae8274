/*
 * Applies one progress step to a SettingsActivity. Actions 0, 2, 4 and 5 call showStatus with
 * value, and 6 sets the progress bar position. Actions 1 and 3 repost a new instance with action 7
 * through runOnUiThread, and 7 or any other value sets the bar maximum.
 */
package pedometer.ui;

import com.jallevio.garakuta.pedometer.SettingsActivity;

public final class ProgressRunnable implements Runnable {
    public final int action;
    public final int value;
    public final SettingsActivity activity;
    public ProgressRunnable(final SettingsActivity activity, final int value, final int action) {
        this.action = action;
        this.activity = activity;
        this.value = value;
    }
        @Override
        public final void run() {
            switch (this.action) {
                case 0: {
                    this.activity.showStatus(this.value);
                    break;
                }
                case 1: {
                    // Reposting lets a caller on any thread set the maximum; runOnUiThread runs
                    // the task at once when already on the main thread.
                    this.activity.runOnUiThread(new ProgressRunnable(this.activity, this.value, 7));
                    break;
                }
                case 2: {
                    this.activity.showStatus(this.value);
                    break;
                }
                case 3: {
                    this.activity.runOnUiThread(new ProgressRunnable(this.activity, this.value, 7));
                    break;
                }
                case 4: {
                    this.activity.showStatus(this.value);
                    break;
                }
                case 5: {
                    this.activity.showStatus(this.value);
                    break;
                }
                case 6: {
                    this.activity.progressBar.setProgress(this.value);
                    break;
                }
                // Reached by action 7 and by any value without its own case.
                default: {
                    this.activity.progressBar.setMax(this.value);
                    break;
                }
            }
        }
}
