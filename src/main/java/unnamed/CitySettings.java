package unnamed;

import android.content.Context;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;

import java.util.Calendar;
import java.util.List;

import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.util.FullCalendar;

/** Finds downloaded widget themes and keeps the one in use; gives the widget drawers the city and date. */
public class CitySettings {
    /** The theme zip of a widget type (0..3 as CachePaths.WIDGET_DIRS) and short id. */
    public static ZipWidgetTheme findTheme(int type, String id) {
        int t = type < 0 || type >= CachePaths.WIDGET_DIRS.length ? 0 : type;
        return new ZipWidgetTheme(type, id, CachePaths.EXTERNAL_ROOT_DIR + CachePaths.WIDGET_DIRS[t] + id + ".zip");
    }

    public static void saveTheme(ZipWidgetTheme theme) {
        WeatherApp.getStoredContext().getSharedPreferences("widget_theme", Context.MODE_PRIVATE).edit()
                .putInt("theme_type", theme.type).putString("theme_id", theme.id).putString("theme_path", theme.path).apply();
    }

    /** The name of the city at that index of the city list, or null. */
    public static String getCityName(int index) {
        List<City> cities = WeatherInfoManager.getCities();
        return cities != null && index < cities.size() ? cities.get(index).getName() : null;
    }

    /** Today's field: 4 the month (1..12), others as java.util.Calendar numbers them (5 the day of the month). */
    public static int getCalendarField(int field) {
        Calendar now = Calendar.getInstance();
        return field == 4 ? now.get(Calendar.MONTH) + 1 : now.get(field);
    }

    /** Today in the full (lunar, festival) calendar, or null out of its range. */
    public static FullCalendar getFullCalendar() {
        try {
            return new FullCalendar(WeatherApp.getStoredContext());
        } catch (FullCalendar.DateOutOfRangeException e) {
            return null;
        }
    }
}
