/*
 * Failure listener that falls back to RatingDialog.showDialog, passing the context, theme resource
 * and theme flag from args; with useTheme false, showDialog ignores the resource. Completion is
 * ignored.
 */
package app.rating;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import common.DialogArgs;

public final class FallbackDialogListener implements OnCompleteListener, OnFailureListener {
	
	public final DialogArgs args;

	public FallbackDialogListener(DialogArgs args) {
		this.args = args;
	}

	@Override
	public final void onFailure(Exception ex) {
		RatingDialog.showDialog(args.context, args.themeResId, args.useTheme);
	}

	@Override
	public final void onComplete(Task task) {
	}
	
}
