/*
 * Turns a fetched condition into a RealtimeWeather record and stores its JSON for the city,
 * together with the time it was saved. When either the city or the realtime data is missing,
 * nothing is written.
 */
package unnamed;

import android.content.Context;

import com.base.weather.data.entity.City;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;

import org.json.JSONArray;

/** Keeps a city's fetched current weather in the realtime cache that WeatherDataWrapper reads. */
public class WeatherCacheStore {

    public static void save(Context context, WeatherConditionNew wcn) {
        City city = wcn.getCity();
        RealtimeCityWeather now = wcn.getRealtimeWeather();
        if (city == null || now == null) {
            return;
        }
        RealtimeWeather r = new RealtimeWeather();
        r.city = city;
        // The area is three nested arrays: [[district], [parent], [name, code]].
        r.areaJsonArray = new JSONArray().put(new JSONArray().put(city.getDistrictName()))
                .put(new JSONArray().put(city.getParentName())).put(new JSONArray().put(city.getName()).put(city.getCode()));
        // Without an update time, the date text, time text and time fields keep their defaults.
        if (now.getUpTime() != null) {
            r.dateText = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getUpTime());
            r.timeText = new SimpleDateFormat("HH:mm", Locale.US).format(now.getUpTime());
            r.time = now.getUpTime();
        }
        r.temperature = now.getTemperature();
        r.imageId = now.getInfoId();
        r.humidity = now.getHumidity();
        r.windDirection = now.getWindDirect();
        r.windPower = now.getWindPower();
        r.clientUpdateTime = wcn.getClientUpdateTime();
        r.normalize();
        // Serialization or storage errors are logged and swallowed. The last-update stamp is
        // written only after the weather string has been saved.
        try {
            WeatherDataWrapper.saveRealtimeWeatherString(context, city, r.toJSON().toString());
            WeatherDataWrapper.saveRealtimeLastUpdate(context, System.currentTimeMillis());
        } catch (Exception e) {
            DebugLog.error("WeatherCacheStore", "save realtime weather error", e);
        }
    }
}
