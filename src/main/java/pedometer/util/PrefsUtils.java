package pedometer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidx.preference.PreferenceManager;

import java.io.File;

/**
 * Access to the app's default shared preferences, the same file the settings screen writes.
 */
public final class PrefsUtils {
	// 既定値: 体重 60kg, 歩幅 70cm
	public static final int DEFAULT_BODY_WEIGHT = 60;
	public static final int DEFAULT_STRIDE_LENGTH = 70;

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getBodyWeight(Context context) {
		return getPreferences(context).getInt("body_weight", DEFAULT_BODY_WEIGHT);
	}

	public static int getStrideLength(Context context) {
		return getPreferences(context).getInt("stride_length", DEFAULT_STRIDE_LENGTH);
	}

	/**
	 * Sets the matrix to the rotation that the image file's EXIF orientation asks for, so the
	 * wallpaper is shown upright. An unreadable file leaves the matrix as it is.
	 */
	public static void prepareWallpaper(File file, Matrix matrix) {
		try {
			ExifInterface exif = new ExifInterface(file.getPath());
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
