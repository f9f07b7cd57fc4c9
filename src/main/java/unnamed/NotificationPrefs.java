package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Notification and token bookkeeping kept in the "notification_prefs" file. */
public class NotificationPrefs {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
    }

    public static void setNotificationClosed(Context context, boolean closed) {
        prefs(context).edit().putBoolean("notification_closed", closed).apply();
    }

    /** Time the trend notice was last shown. */
    public static long getTrendData(Context context) {
        return prefs(context).getLong("trend_shown", 0);
    }

    /** The trend notice is shown at most once a day. */
    public static boolean shouldShowTrend(Context context, long lastShown) {
        return !ForecastDates.isSameDay(lastShown, System.currentTimeMillis());
    }

    public static void showTrend(Context context) {
        prefs(context).edit().putLong("trend_shown", System.currentTimeMillis()).apply();
    }

    /** The client parameters sealed into the token; short enough for one RSA block. */
    public static String getParamJson(Context context) {
        return "{\"type\":\"" + WeatherUpdateTask.CLIENT_TYPE + "\",\"time\":" + System.currentTimeMillis() / 1000 + "}";
    }

    public static long getTokenStamp(Context context) {
        return prefs(context).getLong("token_stamp", 0);
    }

    /** The sealed part of the token is renewed once a day. */
    public static boolean needsTokenRefresh(Context context, long stamp) {
        return System.currentTimeMillis() - stamp > DAY;
    }

    public static void saveTokenStamp(Context context) {
        prefs(context).edit().putLong("token_stamp", System.currentTimeMillis()).apply();
    }

    /** Clears the stored token so TokenManager makes a new one. */
    public static void resetTokenState(Context context) {
        WeatherGlobalUtils.putPrefString(context, "token", "");
    }
}
