package net.obvovan.clockweather.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.AlarmClock;

import java.io.FileOutputStream;

import unnamed.SystemAppLauncher;

/** Helpers shared by the home-screen widgets and the widget service. */
public class WidgetUtils {

    public enum WeatherState { NO_CITY, NO_WEATHER, HAS_WEATHER }

    public static final String[] PREVIEW_FILE_NAMES = {"widget_preview_42.png"};
    private static final String PREFS = "widget_theme";

    /** Opens the installed clock app, or the system alarms screen. */
    public static Intent getClockIntent(Context context) {
        ComponentName cn = SystemAppLauncher.findClockComponent(context);
        Intent intent = cn != null ? new Intent().setComponent(cn) : new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void saveWidgetTheme(Context context, int widgetType, String skinId) {
        prefs(context).edit().putInt("widget_type", widgetType).putString("widget_skin_id", skinId).apply();
    }

    public static boolean isThemeApplied(Context context, int widgetId) {
        return getThemePath(context, widgetId) != null;
    }

    public static String getThemePath(Context context, int widgetId) {
        return prefs(context).getString("theme_path_" + widgetId, null);
    }

    public static void saveThemePath(Context context, int widgetId, String path) {
        prefs(context).edit().putString("theme_path_" + widgetId, path).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Draws a drawable resource (bitmap or xml) into a width x height bitmap. */
    public static Bitmap loadBitmap(Resources res, int width, int height, int resId) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable d = res.getDrawable(resId);
        d.setBounds(0, 0, width, height);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Scales by ratio; the source is recycled when a new bitmap is made. */
    public static Bitmap scaleBitmap(Bitmap src, float ratio) {
        int w = Math.max(1, Math.round(src.getWidth() * ratio));
        int h = Math.max(1, Math.round(src.getHeight() * ratio));
        Bitmap dst = Bitmap.createScaledBitmap(src, w, h, true);
        if (dst != src) {
            recycleBitmap(src);
        }
        return dst;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Writes the bitmap as PNG into the files directory under the given name. */
    public static boolean saveBitmap(Bitmap bitmap, Context context, String name) {
        try (FileOutputStream out = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/" + name)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
