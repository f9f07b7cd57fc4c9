/*
 * Static shorthands over android.util.Log: log, d and debug write at debug level, info at info,
 * warn at warn, and e and error at error level. The forms without a tag use TAG.
 */
package unnamed;

import android.util.Log;

/** The app's logger: every call goes to android.util.Log. */
public class DebugLog {
    public static final String TAG = "ClockWeather";

    public static void log(String tag, String msg) { Log.d(tag, msg); }
    public static void log(String msg) { Log.d(TAG, msg); }
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void d(String tag, String msg, Throwable t) { Log.d(tag, msg, t); }
    /**
     * Logs only a throwable, with its toString (or "null") as the message.
     */
    public static void d(Throwable t) { Log.d(TAG, String.valueOf(t), t); }
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void debug(String tag, String msg, Throwable t) { Log.d(tag, msg, t); }
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void warn(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    public static void e(String msg) { Log.e(TAG, msg); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
    public static void error(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    /**
     * Same as d(Throwable), but at error level.
     */
    public static void error(Throwable t) { Log.e(TAG, String.valueOf(t), t); }
}
