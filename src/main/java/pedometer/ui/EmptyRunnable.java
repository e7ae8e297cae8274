/*
 * Runnable whose run method returns immediately without doing anything.
 */
package pedometer.ui;

public final class EmptyRunnable implements Runnable {
    @Override
    public final void run() {
        /**< 何もしない。*/
    }
}
