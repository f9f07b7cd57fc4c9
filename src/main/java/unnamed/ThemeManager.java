package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.io.File;
import java.util.Date;
import java.util.Map;

import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.clockweather.widget.WidgetUtils;

/** The custom widget theme in use on the service side: loads skin zips, fills their values, sizes their drawing. */
public class ThemeManager {
    private static ZipWidgetTheme current;

    /** The theme in use; after a restart, the one last applied to the 4x2 widget. */
    public static synchronized ZipWidgetTheme getCurrentTheme() {
        if (current == null) {
            String path = WidgetUtils.getThemePath(WeatherApp.getStoredContext(), 0);
            ZipWidgetTheme theme = path == null ? null : loadTheme(0, path);
            current = theme != null && theme.isValid() ? theme : null;
        }
        return current;
    }

    public static synchronized void setCurrentTheme(ZipWidgetTheme theme) {
        current = theme;
    }

    /** path is a theme zip, or the id of a downloaded theme of that widget type. */
    public static ZipWidgetTheme loadTheme(int type, String path) {
        File file = new File(path);
        return (file.isFile() ? new ZipWidgetTheme(type, file.getName().replace(".zip", ""), path) : CitySettings.findTheme(type, path)).load();
    }

    /** {scale of theme units, scale of the 700x420 preview made for a 720-pixel screen}, from the screen's short side. */
    public static float[] getScaleParams(float baseWidth) {
        DisplayMetrics dm = WeatherApp.getStoredContext().getResources().getDisplayMetrics();
        float side = Math.min(dm.widthPixels, dm.heightPixels);
        return new float[]{side / baseWidth, side / 720f};
    }

    public static void loadResources(Context context) {
        ZipWidgetTheme theme = getCurrentTheme();
        if (theme != null) {
            theme.loadBitmaps(context, false);
        }
    }

    /** Fills the theme's values from the clock and the default city's weather. */
    public static void loadConfig(Context context) {
        ZipWidgetTheme theme = getCurrentTheme();
        if (theme == null) {
            return;
        }
        City city = WeatherInfoManager.getDefaultCity();
        putWeather(context, theme.values, city == null ? null : city.getWeatherConditionNew());
        Date now = new Date();
        boolean h24 = DateFormat.is24HourFormat(context);
        theme.values.put("time", DateFormat.format(h24 ? "HH:mm" : "hh:mm", now).toString());
        theme.values.put("ampm", h24 ? "" : DateFormat.format("a", now).toString());
        theme.values.put("date", DateFormat.format("MM/dd", now).toString());
        theme.values.put("week", DateFormat.format("EEE", now).toString());
        theme.values.put("city", city == null ? context.getString(R.string.clockweather_city_not_set) : city.getName());
        theme.loadBitmaps(context, true);
    }

    /** "weather", "temperature" and "icon" (an image name) of the weather, as the widget views show them. */
    public static void putWeather(Context context, Map<String, String> values, WeatherConditionNew weather) {
        RealtimeCityWeather now = weather == null ? null : weather.getRealtimeWeather();
        WeatherForecastNew today = weather == null ? null : weather.getTodayWeatherForecast();
        boolean night = ClockWeatherCommon.isNightNow();
        String info = now == null ? null : now.getInfo();
        int code = now == null ? -1 : now.getInfoId();
        if (info == null && today != null) {
            WeatherForecastNew.ForecastInfo forecast = night ? today.getNightForecastInfo() : today.getDayForecastInfo();
            info = forecast.getInfo();
            code = forecast.getInfoId();
        }
        values.put("weather", info != null ? info : context.getString(R.string.clockweather_error_noWeatherDataShort));
        values.put("temperature", today == null ? "" : context.getString(R.string.clockweather_temperature_with_oc,
                ClockWeatherCommon.formatRange(today.getLowTemperature(), today.getHighTemperature())));
        values.put("icon", (info != null ? ClockWeatherCommon.getWidgetWeatherName(code, night) : ClockWeatherCommon.getNoDataWidgetName()) + ".png");
    }
}
