/*
 * Stores voice alarms in a local SQLite table and schedules the soonest enabled alarm through
 * AlarmManager. The database helper is created lazily once and then shared. addAlarm and
 * updateAlarm both finish in updateWidgets, which replaces the single pending broadcast.
 * refreshData only changes rows and does not reschedule.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Parcel;

import com.base.weather.WeatherApp;

import net.obvovan.clockweather.voice.Alarm;
import net.obvovan.clockweather.voice.AlarmReceiver;

/** The voice-alarm store (alarms.db) and the scheduling of the next alarm with AlarmManager. */
public class WidgetDataUpdater {
    public static final String ACTION_ALARM_ALERT = "net.dynamicui.launcher.widget.clockweather.ALARM_ALERT";
    private static SQLiteOpenHelper helper;

    /**
     * Synchronized so that concurrent first calls create only one helper; the application context
     * keeps the helper from holding an activity.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "alarms.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER,"
                            + " daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, message TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static Cursor getAlarmsCursor(ContentResolver resolver) {
        return db(WeatherApp.getStoredContext()).query("alarms", null, null, null, null, null, "hour, minutes");
    }

    private static ContentValues values(Alarm alarm) {
        ContentValues v = new ContentValues();
        v.put("hour", alarm.hour);
        v.put("minutes", alarm.minutes);
        v.put("daysofweek", alarm.daysOfWeek.bits);
        // A disabled alarm stores alarmtime 0. An enabled one stores its next firing time after
        // now, which refreshData later compares with the current time.
        v.put("alarmtime", alarm.enabled ? alarm.nextTime(System.currentTimeMillis()) : 0);
        v.put("enabled", alarm.enabled ? 1 : 0);
        v.put("message", alarm.label);
        return v;
    }

    public static void addAlarm(Context context, Alarm alarm) {
        // insert returns the new row id, which is narrowed to int and written back so that later
        // updates target this row.
        alarm.id = (int) db(context).insert("alarms", null, values(alarm));
        updateWidgets(context);
    }

    public static void updateAlarm(Context context, Alarm alarm) {
        db(context).update("alarms", values(alarm), "_id=?", new String[]{String.valueOf(alarm.id)});
        updateWidgets(context);
    }

    /** Another alarm with the same time and days. */
    public static boolean alarmExists(Context context, Alarm alarm) {
        // Excluding the alarm's own id lets an edited alarm match its own row without counting as
        // a duplicate.
        try (Cursor c = db(context).query("alarms", new String[]{"_id"}, "hour=? AND minutes=? AND daysofweek=? AND _id<>?",
                new String[]{String.valueOf(alarm.hour), String.valueOf(alarm.minutes),
                        String.valueOf(alarm.daysOfWeek.bits), String.valueOf(alarm.id)}, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    /**
     * Loads the row by id, sets enabled and saves through updateAlarm, which recomputes alarmtime
     * and reschedules. An unknown id does nothing.
     */
    public static void setAlarmEnabled(Context context, int id, boolean enabled) {
        Alarm alarm = null;
        try (Cursor c = db(context).query("alarms", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (c.moveToFirst()) {
                alarm = new Alarm(c);
            }
        }
        if (alarm != null) {
            alarm.enabled = enabled;
            updateAlarm(context, alarm);
        }
    }

    /** Turns off one-time alarms whose time has passed. */
    public static void refreshData(Context context) {
        ContentValues v = new ContentValues();
        v.put("enabled", 0);
        // Only enabled one-time alarms (daysofweek 0) whose stored time has already passed are
        // disabled; repeating alarms are left on.
        db(context).update("alarms", v, "enabled=1 AND daysofweek=0 AND alarmtime<?",
                new String[]{String.valueOf(System.currentTimeMillis())});
    }

    /** Schedules the earliest enabled alarm (ALARM_ALERT to AlarmReceiver with the alarm parcelled in "intent.extra.alarm_raw"). */
    public static void updateWidgets(Context context) {
        long now = System.currentTimeMillis();
        Alarm next = null;
        try (Cursor c = db(context).query("alarms", null, "enabled=1", null, null, null, null)) {
            while (c.moveToNext()) {
                Alarm a = new Alarm(c);
                // Each alarm's next time is recomputed from now instead of being read from the
                // stored alarmtime. The earliest wins: with 07:00 and 06:30 both tomorrow, 06:30
                // is chosen. On a tie the row read first is kept.
                a.time = a.nextTime(now);
                if (next == null || a.time < next.time) {
                    next = a;
                }
            }
        }
        Intent intent = new Intent(ACTION_ALARM_ALERT).setClass(context, AlarmReceiver.class);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (next == null) {
            // The same request code 0 and the same intent match the broadcast scheduled earlier,
            // so cancel clears it when no alarm is enabled.
            am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return;
        }
        // The alarm travels as marshalled Parcel bytes so the receiver can rebuild it; the Parcel
        // is recycled once its bytes have been copied.
        Parcel out = Parcel.obtain();
        next.writeToParcel(out, 0);
        intent.putExtra("intent.extra.alarm_raw", out.marshall());
        out.recycle();
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire while the device is idle;
        // older versions use setExact.
        if (Build.VERSION.SDK_INT >= 23) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.time, sender);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, next.time, sender);
        }
    }
}
