/*
 * Rotates the news category shown for three targets, using the "news_pref" store. Each getter
 * reads the stored category name and returns the next one in a fixed cycle, or a default when
 * nothing is stored. The getters never write. switchNewsType calls the matching getter and saves
 * its result, so repeated calls step through the cycle.
 */
package unnamed;

import android.text.TextUtils;

import com.base.weather.WeatherApp;

import net.obvovan.clockweather.news.NewsTarget;
import net.obvovan.clockweather.news.NewsType;

public class NewsPreferences {
    /**
     * Each key holds the name() of the category last saved for one NewsTarget.
     */
    public static final String MAIN_NEWS_KEY = "KEY_MAIN_NEWS";
    public static final String AQI_NEWS_KEY = "KEY_AQI_NEWS";
    public static final String ANZAI_KEY = "KEY_ANZAI";


    /**
     * With nothing stored, returns JIANKANG. After that it alternates between TOUTIAO and
     * JIANKANG.
     */
    public static NewsType getAnzaiNewsType() {
        String str = AndroidUtils.getString2("news_pref", WeatherApp.getAppContext(), ANZAI_KEY, "");
        if (TextUtils.isEmpty(str)) {
            return NewsType.JIANKANG;
        }
        NewsType target = null;
        // valueOf throws IllegalArgumentException if the stored string is not a NewsType name.
        switch (NewsType.valueOf(str)) {
            case JIANKANG:
                target = NewsType.TOUTIAO;
                break;
            case TOUTIAO:
                target = NewsType.JIANKANG;
                break;
            default:
                target = NewsType.TOUTIAO;
                break;
        }
        return target;
    }
    /**
     * With nothing stored, returns JIANKANG. Once JIANKANG is saved, it falls to the default
     * YINSHI, then cycles YINSHI, GUNDONG, SHISHANG, QICHE and back to YINSHI.
     */
    public static NewsType getAqiNewsType() {
        String str = AndroidUtils.getString2("news_pref", WeatherApp.getAppContext(), AQI_NEWS_KEY, "");
        if (TextUtils.isEmpty(str)) {
            return NewsType.JIANKANG;
        }
        NewsType target = null;
        switch (NewsType.valueOf(str)) {
            case YINSHI:
                target = NewsType.GUNDONG;
                break;
            case GUNDONG:
                target = NewsType.SHISHANG;
                break;
            case SHISHANG:
                target = NewsType.QICHE;
                break;
            case QICHE:
                target = NewsType.YINSHI;
                break;
            default:
                target = NewsType.YINSHI;
                break;
        }
        return target;
    }

    /**
     * With nothing stored, returns TOUTIAO. After that it cycles JIANKANG, YINSHI, BAOJIAN,
     * TOUTIAO. An unlisted stored category restarts the cycle at TOUTIAO.
     */
    public static NewsType getMainNewsType() {
        String str = AndroidUtils.getString2("news_pref", WeatherApp.getAppContext(), MAIN_NEWS_KEY, "");
        if (TextUtils.isEmpty(str)) {
            return NewsType.TOUTIAO;
        }
        NewsType target = null;
        switch (NewsType.valueOf(str)) {
            case JIANKANG:
                target = NewsType.YINSHI;
                break;
            case TOUTIAO:
                target = NewsType.JIANKANG;
                break;
            case YINSHI:
                target = NewsType.BAOJIAN;
                break;
            case BAOJIAN:
                target = NewsType.TOUTIAO;
                break;
            default:
                target = NewsType.TOUTIAO;
                break;
        }
        return target;
    }



    // Advances the stored news category for the target and returns the new one.
    public static NewsType switchNewsType(NewsTarget target) {
        NewsType newsType;
        // A null target throws NullPointerException here, because switching on an enum calls its
        // ordinal.
        switch (target) {
            case ANZAI:
                newsType = getAnzaiNewsType();
                // Saving the returned value is what advances the rotation: the next call reads it
                // and moves one step further.
                AndroidUtils.putString2("news_pref", WeatherApp.getAppContext(), ANZAI_KEY, newsType.name());
                break;
            case MAIN:
                newsType = getMainNewsType();
                AndroidUtils.putString2("news_pref", WeatherApp.getAppContext(), MAIN_NEWS_KEY, newsType.name());
                break;
            case AQI:
                newsType = getAqiNewsType();
                AndroidUtils.putString2("news_pref", WeatherApp.getAppContext(), AQI_NEWS_KEY, newsType.name());
                break;
            default:
                // Unhandled targets get TOUTIAO, and nothing is saved.
                newsType = NewsType.TOUTIAO;
                break;
        }
        return newsType;
    }
}
