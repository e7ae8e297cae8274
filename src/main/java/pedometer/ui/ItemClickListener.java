package pedometer.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.walking.WalkEntry;
import app.walking.WalkingDatabase;

import com.jallevio.garakuta.pedometer.ActivityMap;
import com.jallevio.garakuta.pedometer.R;

import java.io.File;

/**
 * Action 0 deletes the walk, 1 opens its map and 2 shares its GPS log, matching the buttons wired
 * in LogViewHolder. Nothing happens without a listener.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final LogViewHolder holder;

    public ItemClickListener(LogViewHolder logViewHolder, int i) {
        this.action = i;
        this.holder = logViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        LogViewHolder holder = this.holder;
        switch (i) {
            case 0:
                LogAdapter logAdapter = holder.adapter;
                LogItemListener listener = logAdapter.fragment;
                if (listener != null) {
                    int c = holder.getPosition();
                    // The listener is assumed to be a TimelineFragment.
                    TimelineFragment timelineFragment = (TimelineFragment) listener;
                    WalkingDatabase walkingDatabase = timelineFragment.adapter.cursor;
                    // Rows are newest first, so row c is entry count - c - 1. With 5 entries, row
                    // 0 is entry 4.
                    WalkEntry walkAt = walkingDatabase.getWalkAt(walkingDatabase.getCount() - c - 1);
                    SQLiteOpenHelper sQLiteOpenHelper = timelineFragment.dataSource;
                    int i2 = walkAt.id;
                    sQLiteOpenHelper.getClass();
                    try {
                        String format = String.format("DELETE from %s WHERE _ID=%d", "walking", Integer.valueOf(i2));
                        sQLiteOpenHelper.getWritableDatabase().execSQL(format);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // After removal the empty view is shown (0) or hidden (8), and the expansion
                    // is cleared (-1) so no row keeps its actions open.
                    timelineFragment.adapter.notifyItemRangeRemoved(c, 1);
                    if (timelineFragment.adapter.getItemCount() == 0) {
                        timelineFragment.emptyView.setVisibility(0);
                    } else {
                        timelineFragment.emptyView.setVisibility(8);
                    }
                    logAdapter.expandedPosition = -1;
                    return;
                }
                return;
            case 1:
                LogItemListener listener2 = holder.adapter.fragment;
                if (listener2 != null) {
                    int c2 = holder.getPosition();
                    TimelineFragment timelineFragment2 = (TimelineFragment) listener2;
                    WalkingDatabase walkingDatabase2 = timelineFragment2.adapter.cursor;
                    int i3 = walkingDatabase2.getWalkAt(walkingDatabase2.getCount() - c2 - 1).id;
                    // The walk is read again by id to get its stored GPS log file name. A null
                    // name does nothing.
                    WalkEntry walkById = timelineFragment2.dataSource.getWalkById(i3);
                    if (walkById.gpsLog != null) {
                        File file = new File(timelineFragment2.getActivity().getFilesDir(), "gpslog");
                        File file2 = new File(file, walkById.gpsLog);
                        // The map opens only for an existing regular file under filesDir/gpslog.
                        // Otherwise a runnable is posted to the UI thread instead.
                        if (file2.exists() && file2.isFile()) {
                            FragmentActivity activity = timelineFragment2.getActivity();
                            String path = file2.getPath();
                            int i4 = ActivityMap.ZERO;
                            Intent intent = new Intent(activity, ActivityMap.class);
                            Bundle extras = intent.getExtras();
                            if (extras == null) {
                                extras = new Bundle();
                            }
                            if (path != null) {
                                // The map screen reads the path from the KEY_ARG_KML_FILE extra.
                                extras.putSerializable("KEY_ARG_KML_FILE", path);
                            }
                            intent.putExtras(extras);
                            timelineFragment2.startActivity(intent);
                            timelineFragment2.getActivity().overridePendingTransition(R.anim.fade_in_activity_activity, R.anim.fade_out_activity_activity);
                            return;
                        }
                        timelineFragment2.getActivity().runOnUiThread(new GpsLogMissingRunnable(timelineFragment2));
                        return;
                    }
                    return;
                }
                return;
            default:
                LogItemListener listener3 = holder.adapter.fragment;
                if (listener3 != null) {
                    int c3 = holder.getPosition();
                    TimelineFragment timelineFragment3 = (TimelineFragment) listener3;
                    FragmentActivity activity2 = timelineFragment3.getActivity();
                    // A fragment no longer attached to an activity shares nothing.
                    if (activity2 != null) {
                        try {
                            WalkingDatabase walkingDatabase3 = timelineFragment3.adapter.cursor;
                            WalkEntry walkAt2 = walkingDatabase3.getWalkAt(walkingDatabase3.getCount() - c3 - 1);
                            ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity2);
                            // A null log file name makes File throw. The catch below then shows
                            // the error dialog in place of the share sheet.
                            Uri uri = FileProvider.getUriForFile(activity2, timelineFragment3.getString(2131820635), new File(new File(activity2.getFilesDir(), "gpslog"), walkAt2.gpsLog));
                            builder.addStream(uri);
                            // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the chosen app
                            // read the content URI.
                            builder.getIntent().addFlags(1);
                            builder.setType("text/plain");
                            Intent createChooser = builder.createChooserIntent();
                            activity2.startActivity(createChooser);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // Any failure building or starting the share shows a message dialog.
                            MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                            messageDialogFragment.title = timelineFragment3.getString(2131820729);
                            messageDialogFragment.listener = new DialogButtonListener(1);
                            messageDialogFragment.show(activity2.getSupportFragmentManager(), "tag");
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
