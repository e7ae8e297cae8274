/*
 * Runs the LoggingService step detector, its location filter and MainActivity's walk-recording
 * flow under Robolectric. Shadow sensor and location managers feed synthetic events, and the
 * paused main looper supplies the time. The end-to-end test binds the tab's fragment to a created
 * service, records a walk across a screen recreation, and checks the stored WalkEntry, its calorie
 * estimate and its KML log. The other tests call onSensorChanged and onLocationChanged directly on
 * a fresh service, fixing the step rules and the filter's branches, list counts and broadcasts.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.walking.WalkEntry;
import app.walking.WalkingDatabase;

import kml.KmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import pedometer.ui.PedometerFragment;
import pedometer.ui.PedometerUtils;
import pedometer.util.PrefsUtils;

// the walk's times follow the Robolectric clock
@Config(instrumentedPackages = "pedometer.ui")
@RunWith(RobolectricTestRunner.class)
public class PedometerTest {
    /**
     * Nanoseconds per millisecond. Sensor timestamps and elapsed-realtime nanos are built as
     * milliseconds times MS.
     */
    private static final long MS = 1000000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /**
     * The whole magnitude goes on the z axis, so the vector length equals magnitude. The timestamp
     * is in nanoseconds.
     */
    private SensorEvent accel(float magnitude, long timestampNs) {
        return SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0f, 0f, magnitude}).setTimestamp(timestampNs).build();
    }

    /** A fix taken ageMs before now. */
    private static Location fix(double lat, double lon, float accuracy, long ageMs) {
        // Wall time is set to now. The age lives only in the elapsed-realtime timestamp, which is
        // pushed back by ageMs.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - ageMs * MS);
        return l;
    }

    private static void later(int seconds) {
        // Advances the main looper clock, and SystemClock with it, by whole seconds and runs the
        // tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void walkRecordedFromTheTabIsStoredWithItsLog() throws Exception {
        // Registers the accelerometer with the shadow manager so lookups of that sensor type find
        // it.
        shadowOf(sensors).addSensor(accelerometer);
        // Stride 80 and weight 70 are the same values the calorie check below passes to
        // estimateCalories.
        PrefsUtils.getPreferences(app).edit().putInt("stride_length", 80).putInt("body_weight", 70).commit();
        ServiceController<LoggingService> controller = Robolectric.buildService(LoggingService.class).create();
        LoggingService service = controller.get();
        Intent intent = new Intent(app, LoggingService.class);
        // Any bind to LoggingService is answered with this service's binder, so the activity and
        // the test share one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        PedometerFragment fragment = activity.pedometerFragment;
        assertSame(fragment, service.stepListener);
        // Before recording starts, the service is not registered for sensor events.
        assertFalse(shadowOf(sensors).hasListener(service));
        View record = activity.findViewById(R.id.buttonRecord);
        TextView total = activity.findViewById(R.id.textTotalSteps);
        record.performClick();
        WalkingDatabase db = activity.databaseHelper;
        // The walk stored at index 0 has status 0 while recording and 1 once it is stopped.
        assertEquals(0, db.getWalkAt(0).status);

        // Starts at 1000 ms. Each pair is a low of 7 followed by a high of 12, with readings 300
        // ms apart, and three pairs give three steps.
        long t = 1000 * MS;
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(accel(7f, t += 300 * MS));
            shadowOf(sensors).sendSensorEventToListeners(accel(12f, t += 300 * MS));
        }
        assertEquals("3", total.getText().toString());

        // turning the device recreates the screen and the walk goes on
        screen.recreate();
        activity = screen.get();
        record = activity.findViewById(R.id.buttonRecord);
        total = activity.findViewById(R.id.textTotalSteps);
        // After recreation the service is still listening, and the new screen shows the count
        // carried over.
        assertTrue(shadowOf(sensors).hasListener(service));
        assertEquals("3", total.getText().toString());

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location[] sent = new Location[3];
        // Three fixes 6 s apart, each 0.0002 degree of latitude north of the last (about 22 m),
        // with 5 m accuracy and age 0.
        for (int i = 0; i < 3; i++) {
            later(6);
            sent[i] = fix(35 + i * 0.0002, 139, 5, 0);
            shadowOf(locations).simulateLocation(sent[i]);
        }
        // Another 600 s brings the elapsed time to at least 3 × 6 + 600 = 618 s, the lower bound
        // checked on duration.
        later(600);
        record.performClick();
        assertFalse(shadowOf(sensors).hasListener(service));

        WalkEntry walk = db.getWalkAt(0);
        assertEquals(1, walk.status);
        assertEquals(3, walk.count);
        assertEquals(walk.start + walk.duration, walk.stop);
        assertTrue(walk.duration >= 618000);
        // The stored distance is the sum of the two legs between successive fixes, truncated to
        // whole metres.
        assertEquals((long) (sent[0].distanceTo(sent[1]) + sent[1].distanceTo(sent[2])), walk.distance);
        // The duration is turned into hours by dividing by 3 600 000 ms, and the estimate is
        // rounded to the stored calorie value.
        assertEquals(Math.round(PedometerUtils.estimateCalories(3, walk.duration / 3600000d, 80, 70)), walk.calorie);
        // The log is a file named by gpsLog under files/gpslog. It parses back into one placemark
        // per fix, written as longitude, latitude, altitude with decimal points.
        KmlDocument kml = ActivityMap.parseKml(new FileInputStream(new File(new File(app.getFilesDir(), "gpslog"), walk.gpsLog)));
        assertEquals(3, kml.placemarks.size());
        assertEquals("139.0,35.0,0.0", kml.placemarks.get(0).coordinates);
        // the stored walk is now the day's steps
        assertEquals("3", total.getText().toString());

        // a walk without a fix: the toast, no log
        record.performClick();
        record.performClick();
        assertEquals(app.getString(R.string.gps_fit_data_not_available), ShadowToast.getTextOfLatestToast());
        // The second walk is still stored as finished, but its gpsLog is empty.
        assertEquals(1, db.getWalkAt(1).status);
        assertEquals("", db.getWalkAt(1).gpsLog);
    }

    @Test
    public void caloriesFollowTheWalkingSpeed() {
        // 6000 steps of 70 cm in an hour is 4.2 km/h: MET 3.5
        assertEquals(3.5 * 1.05 * 60, PedometerUtils.estimateCalories(6000, 1, 70, 60), 0.01);
    }

    @Test
    public void stepDetectorRules() {
        // A bare created service that is neither bound nor recording. Readings go straight to
        // onSensorChanged.
        LoggingService s = Robolectric.buildService(LoggingService.class).create().get();
        // a low then a high with enough swing is one step
        s.onSensorChanged(accel(8.5f, 1000 * MS));
        s.onSensorChanged(accel(11f, 1100 * MS));
        assertEquals(1, s.stepCount);
        // a low within 200 ms of the last step is ignored, so the next high is no step
        s.onSensorChanged(accel(7f, 1250 * MS));
        s.onSensorChanged(accel(12f, 1300 * MS));
        assertEquals(1, s.stepCount);
        // This low comes 300 ms after the step at 1100 ms, so the high that follows counts as the
        // second step.
        s.onSensorChanged(accel(7f, 1400 * MS));
        s.onSensorChanged(accel(12f, 1500 * MS));
        assertEquals(2, s.stepCount);
        // more than 1 s after the low, a middle reading drops the half step
        s.onSensorChanged(accel(7f, 1800 * MS));
        // The middle reading arrives 1100 ms after the low at 1800 ms.
        s.onSensorChanged(accel(9.8f, 2900 * MS));
        s.onSensorChanged(accel(12f, 3000 * MS));
        assertEquals(2, s.stepCount);
        // within 1 s it is kept
        s.onSensorChanged(accel(7f, 3300 * MS));
        // Here the middle reading comes 900 ms after the low at 3300 ms, so the high at 4300 ms is
        // the third step.
        s.onSensorChanged(accel(9.8f, 4200 * MS));
        s.onSensorChanged(accel(12f, 4300 * MS));
        assertEquals(3, s.stepCount);
    }

    @Test
    public void locationFilterBranches() {
        // Moves the clock ahead 10 s first, so the stale fix's elapsed timestamp, set 6 s back,
        // stays above zero.
        later(10);
        LoggingService s = Robolectric.buildService(LoggingService.class).create().get();
        // Sets the collecting flag and the start time directly, standing in for the recording flow
        // before fixes are sent.
        s.collecting = true;
        s.startTimeMs = SystemClock.elapsedRealtime();
        // Index 0 counts LocationUpdated broadcasts and index 1 counts PredictLocation ones.
        final int[] broadcasts = new int[2];
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[intent.getAction().equals("LocationUpdated") ? 0 : 1]++;
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(counter, new IntentFilter("LocationUpdated"));
        LocalBroadcastManager.getInstance(app).registerReceiver(counter, new IntentFilter("PredictLocation"));

        // The fix aged 6 s, the one with accuracy 0 and the one with accuracy 25 m each land in
        // their own list. None reaches the filter, whose variance stays negative.
        s.onLocationChanged(fix(35, 139, 5, 6000));
        s.onLocationChanged(fix(35, 139, 0, 0));
        s.onLocationChanged(fix(35, 139, 25, 0));
        assertEquals(1, s.staleLocations.size());
        assertEquals(1, s.invalidAccuracyLocations.size());
        assertEquals(1, s.inaccurateLocations.size());
        assertTrue(s.kalmanFilter.variance < 0);

        // the first fix is taken as it is, the next one through the gain
        s.onLocationChanged(fix(35, 139, 4, 0));
        // An accuracy of 4 m gives a variance of 4² = 16.
        assertEquals(16f, s.kalmanFilter.variance, 0f);
        later(2);
        s.onLocationChanged(fix(35.0001, 139, 5, 0));
        float gain = 34f / 59f;
        // Two seconds later the variance has grown to 34 before the 5 m fix (variance 25) arrives.
        // The gain is 34 / (34 + 25) = 34/59 ≈ 0.576, so the latitude moves that share of 0.0001,
        // and the variance becomes (1 − gain) × 34 ≈ 14.4.
        assertEquals(35 + 0.0001 * gain, s.kalmanFilter.latitude, 1e-7);
        assertEquals((1 - gain) * 34f, s.kalmanFilter.variance, 1e-3);
        assertEquals(2, s.filteredLocations.size());

        // outliers 400 m away; the fourth in a row resets the filter
        for (int i = 1; i <= 4; i++) {
            s.onLocationChanged(fix(35.004, 139, 5, 0));
            // mismatchCount climbs 1, 2, 3, and the fourth outlier sets it back to 0 and leaves
            // the filter empty.
            assertEquals(i < 4 ? i : 0, s.kalmanFilter.mismatchCount);
        }
        assertEquals(4, s.outlierLocations.size());
        assertTrue(s.kalmanFilter.variance < 0);
        s.onLocationChanged(fix(35.004, 139, 5, 0));
        // With the filter empty, this fix is taken as it is, so the latitude equals 35.004.
        assertEquals(35.004, s.kalmanFilter.latitude, 1e-9);
        assertEquals(3, s.filteredLocations.size());

        // Local broadcasts are delivered on the main looper, so it is idled before counting. The
        // 10 LocationUpdated broadcasts match the ten fixes passed in.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, broadcasts[0]);
        assertEquals(3, broadcasts[1]);
    }
}
