package pedometer.ui;

/**
 * Marks the receiver of LoggingService's step updates.
 */
public interface WalkingListener {
}
