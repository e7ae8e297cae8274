package pedometer.ui;

import android.widget.Toast;

import com.jallevio.garakuta.pedometer.R;

/**
 * Tells the user that the GPS log file of the tapped walk is not there.
 */
public final class GpsLogMissingRunnable implements Runnable {
    public final TimelineFragment fragment;

    public GpsLogMissingRunnable(final TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(this.fragment.getActivity(), R.string.gps_fit_data_not_available, Toast.LENGTH_SHORT).show();
    }
}
