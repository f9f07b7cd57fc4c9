/*
 * Holds the static state and helpers behind a weather scene. refreshScene reads the default city's
 * realtime weather into sceneIndex and isDay, and getBackgroundName later turns a weather code
 * plus that isDay flag into a background drawable name. Weather codes are first folded by
 * mapWeatherCode or mapWeatherCodeAlt, and mapWeatherToIcon gives an icon slot for them. Decoded
 * scene bitmaps live in a shared cache that loadSceneBitmap fills and recycleBitmaps empties. The
 * remaining helpers cover preferences stored in one file, date checks on a JSON list of dated file
 * paths, rebuilding the background directory, and trigonometry in degrees.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneUtil {
    /**
     * Starts at -1. refreshScene updates it through setSceneIndex only when realtime weather is
     * present, so a city without it keeps the previous index.
     */
    public static int sceneIndex = -1;
    /**
     * Read by getBackgroundName, so refreshScene or setDay must run first for the day and night
     * variants to match the current city.
     */
    public static boolean isDay = true;
    public static final String PREFS_NAME = "weather_scene";
    public static final String PREFS_IMAGE_KEY = "weather_scene_image";
    public static final int SCENE_KIND_0 = 0;
    public static final int SCENE_KIND_1 = 1;
    public static final int SCENE_KIND_1B = 1;
    public static final int SCENE_KIND_2 = 2;
    public static final int SCENE_KIND_3 = 3;
    public static final int SCENE_KIND_3B = 3;
    public static final int SCENE_KIND_4 = 4;
    public static final int SCENE_KIND_5 = 5;
    public static final int SCENE_KIND_6 = 6;
    public static final int SCENE_KIND_7 = 7;
    /**
     * Filled eagerly by refreshScene and lazily by getBackgroundArray, both from the same
     * string-array resource.
     */
    public static String[] backgroundArray = null;
    /**
     * Keyed by whatever key the caller passes to loadSceneBitmap. The map owns these bitmaps:
     * recycleBitmaps recycles them before clearing, so a bitmap taken from here must not be used
     * after that call.
     */
    public static HashMap<String, Bitmap> bitmapCache = new HashMap();
    /**
     * These three paths are computed once, when the class loads. The last two need
     * WeatherApp.getInstance() to be non-null at that moment.
     */
    public static final String externalBgDir = WeatherVoicePlayer.weatherDir + "background/";
    public static final String internalBgDir = WeatherApp.getInstance().getFilesDir().getAbsolutePath() + "/background/";
    public static final String filesDirPath = WeatherApp.getInstance().getFilesDir().getAbsolutePath();

    public static int getSceneIndex() {
        return sceneIndex;
    }

    public static void setSceneIndex(int index) {
        sceneIndex = index;
    }

    public static boolean isDay() {
        return isDay;
    }

    public static void setDay(boolean isDay2) {
        isDay = isDay2;
    }

    /**
     * Pins the value into the 0 to 255 alpha range, e.g. 300 becomes 255 and -5 becomes 0.
     */
    public static int clampAlpha(int iconAlpha) {
        if (iconAlpha > 255) {
            iconAlpha = 255;
        } else if (iconAlpha < 0) {
            iconAlpha = 0;
        }
        return iconAlpha;
    }

    public static int getDrawableId(Context context, String drawableName) {
        // Looks the name up among the drawable resources of the context's package;
        // Resources.getIdentifier returns 0 when no such drawable exists.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static Date parseDate(String time, String pattern) throws ParseException {
        // Builds a new SimpleDateFormat with the default locale on each call, so no formatter
        // state is shared. Text that does not match the pattern throws ParseException.
        return new SimpleDateFormat(pattern).parse(time);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static long parseTimeMillis(String time, String pattern) throws ParseException {
        // Converts the parsed date to epoch milliseconds; ParseException propagates to the caller.
        Date date = parseDate(time, pattern);
        if (date == null) {
            return 0;
        }
        return toMillis(date);
    }

    public static void recycleBitmaps() {
        // Recycles every live cached bitmap and then empties the map, so the next loadSceneBitmap
        // for any key decodes afresh.
        if (bitmapCache.size() > 0) {
            for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
                Bitmap bm = (Bitmap) entry.getValue();
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    // 加载场景图片，按场景配置缩放、旋转后缓存
    public static Bitmap loadSceneBitmap(Context context, SceneInfo sceneInfo, String key, int drawableId) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(key);
        // A valid cached bitmap is returned as is; only a missing or invalid entry is decoded and
        // transformed again.
        if (BitmapUtils.isInvalid(bitmap)) {
            try {
                Matrix matrix = new Matrix();
                bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
                float scaleX = sceneInfo.getScaleX();
                float scaleY = sceneInfo.getScaleY();
                // A zero in either scale factor skips scaling entirely and keeps the decoded size.
                if (!(scaleX == 0.0f || scaleY == 0.0f)) {
                    matrix.setScale(scaleX, scaleY);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                int rotation = sceneInfo.getRotation();
                if (rotation != 0) {
                    // setRotate replaces the earlier scale in the matrix, which is harmless
                    // because the scaled bitmap already exists. The angle is negated, so a
                    // rotation of 90 turns the image counter-clockwise.
                    matrix.setRotate((float) (-rotation));
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // Caches the final transformed bitmap, so later calls with this key skip both the
                // decode and the transforms.
                bitmapCache.put(key, bitmap);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError nothing is cached, and the method returns whichever bitmap
                // the variable held when the error struck.
                DebugLog.log("devtag", "SceneUtil get bitmap:" + key + " occur OOM.");
            }
        }
        return bitmap;
    }

    // 按方向取随机坐标：0、3、5 取屏幕宽度内任意值，1、4、6 取屏幕高度下方四分之一内的值
    public static float getRandomPosition(int side) {
        // A new Random is created on each call. For sides 1, 4 and 6 a 1280-pixel height gives a
        // value in [960, 1280); any unlisted side gives 0.
        Random r = new Random();
        float sw = ScreenUtil.getScreenWidth(WeatherApp.getInstance());
        float sh = ScreenUtil.getScreenHeight(WeatherApp.getInstance());
        switch (side) {
            case 0:
            case 3:
            case 5:
                return r.nextFloat() * sw;
            case 1:
            case 4:
            case 6:
                return r.nextFloat() * sh * 0.25f + sh * 0.75f;
            default:
                return 0.0f;
        }
    }

    public static boolean getPrefBoolean(Context context, String key) {
        // All preference helpers use the single private file PREFS_NAME (mode 0 is MODE_PRIVATE);
        // a missing boolean reads as false.
        return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(key, false);
    }

    public static void putPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is persisted when the method returns.
        editor.commit();
    }

    public static void removePrefBoolean(Context context, String key) {
        // Removing a key works for any value type, so this method and removePrefString behave the
        // same.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.remove(key);
        editor.commit();
    }

    public static String getPrefString(Context context, String key) {
        // A missing key reads as an empty string, which callers cannot tell apart from a stored
        // empty value.
        return context.getSharedPreferences(PREFS_NAME, 0).getString(key, "");
    }

    public static void putPrefString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void removePrefString(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.remove(key);
        editor.commit();
    }

    // 刷新动画开关、当前城市的天气场景、昼夜状态和背景列表
    public static void refreshScene(Context context) {
        ForegroundCacheManager manager = ForegroundCacheManager.getInstance().getConnectedInstance(context.getApplicationContext());
        // The animation switch comes from the weather_setting preferences, defaults to on, and is
        // handed to ScreenUtil.
        ScreenUtil.setEnabled(AndroidUtils.getBoolean2("weather_setting", context, "weather_animation_switch", true));
        int cityIndex = manager.getDefaultCityIndex(context.getApplicationContext());
        boolean isDay = true;
        // An index of -1, or one outside the manager's city list, leaves sceneIndex untouched and
        // forces day.
        if (cityIndex > -1 && cityIndex < manager.getCityCount()) {
            WeatherConditionNew info = manager.getCity(cityIndex).getWeatherConditionNew();
            if (info != null && info.getRealtimeWeather() != null) {
                // The realtime code is folded before it is stored, e.g. a realtime code of 30 is
                // stored as 17.
                setSceneIndex(mapWeatherCode(info.getRealtimeWeather().getInfoId()));
            }
            // Any hour range other than DAY counts as night.
            if (info != null && WeatherTextUtil.getHourRange(info.getTodayWeatherForecast())
                    != WeatherCondition.WeatherProfileItem.HourRange.DAY) {
                isDay = false;
            }
        }
        setDay(isDay);
        // Reloaded on every refresh, so the lazy branch in getBackgroundArray only matters before
        // the first refresh.
        backgroundArray = context.getResources().getStringArray(R.array.weather_bg_array);
    }

    public static double sinDeg(int deg) {
        // Converts degrees to radians before calling Math.sin, e.g. 90 gives 1.0 and 30 gives
        // about 0.5; cosDeg below works the same way.
        return Math.sin(((double) deg) * 3.141592653589793d / 180.0d);
    }

    public static double cosDeg(int deg) {
        return Math.cos(((double) deg) * 3.141592653589793d / 180.0d);
    }

    public static String[] getBackgroundArray() {
        if (backgroundArray == null) {
            backgroundArray = WeatherApp.getInstance().getResources().getStringArray(R.array.weather_bg_array);
        }
        return backgroundArray;
    }

    public static String getBackgroundName(int weatherCode) {
        // The day or night choice comes from the static isDay, not from a parameter. Codes are
        // expected after mapWeatherCode: raw 37 folds to 33, which gives bg_snow_night at night.
        // Any unlisted code, including -1, falls through to bg_na.
        boolean isDay = isDay();
        switch (weatherCode) {
            case 1:
                if (isDay) {
                    return "bg_fine_day";
                }
                return "bg_fine_night";
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
                if (isDay) {
                    return "bg_cloudy_day";
                }
                return "bg_cloudy_night";
            case 6:
            case 7:
                return "bg_fog";
            case 9:
                return "bg_haze";
            case 11:
                return "bg_sand_storm";
            case 14:
                return "bg_overcast";
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
                if (isDay) {
                    return "bg_rain";
                }
                return "bg_rain_night";
            case 21:
                return "bg_thunder_storm";
            case 31:
                return "bg_hail";
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                if (isDay) {
                    return "bg_snow";
                }
                return "bg_snow_night";
            case 38:
                if (isDay) {
                    return "bg_snow";
                }
                return "bg_snow_night";
            case 44:
                return "bg_sand_storm";
            case 45:
            case 46:
            case 47:
                return "bg_haze";
            case 49:
            case 57:
            case 58:
                return "bg_fog";
            default:
                return "bg_na";
        }
    }

    // 指定文件不存在时，重建背景目录
    public static void ensureBackgroundDir(String internalAbsPath) {
        // Nothing happens while the given path exists or while the external background directory
        // is absent.
        if (!new File(internalAbsPath).exists()) {
            File externalScenePath = new File(externalBgDir);
            if (externalScenePath.exists()) {
                // If the external entry is a plain file, it is deleted and the internal directory
                // is left alone.
                if (!externalScenePath.isDirectory()) {
                    externalScenePath.delete();
                } else {
                    File internalScenePath = new File(internalBgDir);
                    // Deletion errors are swallowed so that mkdirs still runs, leaving an empty
                    // internal background directory.
                    try {
                        if (internalScenePath.exists()) {
                            if (internalScenePath.isDirectory()) {
                                FileUtils.delete(internalScenePath);
                            } else {
                                internalScenePath.delete();
                            }
                        }
                    } catch (Exception e) {
                    }
                    internalScenePath.mkdirs();
                }
            }
        }
    }

    public static String findNormalFilePath(String time) {
        // The argument is JSON array text, not a time. Null or empty text returns null without
        // being parsed.
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            JSONArray jarray = new JSONArray(time);
            int length = jarray.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = jarray.getJSONObject(i);
                // Entries are tried in order, and the first one whose dates cover now and whose
                // path is non-empty wins. A missing key throws JSONException, which ends the whole
                // scan with null rather than skipping that one entry.
                if (!isOutOfDateRange(json.getString("start_date"), json.getString("end_date"))) {
                    String filePath = json.getString("normalFilePath");
                    if (!TextUtils.isEmpty(filePath)) {
                        return filePath;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isOutOfDateRange(String start, String end) {
        try {
            // Dates parse to local midnight, so the range runs until the end of the end day.
            long startTime = parseTimeMillis(start, "yyyy.MM.dd");
            long endTime = parseTimeMillis(end, "yyyy.MM.dd");
            long now = System.currentTimeMillis();
            // With start equal to end, the window lasts 86,400,000 ms from that day's local
            // midnight. Times before the start, or at or after the following midnight, are out of
            // range.
            if (now < startTime || now >= endTime + 24L * 60 * 60 * 1000) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return true;
        }
    }

    // 将天气代码归并为场景使用的代码
    public static int mapWeatherCode(int weatherCode) {
        // Checks run in order, and unlisted codes pass through unchanged: 37 becomes 33 and 6
        // stays 6. The 21 check returns its input, just as falling through would.
        if (weatherCode == 30) {
            return 17;
        }
        if (weatherCode == 28) {
            return 22;
        }
        if (weatherCode == 21) {
            return 21;
        }
        if (weatherCode == 12 || weatherCode == 13) {
            return 44;
        }
        if (weatherCode == 25 || weatherCode == 23 || weatherCode == 24) {
            return 22;
        }
        if (weatherCode == 15) {
            return 18;
        }
        if (weatherCode == 16) {
            return 17;
        }
        if (weatherCode == 41) {
            return 17;
        }
        if (weatherCode == 42) {
            return 19;
        }
        if (weatherCode == 38 || weatherCode == 37 || weatherCode == 32) {
            return 33;
        }
        if (weatherCode == 36 || weatherCode == 40) {
            return 35;
        }
        if (weatherCode == 39) {
            return 34;
        }
        return weatherCode;
    }

    public static int mapWeatherCodeAlt(int weatherCode, boolean isDay) {
        // Folds codes like mapWeatherCode, except that -1 and 43 return -1, 41 becomes 33 instead
        // of 17, and 32 passes through instead of becoming 33.
        if (weatherCode == -1) {
            return -1;
        }
        if (weatherCode == 21) {
            return 21;
        }
        if (weatherCode == 28) {
            return 22;
        }
        if (weatherCode == 30) {
            return 17;
        }
        if (weatherCode == 12 || weatherCode == 13) {
            return 44;
        }
        if (weatherCode == 25 || weatherCode == 23 || weatherCode == 24) {
            return 22;
        }
        if (weatherCode == 15) {
            return 18;
        }
        if (weatherCode == 16) {
            return 17;
        }
        if (weatherCode == 42) {
            return 19;
        }
        if (weatherCode == 38 || weatherCode == 37 || weatherCode == 41) {
            return 33;
        }
        if (weatherCode == 36 || weatherCode == 40) {
            return 35;
        }
        if (weatherCode == 39) {
            return 34;
        }
        if (weatherCode == 43) {
            return -1;
        }
        return weatherCode;
    }

    // 天气代码对应的图标序号
    public static int mapWeatherToIcon(int weatherCode, boolean isDay) {
        // Results range from 0 to 11. Only codes 1 to 5 and 8 depend on isDay, e.g. code 1 at
        // night gives 3. Every unlisted code, such as 6, 9 or -1, gets 11.
        switch (weatherCode) {
            case 1:
                if (isDay) {
                    return 2;
                }
                return 3;
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
                if (isDay) {
                    return 0;
                }
                return 1;
            case 7:
                return 4;
            case 11:
                return 8;
            case 14:
                return 6;
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
                return 7;
            case 21:
                return 10;
            case 31:
            case 33:
            case 34:
            case 35:
            case 36:
            case 38:
                return 9;
            case 44:
                return 8;
            case 45:
                return 5;
            default:
                return 11;
        }
    }
}
