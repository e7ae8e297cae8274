package app.rating;

import config.RatingThresholds;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.play.core.review.ReviewManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Shows the dialog that asks the user to rate the app.
 */
public abstract class RatingDialog {
	
	public static Date installDate = new Date();
	public static int launchTimes = 0;
	public static boolean optedOut = false;
	public static Date askLaterDate = new Date();
	
	public static RatingThresholds thresholds = new RatingThresholds(7, 10);
	public static WeakReference dialogRef = null;
	public static ReviewManager reviewManager;

	/**
	 * Builds and shows the rating dialog unless one is still referenced. themeRes is used only
	 * when isDark is true.
	 */
	public static void showDialog(Context context, int themeRes, boolean isDark) {
		final AlertDialog.Builder builder = isDark ? new AlertDialog.Builder(context, themeRes) : new AlertDialog.Builder(context);

		Reference ref = dialogRef;
		// A null or cleared reference means no dialog is held, so repeated calls do not stack
		// dialogs.
		if (ref == null || ref.get() == null) {
			builder.setTitle(2131820848);
			builder.setMessage(2131820845);
			builder.setCancelable(true);
			
			builder.setPositiveButton(2131820847, new RatingButtonListener(context, 0));
			
			builder.setNeutralButton(2131820844, new RatingButtonListener(context, 1));
			
			builder.setNegativeButton(2131820846, new RatingButtonListener(context, 2));

			builder.setOnCancelListener(new RatingCancelListener(context));
			
			builder.setOnDismissListener(new RatingDismissListener());
			
			AlertDialog dialog = builder.show();
			// Held weakly so this static field does not keep the dialog or its Context alive.
			dialogRef = new WeakReference<>(dialog);
		}
	}

}
