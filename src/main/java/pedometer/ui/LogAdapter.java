/*
 * Binds walk entries to record rows showing duration, date range, step count and estimated
 * calories, along with map, share and delete buttons whose visibility depends on the entry. At
 * most one row shows its action bar; that row is tracked by expandedPosition and expandedHolder,
 * which LogViewHolder updates on row taps and ItemClickListener resets to -1 after a delete.
 */
package pedometer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.garakuta.pedometer.R;

import pedometer.util.PrefsUtils;

import app.walking.WalkEntry;
import app.walking.WalkingDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows run newest first over the database entries. A null dataSource shows no rows.
 */
public final class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Owner of the button callbacks; while it is null, ItemClickListener ignores every button tap.
     */
    public LogItemListener fragment;
    public WalkingDatabase dataSource;
    /**
     * Position of the row whose actions are shown; -1 means no row, the value set after a delete.
     */
    public int expandedPosition;
    /**
     * Holder last bound at expandedPosition, kept so that a tap on another row can hide this one's
     * actions at once.
     */
    public LogViewHolder expandedHolder;

    @Override
    public final long getItemId(int position) {
        WalkingDatabase walkingDatabase = this.dataSource;
        // Row position maps to entry count - position - 1, the same mapping the click handlers use.
        return walkingDatabase.getWalkAt(walkingDatabase.getCount() - position - 1).id;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LogViewHolder logViewHolder = (LogViewHolder) viewHolder;
        if (this.dataSource != null) {
            String durationText;
            WalkingDatabase walkingDatabase = this.dataSource;
            WalkEntry walk = walkingDatabase.getWalkAt(walkingDatabase.getCount() - position - 1);
            // Status 1 marks a finished walk that has a stop time; any other status shows the
            // recording label instead of a duration.
            if (walk.status == 1) {
                long stop = walk.stop;
                long start = walk.start;
                SimpleDateFormat simpleDateFormat = PedometerUtils.shortDateTimeFormat;
                // Elapsed milliseconds become hours and minutes: 5,400,000 ms is 5400 s, which
                // prints (01 : 30). Hours are not wrapped, so 25 hours prints as 25.
                int seconds = (int) ((stop - start) / 1000);
                int minutes = seconds / 60 % 60;
                int hours = seconds / 3600;
                durationText = String.format(Locale.getDefault(), "(%02d : %02d)", Integer.valueOf(hours), Integer.valueOf(minutes));
            } else {
                durationText = this.context.getResources().getString(R.string.label_recording);
            }
            logViewHolder.durationView.setText(durationText);
            long start = walk.start;
            String dateRange = PedometerUtils.shortDateTimeFormat.format(new Date(start));
            // Finished walks append only the stop clock time after a tilde, with no date part.
            if (walk.status == 1) {
                long stop = walk.stop;
                dateRange = dateRange + " ~ " + PedometerUtils.timeFormat.format(new Date(stop));
            }
            logViewHolder.dateRangeView.setText(dateRange);
            // %,d groups thousands with the default locale's separator, so 12345 steps shows as
            // 12,345 in many locales.
            String stepsText = String.format("%,d", Long.valueOf(walk.count));
            logViewHolder.stepsView.setText(stepsText);
            // Calories use duration, not end minus start. 1,800,000 ms is 0.5 hours.
            double durationHours = walk.duration / 3600000.0d;
            long steps = walk.count;
            Context context = this.context;
            // Stride length and body weight are fetched through PrefsUtils on every bind, so
            // preference changes show up the next time a row is bound.
            String caloriesText = String.format("%1.2f kcal", Double.valueOf(PedometerUtils.estimateCalories(steps, durationHours, PrefsUtils.getStrideLength(context), PrefsUtils.getBodyWeight(context))));
            logViewHolder.caloriesView.setText(caloriesText);
            String gpsLog = walk.gpsLog;
            // INVISIBLE hides the buttons but keeps their space, so the layout does not shift.
            if (gpsLog == null || gpsLog.equals("")) {
                logViewHolder.mapButton.setVisibility(View.INVISIBLE);
                logViewHolder.shareButton.setVisibility(View.INVISIBLE);
            } else {
                logViewHolder.mapButton.setVisibility(View.VISIBLE);
                logViewHolder.shareButton.setVisibility(View.VISIBLE);
            }
            // Position 0 is the newest entry; while it is still recording (status 0), its delete
            // button is hidden.
            if (walk.status == 0 && position == 0) {
                logViewHolder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                logViewHolder.deleteButton.setVisibility(View.VISIBLE);
            }
            // Every row other than the expanded one hides its actions, which also clears any state
            // left on a recycled holder.
            if (this.expandedPosition != position) {
                logViewHolder.actionsLayout.setVisibility(View.GONE);
                return;
            }
            this.expandedHolder = logViewHolder;
            logViewHolder.actionsLayout.setVisibility(View.VISIBLE);
            // LogViewHolder's animation listener checks expandedPosition again at start and end,
            // and hides the bar if this row stopped being expanded in the meantime.
            logViewHolder.actionsLayout.startAnimation(logViewHolder.slideInAnimation);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the record layout without attaching them to the parent;
        // RecyclerView attaches them itself.
        return new LogViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.record, parent, false));
    }

    @Override
    public final int getItemCount() {
        WalkingDatabase walkingDatabase = this.dataSource;
        if (walkingDatabase == null) {
            return 0;
        }
        return walkingDatabase.getCount();
    }
}
