/*
 * Builds the title and body of a weather share notice for today or tomorrow. Each public method
 * first asks WeatherTextUtil.buildNotification and, if that returns a notice, prefixes the day
 * label to its title. Otherwise it composes the body itself from the city's forecast list and AQI
 * forecasts, plus current air-quality advice for today only. The title is the day label followed
 * by a phrase that getWeatherText picks from the forecast's day and night condition ids. Null is
 * returned for a null city, an empty forecast list, no forecast for the requested day, or an
 * exception.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.launcher.widget.clockweather.bean.AirQuality;
import net.obvovan.launcher.widget.clockweather.bean.AirQualityForcast;

public class ShareContentBuilder {
    /**
     * Passed to WeatherTextUtil.buildNotification to choose which day it describes.
     */
    public static final int TODAY = 0;

    public static final int TOMORROW = 1;

    /**
     * Indexed by random.nextInt(2), so each of these arrays needs at least two entries.
     */
    public int fineTextIds[] = {R.string.weather_notification_fine_1,
            R.string.weather_notification_fine_2};

    public int cloudyTextIds[] = {R.string.weather_notification_cloudy_1,
            R.string.weather_notification_cloudy_2};

    public int overcastTextIds[] = {R.string.weather_notification_overcast_1,
            R.string.weather_notification_overcast_2};

    /**
     * Branches are checked in order and the first match wins. A null forecast or an unmatched id
     * pair keeps the fine_2 default. For example, day 1 with night 1 gives a random fine text. Day
     * 1 with night 3 gives fine_3. Day 17 with night 5 gives fine_2. Day 22 gives rainy whatever
     * the night id. Day 2 with night 3 falls through to the default.
     */
    private String getWeatherText(Context context, WeatherForecastNew forecastNew) {
        String temp = context.getResources().getString(R.string.weather_notification_fine_2);
        Random random = new Random();
        if (forecastNew != null) {
            int dayInfoId = forecastNew.getDayForecastInfo().getInfoId();
            int nightInfoId = forecastNew.getNightForecastInfo().getInfoId();
            if (dayInfoId == 1
                    && nightInfoId == 1) {
                int index = random.nextInt(2);
                temp = context.getResources().getString(fineTextIds[index]);
            } else if (dayInfoId == 1
                    && nightInfoId != 1) {
                temp = context.getResources().getString(R.string.weather_notification_fine_3);
            } else if ((dayInfoId == 17 && nightInfoId <= 20)
                    || (dayInfoId == 20 && nightInfoId <= 20)) {
                temp = context.getResources().getString(R.string.weather_notification_fine_2);
            } else if (dayInfoId >= 21
                    && dayInfoId <= 24) {
                temp = context.getResources().getString(R.string.weather_notification_rainy);
            } else if (dayInfoId == 2
                    && nightInfoId <= 2) {// 多云
                int index = random.nextInt(2);
                temp = context.getResources().getString(cloudyTextIds[index]);
            } else if (dayInfoId == 14) {// 阴天
                int index = random.nextInt(2);
                temp = context.getResources().getString(overcastTextIds[index]);
            } else if (dayInfoId >= 33
                    && dayInfoId <= 40) {// 下雪
                temp = context.getResources().getString(R.string.weather_notification_snow);
            }
        }
        return temp;
    }

    /**
     * level is used directly as an index. A value outside the array throws, and the callers' catch
     * then turns the whole notice into null.
     */
    private String getAqiLevelName(Context context, int level) {
        String[] aqiArray = context.getResources().getStringArray(R.array.array_aqi_level);
        return aqiArray[level];
    }

    public WeatherNotice getTodayShare(City city, Context context) {
        if (city == null) {
            return null;
        }
        // When the helper already produces a notice, none of the forecast text below is built.
        WeatherNotice notice = WeatherTextUtil.buildNotification(context,
                city.getWeatherConditionNew(), TODAY);
        if (notice != null) {
            notice.setTitle(context.getResources().getString(R.string.weather_share_today)
                    + notice.getTitle());
            return notice;
        }
        try {
            // A null weather condition throws here and is caught, so the method returns null.
            List<WeatherForecastNew> weatherForecasts = city.getWeatherConditionNew().getWeatherForecasts();
            WeatherForecastNew forecast = null;
            if (weatherForecasts == null || weatherForecasts.size() == 0) {
                return null;
            }

            // The first forecast that reports itself as today is used, and later duplicates are
            // ignored.
            Date date = new Date();
            for (WeatherForecastNew f : weatherForecasts) {
                if (f.isToday(date)) {
                    forecast = f;
                    break;
                }
            }
            // Compared as a string with each AQI forecast's getData().
            String todayDate = ForecastDates.getTodayDate();

            List<AirQualityForcast> airQualityFoecasts = city.getWeatherConditionNew().getAqiForecasts();

            if (forecast != null) {
                StringBuffer strBuffer = new StringBuffer();
                // The district name is preferred. The city name is used only when the district is
                // empty.
                if (!TextUtils.isEmpty(city.getDistrictName())) {
                    strBuffer.append(city.getDistrictName());
                } else {
                    strBuffer.append(city.getCityName());
                }
                strBuffer.append(", ");
                strBuffer.append(context.getResources().getString(R.string.weather_share_today));
                strBuffer.append(forecast.getDayForecastInfo().getInfo());
                strBuffer.append(", ");
                // With low 10 and high 20 this gives "10", the temp_unit string, "～", "20", and
                // temp_unit again.
                strBuffer.append(forecast.getLowTemperature()
                        + context.getResources().getString(R.string.temp_unit) + "～"
                        + forecast.getHighTemperature()
                        + context.getResources().getString(R.string.temp_unit));
                strBuffer.append(", ");
                strBuffer.append(forecast.getWindDirection(false)
                        + forecast.getWindPower(false));
                if (airQualityFoecasts != null) {
                    Iterator<AirQualityForcast> iterator = airQualityFoecasts.iterator();
                    while (iterator.hasNext()) {
                        AirQualityForcast aqiForecast = iterator.next();
                        if (aqiForecast == null) {
                            continue;
                        }
                        // The AQI date must use the same string format as ForecastDates.Every
                        // matching entry adds its own air segment.
                        if (aqiForecast.getData().equals(todayDate)) {
                            int level = aqiForecast.getLevel();
                            strBuffer.append(", ");
                            strBuffer.append("空气 ");
                            strBuffer.append(getAqiLevelName(context, level));
                        }
                    }
                }
                // Current air-quality advice is added only to today's notice.
                AirQuality airQuality = city.getWeatherConditionNew().getAirQuality();
                if (airQuality != null) {
                    strBuffer.append(", ");
                    strBuffer.append(airQuality.getAdvice());
                }

                // The title is the today label followed by the phrase from getWeatherText.
                String temp = context.getResources().getString(R.string.weather_share_today);
                temp = temp + getWeatherText(context, forecast);

                WeatherNotice todayNotice = new WeatherNotice();
                todayNotice.setTitle(temp);
                todayNotice.setContent(strBuffer.toString());

                return todayNotice;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WeatherNotice getTomorrowShare(City city, Context context) {
        if (city == null) {
            return null;
        }
        WeatherNotice notice = WeatherTextUtil.buildNotification(context,
                city.getWeatherConditionNew(), TOMORROW);
        if (notice != null) {
            notice.setTitle(context.getResources().getString(R.string.weather_share_tomorrow)
                    + notice.getTitle());
            return notice;
        }
        try {
            List<WeatherForecastNew> weatherForecasts = city.getWeatherConditionNew().getWeatherForecasts();
            WeatherForecastNew forecast = null;
            if (weatherForecasts == null || weatherForecasts.size() == 0) {
                return null;
            }
            Date date = new Date();
            for (WeatherForecastNew f : weatherForecasts) {
                // The first forecast that reports itself as tomorrow is used.
                if (f.isTommorrow(date)) {
                    forecast = f;
                    break;
                }
            }
            String tomorrowDate = ForecastDates.getTomorrowDate();
            List<AirQualityForcast> airQualityFoecasts = city.getWeatherConditionNew().getAqiForecasts();
            if (forecast != null) {
                StringBuffer strBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(city.getDistrictName())) {
                    strBuffer.append(city.getDistrictName());
                } else {
                    strBuffer.append(city.getCityName());
                }
                strBuffer.append(", ");
                strBuffer.append(context.getResources().getString(R.string.weather_share_tomorrow));
                // When the day and night condition ids differ, both descriptions are shown joined
                // by "转". Otherwise only the day description appears.
                if (forecast.getDayForecastInfo().getInfoId() == forecast
                        .getNightForecastInfo().getInfoId()) {
                    strBuffer.append(forecast.getDayForecastInfo().getInfo());
                } else {
                    strBuffer.append(forecast.getDayForecastInfo().getInfo() + "转"
                            + forecast.getNightForecastInfo().getInfo());
                }
                strBuffer.append(", ");
                strBuffer.append(forecast.getLowTemperature()
                        + context.getResources().getString(R.string.temp_unit) + "～"
                        + forecast.getHighTemperature()
                        + context.getResources().getString(R.string.temp_unit));
                strBuffer.append(", ");
                // Wind direction follows the same day-versus-night rule, but wind power always
                // comes from the day info. A null day direction throws and is caught, giving null.
                if (!forecast.getDayForecastInfo().getWindDirection()
                        .equals(forecast.getNightForecastInfo().getWindDirection())) {
                    strBuffer.append(forecast.getDayForecastInfo().getWindDirection() + "转"
                            + forecast.getNightForecastInfo().getWindDirection());
                } else {
                    strBuffer.append(forecast.getDayForecastInfo().getWindDirection());
                }
                strBuffer.append(forecast.getDayForecastInfo().getWindPower());
                if (airQualityFoecasts != null) {
                    Iterator<AirQualityForcast> iterator = airQualityFoecasts.iterator();
                    while (iterator.hasNext()) {
                        AirQualityForcast aqiForecast = iterator.next();
                        if (aqiForecast == null) {
                            continue;
                        }
                        // Each AQI entry dated tomorrow adds its own air segment. Unlike today, no
                        // current advice is appended.
                        if (aqiForecast.getData().equals(tomorrowDate)) {
                            int level = aqiForecast.getLevel();
                            strBuffer.append(", ");
                            strBuffer.append("空气 ");
                            strBuffer.append(getAqiLevelName(context, level));
                        }
                    }
                }

                String temp = context.getResources().getString(R.string.weather_share_tomorrow);
                temp = temp + getWeatherText(context, forecast);

                WeatherNotice todayNotice = new WeatherNotice();
                todayNotice.setTitle(temp);
                todayNotice.setContent(strBuffer.toString());

                return todayNotice;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
