/*
 * Stores events in one SQLite table named by the caller, with single-letter columns for name,
 * type, status, data, time slot, timestamp and sent time. recordEvent uses findRetryRowId to
 * decide whether to insert, update or skip, and findRetryRowId runs the hourly maintenance before
 * each lookup. insertEvent trims one row when the file exceeds the configured size. getEventBatch
 * reads rows into a JSON array whose last rowId deleteUpToRowId then uses to clear them, and batch
 * reads, deletes and isEmpty share the filter "c<>4 or d='#'".
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventDatabase
        extends SQLiteOpenHelper {
    public static final String TAG;
    public static final int DATABASE_VERSION = 5;
    public static final String COLUMN_EVENT_NAME = "a";
    public static final String COLUMN_TYPE = "b";
    public static final String COLUMN_STATUS = "c";
    public static final String COLUMN_DATA = "d";
    public static final String COLUMN_SLOT = "e";
    public static final String COLUMN_TIMESTAMP = "f";
    public static final String COLUMN_SENT_AT = "g";
    public static final String COLUMN_ROW_ID = "rowId";
    public static final String SELECTION_UNSENT = "c<>4 or d='#'";
    /**
     * The order fixes the cursor indices read in queryBatch: 0 name, 1 type, 2 status, 3 data, 4
     * timestamp f, 5 sent time g, 6 rowId. The slot column e is left out.
     */
    public static final String[] COLUMNS;
    public static final int PENDING_TIMEOUT_SECONDS = 30;
    public final String tableName;
    public final String createTableSql;
    public final Context context;
    /**
     * Only lock() and unlock() touch it, so callers must pair them on the same thread.
     * ReentrantLock throws IllegalMonitorStateException when a thread that does not hold it
     * unlocks.
     */
    public final ReentrantLock writeLock = new ReentrantLock();
    /**
     * Wall-clock time of the last maintenance run. It is null until the first run, so the first
     * call to performMaintenance always does its work.
     */
    public Long lastMaintenanceMillis = null;

    static {
        TAG = "stat.EventDatabase";
        COLUMNS = new String[]{"a", "b", "c", "d", "f", "g", "rowId"};
    }

    public EventDatabase(Context context, String tableName) {
        super(context, tableName, null, 5);
        this.context = context;
        this.tableName = tableName;
        // No rowId column is declared. Queries naming rowId reach SQLite's implicit rowid, since
        // SQLite column names are case-insensitive.
        this.createTableSql = ("CREATE TABLE " + tableName + " (a TEXT, b INTEGER, c INTEGER, d TEXT, e INTEGER, f INTEGER, g INTEGER);");
    }

    private void deleteRows(String selection, String[] selectionArgs) {
        SQLiteDatabase database = getWritableDatabase();
        String where;
        // Any caller selection is ANDed with the same filter queryBatch uses, so rows a batch
        // would not read are never deleted here.
        if (selection == null) {
            where = "c<>4 or d='#'";
        }
        else {
            where = selection + " and (c<>4 or d='#')";
        }
        database.delete(this.tableName, where, selectionArgs);
    }

    private void deleteRow(Long rowId) {
        // A null id, which queryLastRowId returns for an empty table or a failed query, deletes
        // nothing.
        if (rowId == null) {
            return;
        }
        getWritableDatabase().delete(this.tableName, "rowId=?", new String[]{String.valueOf(rowId)});
    }

    private EventBatch queryBatch(String selection, String[] selectionArgs, String limit) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            String where;
            if (selection == null) {
                where = "c<>4 or d='#'";
            }
            else {
                where = selection + " and (c<>4 or d='#')";
            }
            // No ORDER BY is given, so rows come in the order SQLite returns them. A null limit
            // reads every matching row.
            cursor = database.query(this.tableName, COLUMNS, where, selectionArgs, null, null, null, limit);
            JSONArray events = new JSONArray();
            long lastRowId = 0L;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // The id is read before parsing, so a row that fails to convert is deleted by
                    // its own id and the loop moves on to the next row.
                    lastRowId = cursor.getLong(6);
                    try {
                        JSONObject event = new JSONObject();
                        String eventName = cursor.getString(0);
                        int type = cursor.getInt(1);
                        int status = cursor.getInt(2);
                        String data;
                        // Rows with status 4 are sent with empty data instead of the stored column
                        // d.
                        if (status == 4) {
                            data = "";
                        }
                        else {
                            data = cursor.getString(3);
                        }
                        long timestamp = cursor.getLong(4);
                        Long sentAt;
                        if (cursor.isNull(5)) {
                            sentAt = null;
                        } else {
                            sentAt = cursor.getLong(5);
                        }
                        event.put("a", eventName);
                        event.put("b", type);
                        event.put("c", status);
                        event.put("f", timestamp);
                        // A null sent time leaves key g out of the JSON object rather than writing
                        // null.
                        if (sentAt != null) {
                            event.put("g", sentAt);
                        }
                        event.put("d", data);
                        events.put(event);
                    } catch (Exception e) {
                        deleteRow(lastRowId);
                    }
                }
                while (cursor.moveToNext());
            }
            // lastRowId is that of the last row read, or 0 for an empty result, which
            // deleteUpToRowId treats as delete all.
            return new EventBatch(events.toString(), lastRowId);
        } catch (Exception e) {
            // A failure outside a single row, such as a failed query, yields null instead of a
            // batch.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private int getDatabaseSizeBytes(SQLiteDatabase database) {
        int size;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(new File(database.getPath()));
            // available() on a fresh stream over the database file serves as its size; any
            // exception reports 0 bytes.
            size = stream.available();
        } catch (Exception e) {
            return 0;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Returns the row to update for the event, null when a new row should be inserted,
     * or -1 when the event should be skipped.
     */
    private Long findRetryRowId(String eventName, String status, Date date) {
        performMaintenance(date);
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        Long sentAt;
        String storedStatus;
        Long rowId;
        try {
            // Takes the row for this name whose data is not '#', preferring the largest sent time
            // g and then the largest timestamp f.
            cursor = database.query(this.tableName, new String[]{"g", "d", "rowId"}, "a=? and d<>'#'", new String[]{eventName}, null, null, "g desc, f desc");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.isNull(0)) {
                    sentAt = null;
                } else {
                    sentAt = cursor.getLong(0);
                }
                storedStatus = cursor.getString(1);
                rowId = cursor.getLong(2);
            } else {
                sentAt = null;
                storedStatus = null;
                rowId = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With no earlier row, a status of "0" asks for an insert (null) and anything else is
        // skipped (-1).
        if (rowId == null) {
            if ("0".equals(status)) {
                return null;
            }
            return Long.valueOf(-1L);
        }
        // An earlier row holding "0" is replaced when the new status is also "0" (delete, then
        // insert). For any other status that row is updated in place.
        if ("0".equals(storedStatus)) {
            if ("0".equals(status)) {
                deleteRow(rowId);
                return null;
            }
            return rowId;
        }
        // Example: if g is 1000 and date is 1031 seconds, then 31 exceeds 30. A new "0" then marks
        // the old row '#' without touching g and asks for an insert, while any other status is
        // skipped.
        if ((sentAt != null) && (date.getTime() / 1000L - sentAt.longValue() > 30L)) {
            if ("0".equals(status)) {
                updateRow(rowId, "#", null);
                return null;
            }
            return Long.valueOf(-1L);
        }
        // Otherwise, including when g is null or at most 30 seconds behind date, the existing row
        // is updated.
        return rowId;
    }

    private Long queryLastRowId() {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        Long rowId = null;
        try {
            // Limit 1 with no ORDER BY returns whichever row SQLite yields first; a failure leaves
            // null.
            cursor = database.query(this.tableName, new String[]{"rowId"}, null, null, null, null, null, "1");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rowId = cursor.getLong(0);
            }
        } catch (Exception e) {
            // the row id stays unknown
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rowId;
    }

    /**
     * At most once an hour, deletes old status 4 rows and marks stale pending ones as '#'.
     */
    private void performMaintenance(Date date) {
        // Throttling uses the system clock, while the cutoffs below use the date argument.
        long now = System.currentTimeMillis();
        Long lastRun = this.lastMaintenanceMillis;
        long elapsed;
        if (lastRun == null) {
            elapsed = -1L;
        } else {
            elapsed = now - lastRun.longValue();
        }
        // Returns early if the last run was less than an hour ago. A null last run, or a negative
        // elapsed time after a clock change, lets the work run.
        if ((elapsed >= 0L) && (elapsed < 3600000L)) {
            return;
        }
        // Recorded before the queries, so an exception below still blocks another run for an hour.
        this.lastMaintenanceMillis = Long.valueOf(now);
        String status = String.valueOf(4);
        SQLiteDatabase database = getWritableDatabase();
        String dayAgo = String.valueOf((date.getTime() - 86400000L) / 1000L);
        // Deletes status 4 rows with data '0' whose sent time g, or timestamp f when g is null, is
        // more than a day before date, compared in seconds.
        database.delete(this.tableName, "c=? and d='0' and ( (g is not null and g<?) or (g is null and f<?) )", new String[]{status, dayAgo, dayAgo});
        ContentValues values = new ContentValues();
        values.put("d", "#");
        String timeoutLimit = String.valueOf(date.getTime() / 1000L - 30L);
        // Marks status 4 rows with data '1' whose sent time is more than PENDING_TIMEOUT_SECONDS
        // behind date as '#'. This brings them back under the batch filter.
        database.update(this.tableName, values, "c=? and d='1' and g<?", new String[]{status, timeoutLimit});
    }

    public final boolean insertEvent(String eventName, int type, int status, String data, Date date) {
        SQLiteDatabase database = getWritableDatabase();
        // At most one row is removed per insert, so a file well over the limit shrinks by only one
        // row per call.
        if (getDatabaseSizeBytes(database) > PreferenceUtils.getMaxDatabaseSize(this.context)) {
            deleteRow(queryLastRowId());
        }
        long slot = EventValueFactory.toSlot(date.getTime());
        ContentValues values = new ContentValues();
        values.put("a", eventName);
        values.put("b", type);
        values.put("c", status);
        values.put("d", data);
        values.put("e", slot);
        values.put("f",
                EventValueFactory.toTimestamp(date.getTime()));
        // SQLiteDatabase.insert returns -1 on failure, which becomes false. The sent time g stays
        // null until an update sets it.
        if (database.insert(this.tableName, null, values) >= 0L) {
            return true;
        }
        return false;
    }

    public final void deleteUpToRowId(long rowId) {
        // Zero or negative ids, such as the 0 of an empty batch, delete every row under the
        // filter; otherwise only rows with rowId up to the given one are deleted.
        if (rowId <= 0L) {
            deleteRows(null, null);
        } else {
            deleteRows("rowId<=?", new String[]{String.valueOf(rowId)});
        }
    }

    public final EventBatch getEventBatch(int count) {
        String limit = null;
        // Zero or negative counts mean no limit.
        if (count > 0) {
            limit = String.valueOf(count);
        }
        return queryBatch(null, null, limit);
    }

    public final String getStatusForEvent(String eventName, Date date) {
        SQLiteDatabase database = getReadableDatabase();
        long slot = EventValueFactory.toSlot(date.getTime());
        String status = null;
        Cursor cursor = null;
        try {
            // Matches the name and the time slot that date maps to. Returns the data column of the
            // first matching row, or null when none matches.
            cursor = database.query(this.tableName, new String[]{"d"}, "a=? and e=?", new String[]{eventName, String.valueOf(slot)}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                status = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    public final boolean isEmpty() {
        Cursor cursor = null;
        try {
            // Only rows that batches would read are counted, so a table holding just rows outside
            // the filter reports empty.
            cursor = getReadableDatabase().query(this.tableName, null, "c<>4 or d='#'", null, null, null, null, "1");
            return cursor.getCount() == 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void lock() {
        writeLock.lock();
    }

    public final boolean recordEvent(String eventName, int type, int status, String data, Date date) {
        // The data argument is what findRetryRowId compares against "0" and the stored d column.
        Long rowId = findRetryRowId(eventName, data, date);
        // null inserts a new row, a non-negative id updates that row with data and date, and -1
        // returns false without writing.
        if (rowId == null) {
            return insertEvent(eventName, type, status, data, date);
        }
        if (rowId.longValue() >= 0L) {
            return updateRow(rowId, data, date);
        }
        return false;
    }

    public final void unlock() {
        writeLock.unlock();
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(this.createTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Logs only when INFO logging is enabled for TAG. The upgrade then drops and recreates the
        // table, so stored events are lost on any version change.
        if (Log.isLoggable(TAG, 4)) {
            DebugLog.info(TAG, "onUpgrade from " + oldVersion + " to " + newVersion + ".");
        }
        database.execSQL("DROP TABLE if exists " + this.tableName);
        database.execSQL(this.createTableSql);
    }

    public final boolean updateRow(Long rowId, String data, Date date) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("d", data);
        // A null date, as findRetryRowId passes when marking a row '#', leaves g unchanged.
        if (date != null) {
            values.put(
                    "g", Long.valueOf(EventValueFactory.toTimestamp(date.getTime())));
        }
        // True only when the rowId matched a row.
        if (database.update(this.tableName, values, "rowId=?", new String[]{String.valueOf(rowId)}) > 0L) {
            return true;
        }
        return false;
    }

    public final boolean updateStatusByEvent(String eventName, String data, Date date) {
        SQLiteDatabase database = getWritableDatabase();
        long slot = EventValueFactory.toSlot(date.getTime());
        ContentValues values = new ContentValues();
        values.put("d", data);
        values.put(
                "g", Long.valueOf(EventValueFactory.toTimestamp(date.getTime())));
        // Updates every row with this name in date's slot, and is true when at least one row
        // changed.
        if (database.update(this.tableName, values, "a=? and e=?", new String[]{eventName, String.valueOf(slot)}) > 0L) {
            return true;
        }
        return false;
    }

    /**
     * Holds the JSON text of a batch and the rowId of its last row, for use with deleteUpToRowId.
     */
    public class EventBatch {
        public final String json;
        public final long lastRowId;

        public EventBatch(String json, long lastRowId) {
            this.json = json;
            this.lastRowId = lastRowId;
        }

        public String getJson() {
            return this.json;
        }

        public long getLastRowId() {
            return this.lastRowId;
        }
    }
}
