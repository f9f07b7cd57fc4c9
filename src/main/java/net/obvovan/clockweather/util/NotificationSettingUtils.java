package net.obvovan.clockweather.util;

import android.content.Context;

import unnamed.AndroidUtils;

/**
 * Whether the user turned the weather reminders off (the switch of WeatherRemindSetting).
 */
public class NotificationSettingUtils {

    public static boolean isNotificationDisabled(Context context) {
        return !AndroidUtils.getBoolean2("weather_setting", context, "notification_alert_switch", true);
    }
}
