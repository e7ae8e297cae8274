package widget;

import android.widget.ListView;

/**
 * Runs on each animation frame while ListViewAutoScroller is active: scrolls the list by the
 * current velocity and posts itself again, until the touch has ended and ramped down or the
 * list can't scroll further.
 */
public final class ScrollRunnable implements Runnable {
    public final ListViewAutoScroller scroller;

    public ScrollRunnable(ListViewAutoScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public final void run() {
        ListViewAutoScroller scroller = this.scroller;
        if (!scroller.active) {
            return;
        }
        ScrollAnimator animator = scroller.scrollState;
        // The first frame after a start begins the ramp-up.
        if (scroller.scrolling) {
            scroller.scrolling = false;
            animator.start();
        }
        if (animator.isFinished() || !scroller.canScrollInDirection()) {
            scroller.active = false;
            return;
        }
        ListView listView = scroller.listView;
        listView.scrollListBy(animator.computeDeltaY());
        listView.postOnAnimation(this);
    }
}
