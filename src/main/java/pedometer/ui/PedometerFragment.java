/*
 * Lets the user record a walk and browse daily step totals. onCreate opens the walking database on
 * the application context, onCreateView wires the date and record buttons and fills the views, and
 * onStart starts and binds LoggingService, whose binder hands the service back so this fragment
 * becomes its step listener. The record button alternates startRecording and stopRecording, both
 * of which need service to be connected already, and the date button picks a new referenceTime
 * through DateSetListener. updateDisplayedData rebuilds the week's bar chart from per-day sums in
 * the database.
 */
package pedometer.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.walking.WalkEntry;
import app.walking.WalkingDatabase;

import chart.AxisLabelFormatter;
import chart.bar.BarChart;
import chart.bar.BarData;
import chart.bar.BarDataSet;
import chart.bar.BarEntry;

import com.google.android.gms.ads.AdView;
import com.jallevio.garakuta.pedometer.LoggingService;
import com.jallevio.garakuta.pedometer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pedometer.util.PrefsUtils;

/**
 * 歩数計の画面。LoggingService で歩行を記録し、基準日の歩数とその週の棒グラフを表示する。
 * While a walk records it is the newest walking row with status 0; stopping stores it with
 * status 1, its steps, distance, duration, calories and a KML log under files/gpslog.
 */
public class PedometerFragment extends Fragment implements WalkingListener, ServiceConnection, View.OnClickListener {

    /**
     * Application context used for the database, the preferences and the service calls; it stays
     * valid across activity recreation.
     */
    public Context appContext;
    public WalkingDatabase databaseHelper;
    public LoggingService service;
    /**
     * Holds bindService's result; stopLoggingService unbinds only when it is true, since unbinding
     * a connection that was never made throws.
     */
    public boolean bound = false;
    /**
     * The fragment's own record flag; it picks the record button text and decides in onClick
     * whether a tap starts or stops.
     */
    public boolean recording = false;
    public long startTime;                  // 記録開始時刻 [ms]

    public TextView totalStepsView;
    public Button dateButton;
    public Button recordButton;
    public BarChart barChart;
    public FrameLayout adContainer;
    public AdView adView;

    public long referenceTime = System.currentTimeMillis();    // 表示する日
    public long todaySteps;                 // 表示する日の記録済みの歩数
    public int sessionSteps;                // 記録中の歩行の歩数 (LoggingService が更新する)
    public int highlightedIndex = -1;       // グラフ上の表示する日の位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = requireContext().getApplicationContext();
        this.databaseHelper = new WalkingDatabase(this.appContext);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pedometer, container, false);
        this.totalStepsView = rootView.findViewById(R.id.textTotalSteps);
        this.dateButton = rootView.findViewById(R.id.buttonDate);
        this.dateButton.setOnClickListener(this);
        this.recordButton = rootView.findViewById(R.id.buttonRecord);
        this.recordButton.setOnClickListener(this);
        this.barChart = rootView.findViewById(R.id.barChart);
        this.adContainer = rootView.findViewById(R.id.adContainer);

        // These need the views found just above, so they must follow the findViewById calls;
        // updateDisplayedData also fills barChart and todaySteps.
        updateDateText();
        updateDisplayedData();
        updateRecordButton();

        // バナー広告を表示する
        requireActivity().runOnUiThread(new MainTaskRunnable(this, 0));
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // MainActivity.onDestroy stops the service; a retained fragment starts it again here.
        if (!this.bound) {
            startLoggingService();
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonRecord:
                // isRecording reads this fragment's flag, not any state of the service.
                if (isRecording()) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            case R.id.buttonDate: {
                // 表示する日を選ぶ
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.referenceTime);
                // The calendar starts at referenceTime, so the picker opens on the day currently
                // shown, and DateSetListener receives that same calendar.
                new DatePickerDialog(requireContext(), new DateSetListener(this, calendar),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
            default:
        }
    }

    public final void startLoggingService() {
        Intent intent = new Intent(this.appContext, LoggingService.class);
        this.appContext.startService(intent);
        // startService comes first, so the service keeps running after an unbind until
        // stopLoggingService stops it.
        this.bound = this.appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public final void stopLoggingService() {
        if (this.bound) {
            this.appContext.unbindService(this);
            this.bound = false;
        }
        // stopService is called whether or not the bind succeeded, because startService was called
        // either way.
        this.appContext.stopService(new Intent(this.appContext, LoggingService.class));
        // service stays null until onServiceConnected sets it again.
        this.service = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Only LoggingService's own binder carries the service.
        if (binder instanceof LoggingBinder) {
            this.service = ((LoggingBinder) binder).service;
            // Registers this fragment to receive the service's step updates.
            this.service.stepListener = this;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Called by the system when the connection is lost; bound is left as it was.
        this.service = null;
    }

    public final boolean isRecording() {
        return this.recording;
    }

    // 記録を開始: 記録中の歩行は status 0 の最新の行
    public final void startRecording() {
        // Kept in a field because stopRecording derives the duration and the KML file name from
        // it.
        this.startTime = System.currentTimeMillis();
        WalkEntry entry = new WalkEntry();
        entry.status = 0;
        entry.start = this.startTime;
        entry.stop = this.startTime;
        entry.gpsLog = "";
        // stop equals start and gpsLog is empty until stopRecording fills them in.
        this.databaseHelper.insertWalk(entry);

        // Reset before the service starts collecting so the new session counts from zero.
        this.sessionSteps = 0;
        this.service.collecting = true;
        this.service.startRecording();
        this.recording = true;
        updateRecordButton();
    }

    // 記録を終了: status 0 の最新の行を status 1 で保存する
    public final void stopRecording() {
        this.service.stopRecording();
        this.service.collecting = false;
        this.recording = false;

        long stopTime = System.currentTimeMillis();
        // Example: a start at 10:00:00.000 and a stop at 10:30:00.000 give 1,800,000 ms, which
        // reaches estimateCalories as 0.5 h.
        long duration = stopTime - this.startTime;
        // 距離は保持した位置 (filteredLocations) を順につないだ長さ
        ArrayList<Location> locations = this.service.filteredLocations;
        float distance = 0.0f;
        // Starting at 1 makes each pair of neighbouring locations add one leg, e.g. points 100 m
        // then 50 m apart give 150 m; with zero or one location the distance stays 0.
        for (int i = 1; i < locations.size(); i++) {
            distance += locations.get(i - 1).distanceTo(locations.get(i));
        }
        double calorie = PedometerUtils.estimateCalories(this.sessionSteps, duration / 3600000.0d,
                PrefsUtils.getStrideLength(this.appContext), PrefsUtils.getBodyWeight(this.appContext));

        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("stop", stopTime);
        values.put("count", this.sessionSteps);
        // The cast truncates metres, so 150.9 is stored as 150.
        values.put("distance", (long) distance);
        values.put("duration", duration);
        // Math.round rounds to the nearest whole calorie, e.g. 12.5 is stored as 13.
        values.put("calorie", Math.round(calorie));
        // With no kept locations no KML is written and gpslog is left out of the update, so the
        // row keeps the empty name set at start.
        if (locations.isEmpty()) {
            // GPS の記録がない
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new MainTaskRunnable(this, 2));
            }
        } else {
            // The name is the start time as yyyyMMdd_HHmmss plus .kml; Locale.US keeps the digits
            // ASCII whatever the device locale.
            String gpsLog = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(this.startTime)) + ".kml";
            writeKml(new File(new File(this.appContext.getFilesDir(), "gpslog"), gpsLog), locations);
            values.put("gpslog", gpsLog);
        }
        // The subquery picks the highest _ID among status-0 rows, so only the newest one is
        // finalized even if older status-0 rows exist; with none, no row changes.
        this.databaseHelper.getWritableDatabase().update("walking", values,
                "_ID = (SELECT MAX(_ID) FROM walking WHERE status = ?)", new String[] {"0"});

        // 保存した歩数は todaySteps に入る
        this.sessionSteps = 0;
        // Reloads the chart so the walk just stored with status 1 counts in its day's bar.
        updateDisplayedData();
        updateRecordButton();
    }

    // 保持した位置ごとに Placemark を 1 つ書く (coordinates は "経度,緯度,高度")
    public static void writeKml(File file, List<Location> locations) {
        // Creates files/gpslog on first use; opening a FileOutputStream in a missing directory
        // would throw.
        file.getParentFile().mkdirs();
        // try-with-resources closes the writer, and with it the file, even when a write throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n");
            for (int i = 0; i < locations.size(); i++) {
                Location location = locations.get(i);
                // Each placemark is named by its 1-based position, e.g. the third location gets
                // name 3.
                writer.write("<Placemark><name>" + (i + 1) + "</name><Point><coordinates>"
                        + location.getLongitude() + "," + location.getLatitude() + "," + location.getAltitude()
                        + "</coordinates></Point></Placemark>\n");
            }
            writer.write("</Document>\n</kml>\n");
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /**
     * Reads the steps of the week holding referenceTime (status-1 walks), the reference day at
     * highlightedIndex, and shows them with the running session's steps.
     */
    public final void updateDisplayedData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.referenceTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Position of the reference day in a week that starts on the locale's first day:
        // Sunday-first (1) and a Wednesday (4) give (4 - 1 + 7) % 7 = 3; the +7 keeps the result
        // non-negative when the first day is later, e.g. Monday-first (2) and a Sunday (1) give 6.
        this.highlightedIndex = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        // Moves the calendar back to midnight of the week's first day.
        calendar.add(Calendar.DAY_OF_MONTH, -this.highlightedIndex);

        SimpleDateFormat labelFormat = new SimpleDateFormat("M/d", Locale.getDefault());
        AxisLabelFormatter formatter = new AxisLabelFormatter();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        for (int i = 0; i < 7; i++) {
            long dayStart = calendar.getTimeInMillis();
            formatter.addLabel(labelFormat.format(calendar.getTime()));
            // Each day spans from its midnight to the next; adding a day through Calendar, not a
            // fixed 86,400,000 ms, keeps both bounds on midnight across daylight-saving changes.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            WalkEntry sum = this.databaseHelper.sumWalks(dayStart, calendar.getTimeInMillis());
            // A day with no walks may give null, which counts as 0 steps.
            long steps = (sum == null) ? 0 : sum.count;
            if (i == this.highlightedIndex) {
                this.todaySteps = steps;
            }
            // x is the day's position 0 to 6, matching the label added in the same pass.
            entries.add(new BarEntry(i, new float[] {steps}));
        }
        BarDataSet dataSet = new BarDataSet(entries);
        dataSet.setColor(ContextCompat.getColor(this.appContext, R.color.colorPrimary));
        dataSet.setHighLightColor(ContextCompat.getColor(this.appContext, R.color.colorAccent));
        this.barChart.setLabelFormatter(formatter);
        this.barChart.setData(new BarData(dataSet));
        // Highlights the same index whose steps went into todaySteps.
        this.barChart.highlightValue(this.highlightedIndex);

        // 歩数の表示と表示する日の棒に記録中の歩数を加える
        new MainTaskRunnable(this, 1).run();
    }

    public final void updateDateText() {
        // getDateInstance uses the default style in the default locale.
        this.dateButton.setText(DateFormat.getDateInstance().format(new Date(this.referenceTime)));
    }

    public final void updateRecordButton() {
        this.recordButton.setText(this.recording ? R.string.button_stop_recording : R.string.button_start_recording);
    }
}
