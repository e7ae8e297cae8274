package config;

/**
 * When the rating prompt may show: the install must be this many days old and the app launched
 * at least this many times.
 */
public final class RatingThresholds {
	
	public final int days;
	public final int launches;

	public RatingThresholds(int days, int launches) {
		this.days = days;
		this.launches = launches;
	}
	
}
