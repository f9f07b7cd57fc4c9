/*
 * Stores timestamped text records in the app_apk3 table, whose _id, time and content columns map
 * onto TextEntry. insert writes one row, queryPage reads a window of rows, and removeById deletes
 * one.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class RecordDatabase extends BaseDatabase {
    public RecordDatabase(Context context) {
        super(context, "app_apk3", "Create table if not exists app_apk3(_id Integer primary key AUTOINCREMENT,time VARCHAR(50),content TEXT);");
    }

    private ArrayList<TextEntry> readRecords(Cursor cursor) {
        ArrayList<TextEntry> records = new ArrayList<>();
        // A null or empty cursor yields an empty list, never null.
        if (cursor == null || cursor.getCount() == 0) {
            return records;
        }

        // Column indexes are looked up once and reused for every row.
        int idIndex = cursor.getColumnIndex("_id");
        int timeIndex = cursor.getColumnIndex("time");
        int contentIndex = cursor.getColumnIndex("content");

        while (cursor.moveToNext()) {
            records.add(new TextEntry(cursor.getLong(idIndex), cursor.getString(timeIndex), cursor.getString(contentIndex)));
        }

        return records;
    }

    @Override
    public long insert(String time, String content) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("content", content);
        return insertValues(values);
    }

    @Override
    public ArrayList<TextEntry> queryPage(int start, int limit) {
        Cursor cursor = queryOrdered("time", start, limit);
        ArrayList<TextEntry> records = readRecords(cursor);
        // The cursor is closed only after readRecords has copied every row; a null cursor is
        // skipped.
        if (cursor != null) {
            cursor.close();
        }
        return records;
    }

    @Override
    public boolean removeById(long id) {
        return deleteById(id);
    }
}
