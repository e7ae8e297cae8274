/*
 * Handles taps on a log row's delete, map and share buttons, chosen by the action code
 * LogViewHolder gives it: 0, 1 or any other value. Each branch reads the row position from the
 * holder, casts the adapter's fragment to TimelineFragment and maps the position to a database
 * entry newest first. Delete removes the walk's row from the SQLite table and updates the adapter,
 * map opens ActivityMap with the walk's GPS log path, and share sends the log file through a
 * chooser. Nothing happens when the adapter has no fragment set.
 */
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

public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final LogViewHolder holder;

    public ItemClickListener(LogViewHolder logViewHolder, int action) {
        this.action = action;
        this.holder = logViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                LogAdapter logAdapter = holder.adapter;
                LogItemListener listener = logAdapter.fragment;
                if (listener != null) {
                    int position = holder.getPosition();
                    // The listener must be a TimelineFragment; any other LogItemListener type
                    // throws ClassCastException here.
                    TimelineFragment timelineFragment = (TimelineFragment) listener;
                    WalkingDatabase walkingDatabase = timelineFragment.adapter.dataSource;
                    // Rows are newest first, so row position is entry count - position - 1. With 5
                    // entries, row 0 is entry 4.
                    WalkEntry walk = walkingDatabase.getWalkAt(walkingDatabase.getCount() - position - 1);
                    SQLiteOpenHelper helper = timelineFragment.dataSource;
                    // The row is deleted by the walk's database id, not by its list position, so
                    // the SQL targets the walk the tapped row shows.
                    int walkId = walk.id;
                    try {
                        // For a walk with id 42 this builds DELETE from walking WHERE _ID=42.
                        String query = String.format("DELETE from %s WHERE _ID=%d", "walking", Integer.valueOf(walkId));
                        helper.getWritableDatabase().execSQL(query);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // After removal the empty view is shown or hidden, and the expansion is cleared
                    // (-1) so no row keeps its actions open.
                    timelineFragment.adapter.notifyItemRangeRemoved(position, 1);
                    if (timelineFragment.adapter.getItemCount() == 0) {
                        timelineFragment.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        timelineFragment.emptyView.setVisibility(View.GONE);
                    }
                    logAdapter.expandedPosition = -1;
                    return;
                }
                return;
            }
            case 1: {
                LogItemListener listener = holder.adapter.fragment;
                if (listener != null) {
                    int position = holder.getPosition();
                    TimelineFragment timelineFragment = (TimelineFragment) listener;
                    WalkingDatabase walkingDatabase = timelineFragment.adapter.dataSource;
                    // Only the id comes from the adapter's data source; the walk is then reloaded
                    // by id through the fragment's own data source, and its GPS log name is taken
                    // from that copy.
                    int walkId = walkingDatabase.getWalkAt(walkingDatabase.getCount() - position - 1).id;
                    WalkEntry walk = timelineFragment.dataSource.getWalkById(walkId);
                    // A walk with no GPS log name makes the tap do nothing.
                    if (walk.gpsLog != null) {
                        // Log files live in a gpslog folder under the app's private files
                        // directory; the share branch builds the same path.
                        File logDirectory = new File(timelineFragment.getActivity().getFilesDir(), "gpslog");
                        File logFile = new File(logDirectory, walk.gpsLog);
                        // If the file is missing or the name points to a directory,
                        // GpsLogMissingRunnable runs on the UI thread instead of opening the map.
                        if (logFile.exists() && logFile.isFile()) {
                            FragmentActivity activity = timelineFragment.getActivity();
                            String path = logFile.getPath();
                            Intent intent = new Intent(activity, ActivityMap.class);
                            // A newly built Intent has no extras, so a new Bundle is made and the
                            // path is stored as a Serializable String under KEY_ARG_KML_FILE.
                            Bundle extras = intent.getExtras();
                            if (extras == null) {
                                extras = new Bundle();
                            }
                            if (path != null) {
                                extras.putSerializable("KEY_ARG_KML_FILE", path);
                            }
                            intent.putExtras(extras);
                            timelineFragment.startActivity(intent);
                            // Fade animations replace the default activity transition;
                            // overridePendingTransition takes effect only when called right after
                            // startActivity.
                            timelineFragment.getActivity().overridePendingTransition(R.anim.fade_in_activity_activity, R.anim.fade_out_activity_activity);
                            return;
                        }
                        timelineFragment.getActivity().runOnUiThread(new GpsLogMissingRunnable(timelineFragment));
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                LogItemListener listener = holder.adapter.fragment;
                if (listener != null) {
                    int position = holder.getPosition();
                    TimelineFragment timelineFragment = (TimelineFragment) listener;
                    // A fragment that is no longer attached returns null here, and the tap is then
                    // ignored.
                    FragmentActivity activity = timelineFragment.getActivity();
                    if (activity != null) {
                        try {
                            WalkingDatabase walkingDatabase = timelineFragment.adapter.dataSource;
                            WalkEntry walk = walkingDatabase.getWalkAt(walkingDatabase.getCount() - position - 1);
                            ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity);
                            // FileProvider turns the private file into a content URI; the
                            // authority string must match a provider declared in the manifest,
                            // otherwise getUriForFile throws and the catch below runs.
                            Uri uri = FileProvider.getUriForFile(activity, timelineFragment.getString(R.string.file_provider_authority), new File(new File(activity.getFilesDir(), "gpslog"), walk.gpsLog));
                            builder.addStream(uri);
                            // The chosen app may read the content URI.
                            builder.getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The stream is sent with the text/plain MIME type.
                            builder.setType("text/plain");
                            // The chooser wraps the send intent so the user picks the receiving
                            // app each time.
                            Intent chooser = builder.createChooserIntent();
                            activity.startActivity(chooser);
                            return;
                        } catch (Exception e) {
                            // Any failure here, such as a null log name reaching new File or an
                            // unknown authority, shows a message dialog titled with the share
                            // error text.
                            e.printStackTrace();
                            MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                            messageDialogFragment.title = timelineFragment.getString(R.string.label_share_error);
                            messageDialogFragment.listener = new DialogButtonListener(1);
                            messageDialogFragment.show(activity.getSupportFragmentManager(), "tag");
                            return;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }
}
