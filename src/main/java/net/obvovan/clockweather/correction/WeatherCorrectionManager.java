/*
 * Keeps per-city weather correction results in a static map keyed by city code, and the callbacks
 * of pending fetches in a second map under the same code. The static initializer creates the one
 * instance while holding the lock and fills the map from JSON stored in preferences for each
 * chosen city, so the map is loaded before any static method runs. Updates either create a result
 * or append a value to the existing one, and removals drop an entry once the result reports
 * nothing left. Fetching registers the callback under the city code and then runs a fetch task,
 * either for one city or for every city in the foreground cache.
 */
package net.obvovan.clockweather.correction;

import android.content.Context;
import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CorrectionFetchTask;
import unnamed.CorrectionResult;
import unnamed.ForegroundCacheManager;
import unnamed.WeatherGlobalUtils;
import unnamed.WeatherDataWrapper;

/**
 * Per-city correction results keyed by city code, held in static maps. Writers lock on lock; the
 * correction getters read under it too.
 */
public class WeatherCorrectionManager {
    public static final String CORRECTION_KEY_PREFIX = "weather_correction_";
    public static final String CORRECTION_FETCH_SUCCESS = "weather_correction_fetch_success";
    public static final String KEY_CITY_CODE = "city_code";
    /**
     * All reads and writes in this class take lock, except loadCorrections, which runs only from
     * the static initializer while lock is already held.
     */
    public static HashMap<String, CorrectionResult> corrections = new HashMap<>();
    /**
     * One callback per city code, so a later fetch for the same code replaces the earlier
     * callback; this map is changed without taking lock.
     */
    public static HashMap<String, CorrectionCallback> callbacks = new HashMap<>();

    public static WeatherCorrectionManager instance = null;
    public static Object lock = new Object();

    static {
        // Class initialization runs this block once, before any static method executes, so the
        // getters see the stored corrections on first use.
        synchronized (lock) {
            instance = new WeatherCorrectionManager();
            instance.loadCorrections();
        }
    }

    public static void updateCorrection(String code, String value) {
        synchronized (lock) {
            CorrectionResult cr = corrections.get(code);
            // The first value for a code creates a result, and later values are appended to it, so
            // repeated calls for one code build up a single entry.
            if (cr == null) {
                cr = CorrectionResult.create(code, value);
                corrections.put(code, cr);
            } else {
                CorrectionResult.append(cr, value);
            }
        }

    }

    public static void executeTask(CorrectionFetchTask task) {
        task.execute();
    }

    public static CorrectionResult getCorrection(City city) {
        // A null city gives null, the same answer as a city with no correction.
        if (city == null) {
            return null;
        }

        synchronized (lock) {
            return corrections.get(city.getCode());
        }
    }

    public static CorrectionResult getCorrectionByCode(String code) {
        synchronized (lock) {
            return  corrections.get(code);
        }
    }

    private void loadCorrections() {
        corrections.clear();
        Context context = WeatherApp.getStoredContext();
        List<City> cities = WeatherDataWrapper.getChosenCities(context);
        if (cities.size() > 0) {
            for (City city : cities) {
                // Each city's JSON is stored under the prefix plus its code, so code 101 is read
                // from the key "weather_correction_101", with "" when absent.
                String json = WeatherGlobalUtils.getPrefString(context, CORRECTION_KEY_PREFIX + city.getCode(), "");
                // Cities with no stored string are skipped, and malformed JSON is logged and
                // skipped so one bad entry does not stop the rest from loading.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        CorrectionResult cr = CorrectionResult.fromJson(new JSONObject(json));
                        corrections.put(city.getCode(), cr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void removeCorrectionIfMatch(String code, String value) {
        synchronized (lock) {
            // A code with no entry is ignored.
            CorrectionResult cr = corrections.get(code);
            if (cr != null) {
                // drop the whole entry once nothing is left after removing the value
                if (CorrectionResult.remove(cr, value) == null) {
                    corrections.remove(code);
                }
            }
        }
    }

    public static void removeCorrection(City city) {
        synchronized (lock) {
            // A null city is a no-op; the check sits inside the lock but touches no shared state.
            if (city == null) {
                return;
            }

            corrections.remove(city.getCode());
        }
    }

    public static void putCorrection(City city, CorrectionResult correction) {
        synchronized (lock) {
            if (city == null) {
                return;
            }

            // Replaces any existing result outright, unlike updateCorrection, which appends to it.
            corrections.put(city.getCode(), correction);
        }
    }

    public static void putCorrectionByCode(String cityCode, CorrectionResult correction) {
        synchronized (lock) {
            if (cityCode == null) {
                return;
            }

            corrections.put(cityCode, correction);
        }
    }

    public static void fetchAllCorrections(CorrectionCallback callback) {
        // Walks cities 0 to count-1 of the connected cache instance, starting one fetch per city
        // and passing the same callback to each.
        ForegroundCacheManager foregroundCacheManager = ForegroundCacheManager.getInstance().getConnectedInstance(WeatherApp.getStoredContext());
        int count = foregroundCacheManager.getCityCount();
        for (int i = 0;i < count;i ++) {
            fetchCorrection(foregroundCacheManager.getCity(i), callback);
        }
    }

    /** Asks the server for the city's voted weather; the callback gets it, and it is kept here. */
    public static void fetchCorrection(City city, CorrectionCallback callback) {
        // Cities without a code return before anything is registered, so no callback entry is left
        // behind for them.
        if (city == null || city.getCode() == null) {
            return;
        }
        // The callback is stored before the task starts and stays until removeCallback is called
        // with the same code.
        callbacks.put(city.getCode(), callback);
        executeTask(new CorrectionFetchTask(city, callback));
    }

    public static void removeCallback(String cityCode) {
        callbacks.remove(cityCode);
    }

    /**
     * Receives a success flag together with the fetched result.
     */
    public interface CorrectionCallback {
        void onResult(boolean success, CorrectionResult correction);
    }
}
