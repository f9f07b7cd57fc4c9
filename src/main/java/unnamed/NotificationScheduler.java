/*
 * Sets exact alarms, allowed while idle, that broadcast the morning and night notice actions to
 * AutoUpdateWeatherReceiver. The times are the hour:minute values stored in weather_setting,
 * defaulting to 07:30 and 20:00. Each scheduling cancels that action's pending alarm and sets its
 * next occurrence. reschedule separately asks the weather service to redo its auto update.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the morning and night weather notices at the times kept in "weather_setting", and has
 * the weather service reschedule its auto update after the update settings change.
 */
public class NotificationScheduler {
    private static final String ACTION_PREFIX = "net.weather.launcher.widget.clockweather.ACTION_NOTIFI_";

    /** WeatherServiceNew answers ALARM_REFRESH by rescheduling (or cancelling) the auto update. */
    public static void reschedule(Context context) {
        context.startService(new Intent("net.dynamicui.launcher.WEATHER.ALARM_REFRESH").setClassName(context,
                "net.obvovan.launcher.widget.clockweather.WeatherServiceNew"));
    }

    public static void scheduleNotifications(Context context) {
        scheduleMorningAndNight(context);
    }

    public static void scheduleMorningAndNight(Context context) {
        scheduleMorning(context);
        scheduleTomorrow(context);
    }

    public static void scheduleMorning(Context context) {
        schedule(context, "notification_morning_time", "07:30", ACTION_PREFIX + "MORNING_WEATHER");
    }

    public static void scheduleTomorrow(Context context) {
        schedule(context, "notification_night_time", "20:00", ACTION_PREFIX + "TOMORROW_WEATHER");
    }

    private static void schedule(Context context, String key, String def, String action) {
        // The stored text must be hour:minute. Without a colon or with non-digits, the index or
        // parseInt throws.
        String[] time = AndroidUtils.getString2("weather_setting", context, key, def).split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now or already past today moves to tomorrow. For example, at 21:00 the
        // 20:00 night notice is set for 20:00 the next day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        Intent intent = new Intent(action).setClassName(context, "net.obvovan.clockweather.AutoUpdateWeatherReceiver");
        // Both notices use request code 0, but their actions differ, so each keeps its own
        // PendingIntent. FLAG_UPDATE_CURRENT reuses the one already held for the same action.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops any earlier alarm for this action, so only the newly computed
        // time fires.
        alarmManager.cancel(sender);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
}
