// Stand-in for Google Maps (com.google.android.gms:play-services-maps): draws nothing, but records
// every camera move and every polyline added, so a run can read back the route and camera.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    /** The move is recorded at once; the callback hears onFinish from the main looper. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        cameraUpdates.add(update);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onFinish);
        }
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public List<CameraUpdate> getCameraUpdates() {
        return cameraUpdates;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }
}
