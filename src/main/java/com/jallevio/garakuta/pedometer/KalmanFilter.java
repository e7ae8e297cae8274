package com.jallevio.garakuta.pedometer;

/**
 * The state of LoggingService's Kalman filter: the smoothed position, its variance in m²
 * (negative while there is no estimate yet), the time of the last update in ms since the
 * recording started, and the number of outliers in a row.
 */
public final class KalmanFilter {
	public double	latitude;
	public double	longitude;
	public float	variance = -1.0f;
	public long		timestampMs;
	public int		mismatchCount;
}
