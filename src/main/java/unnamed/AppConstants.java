/*
 * Shared constants for the weather widget app: broadcast action strings and intent extra keys that
 * senders and receivers must match exactly, preference keys, service base addresses, feature
 * switches and storage paths. Every field is public static final. The Strings, booleans and
 * numbers given as literals are compile-time constants that javac copies into each caller, so a
 * change takes effect only where callers are recompiled. The upgrade directory is different: it is
 * computed once, when the class is initialized, from the external storage root. It ends with a
 * slash so a file name can be appended directly.
 */
package unnamed;

import android.os.Environment;

/**
 * 
 * 
 *         存放天气预报应用中用的一些常量信息
 */

public class AppConstants {

	/**
	 * Intent action matching compares these strings exactly, so senders and receivers depend on
	 * the value, not on the constant name.
	 */
	public static final String ACTION_SET_NEXT_CITY_DEFAULT = "net.weather.clockweather.ACTION_SET_NEXT_CITY_DEFAULT";

	public static final String ACTION_LOCATE_NEW_CITY = "net.weather.clockweather.ACTION_LOCATE_NEW_CITY";

	public static final String ACTION_CANCEL_LOCATION = "net.weather.clockweather.ACTION_CANCEL_LOCATION";

	public static final String ACTION_REFRESH_WEATHER_WITH_CITYID = "net.weather.clockweather.ACTION_REFRESH_WEATHER_WITH_CITYID";

	public static final String ACTION_START_DOWNLOAD = "net.weather.clockweather.ACTION_START_DOWNLOAD";

	/**
	 * Intent extra keys; only the string value matters to the other side, so changing a value
	 * breaks any code that still uses the old key.
	 */
	public static final String EXTRA_DOWNLOAD_URL = "downlaod_url";

	public static final String EXTRA_DOWNLOAD_TARGET_PATH = "downlaod_target_path";

	public static final String EXTRA_DOWNLOAD_CHECKSUM = "downlaod_checksum";

	public static final String EXTRA_DOWNLOAD_TITLE = "downlaod_title";

	public static final String EXTRA_DOWNLOAD_TYPE = "downlaod_type";

	public static final String ACTION_DOWNLOAD_FINISH = "net.weather.clockweather.ACTION_DOWNLOAD_FINISH";

	public static final String ACTION_DOWNLOAD_ERROR = "net.weather.clockweather.ACTION_DOWNLOAD_ERROR";

	public static final String ACTION_UPDATE_ADV_COORDINATES = "net.weather.clockweather.ACTION_UPDATE_ADV_COORDINATES";

	/**
	 * 天气详情页广告展示
	 */
	public static final String ACTION_WEATHER_DETAIL_AD_SHOW = "net.weather.clockweather.WEATHER_DETAIL_AD_SHOW";
	public static final String EXTRA_CITY_ID = "city_id";

	// 应用新的控件皮肤
	public static final String ACTION_APPLY_NEW_WIDGET_THEME = "net.weather.clockweather.ACTION_APPLY_NEW_WIDGET_THEME";
	public static final String EXTRA_WIDGET_ID = "widget_id";
	public static final String EXTRA_WIDGET_TYPE = "widget_type";
	public static final String EXTRA_WIDGET_IS_DEFAULT = "widget_is_default";

	/**
	 * 图片本地缓存地址
	 */
	public static final String IMG_CACHE_DIR = "/weather/ImgCache/";

	/**
	 * 新闻信息的相关站点路径
	 */
	public static final String NEWS_BASE_URL = "http://toutiao.eastday.com/";

	/**
	 * Format pattern with a single %s, filled by String.format(NEWS_API_URL_FORMAT, type); the
	 * type is inserted as is, without URL encoding.
	 */
	public static final String NEWS_API_URL_FORMAT = "http://weather-api.example/ws/cloud/news?type=%s";


	/**
	 * ENABLE_ADS 是否启动广告
	 */
	public static final boolean ENABLE_ADS = true;

	/**
	 * 是否启动统计
	 */
	public static final boolean ENABLE_STATISTICS = false;

	/**
	 * Switches like these are compile-time constants, so javac can leave out code guarded by them
	 * when they are false.
	 */
	public static final boolean ENABLE_UPDATE_CHECK = true;

	public static final boolean ENABLE_LOCATION = true;
	/**
	 * 每小时的毫秒数
	 */
	public static final long ONE_HOUR_MILLIS = 3600000;

	/**
	 * 主API地址
	 */
	public static final String WEATHER_API_HOST = "http://weather-api.example";

	/**
	 * 备用的API地址
	 */
	public static final String WEATHER_API_HOST_ALT = "http://weather-api.example";

	/**
	 * Base addresses carry no trailing slash or query, so AppUtils3.appendQueryParam adds '?' as
	 * the first separator, as in base?a=1.
	 */
	public static final String CYISHENG_API_URL = "http://dynamic-weather.example/wt/api";

	public static final String CYISHENG_API_URL_ALT = "http://dynamic-weather.example/wt/api";

	/**
	 * 反馈URL
	 */
	public static final String FEEDBACK_URL = "http://feedback.example/feedbacks";

	public static final String MOBILE_API_URL = "http://api.example";

	/**
	 * 皮肤插件包的前缀
	 */
	public static final String SKIN_PACKAGE_PREFIX = "net.dynamicui.launcher.clockweather.skin.";

	public static final int SUPPORTED_VERSION_CODE = 3022000;

	// 全局默认皮肤ID
	public static final String SKIN_ID_DEFAULT_NAME = "CLOCKWEATHER_SKIN_ID_DEFAULT";
	/**
	 * Preference keys: if a string here is changed, values already saved stay under the old key.
	 */
	public static final String PREF_SKIN_ID_DEFAULT = "clockweather_skin_id_default";
	// 根据季节区分的全局默认皮肤ID
	public static final String PREF_SKIN_ID_DEFAULT_SEASON = "clockweather_skin_id_default_season";
	// 自定义widget的前缀
	public static final String CUSTOM_WIDGET_PREFIX = "customwidget_";
	public static final String PREF_SKIN_ID_DEFAULT_GRAY = "clockweather_skin_id_default_gray";

	// 宿主Launcher的包名常量
	public static final String LAUNCHER_PACKAGE = "com.dravetra.launcher";

	// 记录是否对目录授权过
    public static final String PREF_DIR_PERMISSION_OPENED = "pref_dir_permission_opened";

	/**
	 * Same as LAUNCHER_PACKAGE with the suffix .main appended.
	 */
	public static final String LAUNCHER_MAIN_PACKAGE = "com.dravetra.launcher.main";

	/**
	 * widget更新的广播
	 */
	public static final String ACTION_WIDGET_UPDATE = "net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE";

	/**
	 * 刷新天气
	 */
	public static final String ACTION_WIDGET_REFRESH_WEATHER = "net.weather.clockweather.ACTION_STANDARD_WIDGET_REFRESH_WEATHER";

	/**
	 * 每日天气的广播
	 */
	public static final String ACTION_JOBSCHEDULER_DAILY_NOTIFY = "net.weather.clockweather.ACTION_JOBSCHEDULER_SEND_DAILY_NOTIFI";

	public static final String ACTION_WIDGET_THEME_CHANGED = "net.weather.clockweather.ACTION_STANDARD_WIDGET_THEME_ChANGED";

	/**
	 * 存放升级包的路径
	 */
	public static final String UPGRADE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/weatherwidget/upgrade/";

}
