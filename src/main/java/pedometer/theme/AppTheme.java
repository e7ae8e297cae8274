package pedometer.theme;

import com.jallevio.garakuta.pedometer.R;

/**
 * The app's colour themes. Each is passed between activities as a Serializable extra and saved
 * by its style resource id under "current_theme".
 */
public enum AppTheme {
	DEFAULT_THEME(R.style.AppTheme, R.string.theme_default),
	DARK_THEME(R.style.AppTheme_Dark, R.string.theme_dark),
	GREEN_THEME(R.style.AppTheme_Green, R.string.theme_green);

	public final int themeResId;
	public final int nameResId;

	AppTheme(int themeResId, int nameResId) {
		this.themeResId = themeResId;
		this.nameResId = nameResId;
	}

	/**
	 * Returns the theme with this style id, or null when no theme has it.
	 */
	public static AppTheme fromId(int themeResId) {
		for (AppTheme theme : values()) {
			if (theme.themeResId == themeResId) {
				return theme;
			}
		}
		return null;
	}
}
