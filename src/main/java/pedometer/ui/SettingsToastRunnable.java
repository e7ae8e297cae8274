/*
 * Reports the end of settings background work. Action 0 only shows a long toast with the
 * label_upload_error string. Actions 1, 2 and any other value end loading, restore the up arrow,
 * show the action bar and show a centered import-complete toast.
 */
package pedometer.ui;

import android.view.Gravity;
import android.widget.Toast;

import com.jallevio.garakuta.pedometer.R;
import com.jallevio.garakuta.pedometer.SettingsActivity;

public final class SettingsToastRunnable implements Runnable {
    public final SettingsFragment fragment;
    public final SettingsActivity activity;
    public final int action;
    public SettingsToastRunnable(final SettingsFragment fragment, final SettingsActivity activity, final int action) {
        this.action = action;
        this.fragment = fragment;
        this.activity = activity;
    }
        @Override
        public final void run() {
            switch (this.action) {
                // Loading and the action bar are left as they are here.
                case 0: {
                    Toast.makeText(this.activity, R.string.label_upload_error, Toast.LENGTH_LONG).show();
                    break;
                }
                case 1: {
                    this.activity.setLoading(false);
                    // Pairs with the setDisplayHomeAsUpEnabled(false) call made when a background
                    // import or export starts.
                    this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    this.activity.getSupportActionBar().show();

                    // Placed in the center rather than at the toast's default position.
                    Toast importCompltMessage = Toast.makeText(this.activity, this.fragment.getString(R.string.msg_import_compelete), Toast.LENGTH_LONG);
                    importCompltMessage.setGravity(Gravity.CENTER, 0, 0);
                    importCompltMessage.show();
                    break;
                }
                // Any unmatched action falls into case 2, which does the same as case 1.
                default:
                case 2: {
                    this.activity.setLoading(false);
                    this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    this.activity.getSupportActionBar().show();

                    Toast importCompltMessage = Toast.makeText(this.activity, this.fragment.getString(R.string.msg_import_compelete), Toast.LENGTH_LONG);
                    importCompltMessage.setGravity(Gravity.CENTER, 0, 0);
                    importCompltMessage.show();
                    break;
                }
            }
        }
}
