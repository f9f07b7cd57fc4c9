/*
 * Turns a city's stored forecasts into a notice for a run of holiday days. build keeps the
 * forecasts dated inside the window [start, start + length days). notice formats one line per kept
 * day and titles it with the district name, or the city name if there is none. Either step returns
 * null when there is nothing to show.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import net.obvovan.clockweather.info.WeatherForecastNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The forecast for the days of a holiday (start "yyyy-M-d", length in days), as a notice. */
public class HolidayWeatherBuilder {
    public WeatherNotice build(Context context, String name, String startDate, int length, City city) {
        if (city == null || city.getWeatherConditionNew() == null || city.getWeatherConditionNew().getWeatherForecasts() == null) {
            return null;
        }
        if (TextUtils.isEmpty(startDate)) {
            return null;
        }
        Date start = ForecastDates.parseDate("yyyy-M-d", startDate);
        // A length of 0 or below still covers one day. A length of 7 covers seven day-long spans
        // from start.
        long end = start.getTime() + Math.max(length, 1) * ForecastDates.MILLIS_PER_DAY;
        List<WeatherForecastNew> days = new ArrayList<>();
        for (WeatherForecastNew f : city.getWeatherConditionNew().getWeatherForecasts()) {
            // Null entries and undated forecasts are skipped. The window is half-open, so a
            // forecast dated exactly at end is left out.
            if (f != null && f.getDate() != null && f.getDate().getTime() >= start.getTime() && f.getDate().getTime() < end) {
                days.add(f);
            }
        }
        // A null or empty name leaves only the fixed suffix after the city in the title.
        return notice(context, city, (TextUtils.isEmpty(name) ? "" : name) + "假期天气", days);
    }

    /** Title "city + what"; one line a day: date, weekday, condition, low~high. Null without days. */
    static WeatherNotice notice(Context context, City city, String what, List<WeatherForecastNew> days) {
        if (days.isEmpty()) {
            return null;
        }
        String unit = context.getString(R.string.temp_unit);
        SimpleDateFormat fmt = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);
        StringBuilder sb = new StringBuilder();
        for (WeatherForecastNew f : days) {
            // When the day and night ids match, only the day text is shown. Otherwise the text is
            // day, then 转, then night.
            String info = f.getDayInfoId() == f.getNightInfoId() ? f.getDayForecastInfo().getInfo()
                    : f.getDayForecastInfo().getInfo() + "转" + f.getNightForecastInfo().getInfo();
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(fmt.format(f.getDate())).append(' ').append(info).append(' ')
                    .append(f.getLowTemperature()).append('~').append(f.getHighTemperature()).append(unit);
        }
        WeatherNotice notice = new WeatherNotice();
        // The district name is preferred. The city name is used when the district name is empty or
        // null.
        notice.setTitle((TextUtils.isEmpty(city.getDistrictName()) ? city.getName() : city.getDistrictName()) + what);
        notice.setContent(sb.toString());
        return notice;
    }
}
