/*
 * Picks the Saturday and Sunday entries that fall within the next seven days from the city's
 * cached forecasts. These are passed to HolidayWeatherBuilder.notice under a fixed title. Returns
 * null when the city or its condition is missing.
 */
package unnamed;

import android.content.Context;

import com.base.weather.data.entity.City;

import net.obvovan.clockweather.info.WeatherForecastNew;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The coming weekend's forecast for a city, as a notice. */
public class WeekendWeatherBuilder {
    public WeatherNotice build(Context context, City city) {
        if (city == null || city.getWeatherConditionNew() == null) {
            return null;
        }
        List<WeatherForecastNew> days = new ArrayList<>();
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DATE, 7);
        Calendar c = Calendar.getInstance();
        List<WeatherForecastNew> forecasts = city.getWeatherConditionNew().getWeatherForecasts();
        // A null forecast list is treated as empty, so notice still gets called with no days.
        for (WeatherForecastNew f : forecasts == null ? new ArrayList<WeatherForecastNew>() : forecasts) {
            // Entries after the limit are skipped, as are entries dated more than a day before
            // now. This keeps today's entry even though its timestamp is earlier today.
            if (f == null || f.getDate() == null || f.getDate().after(limit.getTime()) || f.getDate().getTime() < System.currentTimeMillis() - ForecastDates.MILLIS_PER_DAY) {
                continue;
            }
            c.setTime(f.getDate());
            int dow = c.get(Calendar.DAY_OF_WEEK);
            if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) {
                days.add(f);
            }
        }
        return HolidayWeatherBuilder.notice(context, city, "周末天气", days);
    }
}
