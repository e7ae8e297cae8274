/*
 * Receives GPS status change events and ignores every one of them.
 */
package pedometer.ui;

import android.location.GpsStatus;

public final class GpsStatusListener implements GpsStatus.Listener {

    @Override
    public final void onGpsStatusChanged(int event) {
        // 何もしない
    }
}
