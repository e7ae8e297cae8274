package G0;

import android.location.GnssStatus;
import android.location.LocationManager;

/**
 * Registers a GNSS status callback (Android N and later) on the calling thread's looper.
 */
public final class GnssCompat {
	public static void registerCallback(LocationManager locationManager, GnssStatus.Callback callback) {
		locationManager.registerGnssStatusCallback(callback);
	}
}
