package pedometer.ui;

import com.jallevio.garakuta.pedometer.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;

/**
 * Import up to API 29: adds the walks of the chosen CSV file. Runs on the import thread; the
 * progress goes to the file length when done, and it ends on the UI thread.
 */
public final class ImportRunnable implements Runnable {
    public final SettingsFragment fragment;
    public final SettingsActivity activity;
    public final File file;
    public ImportRunnable(final SettingsFragment fragment, final SettingsActivity activity, final File file) {
        this.fragment = fragment;
        this.activity = activity;
        this.file = file;
    }
    @Override
    public final void run() {
        try {
            this.activity.getDatabaseHelper().importDatabase(new FileInputStream(this.file));
        } catch (Exception e) {
            this.activity.runOnUiThread(new SettingsToastRunnable(this.fragment, this.activity, 0));
            this.activity.runOnUiThread(new SettingsResetRunnable(this.activity, 1));
            return;
        }
        this.activity.showStatus((int) this.file.length());
        this.activity.runOnUiThread(new SettingsToastRunnable(this.fragment, this.activity, 1));
    }
}
