/*
 * Camera animation callback for ActivityMap that sets its animatePending flag to true whether the
 * animation finishes or is cancelled, so both outcomes leave the activity in the same state.
 */
package pedometer.ui;

import com.google.android.gms.maps.GoogleMap;
import com.jallevio.garakuta.pedometer.ActivityMap;

public final class ActivityMapCallback implements GoogleMap.CancelableCallback {
    public final ActivityMap activity;

    public ActivityMapCallback(ActivityMap activityMap) {
        this.activity = activityMap;
    }

    @Override
    public final void onCancel() {
        this.activity.animatePending = true;
    }

    @Override
    public final void onFinish() {
        this.activity.animatePending = true;
    }
}
