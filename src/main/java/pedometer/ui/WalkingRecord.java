/*
 * Plain data holder with public mutable fields and no behaviour; any code holding the instance may
 * read or change them.
 */
package pedometer.ui;

public final class WalkingRecord {
    public float altitude;
    public int count;
    public float speed;
    public long timestamp;
    public Track track;

    // The step detector's state, kept by LoggingService.onSensorChanged.
    public float maxMagnitude;
    public float minMagnitude;
    public int phase;
    public long lastTimestamp;
    public LoggingCallbacks callbacks;
}
