package M;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jallevio.garakuta.pedometer.R;

/**
 * The large icon of LoggingService's notification and the notification manager.
 */
public final class NotificationHelper {
	public static Bitmap getLargeIcon(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_color);
	}

	public static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
