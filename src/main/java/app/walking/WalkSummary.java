/*
 * One bucket from WalkingDatabase.buildBuckets: period start, summed duration and count.
 */
package app.walking;

public final class WalkSummary {
	
	public long startTime;
	public long duration;
	public long count;
	
}
