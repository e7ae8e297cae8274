package F0;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

/**
 * Builds the notification channel of LoggingService and the notifications posted on it
 * (Android O and later). The channel id is the one given to createChannel.
 */
public final class ServiceStarter {
	private static String channelId;

	public static NotificationChannel createChannel(String id) {
		channelId = id;
		return new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT);
	}

	public static void setLightColor(NotificationChannel channel) {
		channel.setLightColor(Color.BLUE);
	}

	public static void setLockscreenVisibility(NotificationChannel channel) {
		channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
	}

	public static void enableVibration(NotificationChannel channel) {
		channel.enableVibration(true);
	}

	public static void setVibrationPattern(NotificationChannel channel) {
		channel.setVibrationPattern(new long[] {0, 250});
	}

	public static void enableLights(NotificationChannel channel) {
		channel.enableLights(true);
	}

	public static Notification.Builder newNotificationBuilder(Context context) {
		return new Notification.Builder(context, channelId);
	}

	public static void deleteChannel(NotificationManager manager) {
		manager.deleteNotificationChannel(channelId);
	}
}
