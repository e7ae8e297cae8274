/*
 * Keeps walks in the SQLite table walking of walking.db and reads them back as WalkEntry objects,
 * per-period sums or CSV. insertWalk writes rows and importDatabase feeds it each parsed CSV line;
 * buildBuckets calls sumWalks once per period, moving backwards from the period holding startTime.
 * Queries are built with String.format and read columns by position. The insert and query methods
 * catch exceptions from the database and answer with null, zero or a partly filled entry, while
 * exportDatabase and importDatabase let IOException and parse errors through.
 */
package app.walking;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

import util.PeriodUtils;

public final class WalkingDatabase extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new numbers; its
     * conditions only cover versions 1 to 3.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Serves as both the CSV header line and the SELECT list in exportDatabase, so exported
     * columns always follow the header, and importDatabase reads fields in that order: status at 0
     * through gpslog at 7.
     */
    private static final String CSV_HEADER = "status,start,stop,count,distance,duration,calorie,gpslog";

    public WalkingDatabase(Context context) {
        super(context, "walking.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase store, int oldVersion, int newVersion) {
        // A version 1 database gains the gpslog column on moving to 2 or 3, and any database at 2
        // or lower gets the start index on moving to exactly 3, so an upgrade from 1 to 3 runs
        // both statements in order.
        if (oldVersion == 1 && newVersion >= 2) {
            store.execSQL("ALTER TABLE walking ADD COLUMN gpslog TEXT");
        }
        if (oldVersion <= 2 && newVersion == 3) {
            store.execSQL("CREATE INDEX startIndex ON walking(start)");
        }
    }

    /**
     * Adds one walk; _ID is passed as NULL so SQLite assigns the row id, and entry.id is not used.
     * An exception, such as a missing table, is caught and the walk is not stored, with no sign to
     * the caller.
     */
    public void insertWalk(WalkEntry entry) {
    	// The numbers are formatted into the SQL text and only gpsLog is bound; a null log is
    	// stored as NULL.
    	String query = String.format("INSERT INTO '%s'(_ID, status, start, stop, count, distance, duration, calorie, gpslog) " +
                "VALUES(NULL, %d, %d, %d, %d, %d, %d, %d, ?)",
                "walking",
                entry.status, entry.start, entry.stop, entry.count, entry.distance, entry.duration, entry.calorie);
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(query, new Object[]{entry.gpsLog});
        } catch (Exception e)
        {
            String err = e.getMessage();
        }
    }

    /**
     * Returns buckets WalkSummary objects, newest first: the first covers the period holding
     * startTime and each next one the period before. PeriodUtils.ordinal of periodType picks
     * months for 1, years for 2 and otherwise 7-day spans starting at midnight of startTime's day;
     * buckets of zero or less gives an empty list.
     */
    public ArrayList buildBuckets(long startTime, int periodType, int buckets)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        ArrayList results = new ArrayList();

        // Align the start to the beginning of the period
        switch (PeriodUtils.ordinal(periodType))
        {
            case 1:
            {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                calendar.set(year, month, 1, 0, 0);
                break;
            }
            case 2:
            {
                int year = calendar.get(Calendar.YEAR);
                calendar.set(year, Calendar.JANUARY, 1, 0, 0);
                break;
            }
            default:
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                break;
        }

        long timeStart = calendar.getTimeInMillis();

        for (int i=0 ; i<buckets ; i++) {

            String istr = String.format("timeStart = %d/%d/%d %d:%d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH)+1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));

            // Moving forward by calendar fields finds the bucket end with real month and year
            // lengths, so a month bucket ends on the next 1st whether the month has 28 or 31 days.
            switch (PeriodUtils.ordinal(periodType))
            {
                case 1:
                    calendar.add(Calendar.MONTH, 1);
                    break;

                case 2:
                    calendar.add(Calendar.YEAR, 1);
                    break;

                default:
                    calendar.add(Calendar.DAY_OF_YEAR, 7);
                    break;
            }

            long timeEnd = calendar.getTimeInMillis();

            String estr = String.format("endStart = %d/%d/%d %d:%d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH)+1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));

            // sumWalks leaves out its end, so a walk starting exactly on a boundary is counted
            // only in the later bucket.
            WalkEntry entry = sumWalks(timeStart, timeEnd);
            WalkSummary summary = new WalkSummary();

            // sumWalks gives null both for no matching rows and for a failed query, so both cases
            // become a bucket of zeros.
            if (entry != null) {
                summary.duration = entry.duration;
                summary.count = entry.count;
            } else {
                summary.duration = 0;
                summary.count = 0;
            }
            summary.startTime = timeStart;
            results.add(summary);

            // Step back one period
            calendar.setTimeInMillis(timeStart);

            // Stepping back from timeStart rather than timeEnd makes each new bucket end exactly
            // where the last began, so buckets never overlap or leave gaps; in the 7-day case,
            // adding -7 to DAY_OF_MONTH undoes adding 7 to DAY_OF_YEAR, as both move whole days.
            switch (PeriodUtils.ordinal(periodType))
            {
                case 1:
                    calendar.add(Calendar.MONTH, -1);
                    break;

                case 2:
                    calendar.add(Calendar.YEAR, -1);
                    break;

                default:
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                    break;
            }

            timeStart = calendar.getTimeInMillis();

        }

        return results;

    }

    /**
     * Sums count and duration over status-1 walks whose start lies in [startTime, stopTime), the
     * end left out. Returns null when no row matches or the query throws.
     */
    public WalkEntry sumWalks(long startTime, long stopTime) {
        WalkEntry entry = null;
        String query;
        // Only start is tested, so a walk beginning before stopTime counts wholly here even if it
        // ends after it.
        query = String.format("SELECT count, duration FROM walking where status = 1 and start >= %d and start < %d", startTime, stopTime);
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().rawQuery(query, null);
            if (cursor.getCount() < 1) {
                return null;
            }
            entry = new WalkEntry();
            // Each row adds to both sums, e.g. rows (100, 60000) and (50, 30000) give count 150
            // and duration 90000.
            for (entry.count=0, entry.duration=0 ; cursor.moveToNext() ; ) {
                entry.count += cursor.getLong(0);
                entry.duration += cursor.getLong(1);
            }
        } catch (Exception e)
        {
            String err = e.getMessage();
            return null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Returns the row count of walking, or 0 if the query fails; count(*) yields one row even for
     * an empty table, so the size check only matters if the query returns nothing.
     */
    public int getCount() {
    	int nrows = 0;
        Cursor cursor = null;
        String query = "SELECT count(*) FROM walking";
        try {
            cursor = this.getReadableDatabase().rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                nrows = cursor.getInt(0);
            }
        } catch (Exception e)
        {
            String err = e.getMessage();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nrows;
    }

    /**
     * Returns the walk at position offset when walks are sorted by start ascending, so 0 is the
     * oldest, or null when offset is past the last row. If reading a column throws, the entry
     * comes back with only the fields set before the failure.
     */
    public WalkEntry getWalkAt(int offset) {
        WalkEntry entry = new WalkEntry();
        String query = String.format("SELECT * FROM %s order by start asc limit 1 offset %d", "walking", offset);
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().rawQuery(query, null);
            if (cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToNext();
            entry.id = cursor.getInt(0);
            entry.status = cursor.getInt(1);
            entry.start = cursor.getLong(2);
            entry.stop = cursor.getLong(3);
            entry.count = cursor.getLong(4);
            entry.distance = cursor.getLong(5);
            entry.duration = cursor.getLong(6);
            entry.calorie = cursor.getLong(7);
            entry.gpsLog = cursor.getString(8);
        } catch (Exception e)
        {
            String err = e.getMessage();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Returns the walk with that _ID, or null if none. A row with fewer than 9 columns is not
     * read, so the caller gets a new WalkEntry with no fields set; an exception likewise returns
     * the entry as filled so far.
     */
    public WalkEntry getWalkById(int id) {
        WalkEntry entry = new WalkEntry();
        Cursor cursor = null;
        String query = String.format("SELECT * FROM %s where _ID=%d limit 1", "walking", id);
        try {
            cursor = this.getReadableDatabase().rawQuery(query, null);
            if (cursor.getCount() < 1) {
                return null;
            }
            cursor.moveToNext();
            if (cursor.getColumnCount() >= 9){
                entry.id = cursor.getInt(0);
                entry.status = cursor.getInt(1);
                entry.start = cursor.getLong(2);
                entry.stop = cursor.getLong(3);
                entry.count = cursor.getLong(4);
                entry.distance = cursor.getLong(5);
                entry.duration = cursor.getLong(6);
                entry.calorie = cursor.getLong(7);
                entry.gpsLog = cursor.getString(8);
            }
        } catch (Exception e)
        {
            String err = e.getMessage();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entry;
    }

    /**
     * Unlike sumWalks, both ends are included: start from startTime to stopTime inclusive.
     * validOnly true keeps status 1 rows only; a null validOnly throws when unboxed, before the
     * try. No match returns null, while a failing read returns the walks read so far.
     */
    public ArrayList queryWalks(long startTime, long stopTime, Boolean validOnly) {
        ArrayList results = new ArrayList();
        String query = null;
        if (validOnly == true){
            query = String.format("SELECT * FROM walking where status = 1 and start >= %d and start <= %d", startTime, stopTime);
        } else {
            query = String.format("SELECT * FROM walking where start >= %d and start <= %d", startTime, stopTime);
        }
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().rawQuery(query, null);
            if (cursor.getCount() >= 1) {
                for (; cursor.moveToNext(); ) {
                    WalkEntry entry = new WalkEntry();
                    entry.id = cursor.getInt(0);
                    entry.status = cursor.getInt(1);
                    entry.start = cursor.getLong(2);
                    entry.stop = cursor.getLong(3);
                    entry.count = cursor.getLong(4);
                    entry.distance = cursor.getLong(5);
                    entry.duration = cursor.getLong(6);
                    entry.calorie = cursor.getLong(7);
                    entry.gpsLog = cursor.getString(8);
                    results.add(entry);
                }
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception e)
        {
            String err = e.getMessage();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Writes the walking table as CSV, oldest first: the header line, then one line a walk with the
     * columns the header names. Closes the stream.
     */
    public void exportDatabase(OutputStream outputStream) throws IOException {
        Cursor cursor = null;
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8))) {
            writer.write(CSV_HEADER);
            writer.newLine();
            cursor = this.getReadableDatabase().rawQuery("SELECT " + CSV_HEADER + " FROM walking order by start asc", null);
            while (cursor.moveToNext()) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A NULL column becomes an empty field, so a walk of status 1 with no log ends
                    // in a comma, e.g. 1,1000,5000,120,80,4000,6, with the number columns written
                    // as their decimal text.
                    line.append(i == 0 ? "" : ",").append(cursor.isNull(i) ? "" : cursor.getString(i));
                }
                writer.write(line.toString());
                writer.newLine();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads a CSV written by exportDatabase and adds its walks through insertWalk. The whole file
     * is parsed first, so a broken file throws before any walk is added. Closes the stream.
     */
    public void importDatabase(InputStream inputStream) throws IOException {
        ArrayList<WalkEntry> entries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            // An empty stream makes readLine return null, which fails this check like a wrong
            // header.
            if (!CSV_HEADER.equals(reader.readLine())) {
                throw new IOException("not a walking CSV");
            }
            for (String line; (line = reader.readLine()) != null; ) {
                // The -1 limit keeps trailing empty fields, so a line ending in a comma still
                // gives 8 fields and gpsLog becomes an empty string rather than NULL. Too few
                // fields throw ArrayIndexOutOfBoundsException, and a blank or non-numeric number
                // throws NumberFormatException.
                String[] fields = line.split(",", -1);
                WalkEntry entry = new WalkEntry();
                entry.status = Integer.parseInt(fields[0]);
                entry.start = Long.parseLong(fields[1]);
                entry.stop = Long.parseLong(fields[2]);
                entry.count = Long.parseLong(fields[3]);
                entry.distance = Long.parseLong(fields[4]);
                entry.duration = Long.parseLong(fields[5]);
                entry.calorie = Long.parseLong(fields[6]);
                entry.gpsLog = fields[7];
                entries.add(entry);
            }
        }
        // Inserts add new rows with new _IDs beside the existing ones, so importing the same file
        // twice stores its walks twice; a failing insert is swallowed by insertWalk and the rest
        // go on.
        for (WalkEntry entry : entries) {
            insertWalk(entry);
        }
    }
}
