package util;

/**
 * Periods are numbered 1 week, 2 month, 3 year; ordinal gives 0, 1, 2.
 */
public final class PeriodUtils {
	public static int ordinal(int period) {
		return period - 1;
	}
}
