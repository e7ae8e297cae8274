package app.rating;

import common.DialogArgs;
import config.RatingThresholds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.jallevio.garakuta.pedometer.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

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
	 * Called when the main screen launches. Counts the launch in the "RateThisApp" preferences
	 * (the first launch stores the install date) and loads them into the fields above. Once the
	 * install is thresholds.days old and the launches reach thresholds.launches, unless opted out
	 * or asked later within those days, it requests the Play review flow; when that fails (no
	 * store) FallbackDialogListener shows the dialog below.
	 */
	public static void onLaunch(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.getLong("rta_install_date", 0L) == 0L) {
			editor.putLong("rta_install_date", System.currentTimeMillis());
		}
		editor.putInt("rta_launch_times", prefs.getInt("rta_launch_times", 0) + 1);
		editor.apply();
		installDate = new Date(prefs.getLong("rta_install_date", 0L));
		launchTimes = prefs.getInt("rta_launch_times", 0);
		optedOut = prefs.getBoolean("rta_opt_out", false);
		askLaterDate = new Date(prefs.getLong("rta_ask_later_date", 0L));
		long days = TimeUnit.DAYS.toMillis(thresholds.days);
		long now = System.currentTimeMillis();
		if (optedOut || launchTimes < thresholds.launches || now - installDate.getTime() < days || now - askLaterDate.getTime() < days) {
			return;
		}
		reviewManager = ReviewManagerFactory.create(activity);
		reviewManager.requestReviewFlow()
				.addOnSuccessListener(info -> reviewManager.launchReviewFlow(activity, info))
				.addOnFailureListener(new FallbackDialogListener(new DialogArgs(activity, 0, false)));
	}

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
			builder.setTitle(R.string.rta_dialog_title);
			builder.setMessage(R.string.rta_dialog_message);
			builder.setCancelable(true);
			
			builder.setPositiveButton(R.string.rta_dialog_ok, new RatingButtonListener(context, 0));
			
			builder.setNeutralButton(R.string.rta_dialog_later, new RatingButtonListener(context, 1));
			
			builder.setNegativeButton(R.string.rta_dialog_cant, new RatingButtonListener(context, 2));

			builder.setOnCancelListener(new RatingCancelListener(context));
			
			builder.setOnDismissListener(new RatingDismissListener());
			
			AlertDialog dialog = builder.show();
			// Held weakly so this static field does not keep the dialog or its Context alive.
			dialogRef = new WeakReference<>(dialog);
		}
	}

}
