/*
 * Handles the three buttons of the rating dialog, chosen by which as set in
 * RatingDialog.showDialog: 0 opens the store page, 1 postpones and any other value opts out.
 * Opting out is written to the RateThisApp preferences and mirrored in RatingDialog.optedOut,
 * which makes later onLaunch calls return early.
 */
package app.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

public final class RatingButtonListener implements DialogInterface.OnClickListener {
	
	public final int which;
	public final Context context;
	
	public RatingButtonListener(Context context, int which) {
		this.which = which;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		switch (which) {
			case 0:{
				String url = "market://details?id=" + context.getPackageName();
				// no custom store URL is configured
				if (!TextUtils.isEmpty(null)) {
					url = null;
				}
				// When no app handles the market scheme, the same listing opens through its web
				// address instead.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
				}
				SharedPreferences.Editor editor = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
				editor.putBoolean("rta_opt_out", true);
				editor.apply();
				RatingDialog.optedOut = true;
				break;
			}
			// Removing the install date and launch count makes the next onLaunch store a fresh
			// install date and restart counting at 1, while the new ask-later date also holds the
			// dialog back for thresholds.days.
			case 1:{
				SharedPreferences.Editor editor = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
				editor.remove("rta_install_date");
				editor.remove("rta_launch_times");
				editor.apply();
				SharedPreferences.Editor laterEditor = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
				laterEditor.putLong("rta_ask_later_date", System.currentTimeMillis());
				laterEditor.apply();
				break;
			}
			default:{
				SharedPreferences.Editor editor = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
				editor.putBoolean("rta_opt_out", true);
				editor.apply();
				RatingDialog.optedOut = true;
			}
		}
	}

}
