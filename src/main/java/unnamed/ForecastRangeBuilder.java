/*
 * Selects the two forecast entries that describe the current part of the day and returns them
 * together with that part in a ForecastRange. buildForecastRange returns null unless the hour
 * range, the weather condition and today's forecast are all present and today's forecast matches
 * the current date. It then reads day and night entries from today's, tomorrow's or yesterday's
 * forecast, depending on the range.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.clockweather.info.WeatherForecastNew.ForecastInfo;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition.WeatherProfileItem;

public class ForecastRangeBuilder {
    /**
     * Pairs the range that was actually used with its forecasts; for DAWN this range can be
     * replaced by DAY.
     */
    public static class ForecastRange {
        public WeatherProfileItem.HourRange hourRange;

        public List<ForecastInfo> forecasts;

        public ForecastRange(WeatherProfileItem.HourRange hourRange, List<ForecastInfo> forecasts) {
            this.hourRange = hourRange;
            this.forecasts = forecasts;
        }

        public WeatherProfileItem.HourRange getHourRange() {
            return hourRange;
        }

        public List<ForecastInfo> getForecasts() {
            return forecasts;
        }

    }

    public static ForecastRange buildForecastRange(WeatherProfileItem.HourRange hourRange, WeatherConditionNew weatherCondition) {
        if (hourRange == null) return null;
        if (weatherCondition == null) return null;

        WeatherForecastNew today = weatherCondition.getTodayWeatherForecast();
        if (today == null) return null;
        // Data left over from an earlier date yields null instead of being shown as today's.
        if (!today.isToday(new Date())) return null;

        List<ForecastInfo> forecasts = new ArrayList<>();
        WeatherForecastNew yesterday, tommorrow;

        // Each case adds two entries, the current period first and the following period second. A
        // range value with no case here yields a ForecastRange with an empty list.
        switch (hourRange) {
            case DAY:
                forecasts.add(today.getDayForecastInfo());
                forecasts.add(today.getNightForecastInfo());
                break;
            case NIGHT:
                // NIGHT needs tomorrow's day entry, so it returns null when tomorrow's forecast is
                // absent.
                tommorrow = weatherCondition.getTommorrowWeatherForecast();
                if (tommorrow == null) return null;
                forecasts.add(today.getNightForecastInfo());
                forecasts.add(tommorrow.getDayForecastInfo());
                break;
            case DAWN:
                yesterday = weatherCondition.getRealYesterdayWeatherNew();
                // The fallbacks run in order: yesterday's night entry, then today's dawn entry,
                // and otherwise the range becomes DAY.
                if ((yesterday != null) && (yesterday.getNightForecastInfo() != null)) {
                    forecasts.add(yesterday.getNightForecastInfo());
                    forecasts.add(today.getDayForecastInfo());
                } else if (today.getDawnForecastInfo() != null) {
                    forecasts.add(today.getDawnForecastInfo());
                    forecasts.add(today.getDayForecastInfo());
                } else {
                    forecasts.add(today.getDayForecastInfo());
                    forecasts.add(today.getNightForecastInfo());
                    // Relabelling keeps the returned range consistent with the day/night pair
                    // actually stored.
                    hourRange = WeatherProfileItem.HourRange.DAY;
                }
                break;
        }

        return new ForecastRange(hourRange, forecasts);
    }
}
