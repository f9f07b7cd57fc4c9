/*
 * Turns weather data and broadcast actions into status-bar notifications. Each broadcast action
 * reaching onReceive is routed to a branch. Most branches either check for a default city and call
 * updateNotification, or wrap intent extras in an AlertMsg and pass it to one of the send*
 * helpers, each gated by stored switches. updateNotification runs on the disk executor; it uses
 * the static currentCity to tell whether the default city changed since the last run, builds the
 * ongoing RemoteViews notification, then posts at most one warning alert and one abnormal-weather
 * reminder. Tapping the ongoing notification sends ACTION_START_MAIN_ACTIVITY back as a broadcast,
 * and onReceive then picks which activity to open.
 */
package net.obvovan.launcher.widget.clockweather;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.base.weather.splash.EntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import net.obvovan.clockweather.LifeAssistantActivityNew;
import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.kinship.KinshipInfo;
import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.bean.AirQuality;
import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

import unnamed.AndroidUtils;
import unnamed.KinshipManager;
import unnamed.NotificationPrefs;
import unnamed.DebugLog;
import unnamed.WeatherTextUtil;
import unnamed.AppExecutors;
import unnamed.ForecastDates;
import unnamed.WeatherGlobalUtils;
import unnamed.WeatherNotifier;
import unnamed.ClockWeatherCommon;

public class WeatherNotification extends BroadcastReceiver {
    /**
     * Default city seen by the most recent updateNotification run. It is static, so it is shared
     * by every receiver instance, and it is written from the disk executor thread. Only its code
     * is compared, to decide whether to cancel alerts raised for a previous city.
     */
    public static City currentCity;
    /**
     * Sent by this receiver itself when no default city exists, and handled by the first branch of
     * onReceive.
     */
    public static String NO_CITY_MSG_ACTION = "net.weather.launcher.NO_CITY_MSG";
    public static NotificationCompat.Builder notificationBuilder;

    public static City getCurrentCity() {
        return currentCity;
    }
    /**
     * Returns the value it just stored, so the caller gets the city back in the same expression.
     */
    public static City setCurrentCity(City city) {
       currentCity = city;
        return currentCity;
    }



    /**
     * 判断当前是否在设置的自动更新天气的时间段内
     */
    private boolean isInUpdateWindow(Context context) {
        // These fallbacks apply only when a stored value has no ':'. The stored defaults "06:50"
        // and "23:00" both contain one, so with no saved setting the window is 06:50 to 23:00, not
        // 05:00 to 23:00.
        int startHour = 5;
        int startMinute = 0;
        int endHour = 23;
        int endMinute = 0;
        String timeStart = AndroidUtils.getString2("weather_setting", context, "auto_update_weather_start_hour", "06:50");
        if (timeStart.contains(":")) {
            int mid = timeStart.indexOf(":");
            // Text before the colon is the hour and text after it is the minute, e.g. "06:50"
            // gives mid = 2, hour 6 and minute 50. A part that is not a number throws
            // NumberFormatException, and nothing here catches it.
            startHour = Integer.parseInt((String) timeStart.subSequence(0, mid));
            startMinute = Integer.parseInt((String) timeStart.subSequence(mid + 1, timeStart.length()));
        }
        String timeEnd = AndroidUtils.getString2("weather_setting", context, "auto_update_weather_end_hour", "23:00");
        if (timeEnd.contains(":")) {
            int mid = timeEnd.indexOf(":");
            endHour = Integer.parseInt((String) timeEnd.subSequence(0, mid));
            endMinute = Integer.parseInt((String) timeEnd.subSequence(mid + 1, timeEnd.length()));
        }
        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMinute = now.get(Calendar.MINUTE);
        // All three times are minutes since midnight, e.g. 06:50 becomes 410 and 23:00 becomes
        // 1380. Both ends are inclusive. If a stored start is later than the end, no time can
        // satisfy both checks, so the result is always false.
        int curTime = nowHour * 60 + nowMinute;
        int startTime = startHour * 60 + startMinute;
        int endTime = endHour * 60 + endMinute;
        return curTime >= startTime && curTime <= endTime;
    }

    /**
     * Runs the same parse and comparison as isInUpdateWindow, so it returns true when the current
     * time is inside the inclusive start..end window. updateNotification uses this result to
     * decide whether a type-3 reminder may be shown.
     */
    public static boolean isOutsideUpdateWindow(Context context) {
        int startHour = 5;
        int startMinute = 0;
        int endHour = 23;
        int endMinute = 0;
        String timeStart = AndroidUtils.getString2("weather_setting", context, "auto_update_weather_start_hour", "06:50");
        if (timeStart.contains(":")) {
            int mid = timeStart.indexOf(":");
            startHour = Integer.parseInt((String) timeStart.subSequence(0, mid));
            startMinute = Integer.parseInt((String) timeStart.subSequence(mid + 1, timeStart.length()));
        }
        String timeEnd = AndroidUtils.getString2("weather_setting", context, "auto_update_weather_end_hour", "23:00");
        if (timeEnd.contains(":")) {
            int mid = timeEnd.indexOf(":");
            endHour = Integer.parseInt((String) timeEnd.subSequence(0, mid));
            endMinute = Integer.parseInt((String) timeEnd.subSequence(mid + 1, timeEnd.length()));
        }
        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMinute = now.get(Calendar.MINUTE);
        int curTime = nowHour * 60 + nowMinute;
        int startTime = startHour * 60 + startMinute;
        int endTime = endHour * 60 + endMinute;
        return curTime >= startTime && curTime <= endTime;
    }

    /**
     * 从给定根布局中查找非白色TextView的文本颜色值（取最后找到的一个）
     *
     * @param rootView 根布局
     * @return 返回找到的TextView的颜色值, 未找到时返回0
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int findTextColor(ViewGroup rootView) {
        // Walks the tree breadth-first. The head group is read, its child groups go to the tail,
        // and its TextView children are checked. Every non-white color found overwrites the
        // previous one, so the last such TextView in traversal order wins, and 0 is returned when
        // there is none.
        int color = 0;
        LinkedList queue = new LinkedList();
        queue.add(rootView);
        while (queue.size() > 0) {
            ViewGroup viewGroup = (ViewGroup) queue.getFirst();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    queue.add(viewGroup.getChildAt(i));
                } else if (viewGroup.getChildAt(i) instanceof TextView) {
                    // 不取文本颜色为白色的
                    if (((TextView) viewGroup.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        color = ((TextView) viewGroup.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // remove(Object) drops the first equal element, and that is the head just processed,
            // so the queue empties once every group has been visited.
            queue.remove(viewGroup);
        }
        return color;
    }

    /**
     * 获取通知的默认文本颜色
     *
     * @param context 上下文对象
     */
    public static int getDefaultTextColor(Context context) {
        // Builds an empty notification only to learn which layout the platform uses for
        // notification content. That layout is inflated locally so the default colour of its title
        // TextView can be read. When contentView is null, Notification.Builder.recoverBuilder
        // (available from API 24) creates the view instead.
        Notification notification = new NotificationCompat.Builder(context)
                .build();
        RemoteViews remoteViews = notification.contentView != null ? notification.contentView : Notification.Builder.recoverBuilder(context, notification).createContentView();
        int id = remoteViews.getLayoutId();
        ViewGroup view = (ViewGroup) LayoutInflater.from(context)
                .inflate(id, null, false);
        // The platform title view is checked first. The breadth-first scan runs only when the
        // inflated layout has no android.R.id.title.
        if (view.findViewById(android.R.id.title) != null) {
            return ((TextView) view.findViewById(android.R.id.title))
                    .getCurrentTextColor();
        } else {
            return findTextColor(view);
        }
    }

    /**
     * 从intent中读取referrer的host，读取失败时返回null
     */
    private String getReferrerHost(Intent intent) {
        // The EXTRA_REFERRER Uri is tried first, then the EXTRA_REFERRER_NAME string parsed as a
        // Uri, and the encoded authority is taken from whichever is present. Reading a parcelable
        // extra can throw BadParcelableException when the extras hold unknown Parcelable classes.
        // That is logged, and null is returned.
        String host = null;
        try {
            Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
            if (referrer != null) {
                host = referrer.getEncodedAuthority();
            } else {
                String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
                if (referrerName != null) {
                    host = Uri.parse(referrerName).getEncodedAuthority();
                }
            }
        } catch (BadParcelableException e) {
            DebugLog.warn("WeatherNotification", "Cannot read referrer from intent; intent extras contain unknown custom Parcelable objects");
        }
        return host;
    }

    /**
     * 根据给定的天气预报构造温度范围描述文本
     *
     * @param context  上下文对象
     * @param forecast 给定的预报对象，如果为空，返回无数据提示文本
     * @return 符合条件的温度描述文本
     */
    private String buildTemperatureText(Context context, WeatherForecastNew forecast) {
        // Produces "low~high" plus the unit string, e.g. low 12 and high 20 give "12~20" followed
        // by temp_unit. A null forecast falls back to the no-data text.
        String temperature = null;
        if (forecast != null) {
            String high = String.valueOf(forecast.getHighTemperature());
            String low = String.valueOf(forecast.getLowTemperature());
            if (!TextUtils.isEmpty(low) && !TextUtils.isEmpty(high)) {
                temperature = new StringBuffer(low).append("~").append(high)
                        .append(context.getString(R.string.temp_unit)).toString();
            }
        }
        if (temperature == null) {
            temperature = context.getString(R.string.weather_detail_no_msg_text);
        }
        return temperature;
    }


    /**
     * Dark default text means a light background. The default text colour is compared against
     * black with isColorSimilar.
     */
    public static boolean isNotificationBackgroundLight(Context context) {
        int textColor = getDefaultTextColor(context);
        return isColorSimilar(Color.BLACK, textColor);
    }

    public static boolean isColorSimilar(int refColor, int srcColor) {
        // 过滤掉透明色的影响
        refColor = refColor | 0xFF000000;
        srcColor = srcColor | 0xFF000000;

        int redDiff = Color.red(refColor) - Color.red(srcColor);
        int greenDiff = Color.green(refColor) - Color.green(srcColor);
        int blueDiff = Color.blue(refColor) - Color.blue(srcColor);
        // Euclidean distance in RGB, where the largest possible value is about 441.7. For example,
        // gray 0x555555 gives 85 per channel and sqrt(3 × 85²) ≈ 147.2, which is below 180 and
        // counts as similar. 0x757575 gives about 202.6, which does not.
        double distance = Math.sqrt((redDiff * redDiff) + (greenDiff * greenDiff)
                + (blueDiff * blueDiff));
        return distance < 180.0;
    }

    /**
     * 根据默认城市设置常驻型通知
     *
     * @param context 上下文对象
     */
    public static void updateNotification(final Context context) {
        // Work is queued on the disk executor, so this method returns before any notification is
        // built or posted. Callers cannot rely on the notification having changed when it returns.
        AppExecutors.getDiskExecutor().execute(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                // The package-name hash is stable for the app, so the ongoing notification is
                // always posted, started in the foreground and cancelled under this same id.
                int notifyId = context.getPackageName().hashCode();
                WeatherNotifier weatherNotifier = WeatherNotifier.getInstance(context);
                City city = WeatherInfoManager.getDefaultCity();
                // With no default city, notification 200 is cleared and the no-city prompt is
                // shown. currentCity is left untouched, so the next run with a city still counts
                // as a change.
                if (city == null) {
                    // 不存在默认城市，发出通知提示关注一个城市
                    WeatherGlobalUtils.cancelNotification(context, 200);
                    weatherNotifier.showNoCityNotification(context);
                    return;
                }
                // The previous city is captured before being overwritten, because the comparison
                // below needs both values.
                City lastCity = getCurrentCity();
                setCurrentCity(city);

                WeatherConditionNew weatherConditionNew = city.getWeatherConditionNew();

                RealtimeCityWeather realtimeWeatherNew = weatherConditionNew == null ? null :
                        weatherConditionNew.getRealtimeWeather();

                // On the first run, or when the default city's code differs from the last one, the
                // alert notifications left by the previous city are cleared. A new city without
                // realtime data gets the no-data notification instead of the weather view.
                if (lastCity == null || !city.getCode().equals(lastCity.getCode())) {
                    // 存在默认城市，但没有天气数据时，发出通知显示默认城市，但提示没有天气信息
                    WeatherGlobalUtils.cancelNotification(context, 200);
                    WeatherGlobalUtils.cancelNotification(context, 201);
                    WeatherGlobalUtils.cancelNotification(context, 202);
                    WeatherGlobalUtils.cancelNotification(context, 204);
                    if (weatherConditionNew == null || realtimeWeatherNew == null) {
                        WeatherGlobalUtils.cancelNotification(context, 200);
                        weatherNotifier.showNoDataNotification(context, city);
                        return;
                    }
                } else if (weatherConditionNew == null || realtimeWeatherNew == null) {
                    return;
                }
                // 存在默认城市，且默认城市为当前城市，有天气数据，则更新常驻型通知
                int notificationIsOn = AndroidUtils.getInt2("weather_setting", context, "notification_weather_switch", 1);
                List<AlertMsg> msgs = null;

                if (notificationIsOn == 0) {
                    NotificationPrefs.setNotificationClosed(context, true);
                    weatherNotifier.stopForegroundNotification();
                    WeatherGlobalUtils.cancelNotification(context, notifyId);
                } else {
                    NotificationPrefs.setNotificationClosed(context, false);

                    // A district name is preferred over the city name when one is set.
                    String city_name = (!TextUtils.isEmpty(city.getDistrictName())) ? city.getDistrictName() : city.getName();

                    String announce_time = WeatherTextUtil.formatUpTime(context, realtimeWeatherNew);

                    String temperature = realtimeWeatherNew.getTemperature() + context.getString(R.string.temp_unit);
                    WeatherForecastNew todayWeatherForecast = weatherConditionNew.getTodayWeatherForecast();
                    WeatherCondition.WeatherProfileItem.HourRange hourRange = WeatherTextUtil.getHourRange(todayWeatherForecast);
                    // Any hour range other than DAY, not only an explicit night value, selects the
                    // night icons.
                    boolean isNight = hourRange != WeatherCondition.WeatherProfileItem.HourRange.DAY;
                    String temprature_condition = realtimeWeatherNew.getInfo();

                    int weatherIcon = ClockWeatherCommon.getWeatherImageResource(context, realtimeWeatherNew.getInfoId(), isNight);
                    int weatherSmallIcon = ClockWeatherCommon.getWeatherImageResourceAlt(context, realtimeWeatherNew.getInfoId(), isNight);

                    String temprature_range = ClockWeatherCommon.formatRange(
                            todayWeatherForecast.getHighTemperature(),
                            todayWeatherForecast.getLowTemperature()
                    ) + context.getString(R.string.temp_unit);
                    String aqiDesc = null;
                    String aqiDescRaw = null;
                    int aqiBackgroundResId = 0;
                    AirQuality air = weatherConditionNew.getAirQuality();
                    // The AQI badge is shown only for a positive AQI and a level from 1 to 6. The
                    // level indexes array_aqi_level_s directly, so the array needs at least seven
                    // entries, and index 0 is never read here. For example, level 3 picks
                    // aqi_array[3] and the orange background.
                    if (air != null && air.getAQI() > 0
                            && air.getLevel() > 0
                            && air.getLevel() < 7) {
                        String real = String.valueOf(air.getAQI());
                        String[] aqi_array = context.getResources().getStringArray(R.array.array_aqi_level_s);
                        aqiDesc = aqi_array[air.getLevel()];
                        switch (air.getLevel()) {
                            case 1:
                                aqiBackgroundResId = R.drawable.circle_rect_shape_green;
                                break;
                            case 2:
                                aqiBackgroundResId = R.drawable.circle_rect_shape_yellow;
                                break;
                            case 3:
                                aqiBackgroundResId = R.drawable.circle_rect_shape_orange;
                                break;
                            case 4:
                                aqiBackgroundResId = R.drawable.circle_rect_shape_red;
                                break;
                            case 5:
                                aqiBackgroundResId = R.drawable.circle_rect_shape_purple;
                                break;
                            case 6:
                                aqiBackgroundResId = R.drawable.circle_rect_shape_maroon;
                                break;
                        }
                        aqiDescRaw = real;
                    }
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_notification_layout);
                    if (aqiDesc != null) {
                        // A four-character description is cut to its first two characters to fit
                        // the badge.
                        if (aqiDesc.length() == 4) {
                            aqiDesc = aqiDesc.substring(0, 2);
                        }
                        if (aqiBackgroundResId != 0) {
                            // The badge colour is applied twice: as the background of right_info,
                            // through the reflective setBackgroundResource call, and as the image
                            // of right_back_image.
                            remoteViews.setInt(R.id.right_info, "setBackgroundResource", aqiBackgroundResId);
                            remoteViews.setImageViewResource(R.id.right_back_image, aqiBackgroundResId);
                        }
                        remoteViews.setTextColor(R.id.aqi_desc, Color.WHITE);
                        // Badge text is the description, a space and the raw AQI number, e.g.
                        // level 2 with AQI 75 gives aqi_array[2] followed by " 75".
                        remoteViews.setTextViewText(R.id.aqi_desc, aqiDesc + " " + aqiDescRaw);
                    } else {
                        // Without AQI data the whole right-hand block is hidden rather than left
                        // empty.
                        remoteViews.setViewVisibility(R.id.right_info, View.GONE);
                    }

                    // The location marker is shown only for a city that came from automatic
                    // location.
                    if (!city.isAutoLocation()) {
                        remoteViews.setViewVisibility(R.id.location_img, View.GONE);
                    } else {
                        remoteViews.setViewVisibility(R.id.location_img, View.VISIBLE);
                    }

                    remoteViews.setTextViewText(R.id.city, city_name);
                    remoteViews.setTextViewText(R.id.temprature, temperature);
                    remoteViews.setTextViewText(R.id.announce_time, announce_time);
                    remoteViews.setImageViewResource(R.id.weather_img, weatherIcon);
                    //current wather condition ,like 晴 多云
                    remoteViews.setTextViewText(R.id.temprature_condition, temprature_condition);
                    //range of temperature
                    remoteViews.setTextViewText(R.id.temprature_range, temprature_range);

                   int white70=context.getResources().getColor(R.color.white_70);
                    int black70=context.getResources().getColor(R.color.black_70);

                    boolean isNotificationDark = false;
                    // From API 24 on, the background is treated as light without measuring. Below
                    // that, the platform's default text colour is inflated and tested, and that
                    // path is the one calling getDefaultTextColor.
                    if (Build.VERSION.SDK_INT >= 24) {
                        isNotificationDark = false;
                    } else {
                        isNotificationDark = !isNotificationBackgroundLight(context);
                    }
                    boolean bb = false;
                    // The header shows the title of the first message whose type is not 3, or the
                    // app name when there is none. The list is kept in msgs so the alert section
                    // below can reuse it.
                    msgs = weatherConditionNew.getAlertMsgs();
                    if (msgs != null && msgs.size() > 0) {
                        for (AlertMsg msg : msgs) {
                            if (msg.type != 3) {
                                remoteViews.setTextViewText(R.id.alert_title, msg.mAlertTitle);
                                bb = true;
                                break;
                            }
                        }
                    }

                    if (!bb) {
                        remoteViews.setTextViewText(R.id.alert_title, context.getResources().getString(R.string.app_name));
                    }

                    // The temperature uses full black or white. Every other text view uses the 70%
                    // variant of the same tone.
                    remoteViews.setTextColor(R.id.city, isNotificationDark ? white70 : black70);
                    remoteViews.setTextColor(R.id.temprature, isNotificationDark ? Color.WHITE : Color.BLACK);
                    remoteViews.setTextColor(R.id.announce_time, isNotificationDark ? white70 : black70);
                    remoteViews.setTextColor(R.id.temprature_condition, isNotificationDark ? white70 : black70);
                    remoteViews.setTextColor(R.id.temprature_range, isNotificationDark ? white70 : black70);
                    remoteViews.setTextColor(R.id.alert_title, isNotificationDark ? white70 : black70);

                    NotificationCompat.Builder builder = null;
                    // From API 26 a channel id is required, so the channel is ensured before the
                    // builder is created.
                    if (Build.VERSION.SDK_INT >= 26) {
                        builder = new NotificationCompat.Builder(context, WeatherNotifier.ensureNotificationChannel(context, false));
                    } else {
                        builder = new NotificationCompat.Builder(context);
                    }

                    builder.setContent(remoteViews);
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                    // The tap action is a broadcast, not an activity intent. onReceive handles
                    // ACTION_START_MAIN_ACTIVITY and uses the two extras set here when it starts
                    // the activity.
                    Intent notiIntent = new Intent();
                    notiIntent.setAction("net.weather.launcher.widget.clockweather.ACTION_START_MAIN_ACTIVITY");
                    notiIntent.putExtra("TO_DEFAULT_CITY", true);
                    notiIntent.putExtra("SHOW_ALERT_NOTIFICATION", false);
                    Bundle data = new Bundle();
                    data.putInt("key_notification", EntryActivity.NOTIFY_ONGOING_WEATHER);
                    data.putBoolean("TO_DEFAULT_CITY", true);
                    data.putBoolean("SHOW_ALERT_NOTIFICATION", true);
                    //根据广播方式跳到主页面
                    PendingIntent notiPendingIntent = PendingIntent.getBroadcast(context,
                            0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    builder.setContentIntent(notiPendingIntent);
                    builder.setSmallIcon(weatherSmallIcon);
                    builder.setOngoing(true);
                    // The timestamp is pushed ahead of the current time by a fixed offset instead
                    // of using the current time.
                    long when = System.currentTimeMillis() + 1471228928L
                            + 21600000L;
                    builder.setWhen(when);
                    Notification notification = builder.build();

                    // The content view, icon and intent are also written straight into the built
                    // Notification, so its fields carry these values whatever the compat builder
                    // produced.
                    notification.contentView = remoteViews;
                    notification.icon = weatherSmallIcon;
                    notification.contentIntent = notiPendingIntent;
                    // The same notification and id are used both to start foreground mode and to
                    // post it.
                    weatherNotifier.startForegroundNotification(notifyId, notification);
                    WeatherGlobalUtils.showNotification(context, notifyId, notification);
                }

                DebugLog.log("@@@@", "------ update notification view end!");
                // This check runs after the ongoing notification has been updated or removed.
                // Turning the master alert switch off clears notification 200 and skips every
                // alert below.
                if (!AndroidUtils.getBoolean2("weather_setting", context, "notification_alert_switch", true)) {
                    WeatherGlobalUtils.cancelNotification(context, 200);
                    return;
                }
                boolean hasUnnormalWeatherAlert = false;
                boolean hasWeatherAlert = false;
                // msgs is still null when the ongoing notification was switched off, so the list
                // is read here.
                if (msgs == null) {
                    msgs = weatherConditionNew.getAlertMsgs();
                }
                // 灾害预警与异常天气提醒各只显示一条
                boolean isNotificationWeatherAlertNotifyOn = AndroidUtils.getBoolean2("weather_setting", context, "notification_alert_weather_switch", true);
                boolean isNotificationUnnormalAlertNotifyOn = AndroidUtils.getBoolean2("weather_setting", context, "notification_unnormal_weather_switch", true);
                // At most one warning (type not 3) and at most one abnormal-weather reminder (type
                // 3) are shown, each only when its own switch is on. Reminders also need
                // isOutsideUpdateWindow to be true. For example, with both switches on, inside the
                // window and messages of types [3, 1, 3], the first message gives the reminder,
                // the second gives the warning, and the loop then breaks.
                if (isNotificationWeatherAlertNotifyOn || isNotificationUnnormalAlertNotifyOn) {
                    if (msgs != null && msgs.size() > 0) {
                        for (AlertMsg msg : msgs) {
                            if (isNotificationWeatherAlertNotifyOn) {
                                if (msg.type != 3
                                        && !hasWeatherAlert) {
                                    weatherNotifier.showDefaultAlert(context, city, msg);
                                    hasWeatherAlert = true;
                                }
                            }
                            if (isNotificationUnnormalAlertNotifyOn) {
                                if (msg.type == 3
                                        && !hasUnnormalWeatherAlert
                                        && WeatherNotification.isOutsideUpdateWindow(context)) {
                                    weatherNotifier.showDefaultReminder(context, city, msg);
                                    hasUnnormalWeatherAlert = true;
                                }
                            }

                            if (hasWeatherAlert && hasUnnormalWeatherAlert) {
                                break;
                            }
                        }
                    }
                }
                // When nothing was shown, notification 200 is cleared so an alert from an earlier
                // run does not linger.
                if (!hasWeatherAlert && !hasUnnormalWeatherAlert) {
                    WeatherGlobalUtils.cancelNotification(context, 200);
                }
            }
        });
    }

    /**
     * The level indexes array_aqi_level directly, and a level outside the array bounds throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getAqiLevelText(Context context, int realAqiLevel) {
        String returnValue = null;
        String[] aqi_array = context.getResources().getStringArray(R.array.array_aqi_level);
        returnValue = aqi_array[realAqiLevel];
        return returnValue;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        WeatherNotifier weatherNotifier = WeatherNotifier.getInstance(context);
        // The default city is checked again on receipt, so the prompt appears only if no city has
        // been set since the broadcast was sent.
        if (NO_CITY_MSG_ACTION.equals(action)) {
            if (WeatherInfoManager.getDefaultCity() == null) {
                // 没有默认城市：提示用户关注一个城市
                WeatherGlobalUtils.cancelNotification(context, 200);

                weatherNotifier.showNoCityNotification(context);

                sendWallpaperChangeBroadcast();
            }
        } else if ("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER".equals(action)
                || "net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED".equals(action)
                || "net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA".equals(action)) {
            // Without a default city, the NO_CITY broadcast is sent instead of building the
            // notification. That broadcast is handled by the first branch.
            if (WeatherInfoManager.getDefaultCity() == null) {
                // 没有默认城市，发送no_city广播
                context.sendBroadcast(new Intent(NO_CITY_MSG_ACTION));
            } else {
                sendWallpaperChangeBroadcast();
                updateNotification(context);
            }
        } else if ("net.weather.launcher.widget.clockweather.ACTION_CHANGE_NOTIFY_COLOR".equals(action)) {
            // Foreground mode is dropped first, so the asynchronous rebuild in updateNotification
            // starts it again with the new text colours.
            weatherNotifier.stopForegroundNotification();
            if (WeatherInfoManager.getDefaultCity() == null) {
                // 没有默认城市时发送no_city广播
                context.sendBroadcast(new Intent(NO_CITY_MSG_ACTION));
            } else {
                updateNotification(context);
            }
        } else if ("net.weather.launcher.widget.clockweather.ACTION_FAMILY_CONTACT_CHANGED".equals(action)
                || "net.weather.launcher.widget.clockweather.ACTION_REMOVE_KINSHIP_ALERT".equals(action)) {
            if ("net.weather.launcher.widget.clockweather.ACTION_FAMILY_CONTACT_CHANGED".equals(action)) {
                // 亲情关系变化
                boolean isAdd = intent.getBooleanExtra(
                        "bundle_is_add_contact", false);
                String cityCode = intent
                        .getStringExtra("bundle_city_code");
                // The empty array is kept only when reading the extra throws. Otherwise numbers
                // holds whatever getStringArrayExtra returned.
                String[] numbers = new String[0];
                try{
                    numbers = intent.getStringArrayExtra("bundle_contact_number_array");}catch (Exception e){}
                if (isAdd) {
                    // 新增关系
                    City city = WeatherInfoManager.getCityByCode(cityCode);
                    // The city is looked up by the code from the intent. When the code is unknown,
                    // city and weather stay null, no alert is chosen and nothing is sent.
                    WeatherConditionNew weather = city == null ? null : city.getWeatherConditionNew();
                    AlertMsg alert = null;
                    // 存在预警，或存在带建议的异常天气提醒时，直接通知
                    if (weather != null && city != null) {
                        List<AlertMsg> msgs = weather.getAlertMsgs();
                        if (msgs.size() > 0) {
                            for (AlertMsg msg : msgs) {
                                // The first message that is either type 1, or type 3 with
                                // non-empty advice text, is chosen.
                                if (msg.type == 1
                                        || (msg.type == 3 && !TextUtils
                                        .isEmpty(msg.mAlertAdvice))) {
                                    alert = msg;
                                    break;
                                }

                            }
                        }
                    }
                    if (alert != null) {
                        // 存在特殊情况需要提醒才显示
                        int len = numbers.length;
                        CityKinshipInfo cityKinshipInfo = new CityKinshipInfo(cityCode);
                        KinshipManager mgr = KinshipManager.getInstance(context);
                        for (int i = 0; i < len; i++) {
                            KinshipInfo kinshipInfo = mgr.getKinshipInfo(cityCode,
                                    numbers[i]);
                            if (kinshipInfo != null) {
                                cityKinshipInfo.addKinship(kinshipInfo);
                            }
                        }
                        // The chosen alert and the collected contacts are synced under the city
                        // code, with the city name used for display.
                        weatherNotifier.syncKinshipAlerts(context, cityCode, city.getName(), alert,
                                cityKinshipInfo);

                    }
                } else {
                    // 失去关怀人，取消通知
                    weatherNotifier.cancelKinshipAlerts(context, cityCode, numbers);
                }
            } else {
                // 主动取消亲情天气通知
                try {
                    // Explicit removal uses the same extras as the removal path above. Any
                    // exception while reading or cancelling is swallowed.
                    String cityCode = intent.getStringExtra("bundle_city_code");
                    String[] numbers = intent.getStringArrayExtra("bundle_contact_number_array");
                    WeatherNotifier.getInstance(context).cancelKinshipAlerts(context, cityCode,
                            numbers);
                } catch (Exception e) {

                }
            }
        } else if ("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_MORNING_AND_NIGHT_WEATHER".equals(action)) {
            // 早晚安推送
            String title = intent.getStringExtra("bundle_title");
            String content = intent.getStringExtra("bundle_content");
            // Every pushed message built in onReceive is wrapped as an AlertMsg of type 6, so it
            // never matches the type-1 and type-3 rules used for weather warnings.
            AlertMsg alert = new AlertMsg();
            alert.mAlertTitle = title;
            alert.content = content;
            alert.type = 6;
            sendMorningAndNightAlert(context, alert);
        } else if ("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_PUSH_XMPP".equals(action)) {
            // This push uses the keys "title", "content" and "skipLink" instead of the bundle_*
            // keys used by the other pushes.
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String skipLink = intent.getStringExtra("skipLink");
            AlertMsg alert = new AlertMsg();
            alert.mAlertTitle = title;
            alert.content = content;
            alert.type = 6;
            sendPushAlert(context, alert, skipLink);
        } else if ("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_WEEKEND".equals(action)) {
            // 周末推送
            if (ForecastDates.isFriday()) {
                String title = intent.getStringExtra("bundle_title");
                String content = intent.getStringExtra("bundle_content");
                AlertMsg alert = new AlertMsg();
                alert.mAlertTitle = title;
                alert.content = content;
                alert.type = 6;
                sendWeekendAlert(context, alert);
            }

        } else if ("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_HOLIDAY".equals(action)) {
            // 节日状态栏通知
            String title = intent.getStringExtra("bundle_title");
            String content = intent.getStringExtra("bundle_content");
            AlertMsg alert = new AlertMsg();
            alert.mAlertTitle = title;
            alert.content = content;
            alert.type = 6;
            sendAlert(context, alert);
        } else if ("net.weather.launcher.widget.clockweather.ACTION_START_MAIN_ACTIVITY".equals(action)) {
            // The value is written by the ACTION_MAIN_ACTIVITY_STATE_CHANGED branch, and a missing
            // value reads as 0.
            int activity_destroy = WeatherGlobalUtils.getPrefInt(context.getApplicationContext(), "activity_destory",0);
            boolean isRunning = WeatherGlobalUtils.isAppProcessRunning(context.getApplicationContext());


            Intent it=null;
            // The detail activity is opened directly, with an analytics event, only when
            // WeatherApp.adEnabled is set, the stored state is not 1 and the app process is
            // running. Every other case goes through EntryActivity.
            if(WeatherApp.adEnabled) {
                if (activity_destroy != 1&&isRunning) {
                    it = new Intent(context, WeatherDetailActivityNew.class);
                    MobclickAgent.onEvent(context.getApplicationContext(), "main_event");
                } else {

                    it = new Intent(context, EntryActivity.class);
                }
            }else{

                it = new Intent(context, EntryActivity.class);
            }

            // setFlags below replaces all flags with FLAG_ACTIVITY_NEW_TASK on every API level, so
            // this flag ends up set either way. NEW_TASK is needed because a receiver context is
            // not an activity.
            if(Build.VERSION.SDK_INT <21) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }


            // The extras the notification put on its broadcast, such as TO_DEFAULT_CITY, are
            // forwarded to the started activity.
            it.putExtras(intent.getExtras());

            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(it);

        } else if ("net.weather.launcher.widget.clockweather.ACTION_MAIN_ACTIVITY_STATE_CHANGED".equals(action)) {

            try {
                // The state defaults to 0, and any exception while reading or storing it is
                // swallowed.
                int state = intent.getIntExtra("activity_state", 0);
                WeatherGlobalUtils.putPrefInt(context.getApplicationContext(), "activity_destory", state);
            } catch (Exception e) {

            }
        }
        // 打开生活助手页面
        else if ("net.weather.launcher.widget.clockweather.ACTION_START_LIFE_ASSISTANT_ACTIVITY".equals(action)) {
            // Missing extras are replaced by an empty bundle, so the from_warning_notification
            // flag is always passed on. CLEAR_TOP reuses an existing instance in the task.
            Intent lifeIntent = new Intent(context, LifeAssistantActivityNew.class);
            Bundle bundle = intent.getExtras();
            if(bundle==null){
                bundle = new Bundle();
            }
           bundle.putBoolean("from_warning_notification", true);

            lifeIntent.putExtras(bundle);
            lifeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lifeIntent);
        }
    }

    /**
     * Sends through the stored application context, not the context given to onReceive.
     */
    public void sendWallpaperChangeBroadcast() {
        Context ctx = WeatherApp.getStoredContext();
        ctx.sendBroadcast(new Intent("net.dynamicui.launcher.widget.clockweather.changewallpaper"));
    }

    /**
     * Each send* helper first checks the master alert switch. When it is off, notification 200 is
     * cleared instead of showing anything. Holiday pushes are shown as a special reminder.
     */
    public void sendAlert(Context context, AlertMsg alert) {
        if (!AndroidUtils.getBoolean2("weather_setting", context, "notification_alert_switch", true)) {
            WeatherGlobalUtils.cancelNotification(context, 200);
        } else {
            WeatherNotifier weatherNotifier = WeatherNotifier.getInstance(context);
            weatherNotifier.showSpecialReminder(context, alert);
        }
    }

    /**
     * Morning and evening pushes also need their own switch, and turning that switch off likewise
     * clears notification 200.
     */
    public void sendMorningAndNightAlert(Context context, AlertMsg alert) {
        if (!AndroidUtils.getBoolean2("weather_setting", context, "notification_alert_switch", true)) {
            WeatherGlobalUtils.cancelNotification(context, 200);
        } else {
            if (AndroidUtils.getBoolean2("weather_setting", context, "notification_morning_and_night_switch",
                    true)) {
                WeatherNotifier weatherNotifier = WeatherNotifier.getInstance(context);

                weatherNotifier.showReminderAlert(context, alert);
            } else {
                WeatherGlobalUtils.cancelNotification(context, 200);
            }

        }
    }

    /**
     * Weekend pushes, already filtered to Fridays in onReceive, are shown as an urgent alert.
     */
    public void sendWeekendAlert(Context context, AlertMsg alert) {
        if (!AndroidUtils.getBoolean2("weather_setting", context, "notification_alert_switch", true)) {
            WeatherGlobalUtils.cancelNotification(context, 200);
        } else {
            WeatherNotifier weatherNotifier = WeatherNotifier.getInstance(context);
            weatherNotifier.showUrgentAlert(context, alert);
        }
    }

    /**
     * The push is shown with its skipLink passed through unchanged to showUrlAlert.
     */
    public void sendPushAlert(Context context, AlertMsg alert, String skipLink) {
        if (!AndroidUtils.getBoolean2("weather_setting", context, "notification_alert_switch", true)) {
            WeatherGlobalUtils.cancelNotification(context, 200);
        } else {
            WeatherNotifier weatherNotifier = WeatherNotifier.getInstance(context);
            weatherNotifier.showUrlAlert(context, alert, skipLink);
        }
    }

}
