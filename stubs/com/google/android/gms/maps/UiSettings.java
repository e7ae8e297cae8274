// Stand-in for Google Maps (com.google.android.gms:play-services-maps): the map's control flags.
package com.google.android.gms.maps;

/**
 * Only stores the flags; unlike the real map, no control changes.
 */
public final class UiSettings {
    boolean zoomControlsEnabled;
    boolean compassEnabled = true;
    boolean myLocationButtonEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
