package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One disaster message of a city, as stored in a row of the anzai table of weather_notify.db
 * (the columns of NotifyProvider.NOTIFY_PROJECTION; the row's _id is not kept).
 */
public class AnzaiMessage {
    public String cityCode;
    public int type;
    public boolean isLocal;
    public String title;
    public String content;
    public String url;
    public String thumbUrl;
    public long publishTime;
    public long expireTime;

    /**
     * Reads the cursor's current row as a message of the given city; null when the row cannot be
     * read (a column missing or of the wrong kind).
     */
    public static AnzaiMessage fromCursor(Cursor cursor, String cityCode) {
        try {
            AnzaiMessage msg = new AnzaiMessage();
            msg.cityCode = cityCode;
            msg.type = cursor.getInt(cursor.getColumnIndex("type"));
            msg.isLocal = cursor.getInt(cursor.getColumnIndex("is_local")) != 0;
            msg.title = cursor.getString(cursor.getColumnIndex("title"));
            msg.content = cursor.getString(cursor.getColumnIndex("content"));
            msg.url = cursor.getString(cursor.getColumnIndex("url"));
            msg.thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
            msg.publishTime = cursor.getLong(cursor.getColumnIndex("publish_time"));
            msg.expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"));
            return msg;
        } catch (Exception e) {
            DebugLog.error("AnzaiMessage", "read anzai msg from cursor error:" + e);
            return null;
        }
    }

    /** The row fromCursor reads, without _id, so that the table gives it a new one. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("city_code", cityCode);
        values.put("type", type);
        values.put("is_local", isLocal ? 1 : 0);
        values.put("title", title);
        values.put("content", content);
        values.put("url", url);
        values.put("thumb_url", thumbUrl);
        values.put("publish_time", publishTime);
        values.put("expire_time", expireTime);
        return values;
    }
}
