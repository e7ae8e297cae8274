package pedometer.ui;

import com.jallevio.garakuta.pedometer.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Export up to API 29: writes the walks to directory/Pedometer_yyyyMMdd_HHmmss.csv, the name the
 * import filter takes. Runs on the export thread and ends on the UI thread.
 */
public final class ExportRunnable implements Runnable {
    public final SettingsFragment fragment;
    public final String directory;
    public final SettingsActivity activity;
    public ExportRunnable(final SettingsFragment fragment, final String directory, final SettingsActivity activity) {
        this.fragment = fragment;
        this.directory = directory;
        this.activity = activity;
    }
    @Override
    public final void run() {
        final String fileName = "Pedometer_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".csv";
        try {
            this.activity.getDatabaseHelper().exportDatabase(new FileOutputStream(new File(this.directory, fileName)));
        } catch (Exception e) {
            this.activity.runOnUiThread(new SettingsToastRunnable(this.fragment, this.activity, 0));
        }
        this.activity.runOnUiThread(new SettingsResetRunnable(this.activity, 0));
    }
}
