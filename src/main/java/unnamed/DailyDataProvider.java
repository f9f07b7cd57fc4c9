/*
 * Turns a city's forecasts into three static collections that the daily detail pages read: a list
 * of per-day date maps, the detail-grid cells per day and a per-day weather map. load builds fresh
 * collections and assigns all three fields only at the end, and before the first load every getter
 * returns null. The two maps are keyed by the same "M月d日" label that each list entry holds under
 * "date", which is how a page finds a day's data.
 */
package unnamed;

import com.base.weather.data.entity.City;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.launcher.widget.clockweather.bean.AirQualityForcast;

/**
 * The daily detail pages' data, built by load(City) from the city's forecasts: per day a "date"
 * label (M月d日) and "full_date" (yyyy-MM-dd), the grid items and tempRange/dayWeather/nightWeather.
 */
public class DailyDataProvider {
    private static List<Map<String, String>> dailyList;
    private static Map<String, List<DetailItem>> detailItems;
    private static Map<String, Map<String, Object>> weatherByDate;

    public static void load(City city) {
        List<Map<String, String>> days = new ArrayList<>();
        Map<String, List<DetailItem>> details = new HashMap<>();
        Map<String, Map<String, Object>> weather = new HashMap<>();
        // A null city, or a city without conditions, leaves all three collections empty rather
        // than null.
        WeatherConditionNew wcn = city == null ? null : city.getWeatherConditionNew();
        if (wcn != null) {
            SimpleDateFormat label = new SimpleDateFormat("M月d日", Locale.CHINA);
            // Locale.US keeps the digits ASCII so full_date can be compared with the AQI dates
            // below; e.g. a forecast for 5 March gives the label "3月5日" and a full_date ending in
            // "-03-05".
            SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (WeatherForecastNew f : wcn.getWeatherForecasts()) {
                if (f.getDate() == null) continue;
                String date = label.format(f.getDate());
                Map<String, String> day = new HashMap<>();
                day.put("date", date);
                day.put("full_date", full.format(f.getDate()));
                days.add(day);
                Map<String, Object> w = new HashMap<>();
                // Low first, then high: low 12 and high 20 give "12°/20°".
                w.put("tempRange", f.getLowTemperature() + "°/" + f.getHighTemperature() + "°");
                w.put("dayWeather", f.getDayForecastInfo().getInfo());
                w.put("nightWeather", f.getNightForecastInfo().getInfo());
                weather.put(date, w);
                List<DetailItem> items = new ArrayList<>();
                items.add(new DetailItem("白天风向", f.getWindDirection(false)));
                items.add(new DetailItem("白天风力", f.getWindPower(false)));
                items.add(new DetailItem("夜间风向", f.getWindDirection(true)));
                items.add(new DetailItem("夜间风力", f.getWindPower(true)));
                // Only the first AQI forecast whose getData() equals this day's full_date adds a
                // fifth cell; a day without one keeps four cells.
                for (AirQualityForcast aq : wcn.getAqiForecasts()) {
                    if (day.get("full_date").equals(aq.getData())) {
                        items.add(new DetailItem("空气质量", String.valueOf(aq.getAQI())));
                        break;
                    }
                }
                details.put(date, items);
            }
        }
        dailyList = days;
        detailItems = details;
        weatherByDate = weather;
    }

    public static List<Map<String, String>> getDailyList() {
        return dailyList;
    }

    public static Map<String, List<DetailItem>> getDetailItemsByDate() {
        return detailItems;
    }

    public static Map<String, Map<String, Object>> getWeatherByDate() {
        return weatherByDate;
    }
}
