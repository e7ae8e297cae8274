/*
 * Treats cancelling the rating dialog like its later button: clears the stored install date and
 * launch count and records now as the ask-later date, so onLaunch must again count
 * thresholds.launches launches and wait thresholds.days days.
 */
package app.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class RatingCancelListener implements DialogInterface.OnCancelListener {
	
	public final Context context;

	public RatingCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		SharedPreferences.Editor editor = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
		editor.remove("rta_install_date");
		editor.remove("rta_launch_times");
		editor.apply();
		SharedPreferences.Editor laterEditor = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
		laterEditor.putLong("rta_ask_later_date", System.currentTimeMillis());
		laterEditor.apply();
	}

}
