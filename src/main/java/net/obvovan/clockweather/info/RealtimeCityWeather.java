/*
 * Holds one city's current weather and moves it between three forms: a JSON "condition" object
 * read by fromJSON, a database row read by setRealtimeWeatherFromCursor, and ContentValues written
 * by putContentValues. The cursor reader and the ContentValues writer use the same column names,
 * so a row written by one is read back by the other. The info text has no column, so after a round
 * trip it is null and getInfo derives the text from infoId. JSON parts that are missing leave
 * fields at their defaults: -1 for the code, null for strings and 0 for the other ints.
 */
package net.obvovan.clockweather.info;

import android.content.ContentValues;
import android.database.Cursor;

import com.base.weather.WeatherApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.ClockWeatherCommon;

/** The current ("realtime") weather of a city. */
public class RealtimeCityWeather {

    public Date upTime;
    /**
     * -1 means no weather code; WeatherConditionNew writes -1 when there is no realtime weather
     * and rebuilds this object from a row only when the stored code is 0 or more.
     */
    public int infoId = -1;
    public String info;
    public String temperature;
    public String windDirect;
    public String windPower;
    public String windSpeed;
    public String humidity;
    public int feelsLike;
    public int pressure;
    public int mslp;

    /** Reads the "condition" object: date, time, weather{img,info,temperature,humidity,...}, wind{direct,power,speed}. */
    public static RealtimeCityWeather fromJSON(JSONObject json) {
        RealtimeCityWeather r = new RealtimeCityWeather();
        try {
            // Date and time are joined with a space to match the pattern. If either is missing or
            // malformed, parse throws and the catch uses the current time, so upTime is never null
            // after fromJSON.
            r.upTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    .parse(json.optString("date") + " " + json.optString("time"));
        } catch (Exception e) {
            r.upTime = new Date();
        }
        JSONObject w = json.optJSONObject("weather");
        if (w != null) {
            r.infoId = w.optInt("img", -1);
            // The null fallbacks keep absent fields null rather than empty, which lets getInfo
            // fall back to the weather code.
            r.info = w.optString("info", null);
            r.temperature = w.optString("temperature", null);
            r.humidity = w.optString("humidity", null);
            // optInt without a fallback gives 0 when the key is absent or not numeric.
            r.feelsLike = w.optInt("feelslike");
            r.pressure = w.optInt("pressure");
            r.mslp = w.optInt("mslp");
        }
        JSONObject wind = json.optJSONObject("wind");
        if (wind != null) {
            r.windDirect = wind.optString("direct", null);
            r.windPower = wind.optString("power", null);
            r.windSpeed = wind.optString("speed", null);
        }
        return r;
    }

    public void setRealtimeWeatherFromCursor(Cursor c) {
        // Reads back exactly the columns putContentValues writes; info is not among them and stays
        // as it was.
        upTime = new Date(c.getLong(c.getColumnIndex("realtime_weather_pub_time")));
        infoId = c.getInt(c.getColumnIndex("realtime_weather_code"));
        temperature = c.getString(c.getColumnIndex("realtime_temp"));
        windDirect = c.getString(c.getColumnIndex("realtime_wind_direct"));
        windPower = c.getString(c.getColumnIndex("realtime_wind_power"));
        windSpeed = c.getString(c.getColumnIndex("realtime_wind_speed"));
        humidity = c.getString(c.getColumnIndex("realtime_humidity"));
        feelsLike = c.getInt(c.getColumnIndex("realtime_feellike_temp"));
        pressure = c.getInt(c.getColumnIndex("realtime_presure"));
        mslp = c.getInt(c.getColumnIndex("mslp"));
    }

    public void putContentValues(ContentValues v) {
        // A null upTime is stored as 0, which reads back as the epoch rather than null.
        v.put("realtime_weather_pub_time", upTime == null ? 0 : upTime.getTime());
        v.put("realtime_weather_code", infoId);
        v.put("realtime_temp", temperature);
        v.put("realtime_wind_direct", windDirect);
        v.put("realtime_wind_power", windPower);
        v.put("realtime_wind_speed", windSpeed);
        v.put("realtime_humidity", humidity);
        v.put("realtime_feellike_temp", feelsLike);
        v.put("realtime_presure", pressure);
        v.put("mslp", mslp);
    }

    public Date getUpTime() {
        return upTime;
    }

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    /** The weather text; from the code when the answer gave none (rows from weather.db hold only the code). */
    public String getInfo() {
        // Text from the answer wins; otherwise it is looked up from infoId, which is how rows read
        // from a cursor get their text.
        return info != null ? info : ClockWeatherCommon.getWeatherDescription(WeatherApp.getAppContext(), infoId);
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWindDirect() {
        return windDirect;
    }

    public void setWindDirect(String windDirect) {
        this.windDirect = windDirect;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getHumidity() {
        return humidity;
    }
}
