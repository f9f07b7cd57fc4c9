/*
 * Keeps the weather widget's state in preferences through WeatherGlobalUtils: the user's chosen
 * cities as one delimited string, the widget city, forecast and realtime JSON stored under a
 * prefix plus the city code, per-widget skin ids and some one-time flags. saveChosenCities writes
 * the chosen-city string that getChosenCities reads back through parseCityList.
 * getCachedWeatherCondition checks the static cachedCondition before parsing stored JSON and
 * attaching the stored realtime data through fillRealtimeWeather. readFromLauncher is a one-time
 * import that returns the preferences of whichever launcher package wrote its file last.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.base.weather.data.entity.City;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.obvovan.launcher.widget.clockweather.WeatherUpdateException;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

import org.json.JSONObject;

public class WeatherDataWrapper {

	public static final String LOG_TAG = "WeatherWidget.WeatherDataWrapper";

	/**
	 * Upper bound on the chosen-city list; rememberChosenCity drops the oldest entries to stay
	 * within it.
	 */
	public static final int MAX_CITY_COUNT = 9;

	public static final String DEFAULT_CITY_CODE = "101010100";

	public static final String CITY_KEY_PREFIX = "weatherforecast_city_";

	/**
	 * Forecast JSON for a city is stored under this prefix followed by the city code, and realtime
	 * JSON is stored under the prefix below.
	 */
	public static final String WEATHER_KEY_PREFIX = "weatherforecast_weather_";

	public static final String REALTIME_WEATHER_KEY_PREFIX = "realtime_weatherforecast_weather_";

	public static final String SKIN_KEY_PREFIX = "clockweather_skin_";

	public static final String EVER_READ_FROM_LAUNCHER_KEY = "ever_read_from_launcher";

	public static final String EVER_AUTO_LOCATING_KEY = "ever_auto_locating";

	public static final String CHOSEN_CITIES_KEY = "user_chooosed_cities";

	public static final String DEFAULT_CITY_INDEX_KEY = "default_city_index";

	public static final String WIDGET_CITY_SETTING_KEY = "widgetview_city_setting";

	public static final String LAST_UPDATE_TIMESTAMP_KEY = "lastupdate_timestamp";

	public static final String REALTIME_LAST_UPDATE_KEY = "realtime_weather_lastupdate_timestamp";

	public static final String LAST_AUTOUPDATE_TIMESTAMP_KEY = "last_autoupdate_timestamp";

	/**
	 * Separates cities in the chosen-city string; the fields inside one city are separated by ';'
	 * instead.
	 */
	public static final String CITY_SEPARATOR = "~";

	public static Set<String> permissionSet = new HashSet<String>();
	public static final String EVER_LOAD_AIR_QUALITY_KEY = "ever_load_air_quality";

	public static final String VOICE_KEY = "key_weather_voice";

	static {
		permissionSet.add("pref_dir_permission_opened");
	}

	public static final String	GEO_LAT_KEY	= "weather_geo_lat";

	public static final String	GEO_LNG_KEY	= "weather_geo_lng";

	public static void fillRealtimeWeather(Context context,
			WeatherCondition conditions) {
		// Only WeatherUpdateException is caught here; any other exception reaches the caller, and
		// getCachedWeatherCondition catches those in its own try block.
		try {
			String jsonString = getRealtimeWeatherString(context,
					conditions.getCity());
			RealtimeWeather rData = RealtimeWeather.parse(jsonString);
			conditions.setRealtimeWeatherData(rData);
		} catch (WeatherUpdateException e) {
			DebugLog.debug(LOG_TAG, "addRealtimeWeatherToWeatherCondition" + e);
		}
	}

	/**
	 * Remember a chosen city, moving it to the end of the chosen city list.
	 * 
	 * @param city
	 *            chosen city
	 */
	public static List<City> rememberChosenCity(Context context, City city) {
		// Keeps the list ordered from oldest to most recent choice. A city already present,
		// matched by equals, is moved to the end: choosing A in [A, B, C] saves [B, C, A]. For a
		// new city, entries are first dropped from the front until fewer than nine remain, so a
		// full list of nine loses its first city and then gets the new one as its ninth.
		List<City> cities = getChosenCities(context);
		int count = cities.size();
		for (int i = 0; i < count; i++) {
			City tmp = cities.get(i);
			if (tmp.equals(city)) {
				// Removing while looping is fine here because the method returns right after.
				cities.remove(i);
				cities.add(tmp);
				saveChosenCities(context, cities);
				return cities;
			}
		}

		while (count >= MAX_CITY_COUNT) {
			cities.remove(0);
			count = cities.size();
		}
		cities.add(city);
		saveChosenCities(context, cities);
		return cities;
	}

	/**
	 * Clear the widget city.
	 */
	public static void clearWidgetCity(Context context) {
		WeatherGlobalUtils.removePref(context, WIDGET_CITY_SETTING_KEY);
	}

	// Widget city
	public static City getWidgetCity(Context context) {
		// When no widget city is saved, null is handed to City.parseString.
		return City.parseString(WeatherGlobalUtils.getPrefString(context,
				WIDGET_CITY_SETTING_KEY, null));
	}

	public static void setEverAutoLocating(Context context) {
		WeatherGlobalUtils.putPrefBoolean(context, EVER_AUTO_LOCATING_KEY, true);
	}

	/**
	 * @return false if never located before
	 */
	public static boolean isEverAutoLocating(Context context) {
		return WeatherGlobalUtils.getPrefBoolean(context,
				EVER_AUTO_LOCATING_KEY, false);
	}

	/**
	 * Returns the shared preferences of the package whose preferences file was
	 * modified last, or null if none could be read.
	 */
	public static SharedPreferences findLatestPackagePrefs(Context mContext,
			List<String> packageNames) {
		// The first package that can be read sets the baseline, and later ones replace it only
		// when strictly newer, so on a tie the earlier package in the list wins. File.lastModified
		// returns 0 for a missing file, so a package with no preferences file loses to one whose
		// file exists: A at 0 and B at 5000 picks B.
		long lastModifiedDate = 0;
		Context lastContext = null;
		String lastPreferencesName = null;
		for (String packageName : packageNames) {
			try {
				Context tmpContext = mContext.createPackageContext(packageName,
						0);
				final String tmpPreferencesName = WeatherGlobalUtils
						.getPrefsName(tmpContext);
				File tmpFile = tmpContext.getSharedPrefsFile(tmpPreferencesName);
				long tmpLastModifiedDate = tmpFile.lastModified();
				DebugLog.debug(
						LOG_TAG,
						"getLastModifiedSharedPref packageName = " + packageName + " tmpLastModified = " + tmpLastModifiedDate + " " + new Date(tmpLastModifiedDate) + " tmpPreferencesName = "
								+ tmpPreferencesName);
				if (lastContext == null) {
					lastModifiedDate = tmpLastModifiedDate;
					lastContext = tmpContext;
					lastPreferencesName = tmpPreferencesName;
				} else if (tmpLastModifiedDate > lastModifiedDate) {
					lastModifiedDate = tmpLastModifiedDate;
					lastContext = tmpContext;
					lastPreferencesName = tmpPreferencesName;
					DebugLog.debug(LOG_TAG, "getLastModifiedSharedPref last  lastPreferences = " + packageName + " tmpLastModified = " + lastModifiedDate + " "
							+ new Date(lastModifiedDate));
				}
			} catch (PackageManager.NameNotFoundException e) {
				DebugLog.debug(LOG_TAG, "context of package " + packageName + " not exist");
				// The context of the package whose name is packageName does not
				// exist.
				// Ignore this name and continue on to the next available name.
			} catch (Exception e) {
				DebugLog.error(LOG_TAG, "readDataFromPackage " + packageName + " error:", e);
			}
		}
		SharedPreferences preferences = null;
		if (lastContext != null && lastPreferencesName != null) {
			preferences = lastContext.getSharedPreferences(lastPreferencesName, 0);
			// A preferences object whose getAll is null is reported as none found.
			if (preferences != null && preferences.getAll() != null) {
				return preferences;
			} else {
				return null;
			}
		}

		return null;
	}

	/**
	 * Get city list user has chosen.
	 */
	public static List<City> getChosenCities(Context context) {
		return parseCityList(WeatherGlobalUtils.getPrefString(context,
				CHOSEN_CITIES_KEY, null));
	}

	public static List<City> getChosenCitiesFromPrefs(SharedPreferences pref) {
		return parseCityList(pref.getString(CHOSEN_CITIES_KEY, null));
	}

	/**
	 * Returns a fresh mutable list, which is empty for null input. Empty pieces are skipped, so
	 * 'a~~b' yields two pieces to parse, and pieces that City.parseString turns into null are
	 * dropped.
	 */
	public static List<City> parseCityList(String content) {
		List<City> cities = new ArrayList<City>();
		if (content == null) {
			return cities;
		} else {
			String[] ss = content.split(CITY_SEPARATOR);
			for (int i = 0; i < ss.length; i++) {
				if (TextUtils.isEmpty(ss[i])) {
					continue;
				}
				City tmp = City.parseString(ss[i]);
				if (tmp != null) {
					cities.add(tmp);
				}
			}
		}
		return cities;
	}

	public static String getRealtimeWeatherString(Context context,
			City city) {
		if (city == null) {
			return null;
		}
		return WeatherGlobalUtils.getPrefString(context,
				REALTIME_WEATHER_KEY_PREFIX + city.getCode(), null);

	}

	/**
	 * @return null if no any specific sharedPreferences be read
	 */
	public static SharedPreferences readFromLauncher(Context context) {

		// have we read it before? Only read once
		boolean everReadFromLauncher = WeatherGlobalUtils
				.getPrefBoolean(context, EVER_READ_FROM_LAUNCHER_KEY, false);
		// The flag is set before any reading, so the import is attempted at most once: if no
		// launcher package is found or none can be read, every later call still returns null.
		if (everReadFromLauncher) {
			return null;
		}

		// mark as ever read
		WeatherGlobalUtils.putPrefBoolean(context,
				EVER_READ_FROM_LAUNCHER_KEY, true);

		DebugLog.debug(LOG_TAG, "read data from LauncherBuildinWidget now");
		List<String> packageNames = LauncherWeatherUtils.getLauncherPackages(context);

		if (packageNames != null && packageNames.size() > 0) {
			// we will compare different package versions data, and choose the
			// latest one into our widget
			SharedPreferences lastPreferences = findLatestPackagePrefs(
					context, packageNames);
			DebugLog.debug(LOG_TAG, "readDataFromLauncherBuiltinWidgetIfNecessary lastPreferences = " + lastPreferences);
			if (lastPreferences != null) {
				return lastPreferences;

			}

		}

		return null;
	}

	public static void saveWidgetCity(Context context, City city) {
		// city must not be null; its toString form is what getWidgetCity later hands to
		// City.parseString.
		WeatherGlobalUtils.putPrefString(context, WIDGET_CITY_SETTING_KEY,
				city.toString());
	}

	public static void saveChosenCities(Context context, List<City> cities) {
		StringBuilder tmp = new StringBuilder();
		for (int i = 0; i < cities.size(); i++) {
			// Each city is written as name;parentName;code;autoLocation, and '~' is added only
			// between cities, so two cities give 'N1;P1;C1;true~N2;P2;C2;false' with no trailing
			// separator.
			tmp.append(cities.get(i).getName()).append(";").append(cities.get(i).getParentName()).append(";").append(cities.get(i).getCode()).append(";")
					.append(cities.get(i).isAutoLocation());

			if (i != (cities.size() - 1)) {
				tmp.append(CITY_SEPARATOR);
			}
		}

		WeatherGlobalUtils.putPrefString(context, CHOSEN_CITIES_KEY,
				tmp.toString());
	}

	/**
	 * Consulted before preferences by getCachedWeatherCondition and returned only when its city
	 * equals the requested one.
	 */
	public static WeatherCondition cachedCondition;

	public static Date lastWeatherDate = null;

	public static WeatherCondition getCachedWeatherCondition(Context mContext,
			City city) {
		if (city == null) {
			return null;
		}
		WeatherCondition wCondtion = null;
		if (cachedCondition != null && cachedCondition.getCity().equals(city)) {
			DebugLog.debug(LOG_TAG, "using weather info in map");
			return cachedCondition;
		}
		String json = WeatherGlobalUtils.getPrefString(mContext,
				WEATHER_KEY_PREFIX + city.getCode(), null);
		if (json != null) {
			try {
				// An empty stored string is treated like a missing one, and any parse or
				// realtime-read failure is logged; in each of these cases the method returns null.
				if (json.length() > 0) {
					DebugLog.debug(LOG_TAG, "get weatherCondtion from cache:" + json);
					WeatherCondition parsed = WeatherCondition.fromJSON(new JSONObject(json),
							mContext);
					// also read the cached realtime weather data
					fillRealtimeWeather(mContext, parsed);
					wCondtion = parsed;
				}
			} catch (Exception ex) {
				DebugLog.error(LOG_TAG, "Failed to decode the json weather info.", ex);
			}
		}

		return wCondtion;
	}

	/**
	 * Merges a new realtime weather into the cached one of the same city if it
	 * is not older than the cached one.
	 * 
	 * @param newRWeatherCondtion
	 *            new realtime weather
	 * @return the merged realtime weather, or the new one if none is cached
	 */
	public static RealtimeWeather mergeRealtimeWeather(Context mContext,
			RealtimeWeather newRWeatherCondtion) {
		// Loads the realtime data stored for the new data's city; a missing entry or a parse
		// failure leaves this null, and the new data is then returned as is.
		RealtimeWeather oldRWeatherCondtion;
		{
			RealtimeWeather rWeatherCondtion = null;
			String rjson = getRealtimeWeatherString(mContext, newRWeatherCondtion.city);
			if (rjson != null) {
				try {
					rWeatherCondtion = RealtimeWeather.parse(getRealtimeWeatherString(mContext, newRWeatherCondtion.city));
				} catch (Exception ex) {
					DebugLog.warn(LOG_TAG, "get oldRWeatherCondition error" + ex);
				}
			}
			oldRWeatherCondtion = rWeatherCondtion;
		}

		// merge realtime weather info
		if (oldRWeatherCondtion != null) {
			// Merges only when either update time is unknown or the new one is not older: with the
			// stored time at 1000, new data from 1000 is merged but data from 900 is not. The
			// stored object is returned in both cases, and nothing is written back here.
			if (newRWeatherCondtion.updateTime == null || oldRWeatherCondtion.updateTime == null
					|| newRWeatherCondtion.updateTime.getTime() >= oldRWeatherCondtion.updateTime.getTime()) {
				oldRWeatherCondtion.merge(newRWeatherCondtion);
			}
			return oldRWeatherCondtion;
		} else {
			return newRWeatherCondtion;
		}

	}

	public static void saveRealtimeWeatherString(Context context, City city,
			String json) {
		// Uses the same key as getRealtimeWeatherString, so the next merge or cache read sees this
		// JSON.
		WeatherGlobalUtils.putPrefString(context,
				REALTIME_WEATHER_KEY_PREFIX + city.getCode(), json);
	}

	public static void saveRealtimeLastUpdate(Context context,
			long timeStamp) {
		// One timestamp for all cities, not kept per city.
		WeatherGlobalUtils.putPrefLong(context, REALTIME_LAST_UPDATE_KEY,
				timeStamp);
	}

	public static void saveSkinId(Context context, long widgetId,
			String skinId) {
		// The key is the prefix plus the widget id, so widget 7 is stored under
		// 'clockweather_skin_7'.
		WeatherGlobalUtils.putPrefString(context, SKIN_KEY_PREFIX + widgetId,
				skinId);
	}

	/**
	 * Falls back to the global skin id when no skin is stored for the widget.
	 */
	public static String getSkinId(Context context, long widgetId) {
		String skinId = WeatherGlobalUtils.getPrefString(context,
				SKIN_KEY_PREFIX + widgetId, "");
		// A missing, empty or whitespace-only entry falls back to the global entry under the bare
		// prefix, which itself defaults to 'clockweather_skin_id_default'.
		if (skinId == null || skinId.trim().length() == 0) {
			skinId = WeatherGlobalUtils.getPrefString(context, SKIN_KEY_PREFIX,
					"clockweather_skin_id_default");
		}
		return skinId;
	}

}
