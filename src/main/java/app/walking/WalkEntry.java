package app.walking;

/**
 * One row of the walking table. status 0 is a walk still recording, 1 a finished one; times are
 * epoch milliseconds, distance in metres, gpsLog the KML file name under files/gpslog.
 */
public final class WalkEntry {

	public int id;
	public int status;
	public long start;
	public long stop;
	public long count;
	public long distance;
	public long duration;
	public long calorie;
	public String gpsLog;

}
