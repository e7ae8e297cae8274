package pedometer.ui;

import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;

public abstract class PedometerUtils {
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must not be used from two
     * threads at once.
     */
    public static final SimpleDateFormat shortDateTimeFormat;
    public static final SimpleDateFormat timeFormat;

    static {
        shortDateTimeFormat = new SimpleDateFormat("M/d HH:mm");
        timeFormat = new SimpleDateFormat("HH:mm");
    }

    // Picks a MET value from the walking speed and scales it by duration and weight.
    public static double estimateCalories(long steps, double hours, double strideLength, double weight) {
        // Speed in metres per hour: with 6000 steps, a stride of 70 and 1 hour, this gives 4200,
        // which falls in the 3.5 band. With zero hours the speed is infinite or NaN and reaches the
        // last band, but the final multiply by zero hours still gives 0.
        double speed = steps * strideLength / 100.0d / hours;
        // Both 3400 and 4000 fall in the 3.0 band. With factor 3.0, 2 hours and weight 60, the
        // result is 3.0 × 1.05 × 2 × 60 = 378.
        return (speed < 3400.0d ? 2.799999952316284d
                : speed >= 3400.0d && speed <= 4000.0d ? 3.0d
                : speed > 4000.0d && speed < 5200.0d ? 3.5d
                : speed >= 5200.0d && speed < 6000.0d ? 4.300000190734863d
                : speed >= 6000.0d && speed < 6800.0d ? 5.0d
                : speed >= 6800.0d && speed < 7600.0d ? 7.0d : 8.300000190734863d)
                * 1.0499999523162842d * hours * weight;
    }

    public static int themeTextColor(FragmentActivity activity) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        Resources resources = activity.getResources();
        int resourceId = typedValue.resourceId;
        // From API 23 the color is resolved against the activity theme.
        return Build.VERSION.SDK_INT >= 23 ? ResourcesCompat.getColor(resources, resourceId, theme) : resources.getColor(resourceId);
    }
}
