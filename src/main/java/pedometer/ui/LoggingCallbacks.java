package pedometer.ui;

/**
 * Marks the owner of a WalkingRecord, the service that counts its steps.
 */
public interface LoggingCallbacks {
}
