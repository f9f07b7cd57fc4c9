/*
 * A read-only forecast for one city at one time, holding a list of DailyForecast entries. Each
 * entry keeps the low and high temperatures as strings, plus day and night image ids and wind
 * text. The list is kept by reference, not copied, so later changes the caller makes to it show
 * through getForecast.
 */
package net.obvovan.launcher.widget.clockweather.bean;

import com.base.weather.data.entity.City;

import java.util.Date;
import java.util.List;

/** The daily forecasts of the old weather model, as built by WeatherCondition.getWeatherForecast. */
public class WeatherForecast {

    public static class DailyForecast {
        public final Date date;
        public final String lowTemperature;
        public final String highTemperature;
        /**
         * The image ids are boxed Integers, so either may be null.
         */
        public final Integer imageId;
        public final Integer nightImageId;
        public final String windDirection;
        public final String windPower;

        /**
         * This form passes imageId for both the day and the night, so the night icon equals the
         * day icon unless the seven-argument form is used.
         */
        public DailyForecast(Date date, String low, String high, Integer imageId, String windDirection, String windPower) {
            this(date, low, high, imageId, imageId, windDirection, windPower);
        }

        public DailyForecast(Date date, String low, String high, Integer imageId, Integer nightImageId,
                             String windDirection, String windPower) {
            this.date = date;
            this.lowTemperature = low;
            this.highTemperature = high;
            this.imageId = imageId;
            this.nightImageId = nightImageId;
            this.windDirection = windDirection;
            this.windPower = windPower;
        }

        public Date getDate() {
            return date;
        }

        public String getLowTemperature() {
            return lowTemperature;
        }

        public String getHighTemperature() {
            return highTemperature;
        }
    }

    /**
     * Only forecast has a getter here; time and city are read through the public fields.
     */
    public final Date time;
    public final City city;
    public final List<DailyForecast> forecast;

    public WeatherForecast(Date time, City city, List<DailyForecast> forecast) {
        this.time = time;
        this.city = city;
        this.forecast = forecast;
    }

    public List<DailyForecast> getForecast() {
        return forecast;
    }
}
