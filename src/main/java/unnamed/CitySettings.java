package unnamed;

import android.content.Context;

import com.base.weather.WeatherApp;

/** Finds downloaded widget themes and keeps the one in use. */
public class CitySettings {
    /** The theme zip of a widget type (0..3 as CachePaths.WIDGET_DIRS) and short id. */
    public static WidgetTheme2 findTheme(int type, String id) {
        int t = type < 0 || type >= CachePaths.WIDGET_DIRS.length ? 0 : type;
        return new WidgetTheme2(type, id, CachePaths.EXTERNAL_ROOT_DIR + CachePaths.WIDGET_DIRS[t] + id + ".zip");
    }

    public static void saveTheme(WidgetTheme2 theme) {
        WeatherApp.getStoredContext().getSharedPreferences("widget_theme", Context.MODE_PRIVATE).edit()
                .putInt("theme_type", theme.type).putString("theme_id", theme.id).putString("theme_path", theme.path).apply();
    }
}
