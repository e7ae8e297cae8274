/*
 * Binder that carries a LoggingService reference, so a client that gets this binder can reach the
 * service through its field.
 */
package pedometer.ui;

import android.os.Binder;

import com.jallevio.garakuta.pedometer.LoggingService;

public final class LoggingBinder extends Binder {
    public final LoggingService service;

    public LoggingBinder(LoggingService loggingService) {
        this.service = loggingService;
    }
}
