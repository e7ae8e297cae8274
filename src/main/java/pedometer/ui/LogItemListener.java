package pedometer.ui;

/**
 * Marks the fragment that a LogAdapter's rows report to.
 */
public interface LogItemListener {
}
