package unnamed;

import com.base.weather.WeatherApp;

/** AndroidUtils' named-file preferences, read and written through the application context. */
public class PrefUtil {
    public static boolean getBoolean(String file, String key, boolean def) { return AndroidUtils.getBoolean2(file, WeatherApp.getStoredContext(), key, def); }
    public static void putBoolean(String file, String key, boolean value) { AndroidUtils.putBoolean2(file, WeatherApp.getStoredContext(), key, value); }
    public static int getInt(String file, String key, int def) { return AndroidUtils.getInt2(file, WeatherApp.getStoredContext(), key, def); }
    public static void putInt(String file, String key, int value) { AndroidUtils.putInt2(file, WeatherApp.getStoredContext(), key, value); }
    public static String getString(String file, String key, String def) { return AndroidUtils.getString2(file, WeatherApp.getStoredContext(), key, def); }
    public static void putString(String file, String key, String value) { AndroidUtils.putString2(file, WeatherApp.getStoredContext(), key, value); }
}
