/*
 * Clears dialogRef on dismissal so RatingDialog.showDialog can build a new dialog.
 */
package app.rating;

import android.content.DialogInterface;

public final class RatingDismissListener implements DialogInterface.OnDismissListener {
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		RatingDialog.dialogRef.clear();
	}

}
