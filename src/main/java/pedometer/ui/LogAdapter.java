package pedometer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import pedometer.util.PrefsUtils;

import app.walking.WalkEntry;
import app.walking.WalkingDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows run newest first over the database entries. A null cursor shows no rows.
 */
public final class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LogItemListener fragment;
    public WalkingDatabase cursor;
    public int expandedPosition;
    public LogViewHolder expandedHolder;

    @Override
    public final long getItemId(int i) {
        WalkingDatabase walkingDatabase = this.cursor;
        // Row i maps to entry count - i - 1, the same mapping the click handlers use.
        return walkingDatabase.getWalkAt(walkingDatabase.getCount() - i - 1).id;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LogViewHolder logViewHolder = (LogViewHolder) viewHolder;
        if (this.cursor != null) {
            String format;
            WalkingDatabase walkingDatabase = this.cursor;
            WalkEntry walkAt = walkingDatabase.getWalkAt(walkingDatabase.getCount() - i - 1);
            // Only status 1 entries show a duration and an end time. Others show a fixed string.
            if (walkAt.status == 1) {
                long j = walkAt.stop;
                long j2 = walkAt.start;
                SimpleDateFormat simpleDateFormat = PedometerUtils.shortDateTimeFormat;
                // Hours are not wrapped at 24. For example, 5400 seconds shows "(01 : 30)".
                int i2 = (int) ((j - j2) / 1000);
                int i3 = i2 / 60 % 60;
                int i4 = i2 / 3600;
                format = String.format(Locale.getDefault(), "(%02d : %02d)", Integer.valueOf(i4), Integer.valueOf(i3));
            } else {
                format = this.context.getResources().getString(2131820669);
            }
            logViewHolder.durationView.setText(format);
            long j3 = walkAt.start;
            String format2 = PedometerUtils.shortDateTimeFormat.format(new Date(j3));
            if (walkAt.status == 1) {
                long j4 = walkAt.stop;
                format2 = format2 + " ~ " + PedometerUtils.timeFormat.format(new Date(j4));
            }
            logViewHolder.dateRangeView.setText(format2);
            // Steps are grouped with the default locale's separator, for example 12,345.
            String format3 = String.format("%,d", Long.valueOf(walkAt.count));
            logViewHolder.stepsView.setText(format3);
            // Calories use elapsedMillis, not end minus start. 1,800,000 ms is 0.5 hours.
            double d = walkAt.duration / 3600000.0d;
            long j5 = walkAt.count;
            Context context = this.context;
            String format4 = String.format("%1.2f kcal", Double.valueOf(PedometerUtils.estimateCalories(j5, d, PrefsUtils.getStrideLength(context), PrefsUtils.getBodyWeight(context))));
            logViewHolder.caloriesView.setText(format4);
            String str = walkAt.gpsLog;
            // INVISIBLE (4) hides the buttons but keeps their space, so the layout does not shift.
            if (str == null || str.equals("")) {
                logViewHolder.mapButton.setVisibility(4);
                logViewHolder.shareButton.setVisibility(4);
            } else {
                logViewHolder.mapButton.setVisibility(0);
                logViewHolder.shareButton.setVisibility(0);
            }
            // For the newest row with status 0, the delete button is hidden.
            if (walkAt.status == 0 && i == 0) {
                logViewHolder.deleteButton.setVisibility(4);
            } else {
                logViewHolder.deleteButton.setVisibility(0);
            }
            if (this.expandedPosition != i) {
                logViewHolder.actionsLayout.setVisibility(8);
                return;
            }
            // The expanded holder is kept so a tap on another row can hide these actions directly.
            this.expandedHolder = logViewHolder;
            logViewHolder.actionsLayout.setVisibility(0);
            logViewHolder.actionsLayout.startAnimation(logViewHolder.slideInAnimation);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // The row is inflated without attaching it, since RecyclerView adds it itself.
        return new LogViewHolder(this, LayoutInflater.from(this.context).inflate(2131427387, recyclerView, false));
    }

    @Override
    public final int getItemCount() {
        WalkingDatabase walkingDatabase = this.cursor;
        if (walkingDatabase == null) {
            return 0;
        }
        return walkingDatabase.getCount();
    }
}
