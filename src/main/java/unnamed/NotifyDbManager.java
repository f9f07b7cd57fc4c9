/*
 * Stores per-city notice messages in an SQLite table named anzai inside weather_notify.db. One
 * instance comes from getInstance; its methods open the writable database lazily and keep it open
 * until closeDatabase. getCityList reads every row and groups them by city code, and
 * replaceCityMessages swaps out all rows of one city inside a transaction. The two data methods
 * synchronize on the instance, while opening and closing use the static lock.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obvovan.clockweather.service.notify.NotifyProvider;

public class NotifyDbManager
{
    public static final String TAG = "NotifyDBManager";
    public static final String DB_NAME = "weather_notify.db";
    public static final int DB_VERSION = 1;
    public static NotifyDbManager instance;
    public static final Object lock = new Object();
    public DbHelper helper;
    /**
     * Null or closed until openDatabase runs; closeDatabase resets it to null so the next open
     * gets a fresh handle.
     */
    public SQLiteDatabase database;

    public NotifyDbManager( Context context)
    {
        this.helper = new DbHelper(context);
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The first caller's context builds the helper; contexts passed later are ignored.
     */
    public static synchronized NotifyDbManager getInstance( Context context) {
        if (instance == null) {
            instance = new NotifyDbManager(context);
        }
        return instance;
    }

    /**
     * Returns at once if an open handle exists; otherwise asks the helper, which runs onCreate
     * when the file has no table yet.
     */
    private void openDatabase() {
        synchronized (lock) {
            if (this.database != null) {
                if (this.database.isOpen()) {
                    return;
                }
            }
            this.database = null;

            this.database = this.helper.getWritableDatabase();
            return;
        }
    }

    public void closeDatabase() {
        synchronized (lock) {
            if (this.database == null) {
                return;
            }
            if (this.database.isOpen()) {
                this.database.close();
            }
            this.database = null;
            return;
        }
    }

    public synchronized Map<String, CityAnzaiMessages> getCityList()
    {
        openDatabase();
        Map list = new HashMap();
        Cursor cursor = null;
        try {
            // Sorting by city_code and then type keeps each city's messages in type order as they
            // are appended.
            cursor = this.database.query("anzai", NotifyProvider.NOTIFY_PROJECTION, null, null, null, null, "city_code,type ASC");

            while ((cursor != null) && (cursor.moveToNext())) {
                String cityCode = cursor.getString(cursor.getColumnIndex("city_code"));

                // The first row of a city creates its group; later rows join it.
                CityAnzaiMessages cityAnzaiMsgs = (CityAnzaiMessages)list.get(cityCode);
                if (cityAnzaiMsgs == null) {
                    cityAnzaiMsgs = new CityAnzaiMessages(cityCode);
                    list.put(cityCode, cityAnzaiMsgs);
                }

                AnzaiMessage anzaiInfo = AnzaiMessage.fromCursor(cursor, cityCode);
                // Rows that fromCursor cannot turn into a message are skipped.
                if (anzaiInfo != null)
                    cityAnzaiMsgs.add(anzaiInfo);
            }
        }
        catch (Exception e) {
            // On error the map keeps whatever rows were read before it, possibly none.
            DebugLog.error("NotifyDBManager", "get city list from db error:" + e);
        } finally {
            if (cursor != null) {
                try {
                    if (!cursor.isClosed())
                        cursor.close();
                } catch (Exception e) {
                }
            }
        }

        return list;
    }

    public synchronized void replaceCityMessages(CityAnzaiMessages messages)
    {
        // A null argument leaves the table untouched; an empty list only removes that city's rows.
        if (messages == null) {
            return;
        }

        List values = messages.toContentValues();
        String cityCode = messages.getCityCode();
        openDatabase();
        try {
            this.database.beginTransaction();

            this.database.delete("anzai", "city_code=?", new String[] { cityCode });
            int length = values.size();

            for (int i = 0; i < length; i++) {
                ContentValues value = (ContentValues)values.get(i);
                this.database.insert("anzai", null, value);
            }

            // If any delete or insert throws, this is skipped and endTransaction rolls back,
            // leaving the previous rows.
            this.database.setTransactionSuccessful();
        }
        catch (Exception e) {
            DebugLog.error("NotifyDBManager", "delete and insert new anzai msg error:" + e);
        } finally {
            this.database.endTransaction();
        }
    }

    public static class DbHelper extends SQLiteOpenHelper {

        public DbHelper( Context context) {
            // onUpgrade is empty, so a higher version here would leave the existing table as it
            // is.
            super(context, "weather_notify.db", null, 1);
        }

        @Override
        public void onCreate( SQLiteDatabase dbase) {
            try {
                // Schema: autoincrement _id, city code, type and is_local defaulting to 0, text
                // fields, and publish and expire times as INTEGER.
                dbase.execSQL("CREATE TABLE anzai (_id INTEGER PRIMARY KEY AUTOINCREMENT,city_code TEXT,type INTEGER NOT NULL DEFAULT 0,title TEXT,content TEXT,is_local INTEGER NOT NULL DEFAULT 0,publish_time INTEGER,expire_time INTEGER,url TEXT,thumb_url TEXT);");
            }
            catch (Exception e)
            {
                DebugLog.error("NotifyDBManager", "create anzai table fail:" + e);
            }
        }

        @Override
        public void onUpgrade( SQLiteDatabase dbase, int oldVersion, int newVersion) {
        }
    }
}
