/*
 * Subclasses GnssStatus.Callback without overriding anything, so every callback keeps its
 * inherited behaviour.
 */
package pedometer.ui;

import android.location.GnssStatus;

public final class GnssCallback extends GnssStatus.Callback {}
