package pedometer.ui;

/**
 * The track a WalkingRecord belongs to.
 */
public final class Track {
}
