package common;

import android.content.Context;

/**
 * Arguments of RatingDialog.showDialog kept for a later call. themeResId is used only when
 * useTheme is true.
 */
public final class DialogArgs {
	
	public final Context context;
	public final int themeResId;
	public final boolean useTheme;

	public DialogArgs(Context context, int themeResId, boolean useTheme) {
		this.context = context;
		this.themeResId = themeResId;
		this.useTheme = useTheme;
	}
	
}
