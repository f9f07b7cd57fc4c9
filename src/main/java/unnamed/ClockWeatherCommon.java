/*
 * Static helpers for a clock and weather widget. Numeric weather codes from forecast data are
 * turned into small image keys through two lookup maps that are filled once at class load. The
 * keys are then built into drawable and string resource names, which are resolved by name in the
 * caller's own package. Other helpers decide day or night from per-month morning and evening
 * boundaries, format temperature text, and pick forecast entries by day offset. A calendar app is
 * found and launched through a chain of fallbacks. The two static maps are the only shared state;
 * every other method works only from its arguments and the system services it queries.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;
import net.obvovan.launcher.widget.clockweather.bean.WeatherForecast;

public class ClockWeatherCommon {
    public static final String widgetServiceClass = "net.weather.clockweather.service.WidgetService";
    public static final String calendarWidgetPackage = "net.dynamicui.launcher.widget.calendar";
    public static final String launcherPackage = "net.dynamicui.launcher";
    public static final String defaultCity = "default_city";
    public static final String numberIconPrefix = "clockweather_n";

    public static final String lifeInfoImgPrefix = "life_info_img_";
    public static final String lifeInfoLablePrefix = "life_info_lable_";

    /**
     * Returned by getMappedCode for an unmapped non-positive code. Each name builder below treats
     * any key of zero or less as "no data".
     */
    public static final int noWeatherCode = -1;
    public static final int weatherCode1 = 1;
    public static final int weatherCode2 = 2;
    public static final int weatherCode3 = 3;
    public static final int weatherCode4 = 4;
    public static final int weatherCode5 = 5;
    public static final int weatherCode6 = 6;
    public static final int weatherCode7 = 7;
    public static final int weatherCode8 = 8;
    public static final int weatherCode9 = 9;
    public static final int weatherCode10 = 10;
    public static final int weatherCode11 = 11;
    public static final int weatherCode12 = 12;
    public static final int weatherCode13 = 13;
    public static final int weatherCode14 = 14;
    public static final int weatherCode15 = 15;
    public static final int weatherCode16 = 16;
    public static final int weatherCode17 = 17;
    public static final int weatherCode18 = 18;
    public static final int weatherCode19 = 19;
    public static final int weatherCode20 = 20;

    /**
     * Intent action and extra key strings. A sender and a receiver match only when both use the
     * same string, so changing a value changes which intents are delivered.
     */
    public static final String actionAlarmRefresh = "net.dynamicui.launcher.WEATHER.ALARM_REFRESH";
    public static final String actionAlarmRefreshNow = "net.dynamicui.launcher.WEATHER.ALARM_REFRESH_NOW";
    public static final String actionDetail = "net.dynamicui.launcher.WEATHER.DETAIL";
    public static final String actionSwitchWidgetCity = "net.dynamicui.launcher.SWITCH_WIDGET_CITY";
    public static final String actionAutoWeatherDataRefresh = "net.dynamicui.launcher.WEATHER.AUTOWEATHER_DATA_REFRESH";
    public static final String actionWidgetViewCityRefresh = "net.dynamicui.launcher.WEATHER.WIDGETVIEW_CITY_REFRESH";
    public static final String actionWeatherDataInWidget = "net.dynamicui.launcher.FETCH.WEATHER_DATA_IN_WIDGET";
    public static final String actionWeatherDataFailed = "net.dynamicui.launcher.FETCH.WEATHER_DATA_FAILED";
    public static final String actionPrepareVoice = "net.dynamicui.launcher.ACTION_PREPARE_VOICE";
    public static final String actionPlayOrStopVoice = "net.dynamicui.launcher.ACTION_PLAY_OR_STOP_VOICE";
    public static final String actionStopVoice = "net.dynamicui.launcher.ACTION_STOP_VOICE";
    public static final String actionDestroyVoice = "net.dynamicui.launcher.ACTION_DESTROY_VOICE";
    public static final String extraCity = "city";
    public static final String extraCityInfo = "city_extra";
    public static final String extraCityCode = "cityCode";
    public static final String extraCityIndex = "city_index";
    public static final String extraIsLocation = "isLocation";
    public static final String extraVoiceShowToast = "voice_show_toast";
    public static final String extraSkinId = "skin_id";
    public static final String extraAddItemFromList = "add_item_from_list";
    public static final String extraWidgetViewId = "widget_view_id";
    public static final String extraViewId = "viewId";
    public static final String extraDetailView = "detailView";
    public static final String extraShowDetailView = "showDetailView";
    /**
     * Both getCalendarUriIntent and launchCalendarByUri append the current epoch milliseconds to
     * this prefix to form a view URI.
     */
    public static final String calendarUriPrefix = "content://com.android.calendar/time/";
    public static final String logTag = "WeatherWidget.ClockWeatherCommon";

    public static final String aqiLevelIconPrefix = "weather_aqi_level_icon_";
    public static final String aqiTextColorLevelPrefix = "weather_aqi_text_color_level_";
    /**
     * Candidate calendar apps as package and activity pairs. getDefaultCalendarIntent and
     * launchKnownCalendarActivity both try them in this order and stop at the first one that is
     * installed, so the order sets the priority.
     */
    public static final String[][] calendarActivities = {
            {"com.android.calendar", "com.android.calendar.LaunchActivity"},
            {"com.google.android.calendar", "com.android.calendar.LaunchActivity"},
            {"com.htc.calendar", "com.htc.calendar.MonthActivity"},
            {"com.lenovo.app.Calendar", "com.lenovo.app.Calendar.MonthActivityNew"}};

    /**
     * Maps an application weather code to an image key from 1 to 20. The keys are used by the big
     * background and by most image-name builders. The static block below fills it, and it is
     * public and mutable.
     */
    public static Map<Integer, Integer> weatherCodes = new HashMap<Integer, Integer>();

    /**
     * Looks up the image index for an application weather code.
     * Unknown positive codes fall back to 2; other unknown codes give 2 only if includeNoCode is set,
     * else noWeatherCode.
     */
    static public int getMappedCode(Map<Integer,Integer> codesMap, int applicationCode, boolean includeNoCode) {
        if(codesMap.containsKey(applicationCode)) {
            return codesMap.get(applicationCode);
        }
        // Worked example: code 5 has no entry in weatherCodes, so it yields 2. Code -5 yields
        // noWeatherCode when includeNoCode is false.
        if(applicationCode > 0) {
            return 2;
        }

        return includeNoCode ? 2 : noWeatherCode;
    }

    /**
     * Weather code map used for the widget weather icons.
     */
    public static Map<Integer, Integer> legacyWeatherCodes = new HashMap<Integer, Integer>();

    static {
        // Each call maps every listed application code to the first code given. For example,
        // application codes 6 to 9 all give key 16. The block runs after both map fields are
        // created, because static initializers run in text order.
        mapCodes(weatherCodes, weatherCode1, 0, weatherCode1, weatherCode2);
        mapCodes(weatherCodes, weatherCode2, weatherCode3, weatherCode4);
        mapCodes(weatherCodes, weatherCode3, weatherCode14);
        mapCodes(weatherCodes, weatherCode4, weatherCode16, weatherCode17);
        mapCodes(weatherCodes, weatherCode5, weatherCode18);
        mapCodes(weatherCodes, weatherCode6, weatherCode19);
        mapCodes(weatherCodes, weatherCode7, 22, 23, 24, 25);
        mapCodes(weatherCodes, weatherCode8, weatherCode20);
        mapCodes(weatherCodes, weatherCode9, 21);
        mapCodes(weatherCodes, weatherCode10, 41, 42);
        mapCodes(weatherCodes, weatherCode11, 33);
        mapCodes(weatherCodes, weatherCode12, 34);
        mapCodes(weatherCodes, weatherCode13, 35);
        mapCodes(weatherCodes, weatherCode14, 36, 37, 39, 40);
        mapCodes(weatherCodes, weatherCode15, 38);
        mapCodes(weatherCodes, weatherCode16, 6, 7, 8, 9);
        mapCodes(weatherCodes, weatherCode17, 10, 11, 12, 13);
        mapCodes(weatherCodes, weatherCode18, 29, 30, 31);
        mapCodes(weatherCodes, weatherCode20, 32);
        mapCodes(weatherCodes, weatherCode19, 45, 46, 47);

        // The legacy map groups codes differently and uses only keys 1, 2, 3, 5, 12, 16, 17, 19
        // and 20. For example, application code 20 gives 8 in weatherCodes but 5 here, and code 9
        // gives 16 there but 19 here.
        mapCodes(legacyWeatherCodes, weatherCode1, 0, weatherCode1, weatherCode2);
        mapCodes(legacyWeatherCodes, weatherCode2, weatherCode3, weatherCode4, weatherCode5);
        mapCodes(legacyWeatherCodes, weatherCode3, weatherCode14);
        mapCodes(legacyWeatherCodes, weatherCode5,
                15, weatherCode16, weatherCode17, weatherCode18, weatherCode19,
                weatherCode20, 21, 22, 23, 24, 25);
        mapCodes(legacyWeatherCodes, weatherCode12,
                33, 34, 35, 36, 37, 38, 39, 40, 41, 42);
        mapCodes(legacyWeatherCodes, weatherCode16, weatherCode6, weatherCode7, weatherCode8);
        mapCodes(legacyWeatherCodes, weatherCode17, 10, 11, weatherCode12, weatherCode13);
        mapCodes(legacyWeatherCodes, weatherCode19, 9, 45, 46, 47);
        mapCodes(legacyWeatherCodes, weatherCode20, 32);
    }

    /**
     * Writes one entry per application code, all pointing at targetCode. A null or empty code list
     * leaves the map unchanged.
     */
    static public void mapCodes(Map<Integer,Integer> targetMap, Integer targetCode, Integer... appCodes) {
        if(appCodes == null || appCodes.length < 1) {
            return;
        }

        for(Integer c : appCodes) {
            // put replaces any earlier entry, so if one application code were listed twice, the
            // later call would win.
            targetMap.put(c, targetCode);
        }
    }

    /**
     * Reads the current hour and minute with android.text.format.Time, then defers to isNightTime.
     */
    static public boolean isNightNow() {
        Time now = new Time();
        now.setToNow();
        return isNightTime(now.hour, now.minute);
    }

    /**
     * Night means at or after the evening boundary, or at or before the morning boundary. Both
     * comparisons include the boundary minute.
     */
    static public boolean isNightTime(int hourTime, int minuteTime) {
        Calendar now = Calendar.getInstance();
        // Only the hour and minute come from the arguments. The month always comes from the
        // current date, so a time from another month is still judged by this month's boundaries.
        int month = now.get(Calendar.MONTH);
        int moringHour;
        int moringMinute;
        int nightHour;
        int nightMinute;
        // morning and night boundaries per month
        switch (month) {
            case Calendar.JANUARY:
                moringHour = 7;
                moringMinute = 36;
                nightHour = 17;
                nightMinute = 9;
                break;
            case Calendar.FEBRUARY:
                moringHour = 7;
                moringMinute = 13;
                nightHour = 17;
                nightMinute = 46;
                break;
            case Calendar.MARCH:
                moringHour = 6;
                moringMinute = 34;
                nightHour = 18;
                nightMinute = 17;
                break;
            case Calendar.APRIL:
                moringHour = 5;
                moringMinute = 44;
                nightHour = 18;
                nightMinute = 49;
                break;
            case Calendar.MAY:
                moringHour = 5;
                moringMinute = 44;
                nightHour = 19;
                nightMinute = 22;
                break;
            case Calendar.JUNE:
                moringHour = 4;
                moringMinute = 46;
                nightHour = 19;
                nightMinute = 43;
                break;
            case Calendar.JULY:
                moringHour = 4;
                moringMinute = 55;
                nightHour = 19;
                nightMinute = 45;
                break;
            case Calendar.AUGUST:
                moringHour = 5;
                moringMinute = 22;
                nightHour = 19;
                nightMinute = 17;
                break;
            case Calendar.SEPTEMBER:
                moringHour = 5;
                moringMinute = 51;
                nightHour = 18;
                nightMinute = 31;
                break;
            case Calendar.OCTOBER:
                moringHour = 6;
                moringMinute = 20;
                nightHour = 17;
                nightMinute = 58;
                break;
            case Calendar.NOVEMBER:
                moringHour = 6;
                moringMinute = 55;
                nightHour = 17;
                nightMinute = 2;
                break;
            case Calendar.DECEMBER:
                moringHour = 7;
                moringMinute = 26;
                nightHour = 16;
                nightMinute = 50;
                break;
            default:
                //If month is invalid, every time counts as night
                moringHour = 1;
                moringMinute = 1;
                nightHour = 1;
                nightMinute = 1;
                break;
        }
        // All three values are minutes since midnight, so that a single integer comparison decides
        // the result.
        int nowTime = hourTime * 60 + minuteTime;
        int nightTime = nightHour * 60 + nightMinute;
        int morningTime = moringHour * 60 + moringMinute;
        DebugLog.error("isNight", "nowValue = " + nowTime + " moringValue = " + morningTime  + " nightValue = " + nightTime);
        DebugLog.error("isNight", "isNight = " + (nowTime >= nightTime || nowTime <= morningTime));
        // Worked example in January: 18:00 gives 1080, which is at least 1029, so it is night.
        // 07:36 gives 456, which equals the morning value, so it is also night. 12:00 gives 720,
        // which is neither, so it is day.
        return (nowTime >= nightTime || nowTime <= morningTime);
    }

    static public boolean isCalendarNight(Calendar calendar) {
        return isNightTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Converts the Date to a Calendar in the default time zone, then takes its hour of day and
     * minute.
     */
    static public boolean isDateNight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return isCalendarNight(cal);
    }

    /**
     * Walks condition, then current profile, then current item. A null at any level gives the
     * default background. Only the item's image id is used; night is taken from the current clock,
     * not from the item.
     */
    static public Integer getBigBgResource(Context ctx, WeatherCondition day) {
        if(day == null)
            return getDrawableId(ctx, "weather_detail_activity_bg_default");
        WeatherCondition.DailyProfile weatherDay = day.getCurrentProfile();
        if(weatherDay == null)
            return getDrawableId(ctx, "weather_detail_activity_bg_default");
        WeatherCondition.WeatherProfileItem hour = weatherDay.getCurrentItem(false);
        if(hour == null)
            return getDrawableId(ctx, "weather_detail_activity_bg_default");
        DebugLog.debug("hourrange", "getWeatherBigBgResource: call old is night");
        boolean night = isNightNow();
        // getBigBgIndex returns -1 for a non-positive unmapped code. That case picks either the
        // night or the default background.
        int key = getBigBgIndex(hour.getImageId());
        if(key > 0) {
            // Only key 1 has a night variant. For example, application code 0 at night gives
            // weather_detail_activity_bg_night, while application code 36 gives
            // weather_detail_activity_bg_15 at any time.
            if(night && key == 1) {
                return getDrawableId(ctx, "weather_detail_activity_bg_night");
            } else {
                return getDrawableId(ctx, "weather_detail_activity_bg_" + key);
            }
        } else {
            return night ? getDrawableId(ctx, "weather_detail_activity_bg_night") : getDrawableId(ctx, "weather_detail_activity_bg_default");
        }
    }

    /**
     * Collapses image keys 4 to 7 into 8 and keys 11 to 14 into 15, so that fewer backgrounds are
     * needed. For example, application code 16 maps to key 4 and then to 8.
     */
    static public int getBigBgIndex(int code) {
        int key = getMappedCode(weatherCodes, code, false);
        if(key == 4 || key  == 5 || key == 6 || key == 7)
            key = 8;
        if(key == 11 || key == 12 || key == 13 || key == 14)
            key = 15;
        return key;
    }

    static public String getWeatherImageName(int applicationCode, boolean isNight) {
        return getWeatherImageNameAlt(applicationCode, isNight);
    }

    /**
     * Builds the drawable name from the mapped key. For example, application code 0 at night gives
     * weather_img_1_night, and code 36 gives weather_img_14.
     */
    static public String getWeatherImageNameAlt(int applicationCode, boolean isNight) {
        int key = getMappedCode(weatherCodes, applicationCode, false);

        // Only keys 1 and 2 have night images. Any other key keeps its day name at night.
        if(key > 0) {
            if(isNight && key == weatherCode1)
                return "weather_img_1_night";
            if(isNight && key == weatherCode2)
                return "weather_img_2_night";

            return "weather_img_" + key;
        } else {
            // Reached only for negative unmapped codes, because any positive code maps to at least
            // 2.
            return "weather_nodate_img";
        }
    }

    static public Integer getWeatherImageResource(Context ctx, int applicationCode, boolean isNight) {
        return getWeatherImageResourceAlt(ctx, applicationCode, isNight);
    }

    static public Integer getWeatherImageResourceAlt(Context ctx, int applicationCode, boolean isNight) {
        return getDrawableId(ctx, getWeatherImageNameAlt(applicationCode, isNight));
    }

    /**
     * Same key scheme as getWeatherImageNameAlt, but with the old_ prefix on mapped names. The
     * no-data name is unchanged.
     */
    static public String getOldWeatherImageName(int applicationCode, boolean isNight) {
        int key = getMappedCode(weatherCodes, applicationCode, false);

        if(key > 0) {
            if(isNight && key == weatherCode1)
                return "old_weather_img_1_night";
            if(isNight && key == weatherCode2)
                return "old_weather_img_2_night";

            return "old_weather_img_" + key;
        } else {
            return "weather_nodate_img";
        }
    }

    static public Integer getOldWeatherImageResource(Context ctx, int applicationCode, boolean isNight) {
        return getDrawableId(ctx, getOldWeatherImageName(applicationCode, isNight));
    }

    /**
     * Same scheme again with the clockweather_w prefix. For example, application code 3 gives
     * clockweather_w2, or clockweather_w2_night at night.
     */
    static public String getWidgetImageName(int applicationCode, boolean isNight) {
        int key = getMappedCode(weatherCodes, applicationCode, false);
        if(key > 0) {
            if(isNight && key == weatherCode1)
                return "clockweather_w1_night";
            if(isNight && key == weatherCode2)
                return "clockweather_w2_night";

            return "clockweather_w" + key;
        } else {
            return "weather_nodate_img";
        }
    }

    static public Integer getWidgetImageResource(Context ctx, int applicationCode, boolean isNight) {
        return getDrawableId(ctx, getWidgetImageName(applicationCode, isNight));
    }

    /**
     * Uses legacyWeatherCodes instead of weatherCodes, so the same application code can give a
     * different widget image than getWidgetImageName. For example, code 20 gives clockweather_w5
     * here.
     */
    static public String getWidgetWeatherName(int applicationCode, boolean isNight) {
        int key = getMappedCode(legacyWeatherCodes, applicationCode, false);
        if (key > 0) {
            if (isNight && key == weatherCode1)
                return "clockweather_w1_night";
            if (isNight && key == weatherCode2)
                return "clockweather_w2_night";
            return "clockweather_w" + key;
        } else {
            // A non-positive unmapped code still shows the key-1 night image at night. By day it
            // shows the no-data widget image.
            return isNight ? "clockweather_w1_night": getNoDataWidgetName();
        }
    }

    static public String getNoDataWidgetName() {
        return "clockweather_w_nodata_3_0";
    }

    static public Integer getWidgetWeatherResource(Context ctx, int applicationCode, boolean isNight) {
        return getDrawableId(ctx, getWidgetWeatherName(applicationCode, isNight));
    }

    /**
     * Gives the short name without a prefix. For example, code 36 gives w14, and a negative
     * unmapped code gives w1_night at night or w_nodata_3_0 by day.
     */
    static public String getShortWeatherName(int applicationCode, boolean isNight) {
        int key = getMappedCode(weatherCodes, applicationCode, false);
        if(key > 0) {
            if(isNight && key == weatherCode1)
                return "w1_night";
            if(isNight && key == weatherCode2)
                return "w2_night";

            return "w" + key;
        } else {
            return isNight ? "w1_night": "w_nodata_3_0";
        }
    }

    static public String getManagerImageName(int applicationCode, boolean isNight) {
        int key = getMappedCode(weatherCodes, applicationCode, false);
        if(key > 0) {
            if(isNight && key == weatherCode1)
                return "mgr_weather_img_1_night";
            if(isNight && key == weatherCode2)
                return "mgr_weather_img_2_night";

            return "mgr_weather_img_" + key;
        } else {
            return "weather_nodate_img";
        }
    }
    /**
     * getDrawableIdentifier performs the same lookup as getDrawableId. Both return 0 when no
     * drawable has the name.
     */
    static public Integer getManagerImageResource(Context ctx, int applicationCode, boolean isNight) {
        return getDrawableIdentifier(ctx, getManagerImageName(applicationCode, isNight));
    }

    static public Integer getSymbolResource(Context ctx, char c) {
        return getDrawableId(ctx, getSymbolName(c));
    }

    /**
     * Uses the raw application code, not a mapped key, in the string name. For example, code 7
     * looks up clockweather_w_desc7. When that string is absent, the short no-data message is
     * returned instead.
     */
    static public String getWeatherDescription(Context ctx, int code) {
        int id = getStringIdentifier(ctx, "clockweather_w_desc" + code);
        if (id > 0) {
            return ctx.getString(id);
        } else {
            return ctx.getString(com.brother.android.weather.R.string.clockweather_error_noWeatherDataShort);
        }
    }

    /**
     * The index must have a matching clockweather_week string. Otherwise getIdentifier returns 0,
     * and getString(0) throws Resources.NotFoundException.
     */
    static public String getWeekdayName(Context context, int index) {
        int resId = getStringIdentifier(context, "clockweather_week" + index);
        return context.getString(resId);
    }

    /**
     * The launch intent of the calendar widget package is tried first. Without it, launchCalendar
     * is tried, and SystemAppLauncher.openCalendar runs only when that reports failure. The same
     * fallback is used when the widget's activity cannot be started.
     */
    static public void gotoDatePage(Context context) {
        Intent intent = getCalendarLaunchIntent(context);
        if (intent == null) {
            if(!launchCalendar(context)){
                SystemAppLauncher.openCalendar(context);
            }
        }else{
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLog.error(logTag, "gotoDatePage " + e);
                SystemAppLauncher.openCalendar(context);
            }
        }
    }

    /**
     * Returns the first intent found, or null. On API 9 and 10 only the known calendar activities
     * are checked. Newer versions also try the calendar time URI.
     */
    static public Intent getCalendarIntent(Context ctx) {
        Intent intent = getCalendarLaunchIntent(ctx);
        int version = Build.VERSION.SDK_INT;
        if (intent == null) {
            if (version == Build.VERSION_CODES.GINGERBREAD || version == Build.VERSION_CODES.GINGERBREAD_MR1) {
                intent = getDefaultCalendarIntent(ctx);
            } else {
                intent = getDefaultCalendarIntent(ctx);
                if (intent == null) {
                    intent = getCalendarUriIntent(ctx);
                }
            }
        }
        return intent;
    }

    /**
     * Returns the view intent only if at least one activity resolves it, so a non-null result can
     * be started without ActivityNotFoundException at the time of the query.
     */
    static public Intent getCalendarUriIntent(Context ctx) {
        String uriString = calendarUriPrefix + Calendar.getInstance().getTimeInMillis();
        Uri time = Uri.parse(uriString);
        Intent intent= new Intent(Intent.ACTION_VIEW, time);
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(intent, 0);
        if (infos.size() == 0) {
            intent = null;
        }
        return intent;
    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher
     * activity. Any exception from the package manager is also turned into null.
     */
    static public Intent getCalendarLaunchIntent(Context ctx) {
        Intent ret = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            ret = pm.getLaunchIntentForPackage(calendarWidgetPackage);
        } catch (Exception e) {
            DebugLog.error(logTag, "checkCalendarAvailability " + e);
            ret = null;
        }
        return ret;
    }

    /**
     * Reads one resource id from a typed array. The fallback 1 is returned when the index has no
     * resource.
     */
    static public int getAqiLevelBg(Resources res, int index) {
        TypedArray typedArray = res.obtainTypedArray(com.brother.android.weather.R.array.array_aqi_level_bg);
        int id = typedArray.getResourceId(index, 1);
        // recycle returns the TypedArray to the system pool, so the array must not be read after
        // this line.
        typedArray.recycle();

        return id;
    }

    static public int getAqiLevelBgNew(Resources res, int index) {
        TypedArray typedArray = res.obtainTypedArray(com.brother.android.weather.R.array.array_aqi_level_bg_new);
        int id = typedArray.getResourceId(index, 1);
        typedArray.recycle();

        return id;
    }

    /**
     * Keeps only digits and minus signs, after turning the full-width minus into an ASCII one. For
     * example, "－3℃" gives "-3", and "10-15" stays "10-15".
     */
    static public String extractNumber(String str) {
        if(str == null || TextUtils.isEmpty(str))
            return "";
        StringBuilder builder = new StringBuilder();
        int size = str.length();
        for(int i = 0; i < size; i++) {
            char c = str.charAt(i);
            // Character.isDigit also accepts non-ASCII digits, which are appended unchanged; only
            // the minus sign is converted.
            if(c == '－')
                c = '-';
            //full to half
            if(Character.isDigit(c) || (c == '-')) builder.append(c);
        }
        return builder.toString();
    }

    static public String formatRange(Integer low, Integer high) {
        return joinRange(low == null ? null : low.toString(), high == null ? null : high.toString());
    }

    /**
     * With both values present and different, the result is low, then a separator, then high. For
     * example, "3" and "9" give "3°/9". Equal values give only low. A missing low gives an empty
     * string even when high is present.
     */
    static public String joinRange(String low, String high) {
        StringBuilder builder = new StringBuilder();
        if(low != null) builder.append(low);
        if(low != null && high != null && !low.equals(high)) {
            // One device check in LauncherWeatherUtils switches the separator to "- " instead of
            // degree sign and slash.
            if(LauncherWeatherUtils.isDeviceGtS5830()) {
                builder.append("- ");
            } else {
                builder.append('°');
                builder.append('/');
            }
        }
        if(low != null && high != null && !low.equals(high)) builder.append(high);
        return builder.toString();
    }
    /**
     * day must be non-null. For example, low "－2℃" and high "8℃" give "-2~8". The tilde is added
     * only when both numbers are non-empty, so an empty low with high "8℃" gives "8".
     */
    static public String formatTemperatureRange(WeatherForecast.DailyForecast day) {
        StringBuilder builder = new StringBuilder();
        String low = extractNumber(day.getLowTemperature());
        String high = extractNumber(day.getHighTemperature());
        if(low != null) builder.append(low);
        if(!TextUtils.isEmpty(low) && !TextUtils.isEmpty(high)) builder.append('~');
        if(high != null) builder.append(high);
        return builder.toString();
    }
    /**
     * orderedDays is used only for its size. For each offset from 0 up to the smaller of that size
     * and 7, the matching forecast is looked up in weather relative to now. Offsets with no match
     * are skipped, so the list can be shorter than the count. Either argument being null gives
     * null.
     */
    static public List<WeatherForecast.DailyForecast> getForecastDays(WeatherForecast weather, List<WeatherForecast.DailyForecast> orderedDays) {
        if(weather == null || orderedDays == null)
            return null;
        List<WeatherForecast.DailyForecast> ret = new ArrayList<WeatherForecast.DailyForecast>();
        Date current = new Date();
        //get first 7 objects
        for(int i = 0; i < orderedDays.size() && i < 7; i++) {
            WeatherForecast.DailyForecast day = findForecastForDay(weather, current, i);
            if(day != null)
                ret.add(day);
        }

        return ret;
    }
    /**
     * Returns the first non-null forecast with a non-null date whose
     * WeatherGlobalUtils.daysBetween distance to targetDay equals requiredIndex. Returns null when
     * there is no match or no forecast list.
     */
    static public WeatherForecast.DailyForecast findForecastForDay(WeatherForecast weather, Date targetDay, int requiredIndex) {
        if(weather == null || weather.getForecast() == null)
            return null;
        WeatherForecast.DailyForecast ret = null;
        for(WeatherForecast.DailyForecast day : weather.getForecast()) {
            if(day != null && day.getDate() != null && (WeatherGlobalUtils.daysBetween(day.getDate(), targetDay) == requiredIndex)) {
                ret = day;
                break;
            }
        }

        return ret;
    }
    /**
     * Returns an explicit intent for the first candidate whose activity is installed, or null when
     * none is. The intent carries no flags, so starting it from a non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK added.
     */
    static public Intent getDefaultCalendarIntent(Context ctx) {
        Intent intent = null;
        int length = calendarActivities.length;
        for (int i = 0; i < length; i++) {
            try {
                DebugLog.debug(logTag, "gotoDefaultCalendarTactics2 i = " + i + " " + calendarActivities[i][0] + " / " + calendarActivities[i][1]);
                ComponentName cn = new ComponentName(calendarActivities[i][0], calendarActivities[i][1]);
                // getActivityInfo serves only as an existence test: it throws
                // NameNotFoundException for a missing component, which skips to the next
                // candidate.
                ctx.getPackageManager().getActivityInfo(cn, 0);
                intent = new Intent();
                intent.setClassName(calendarActivities[i][0], calendarActivities[i][1]);
                break;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return intent;
    }

    /**
     * Returns true once a launch has been started. On API 9 and 10 only the known activities are
     * tried. Newer versions fall back to the calendar time URI.
     */
    static public boolean launchCalendar(Context ctx){
        boolean isCalendarAvailable = true;
        int version = Build.VERSION.SDK_INT;
        if (version == Build.VERSION_CODES.GINGERBREAD || version == Build.VERSION_CODES.GINGERBREAD_MR1) {
            isCalendarAvailable = launchKnownCalendarActivity(ctx);
        } else {
            if (!launchKnownCalendarActivity(ctx)){
                isCalendarAvailable = launchCalendarByUri(ctx);
            }
        }
        return isCalendarAvailable;
    }

    /**
     * Any exception, such as ActivityNotFoundException when nothing handles the URI, is logged and
     * reported as false.
     */
    static public boolean launchCalendarByUri(Context ctx){
        try {
            Calendar c = Calendar.getInstance();
            String uristr = calendarUriPrefix + c.getTimeInMillis();
            Uri time = Uri.parse(uristr);
            Intent intent = new Intent(Intent.ACTION_VIEW, time);
            // FLAG_ACTIVITY_NEW_TASK is required when ctx is not an Activity; without it
            // startActivity throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            DebugLog.error(logTag, e.toString());
            return false;
        }
    }

    /**
     * Starts the first installed candidate and stops. Only NameNotFoundException moves on to the
     * next pair; any other exception, including one from startActivity, leaves the method.
     */
    static public boolean launchKnownCalendarActivity(Context ctx){
        boolean isCalendarAvailable = false;
        for(int i = 0, length = calendarActivities.length; i < length; i++) {
            try {
                DebugLog.debug(logTag, "gotoDefaultCalendarTactics2 i = " + i + " " + calendarActivities[i][0] + " / " + calendarActivities[i][1]);
                ComponentName cn = new ComponentName(calendarActivities[i][0], calendarActivities[i][1]);
                ctx.getPackageManager().getActivityInfo(cn,0);
                Intent intent = new Intent();
                intent.setClassName(calendarActivities[i][0], calendarActivities[i][1]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                isCalendarAvailable =  true;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.error(logTag, e.toString());
                isCalendarAvailable = false;
            }
        }
        return isCalendarAvailable;
    }

    /**
     * For example, num 7 gives clockweather_n7, and -3 gives clockweather_n-3. The result is 0
     * when no drawable has that name.
     */
    static public int getNumberIconId(Context context, int num) {
        String name = numberIconPrefix + num;
        return getDrawableId(context, name);
    }

    /**
     * Maps a character to a symbol drawable name. For example, '-' gives num_minus, and '5' gives
     * num_5. Any other character is appended as is.
     */
    static public String getSymbolName(char nextChar) {
        if(nextChar == '-')
            return "num_minus";
        else if(nextChar == '°')
            return "num_deg";
        else if(nextChar == '/')
            return "num_div_line";
        return "num_" + nextChar;
    }

    /**
     * labelKey must name an existing string. A missing one resolves to 0, and getString then
     * throws Resources.NotFoundException.
     */
    static public String getLifeInfoLabel(Context ctx, String labelKey) {
        return ctx.getString(getStringIdentifier(ctx, lifeInfoLablePrefix + labelKey));
    }

    static public Integer getLifeInfoImageId(Context ctx, String labelKey) {
        return getDrawableId(ctx, lifeInfoImgPrefix + labelKey);
    }

    /**
     * Each identifier lookup below searches only ctx's own package, and returns 0 when nothing of
     * that type has the name.
     */
    static public int getColorId(Context ctx, String colorId) {
        String pkgName = ctx.getPackageName();
        int resID = ctx.getResources().getIdentifier(colorId , "color", pkgName);
        return resID;
    }

    static public int getDrawableIdentifier(Context ctx, String identifier) {
        String pkgName = ctx.getPackageName();
        int resID = ctx.getResources().getIdentifier(identifier , "drawable", pkgName);
        return resID;
    }

    static public int getDrawableId(Context ctx, String drawableId) {
        String pkgName = ctx.getPackageName();
        int resID = ctx.getResources().getIdentifier(drawableId , "drawable", pkgName);
        return resID;
    }

    static public int getStringIdentifier(Context ctx, String identifier) {
        String pkgName = ctx.getPackageName();
        int resID = ctx.getResources().getIdentifier(identifier , "string", pkgName);
        return resID;
    }

    static public int getIdIdentifier(Context ctx, String identifier) {
        String pkgName = ctx.getPackageName();
        int resID = ctx.getResources().getIdentifier(identifier , "id", pkgName);
        return resID;
    }

    static public Context getPackageContext(Context ctx, String pkgName) throws PackageManager.NameNotFoundException {
        // For its own package this returns ctx itself and creates no new context. Otherwise
        // CONTEXT_INCLUDE_CODE lets the other package's classes load, and CONTEXT_IGNORE_SECURITY
        // keeps that from being refused for a package under another user id. An absent package
        // throws NameNotFoundException, as does one not signed with the same certificate as ctx.
        if(ctx.getPackageName().equals(pkgName)) {
            return ctx;
        } else {
            if(ctx.getPackageManager().checkSignatures(ctx.getPackageName(), pkgName) != PackageManager.SIGNATURE_MATCH) {
                throw new PackageManager.NameNotFoundException(pkgName);
            }
            return ctx.createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        }
    }

}
