/*
 * A true return from onTouch stops dispatch, so the view's own touch handling never sees these
 * events.
 */
package pedometer.ui;

import android.view.MotionEvent;
import android.view.View;

public final class SettingsTouchListener implements View.OnTouchListener {
    // Consumes every touch event.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
