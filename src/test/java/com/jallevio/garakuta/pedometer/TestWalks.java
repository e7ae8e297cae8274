/*
 * Lets tests create the walking table and add walks through WalkingDatabase.insertWalk, so the
 * code under test reads rows written by its own insert path.
 */
package com.jallevio.garakuta.pedometer;

import android.content.Context;

import app.walking.WalkEntry;
import app.walking.WalkingDatabase;

/** Test helper: the walking table as MainActivity creates it, and walks inserted through insertWalk. */
public final class TestWalks {
    public static WalkingDatabase db(Context context) {
        WalkingDatabase db = new WalkingDatabase(context);
        // IF NOT EXISTS makes repeated calls harmless; each call opens a new WalkingDatabase on
        // the same context.
        db.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS 'walking'(_ID INTEGER PRIMARY KEY,  status INTEGER,  start INTEGER, stop INTEGER, count INTEGER, distance INTEGER, duration INTEGER, calorie INTEGER, gpslog TEXT);");
        return db;
    }

    /**
     * Only status, times, count, duration and the GPS log are set; distance and calorie keep
     * whatever WalkEntry starts with.
     */
    public static void insert(Context context, int status, long start, long stop, long count, long duration, String gpsLog) {
        WalkEntry entry = new WalkEntry();
        entry.status = status;
        entry.start = start;
        entry.stop = stop;
        entry.count = count;
        entry.duration = duration;
        entry.gpsLog = gpsLog;
        db(context).insertWalk(entry);
    }
}
