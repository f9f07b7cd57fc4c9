/*
 * Turns weather condition, forecast and realtime objects into display text, share text, and
 * yes-or-no or numeric alert signals for a weather view. Most checks read the device clock through
 * Calendar, Time or SimpleDateFormat, so the same inputs can give different answers depending on
 * the hour and month of the call. buildNotification runs the condition predicates in a fixed order
 * and pairs the first match with text from buildShareText, which uses getAqiLevelText for the
 * air-quality part. getHourRange decides day, dawn or night for the temperature helpers, and
 * fillRealtimeWeather patches missing realtime fields in place from today's forecast.
 * getWindMutation is the only method that keeps state across calls, in per-city preference
 * strings.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obvovan.clockweather.info.LifeInfo;
import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.launcher.widget.clockweather.bean.AirQualityForcast;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

/**
 * All members are static and the class keeps no fields beyond two constants, so every call works
 * only on its arguments, the clock and the resources it reads.
 */
public class WeatherTextUtil {

    /**
     * Selector passed as type to buildShareText and buildNotification. buildNotification returns
     * null for any value other than this and TOMORROW, while buildShareText treats every other
     * value as tomorrow.
     */
    public final static int TODAY = 0;

    public final static int TOMORROW = 1;

    /**
     * Uses level directly as an index into the array resource, so level 0 picks the first entry
     * and a level outside the array throws ArrayIndexOutOfBoundsException. buildShareText's catch
     * turns that exception into a null result.
     */
    public static String getAqiLevelText(Context context, int level) {
        String[] array = context.getResources().getStringArray(R.array.array_aqi_level);
        return array[level];
    }

    /**
     * 获取实况更新时间
     */
    public static String formatUpTime(Context context, RealtimeCityWeather city) {
        // "--" is returned when the realtime object or its update time is null.
        String str = "--";
        if (city == null) {
            return str;
        }

        Date upTime = city.getUpTime();
        if (upTime == null) {
            return str;
        }
        Date today = new Date();

        // 今天
        if (WeatherGlobalUtils.daysBetween(new Date(), upTime) == 0) {
            str = ForecastDates.formatWithPattern(context, "HH:mm", upTime) + context.getString(R.string.annoce_time);
        } else if (WeatherGlobalUtils.daysBetween(today, upTime) == 1) {
            str = context.getString(R.string.yesterday_str) + ForecastDates.formatWithPattern(context, "HH:mm", upTime)
                    + context.getString(R.string.annoce_time);
        } else if (WeatherGlobalUtils.daysBetween(today, upTime) > 1) {
            str = context.getString(R.string.data_timeout);
        } else if (WeatherGlobalUtils.daysBetween(today, upTime) < 0) {
            str = ForecastDates.formatMonthDayEnglish(context, upTime) + context.getString(R.string.annoce_time);
        }
        return str;
    }

    /**
     * Prefers the realtime temperature whenever it is non-null, even if empty. Otherwise it falls
     * back to today's forecast, which must then be non-null because its temperatures are read
     * without a check.
     */
    public static String getTemperatureText(RealtimeCityWeather realtimeWeather, WeatherForecastNew today) {
        if (realtimeWeather != null) {
            String temperature = realtimeWeather.getTemperature();
            if (temperature != null) {
                return temperature;
            }
        }
        // Both DAWN and NIGHT count as night here, so before sunrise and after sunset the low is
        // shown and between them the high. For example, a low of 8 and a high of 17 at noon gives
        // "17".
        boolean isNight = getHourRange(today) != WeatherCondition.WeatherProfileItem.HourRange.DAY;
        int temp = isNight ? today.getLowTemperature() : today.getHighTemperature();
        return temp + "";
    }

    /**
     * Returns "" when there is no today forecast. Otherwise it returns low, "~", high and the
     * temp_unit resource, e.g. 8~17 followed by the unit.
     */
    public static String getTemperatureRange(WeatherConditionNew weatherCondition) {
        WeatherForecastNew today = weatherCondition.getTodayWeatherForecast();
        String ret = "";
        if (today != null) {
            ret = today.getLowTemperature() + "~" + today.getHighTemperature() + WeatherApp.getStoredContext().getResources().getString(R.string.temp_unit);
        }
        return ret;
    }

    /**
     * Returns the no-message text for a null forecast, and null when the day info id maps to an
     * empty description. Otherwise it returns the day description, joined to the night description
     * by the weather_recent_turn text when the two ids differ.
     */
    public static String getWeatherDescription(final WeatherForecastNew today) {
        final Context context = WeatherApp.getStoredContext();
        String desc = null;
        if (today != null) {
            String str = ClockWeatherCommon.getWeatherDescription(context, today.getDayForecastInfo().getInfoId());
            if (!TextUtils.isEmpty(str)) {
                StringBuffer desBuffer = new StringBuffer(16);
                desBuffer.append(ClockWeatherCommon.getWeatherDescription(context, today.getDayInfoId()));
                if (today.getDayInfoId() != today.getNightInfoId()) {
                    desBuffer.append(context.getString(R.string.weather_recent_turn));
                    desBuffer.append(ClockWeatherCommon.getWeatherDescription(context, today.getNightInfoId()));
                }
                desc = desBuffer.toString();
                // length is taken before any change and is reused below, so the later midpoint and
                // truncation tests use the joined text's original length.
                final int length = desc.length();
                // Wrapping starts above 5 characters, or at exactly 5 on screens 540 pixels wide
                // or narrower.
                if (length > 5 || (length >= 5 && WeatherApp.getStoredContext().getResources().getDisplayMetrics().widthPixels <= 540)) {
                    String turn = context.getString(R.string.weather_recent_turn);
                    // replaceFirst treats turn as a regular expression. An index of 0 or -1 skips
                    // the line break and falls through to truncation.
                    int idx = desc.indexOf(turn);
                    if (idx > 0) {
                        idx += 1;
                        // The break goes before the turn text when the shifted index passes the
                        // midpoint, and after it otherwise. For example, length 7 with turn at
                        // index 3 gives 4 > 3, so "\n" precedes the turn text.
                        desc = desc.replaceFirst(turn, idx > length / 2 ? ("\n" + turn) : (turn + "\n"));
                    } else {
                        if (length > 5) {
                            // Text without a usable turn is cut to its first 5 characters plus
                            // ".", so a 7-character description becomes 6 characters. A
                            // 5-character one on a narrow screen is left as is.
                            desc = desc.substring(0, 5);
                            desc = desc + ".";
                        }
                    }
                }
            }
        } else {
            desc = context.getString(R.string.weather_detail_no_msg_text);
        }
        return desc;
    }

    /**
     * 当前时间在18点以后或6点以前视为晚上
     */
    public static boolean isNightTime() {
        // Compares minutes since midnight with strict bounds. At 18:00 (1080) it is still day and
        // at 18:01 night, while 05:59 (359) is night and 06:00 is day.
        Calendar ca = Calendar.getInstance();
        int timeDiff = ca.get(Calendar.HOUR_OF_DAY) * 60 + ca.get(Calendar.MINUTE);
        return timeDiff > 18 * 60 || timeDiff < 6 * 60;
    }

    /**
     * 判断当前时间（小时加2）是否已经晚于日出
     */
    public static boolean isAfterSunrise(WeatherForecastNew today) {
        if (today == null) {
            return false;
        }
        // getSunriseDiff is compared against minutes since midnight, so it is used as a
        // minute-of-day value.
        int sunriseTime = today.getSunriseDiff();
        //小于0表示无效的时间
        if (sunriseTime < 0) {
            return false;
        } else {
            Calendar ca = Calendar.getInstance();
            int h = ca.get(Calendar.HOUR_OF_DAY);
            int min = ca.get(Calendar.MINUTE);
            // Adding 2 to the hour makes the check pass two hours early: with sunrise at 390
            // (06:30), 04:30 gives 6*60+30 = 390 and returns true. The sum is not wrapped at
            // midnight, so 23:00 gives 1500, above any minute-of-day sunrise.
            int wch = h + 2;
            int timeDiff = wch * 60 + min;
            return timeDiff >= sunriseTime;
        }
    }

    /**
     * 检查实况的内容是否有效
     */
    public static boolean isInvalidValue(String text) {
        // A text of "null" in any letter case counts as missing just like null or "", so
        // fillRealtimeWeather replaces it too.
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text);
    }

    /**
     * 如果实况的某些为为空则从预报的今天获取
     */
    public static void fillRealtimeWeather(WeatherConditionNew weatherCondition) {
        // Changes the realtime object held by weatherCondition in place and returns nothing. It
        // does nothing unless the condition, its realtime weather, today's forecast and today's
        // current-half info are all present.
        if (weatherCondition == null) {
            return;
        }
        RealtimeCityWeather realtimeCityWeather = weatherCondition.getRealtimeWeather();
        if (realtimeCityWeather != null) {
            WeatherForecastNew today = weatherCondition.getTodayWeatherForecast();
            if (today != null) {
                // The forecast's own isNight flag picks which half's info fills the gaps, not
                // getHourRange or the clock.
                boolean isNight = today.isNight();
                WeatherForecastNew.ForecastInfo obTodayInfo = today.getForecastInfoNow(isNight);
                if (obTodayInfo != null) {
                    //温度天气
                    if (isInvalidValue(realtimeCityWeather.getInfo())) {
                        realtimeCityWeather.setInfo(obTodayInfo.getInfo());
                    }
                    // -1 marks a missing info id, so only that value is replaced; other ids are
                    // kept even when the info text was replaced.
                    if (realtimeCityWeather.getInfoId() == -1) {
                        realtimeCityWeather.setInfoId(obTodayInfo.getInfoId());
                    }
                    if (isInvalidValue(realtimeCityWeather.getTemperature())) {
                        // The forecast temperature is an int and is stored as its decimal string.
                        realtimeCityWeather.setTemperature(obTodayInfo.getTemperature() + "");
                    }
                    //风力风向
                    if (isInvalidValue(realtimeCityWeather.getWindDirect())) {
                        realtimeCityWeather.setWindDirect(obTodayInfo.getWindDirection());
                    }
                    if (isInvalidValue(realtimeCityWeather.getWindPower())) {
                        realtimeCityWeather.setWindPower(obTodayInfo.getWindPower());
                    }
                }
            }
        }
    }

    /**
     * 构建分享的文本, 格式如下：
     * <p>
     *     北京市, 今天, 晴转小雨, 10～20度, 东北风微风, 空气质量 良
     * </p>
     */
    public static String buildShareText(Context context, City city, WeatherForecastNew forecast, AirQualityForcast forcast, int type) {
        // Returns "" for a null city, null for a null forecast, and null when any step throws,
        // since the catch below prints the exception and falls through. buildNotification treats
        // both "" and null as no text.
        try {
            if (city == null) {
                return "";
            }
            if (forecast != null) {
                StringBuffer buffer = new StringBuffer();
                // A non-empty district name wins over the city name.
                if (!TextUtils.isEmpty(city.getDistrictName())) {
                    buffer.append(city.getDistrictName());
                } else {
                    buffer.append(city.getCityName());
                }
                buffer.append(", ");
                // Any type other than TODAY, including values that are neither constant, gets the
                // tomorrow label.
                if (type == TODAY) {
                    buffer.append(context.getResources().getString(R.string.weather_share_today));
                } else {
                    buffer.append(context.getResources().getString(R.string.weather_share_tomorrow));
                }

                // Equal day and night ids give the day info text alone; different ids give day
                // text, "转", then night text.
                if (forecast.getDayForecastInfo().getInfoId() == forecast.getNightForecastInfo().getInfoId()) {
                    buffer.append(forecast.getDayForecastInfo().getInfo());
                } else {
                    buffer.append(forecast.getDayForecastInfo().getInfo() + "转" + forecast.getNightForecastInfo().getInfo());
                }
                buffer.append(", ");
                // The range goes low first, each value followed by the temp_unit resource, joined
                // by "～".
                buffer.append(forecast.getLowTemperature() + context.getResources().getString(R.string.temp_unit) + "～" + forecast.getHighTemperature() + context.getResources().getString(R.string.temp_unit));
                buffer.append(", ");
                // equals is called on the day wind direction, so a null day direction throws and
                // the method returns null through the catch. Direction and the day wind power are
                // then appended with no separator, matching the sample.
                if (!forecast.getDayForecastInfo().getWindDirection().equals(forecast.getNightForecastInfo().getWindDirection())) {
                    buffer.append(forecast.getDayForecastInfo().getWindDirection() + "转" + forecast.getNightForecastInfo().getWindDirection());
                } else {
                    buffer.append(forecast.getDayForecastInfo().getWindDirection());
                }

                buffer.append(forecast.getDayForecastInfo().getWindPower());
                // The air-quality part is added only with a non-null AQI forecast, and its level
                // goes through getAqiLevelText.
                if (forcast != null) {
                    int level = forcast.getLevel();
                    buffer.append(", ");
                    buffer.append("空气质量 ");
                    buffer.append(getAqiLevelText(context, level));
                }

                return buffer.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 空气质量是否污染严重
     */
    public static boolean isAirQualityBad(AirQualityForcast forcast) {
        // Level 3 and above counts as bad; a null forecast is never bad.
        if (forcast != null && forcast.getLevel() >= 3) {
            return true;
        }
        return false;
    }

    /**
     * 天气预警
     */
    public static WeatherNotice buildNotification(Context context, WeatherConditionNew weatherCondition, int type) {
        // Returns a notice whose title names the first matching condition and whose content is
        // buildShareText's text. It returns null when the condition is null, type is neither
        // constant, nothing matches, or the content is empty.
        if (weatherCondition == null) {
            return null;
        }
        WeatherForecastNew forecast = null;
        List<AirQualityForcast> aqiForecasts = null;
        AirQualityForcast  airForcast = null;
        String dateString = "";
        // The AQI entry is the first one whose getData string equals today's or tomorrow's date
        // string from ForecastDates. With no match, airForcast stays null and the share text omits
        // air quality.
        if (type == TODAY) {
            forecast = weatherCondition.getTodayWeatherForecast();
            aqiForecasts =  weatherCondition.getAqiForecasts();
            if (aqiForecasts != null && aqiForecasts.size() > 0) {
                dateString = ForecastDates.getTodayDate();
                for (AirQualityForcast airQualityForcast : aqiForecasts) {
                    if (dateString.equals(airQualityForcast.getData())) {
                        airForcast = airQualityForcast;
                        break;
                    }
                }
            }
        } else if (type == TOMORROW) {
            forecast = weatherCondition.getTommorrowWeatherForecast();
            aqiForecasts =  weatherCondition.getAqiForecasts();
            if (aqiForecasts != null && aqiForecasts.size() > 0) {
                dateString = ForecastDates.getTomorrowDate();
                for (AirQualityForcast airQualityForcast : aqiForecasts) {
                    if (dateString.equals(airQualityForcast.getData())) {
                        airForcast = airQualityForcast;
                        break;
                    }
                }
            }
        } else {
            return null;
        }
        // Checks run in this fixed order and the first with non-empty content wins. isCloudy comes
        // first and claims day ids 17 and 20 when the night id is 20 or below, so those days get
        // the cloudy title even though isRain also covers them. Day id 18 reaches the rain title.
        if (isCloudy(forecast)) {
            String title = context.getString(R.string.weather_notification_cloudy_2);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            // Empty content does not end the method. It falls through to the next check, which
            // rebuilds the content from the same arguments.
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        if (isRain(forecast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_rain);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        if (isSnow(forecast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_snow);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        if (isLightning(forecast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_lighting);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        if (isStorm(forecast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_storm);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        if (isSandstorm(forecast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_sand);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        if (isTornado(forecast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_tornado);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        if (isThunderShower(forecast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_shower_thunder);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        if (hasHailstone(forecast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_hailstone);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        // The air check looks only at the matched AQI entry, so it can fire when no weather
        // condition matched.
        if (isAirQualityBad(airForcast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_air);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        // isStrongWindEvening looks at the current clock hour and month, not at the date of the
        // chosen forecast, so the TOMORROW type is judged the same way as TODAY here.
        if (isStrongWindEvening(forecast)) {
            String title = context.getString(R.string.weather_notification_tomorrow_wind);
            String content = buildShareText(context, weatherCondition.getCity(), forecast, airForcast, type);
            if (TextUtils.isEmpty(content)) {

            } else {
                WeatherNotice notice = new WeatherNotice();
                notice.setTitle(title);
                notice.setContent(content);
                return notice;
            }
        }
        return null;


    }
    /**
     * 温差大, 中午以前不适用
     */

    public static int getDayNightTempDiff(WeatherConditionNew weatherCondition) {
        // Before noon the answer is always 0. After that, the day half's temperature minus the
        // night half's must reach 15: 28 and 12 give 16, while 25 and 11 give 0. A missing half
        // also gives 0.
        Time time = new Time();
        time.setToNow();
        if (time.hour < 12) {
            return 0;
        }
        WeatherForecastNew today = weatherCondition.getTodayWeatherForecast();
        if (today == null) {
            return 0;
        }

        if (today.getDayForecastInfo() != null && today.getNightForecastInfo() != null) {

            int tempDiff = today.getDayForecastInfo().getTemperature() - today.getNightForecastInfo().getTemperature();
            if (tempDiff >= 15) {
                return tempDiff;
            }

        }

        return 0;
    }

    /**
     * 冰雹
     */
    public static boolean hasHailstone(WeatherForecastNew forcast) {
        // Day and night info must both be present because both ids are read unconditionally. Info
        // id 31 on either half counts as a match.
        if (forcast == null) {
            return false;
        }
        int dayInfoId = forcast.getDayForecastInfo().getInfoId();
        int nightInfoId = forcast.getNightForecastInfo().getInfoId();
        if (dayInfoId == 31 || nightInfoId == 31) {
            return true;
        }
        return false;

    }
    /**
     * 白天、夜间是否出现天气 45、46、9、47
     * 返回值说明：
     * 0-无上述天气，1-今天白天有，2-仅今天夜间有，3-今天白天和夜间都有，4-明天白天有，5-仅明天夜间有，6-明天白天和夜间都有
     * 12-18点始终返回0
     */
    public static int getWeatherPeriodCode(WeatherConditionNew weatherCondition) {
        // Time.hour runs 0 to 23, so after the 12 to 17 early return exactly one of the two
        // branches below runs.
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        if (hour >= 12 && hour < 18) {
            return 0;
        }
        int code = 0;
        // Before noon only today's forecast is checked. A day match gives 1, and a night match
        // turns 1 into 3 or 0 into 2.
        if (hour >= 0 && hour < 12) { // 上午
            WeatherForecastNew today = weatherCondition.getTodayWeatherForecast();
            if (today != null) {
                WeatherForecastNew.ForecastInfo dayInfo = today.getDayForecastInfo();
                if (dayInfo != null && (45 == dayInfo.getInfoId() || 46 == dayInfo.getInfoId() || 9 == dayInfo.getInfoId()|| 47 == dayInfo.getInfoId())) {
                    code = 1;
                }
                WeatherForecastNew.ForecastInfo nightInfo = today.getNightForecastInfo();
                if (nightInfo != null && (45 == nightInfo.getInfoId() || 46 == nightInfo.getInfoId() || 9 == nightInfo.getInfoId()|| 47 == nightInfo.getInfoId())) {
                    if (code == 1) {
                        code = 3; // 全天
                    } else {
                        code = 2; // 仅夜间
                    }
                }
            }
        } else if (hour >= 18 && hour < 24) { // 晚上，看明天
            // From 18:00 the check moves to tomorrow's forecast, with codes shifted by 3: day only
            // gives 4, night only 5, both 6.
            WeatherForecastNew tommorrow = weatherCondition.getTommorrowWeatherForecast();
            if (tommorrow != null) {
                WeatherForecastNew.ForecastInfo dayInfo = tommorrow.getDayForecastInfo();
                if (dayInfo != null && (45 == dayInfo.getInfoId() || 46 == dayInfo.getInfoId() || 9 == dayInfo.getInfoId()|| 47 == dayInfo.getInfoId())) {
                    code = 4;
                }
                WeatherForecastNew.ForecastInfo nightInfo = tommorrow.getNightForecastInfo();
                if (nightInfo != null && (45 == nightInfo.getInfoId() || 46 == nightInfo.getInfoId() || 9 == nightInfo.getInfoId()|| 47 == nightInfo.getInfoId())) {
                    if (code == 4) {
                        code = 6; // 全天
                    } else {
                        code = 5; // 仅夜间
                    }
                }
            }
        }

        return code;
    }

    /**
     * 上午湿度为0
     */
    public static boolean isMorningDry(WeatherConditionNew weatherCondition) {
        // Only 07:00 to 11:59 can return true, and only when the realtime humidity is exactly the
        // string "0"; "0%" or "0.0" do not match. weatherCondition must be non-null.
        Time time = new Time();
        time.setToNow();
        int curHour = time.hour;
        if (curHour >= 7 && curHour < 12) {

        } else {
            return false;
        }
        RealtimeCityWeather realtimeWeather = weatherCondition.getRealtimeWeather();
        if (realtimeWeather == null) {
            return  false;
        }
        String humidity = realtimeWeather.getHumidity();
        if ("0".equals(humidity)) {
            return true;
        }
        return false;
    }

    /**
     * 晚上大风，风级>=4级
     * 条件：18点以后，11月至次年3月，且风级>=4时
     */
    public static boolean isStrongWindEvening(WeatherForecastNew todayNew) {
        // Needs all three: a non-null forecast, a clock hour of 18 or later, and a month from
        // November to March. Time.month is zero-based, hence the +1 before comparing.
        if (todayNew == null) {
            return false;
        }
        Time time = new Time();
        time.setToNow();
        int month = time.month + 1;
        int curHour = time.hour;
        if (curHour >= 18 ) {

        } else {
            return false;
        }
        if (month > 10 || month < 4) {

        } else {
            return false;
        }

        // Every run of digits in the wind power text is tried, and any run of 4 or more returns
        // true. So "3-4" matches on its second number, while "3" does not.
        String windPower = todayNew.getWindPower(false);
        if (windPower != null) {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(windPower);
            while (m.find()) {
                String level = m.group();
                int levelInt = Integer.valueOf(level);
                if (levelInt >= 4) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 阴
     */
    public static boolean isCloudy(WeatherForecastNew forecast) {
        // Matches only when the day id is 17 or 20 and the night id is at most 20. Day 17 with
        // night 5 is cloudy, day 17 with night 21 is not. Both halves must be present since their
        // ids are read without a check.
        if (forecast == null) {
            return false;
        }

        boolean cloudy = false;

        int dayInfoId = forecast.getDayForecastInfo().getInfoId();

        int nightInfoId = forecast.getNightForecastInfo().getInfoId();

        if (dayInfoId == 17 && (nightInfoId <= 20 || nightInfoId == 17)) {
            cloudy = true;
        }

        if (dayInfoId == 20 && (nightInfoId <= 20 || nightInfoId == 17)) {
            cloudy = true;
        }


        return cloudy;
    }

    /**
     * 雷暴，目前始终返回false
     */
    public static boolean isLightning(WeatherForecastNew forcast) {
        if (forcast == null) {
            return false;
        }

        int dayInfoId = forcast.getDayForecastInfo().getInfoId();

        int nightInfoId = forcast.getNightForecastInfo().getInfoId();


        return false;
    }

    /**
     * 11月至次年3月，18点以后，从明天起连续风力>=4级的情况
     * 同一城市连续两天出现后不再提醒
     *
     * @return 连续大风的天数(第一个int)，风力等级(第二个int)
     */
    public static int[] getWindMutation(WeatherConditionNew weatherCondition, Context context) {
        // Returns {days, level}. The early returns give {0, 0} before 18:00 and from April to
        // October.
        Time time = new Time();
        time.setToNow();
        int month = time.month + 1;
        int curHour = time.hour;
        int[] result = new int[]{0, 0};
        if (curHour < 18) {
            return  result;
        }
        if (month > 10 || month < 4) {

        } else {
            return result;
        }
        // weatherCondition and its forecast list must be non-null, since both are used directly.
        List<WeatherForecastNew> weatherForecasts = weatherCondition.getWeatherForecasts();
        Date tommorrowDate = new Date();
        // 连续大风的天数
        int days = 0;
        // 风力等级
        int windLevel = 0;

        boolean found = false;

        // Entries before the one that isTommorrow are skipped. That entry starts the run, or ends
        // the scan with days 0 when it has no digit run of 4 or more. Each later entry must also
        // reach 4 to extend the run, so the list order is taken as day order. For example, "4-5",
        // "5-6", "3" gives days 2 and level 5, the first qualifying number of the last counted
        // day.
        for (WeatherForecastNew forecastNew : weatherForecasts) {
            if (found) {
                boolean strong = false;
                String windPower = forecastNew.getWindPower(false);
                if (windPower != null) {
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(windPower);
                    while (m.find()) {
                        String level = m.group();
                        int levelInt = Integer.valueOf(level);
                        if (levelInt >= 4) {
                            days++;
                            windLevel = levelInt;
                            strong = true;
                            break;
                        }

                    }

                }
                if (!strong) { // 连续中断
                    break;
                }
            } else {
                if (!forecastNew.isTommorrow(tommorrowDate)) {
                    continue;
                }
                String windPower = forecastNew.getWindPower(false);
                if (windPower != null) {
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(windPower);
                    while (m.find()) {
                        String level = m.group();
                        int levelInt = Integer.valueOf(level);
                        if (levelInt >= 4) {
                            days++;
                            windLevel = levelInt;
                            break;
                        }
                    }
                }
                if (days == 0) { //明天不符合条件，直接结束
                    break;
                } else {
                    found = true;
                }
            }
        }
        result[0] = days;
        result[1] = windLevel;

        boolean mutation = false;
        // Every counted day also sets a level of at least 4, so mutation is true exactly when days
        // is above 0.
        if ((days > 0 && windLevel >0)) {
            mutation = true;
        }

        //连续出现的日期按逗号记录
        City city = weatherCondition.getCity();
        // With no city the result is zeroed. With a city but an empty code, the result is kept and
        // nothing is stored.
        if (city != null) {
            String code = city.getCode();
            if (!TextUtils.isEmpty(code)) {
                if (mutation) {
                    try {
                        String key = "wind_mutation_" + code;
                        // The preference holds one or two yyyyMMdd strings joined by commas for
                        // this city. On the first day of a run the date is stored and the alert
                        // returned. On the second day it is appended and the alert returned. On
                        // the third day the list is full and its last date is yesterday, so the
                        // result is zeroed. On the fourth day a gap of 2 resets the list to today
                        // and the alert returns.
                        String dateList = WeatherGlobalUtils.getPrefString(context, key, "");
                        String date = ForecastDates.formatDateChinese(new Date(), "yyyyMMdd");
                        if ("".equals(dateList)) {
                            WeatherGlobalUtils.putPrefString(context, key, date);
                            return result;
                        }

                        // A stored entry that is not a number makes parseInt throw; the catch
                        // prints it and keeps the computed result.
                        int today = Integer.parseInt(date);
                        String[] list = dateList.split(",");
                        int last1 = Integer.parseInt(list[list.length - 1]);
                        int lastDays = (int) (dayIndex(today) - dayIndex(last1));
                        // The stored dates are converted to calendar days, so the day-to-day step
                        // is measured from the last stored date. A difference of 0 means
                        // another call on the same day, and it leaves both the store and the
                        // result unchanged.
                        if (lastDays == 1) {
                            if (list.length == 2) {
                                result[0] = 0;
                                result[1] = 0;
                            } else {
                                if (list.length == 1) {
                                    dateList = dateList + "," + date;
                                    WeatherGlobalUtils.putPrefString(context, key, dateList);
                                }

                            }
                        } else if (lastDays > 1) {
                            // A gap of more than one day restarts the list with today alone. A
                            // negative gap, from a clock set back, changes nothing.
                            WeatherGlobalUtils.putPrefString(context, key, date);
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A day without a run clears this city's stored list, so the next run starts
                    // fresh.
                    WeatherGlobalUtils.removePref(context, "wind_mutation_" + code);
                }
            }

        } else {
            result[0] = 0;
            result[1] = 0;
        }

        return result;

    }

    /**
     * Turns a yyyyMMdd int into whole days since the epoch, so gaps count calendar days. Raw ints
     * would give 70 from the 31st of one month to the 1st of the next, while this gives 1. UTC
     * keeps daylight-saving hours from making a midnight difference fall short of a whole day, and
     * clear() zeroes the time fields.
     */
    private static long dayIndex(int yyyyMMdd) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        // The year is the value divided by 10000, the month is the middle two digits minus 1
        // because Calendar months start at 0, and the day is the last two digits.
        c.set(yyyyMMdd / 10000, yyyyMMdd / 100 % 100 - 1, yyyyMMdd % 100);
        return c.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }

    /**
     * 18点以后，从今天起最高温或最低温的连续变化
     *
     * @return 连续变化的天数、变化的度数、1为最高温/-1为最低温
     */
    public static int[] getTemperatureTrend(WeatherConditionNew weatherCondition) {

        // The result stays {0, 0, 0} before 18:00 and in months outside November to March and June
        // to August. A high-temperature trend is looked for first, and the low-temperature scan
        // runs only when none was recorded.
        int[] result = new int[] {0, 0, 0};
        Time time = new Time();
        time.setToNow();
        int month = time.month + 1;
        int curHour = time.hour;

        if (curHour < 18) {
            return  result;
        }

        // 11月至次年3月，连续两天以上下降且累计下降超过4度
        if (month > 10 || month < 4) {
            List<WeatherForecastNew> weatherForecasts = weatherCondition.getWeatherForecasts();
            Date today = new Date();
            boolean found = false;
            // 上升或下降的天数
            int last = 0;
            // 上升或下降的度数
            int diff = 0;
            int min = 0;
            int max = 0;
            // Starting at today's entry, each following high must be strictly lower than the one
            // before, or the scan stops; last counts those falls. For example, highs 10, 8, 5, 4,
            // 6 give last 3, max 4 and min 10, so diff is -6 and the result is {3, -6, 1}.
            for (WeatherForecastNew forecastNew : weatherForecasts) {
                if (found) {
                    int temp = forecastNew.getHighTemperature();
                    if (temp - max >= 0) {
                        break;
                    }
                    max = temp;
                    last++;
                } else {
                    if (!forecastNew.isToday(today)) {
                        continue;
                    }

                    max = forecastNew.getHighTemperature();
                    found = true;
                    min = max;
                }
            }

            // At least two falls and a total drop of more than 4 are required. Highs 10, 7, 6 give
            // last 2 but diff -4, so nothing is recorded.
            if (found && last > 1) {
                diff = max - min;
                if (diff < -4) {
                    result[0] = last;
                    result[1] = diff;
                    result[2] = 1; // 最高温
                }

            }

            if (result[0] == 0) {
                found = false;
                int nlast = 0;
                int nmax = 0;
                int nmin = 0;
                // Same rule on daily lows, with the names swapped: nmax keeps today's low and nmin
                // the latest, so diff is latest minus today. Lows 2, 0, -3 give {2, -5, -1}.
                for (WeatherForecastNew forecastNew1 : weatherForecasts) {
                    if (found) {
                        int temp = forecastNew1.getLowTemperature();
                        if (temp - nmin >= 0) {
                            break;
                        }
                        nmin = temp;
                        nlast++;
                    } else {
                        if (!forecastNew1.isToday(today)) {
                            continue;
                        }
                        nmin = forecastNew1.getLowTemperature();
                        nmax = nmin;
                        found = true;

                    }


                }

                if (found && nlast > 1) {
                    diff = nmin - nmax;
                    if (diff < -4) {
                        result[0] = nlast;
                        result[1] = diff;
                        result[2] = -1; // 最低温
                    }
                }
            }

        }

        // 6-8月，连续两天以上上升且累计上升超过4度
        if (month > 5 && month < 9) {
            // Months 6 to 8 never overlap the winter range, so at most one of the two blocks fills
            // result.
            List<WeatherForecastNew> weatherForecasts = weatherCondition.getWeatherForecasts();
            Date today = new Date();
            boolean found = false;
            int last = 0;
            int diff = 0;
            int min = 0;
            int max = 0;
            // Mirror of the winter scan: each following high must be strictly higher, and an equal
            // value ends the run. Highs 25, 27, 30 give last 2 and diff 5, so the result is {2, 5,
            // 1}.
            for (WeatherForecastNew forecastNew : weatherForecasts) {
                if (found) {
                    int temp = forecastNew.getHighTemperature();
                    if (temp - max <= 0) {
                        break;
                    }
                    max = temp;
                    last++;
                } else {
                    if (!forecastNew.isToday(today)) {
                        continue;
                    }

                    max = forecastNew.getHighTemperature();
                    found = true;
                    min = max;
                }
            }

            if (found && last > 1) {
                diff = max - min;
                if (diff > 4) {
                    result[0] = last;
                    result[1] = diff;
                    result[2] = 1;
                }

            }

            if (result[0] == 0) {
                int nlast = 0;
                found = false;
                int nmax = 0;
                int nmin = 0;
                // Same rising rule on lows. It is recorded with -1 in the third slot when the run
                // is at least two days and more than 4 degrees.
                for (WeatherForecastNew forecastNew1 : weatherForecasts) {
                    if (found) {
                        int temp = forecastNew1.getLowTemperature();
                        if (temp - nmin <= 0) {
                            break;
                        }
                        nmin = temp;
                        nlast++;
                    } else {
                        if (!forecastNew1.isToday(today)) {
                            continue;
                        }

                        nmin = forecastNew1.getLowTemperature();
                        nmax = nmin;
                        found = true;

                    }

                }

                if (found && nlast > 1) {

                    diff = nmin - nmax;

                    if (diff > 4) {
                        result[0] = nlast;
                        result[1] = diff;
                        result[2] = -1; // 最低温
                    }

                }
            }




        }



        return result;
    }



    /**
     * 阵雨 小雨 中雨 大雨 暴雨
     * 白天 17 - 24
     */
    public static boolean isRain(WeatherForecastNew forecast) {
        // Only the day id decides, and any id from 17 to 24 inclusive counts. A night-only match
        // gives false.
        if (forecast == null) {
            return false;
        }

        boolean rain = false;

        int dayInfoId = forecast.getDayForecastInfo().getInfoId();

        int nightInfoId = forecast.getNightForecastInfo().getInfoId();

        if (dayInfoId >= 17 && dayInfoId <= 24) {
            rain = true;
        }


        return rain;

    }

    /**
     * 沙尘
     */
    public static boolean isSandstorm(WeatherForecastNew forecast) {
        // Id 12 on either half matches.
        if (forecast == null) {
            return false;
        }

        boolean sand = false;

        int dayInfoId = forecast.getDayForecastInfo().getInfoId();

        int nightInfoId = forecast.getNightForecastInfo().getInfoId();

        if (dayInfoId == 12 || nightInfoId == 12) {
            sand = true;
        }


        return sand;

    }

    /**
     * 雷阵雨
     */
    public static boolean isThunderShower(WeatherForecastNew forecast) {
        // Id 21 on either half matches. In buildNotification this check comes after isRain, which
        // already claims day id 21, so it decides the title only for a night-side 21.
        if (forecast == null) {
            return false;
        }

        boolean shower = false;

        int dayInfoId = forecast.getDayForecastInfo().getInfoId();

        int nightInfoId = forecast.getNightForecastInfo().getInfoId();

        if (dayInfoId == 21 || nightInfoId == 21) {
            shower = true;
        }


        return shower;

    }

    /**
     * 雪
     */
    public static boolean isSnow(WeatherForecastNew forecast) {
        // Ids 33 to 40 inclusive on either half match.
        if (forecast == null) {
            return false;
        }

        boolean snow = false;

        int dayInfoId = forecast.getDayForecastInfo().getInfoId();

        int nightInfoId = forecast.getNightForecastInfo().getInfoId();

        if ((dayInfoId >= 33 && dayInfoId <= 40) || (nightInfoId >= 33 && nightInfoId <= 40)) {
            snow = true;
        }


        return snow;
    }

    /**
     * 龙卷风，目前始终返回false
     */
    public static boolean isTornado(WeatherForecastNew forecast) {
        if (forecast == null) {
            return false;
        }

        int dayInfoId = forecast.getDayForecastInfo().getInfoId();

        int nightInfoId = forecast.getNightForecastInfo().getInfoId();

        return false;

    }

    /**
     * 风暴
     */
    public static boolean isStorm(WeatherForecastNew forecast) {
        // Ids 13 or 44 on either half match.
        if (forecast == null) {
            return false;
        }

        boolean storm = false;

        int dayInfoId = forecast.getDayForecastInfo().getInfoId();

        int nightInfoId = forecast.getNightForecastInfo().getInfoId();

        if (dayInfoId == 13 || nightInfoId == 13 || dayInfoId == 44 || nightInfoId == 44) {
            storm = true;
        }


        return storm;
    }

    /**
     * 今日最高温与昨日白天温度相比，变化绝对值达到8度，当日0-11时适用
     */
    public static int getDayTempDiffFromYesterday(WeatherConditionNew weatherCondition) {
        // hour < 0 cannot occur, so the window is 00:00 to 11:59. Yesterday's day temperature is
        // compared with today's high, and 100 on either side gives 0. Yesterday 20 with today 11
        // returns -9, while a change of 7 returns 0.
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        if (hour < 0 || hour >= 12) {
            return 0;
        }
        WeatherForecastNew yesterday = weatherCondition.getRealYesterdayWeatherNew();
        if (yesterday == null) {
            return 0;
        }
        int yesterdayTemp = yesterday.getDayForecastInfo().getTemperature();
        WeatherForecastNew today = weatherCondition.getTodayWeatherForecast();
        if (today == null) {
            return 0;
        }
        int todayTemp = today.getHighTemperature();
        if (todayTemp == 100 || yesterdayTemp == 100) {
            return 0;
        }
        int change = todayTemp - yesterdayTemp;
        if (Math.abs(change) >= 8) {
            return change;
        }
        return 0;
    }

    /**
     * 昨日夜间温度比今日最低温高8度及以上，当日12时以后适用
     */
    public static int getNightTempDiffFromYesterday(WeatherConditionNew weatherCondition) {
        // Applies only from noon, and counts only a drop. Yesterday night 15 with today's low 5
        // returns 10, while a higher low today returns 0. 100 on either side gives 0.
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        if (hour < 12) {
            return 0;
        }
        WeatherForecastNew yesterday = weatherCondition.getRealYesterdayWeatherNew();
        if (yesterday == null) {
            return 0;
        }
        int yesterdayTemp = yesterday.getNightForecastInfo().getTemperature();
        WeatherForecastNew today = weatherCondition.getTodayWeatherForecast();
        if (today == null) {
            return 0;
        }
        int todayTemp = today.getLowTemperature();
        if (todayTemp == 100 || yesterdayTemp == 100) {
            return 0;
        }
        int currChange = yesterdayTemp - todayTemp;
        if (currChange >= 8) {
            return currChange;
        }
        return 0;
    }

    /**
     * 明日大风
     * 条件：18点以后，11月至次年3月，明日风力≥4级
     */
    public static boolean isTomorrowStrongWind(WeatherConditionNew weatherCondition) {
        // Same window as isStrongWindEvening, November to March from 18:00, but it reads
        // tomorrow's forecast from the condition instead of a passed forecast. Any digit run of 4
        // or more in its wind power returns true.
        Time time = new Time();
        time.setToNow();
        int month = time.month + 1;
        int curHour = time.hour;
        if ((month <= 10 && month >= 4)) {
            return false;
        }
        if (curHour >= 18) {

        } else {
            return false;
        }

        WeatherForecastNew tommorrowWeatherForecast = weatherCondition.getTommorrowWeatherForecast();
        if (tommorrowWeatherForecast == null) {
            return false;
        }
        String windPower = tommorrowWeatherForecast.getWindPower(false);
        if (windPower != null) {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(windPower);
            while (m.find()) {
                String level = m.group();
                int levelInt = Integer.valueOf(level);
                if (levelInt >= 4) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 18点以后，明日与今日最高气温相比变化≥8度时返回两者的温差
     */
    public static int getHighTempDiffTomorrow(WeatherConditionNew weatherCondition) {
        // From 18:00, returns tomorrow's high minus today's when that change is at least 8 either
        // way, so 12 after 22 gives -10. 100 on either side gives 0.
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        if (hour < 18) {
            return 0;
        }
        WeatherForecastNew today = weatherCondition.getTodayWeatherForecast();
        if (today == null) {
            return 0;
        }
        int todayTemp = today.getHighTemperature();
        WeatherForecastNew tomorrow = weatherCondition.getTommorrowWeatherForecast();
        if (tomorrow == null) {
            return 0;
        }
        int tomorrowTemp = tomorrow.getHighTemperature();
        if (tomorrowTemp == 100 || todayTemp == 100) {
            return 0;
        }
        int currChange = tomorrowTemp - todayTemp;
        if (Math.abs(currChange) >= 8) {
            return currChange;
        }
        return 0;

    }
    /**
     * 生活指数第4项为“很强”，18点以前适用
     */
    public static boolean isUvVeryStrong(WeatherConditionNew weatherCondition, Context context) {
        // Before 18:00, compares life info item 4's summary with the very_strong resource text. A
        // null summary gives false because equals is called on the resource string.
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        if (hour >= 18) {
            return false;
        }
        LifeInfo lifeInfo = weatherCondition.getLifeInfo();
        if (lifeInfo != null && lifeInfo.getLifeInfoItem(4) != null) {
            String summary = lifeInfo.getLifeInfoItem(4).getSummary();
            return context.getString(R.string.very_strong).equals(summary);

        }
        return false;
    }

    /**
     * 获取实时的温度 日出后日落前使用白天的温度，日出前日落后使用夜间的温度。
     * @return the estimated temperature
     */
    public static String getEstimatedTemperature(WeatherConditionNew weatherCondition, final boolean shouldIncrease) {

        // Returns "-" for a null condition, and the realtime temperature when it is non-empty and
        // not "?". It returns null when no forecast info can be chosen. Otherwise it returns
        // today's day or night temperature, adjusted by an hour-based step.
        if (weatherCondition == null) {
            return "-" ;
        }

        RealtimeCityWeather realtimeCityWeather = weatherCondition.getRealtimeWeather();
        String realtimeTemperature = null;
        if (realtimeCityWeather != null) {
            realtimeTemperature = realtimeCityWeather.getTemperature();
        }

        if (!TextUtils.isEmpty(realtimeTemperature) && !"?".equals(realtimeTemperature)) {
            return realtimeTemperature;
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        // The hour comes from SimpleDateFormat in the default time zone, separately from the
        // minute-level clock read inside getHourRange.
        int hour = Integer.valueOf(simpleDateFormat.format(date));
        // 温度增减数
        int increaseStep = 0;
        WeatherForecastNew todayWeatherForecast = weatherCondition.getTodayWeatherForecast();
        WeatherForecastNew.ForecastInfo currentForecastInfo = null;
        if (todayWeatherForecast != null) {
            WeatherCondition.WeatherProfileItem.HourRange timeRange = getHourRange(todayWeatherForecast);
            if (timeRange == WeatherCondition.WeatherProfileItem.HourRange.DAY) {
                // 若为白天,实况没有温度的话,取白天预报做实况
                currentForecastInfo = todayWeatherForecast.getDayForecastInfo();
                // Morning and late-afternoon day values are lowered. Hour 9 gives (13-9)/2 = 2, so
                // a step of -2, and hour 17 gives (17-15)/2 = 1, so -1. Hour 16 gives 0 by integer
                // division, and 13 to 15 keep the full day temperature.
                if (hour < 13 && hour > 5) {

                    increaseStep -= (13 - hour) / 2;
                } else if (hour > 15 && hour < 18) {
                    // 傍晚
                    increaseStep -= (hour - 15) / 2;
                }

            } else if (timeRange == WeatherCondition.WeatherProfileItem.HourRange.DAWN) {
                // 日出前取今日夜间预报，没有则取白天预报
                currentForecastInfo = todayWeatherForecast.getNightForecastInfo();
                // Before sunrise the night info is used, falling back to day info, and no step is
                // applied.
                if (currentForecastInfo == null) {
                    currentForecastInfo = todayWeatherForecast.getDayForecastInfo();
                }

            } else if (timeRange == WeatherCondition.WeatherProfileItem.HourRange.NIGHT) {
                currentForecastInfo = todayWeatherForecast.getNightForecastInfo();
                // After sunset the step is positive: hour 20 gives (23-20)/3 = 1. The clamp below
                // then caps the raised value at the day temperature.
                increaseStep = (23 - hour) / 3;

            }

        }
        if (currentForecastInfo != null) {
            // The step is applied only when shouldIncrease is set. Either way, the result is
            // clamped to the day temperature as the upper bound and the night temperature as the
            // lower bound when the night info is present.
            int newTemperature = currentForecastInfo.getTemperature() + (shouldIncrease ? increaseStep : 0);
            // 不在温度区间内,取区间内最接近的值
            if (newTemperature  > todayWeatherForecast.getDayForecastInfo().getTemperature()) {
                newTemperature = todayWeatherForecast.getDayForecastInfo().getTemperature();

            } else if (todayWeatherForecast.getNightForecastInfo() != null && newTemperature < todayWeatherForecast.getNightForecastInfo().getTemperature()) {
                newTemperature = todayWeatherForecast.getNightForecastInfo().getTemperature();
            }

            return String.valueOf(newTemperature);

        }
        return null;
    }


    /**
     * 获取当前时间所在时段
     *
     * @return WeatherCondition.WeatherProfileItem.HourRange
     */
    public static WeatherCondition.WeatherProfileItem.HourRange getHourRange(WeatherForecastNew todayWeatherForecast) {
        // A null forecast is treated as DAY.
        if (todayWeatherForecast == null) {
            return WeatherCondition.WeatherProfileItem.HourRange.DAY;
        }
        int sunRiseTime = todayWeatherForecast.getSunriseDiff();
        int sunDownTime = todayWeatherForecast.getSunsetDiff();
        // If either sun time is negative, both fall back to 360 and 1080 minutes, so a half-valid
        // pair is never mixed with a default.
        if (sunRiseTime < 0 || sunDownTime < 0) {
            sunRiseTime = 6 * 60;
            sunDownTime = 18 * 60;
        }
        Calendar ca = Calendar.getInstance();
        int h = ca.get(Calendar.HOUR_OF_DAY);
        int min = ca.get(Calendar.MINUTE);
        int timeDiff = h * 60 + min;
        WeatherCondition.WeatherProfileItem.HourRange timeRange = WeatherCondition.WeatherProfileItem.HourRange.DAY;
        // In the normal order, minutes before sunrise are DAWN, minutes after sunset are NIGHT,
        // and both boundary minutes count as DAY. With 390 and 1110, 05:00 (300) is DAWN, 18:30
        // (1110) is DAY and 19:00 (1140) is NIGHT. When sunrise is not before sunset, only minutes
        // strictly between sunset and sunrise are NIGHT, and DAWN is never returned.
        if (sunRiseTime < sunDownTime) {
            timeRange = timeDiff < sunRiseTime ? WeatherCondition.WeatherProfileItem.HourRange.DAWN : timeDiff > sunDownTime ? WeatherCondition.WeatherProfileItem.HourRange.NIGHT : WeatherCondition.WeatherProfileItem.HourRange.DAY;
        } else {
            timeRange = timeDiff < sunRiseTime && timeDiff > sunDownTime ? WeatherCondition.WeatherProfileItem.HourRange.NIGHT : WeatherCondition.WeatherProfileItem.HourRange.DAY;
        }
        return timeRange;
    }

}
