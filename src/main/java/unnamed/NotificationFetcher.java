package unnamed;

import android.content.Context;

/** Switches of the scheduled notices (daily, weekend, holiday), in weather_setting; on unless turned off. */
public class NotificationFetcher {
    public static boolean isSwitchOn(Context context, String key) {
        return AndroidUtils.getBoolean2("weather_setting", context, key, true);
    }
}
