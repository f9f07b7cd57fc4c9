/*
 * Gathers one city's weather and converts it between a JSON answer, the row lists of
 * WeatherContract.WeatherValues, and a Parcel. fromJSON splits the daily list into one yesterday
 * entry and the remaining forecasts. toContentValue turns each part into ContentValues rows, and
 * writeToParcel sends those rows. CREATOR rebuilds the object by wrapping each row list in a
 * MatrixCursor and passing it to the same cursor readers the parts use for database rows. The
 * parcel holds a yesterday flag, the weather row, then five row lists, and createFromParcel must
 * read them in that same order.
 */
package net.obvovan.clockweather.info;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.base.weather.data.entity.City;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.obvovan.launcher.widget.clockweather.bean.AirQuality;
import net.obvovan.launcher.widget.clockweather.bean.AirQualityForcast;
import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;
import net.obvovan.launcher.widget.clockweather.bean.HourlyForcast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WeatherContract;
import unnamed.WeatherGlobalUtils;

/**
 * A city's weather: realtime, daily forecasts (yesterday apart), hourly trend, air quality and its forecast,
 * life indexes, alerts. Stored as the rows of weather.db, and parcelled as those rows.
 */
public class WeatherConditionNew implements Parcelable {

    /**
     * city and floatForecastString are not written by toContentValue, so a copy made through the
     * parcel has them null.
     */
    public City city;
    public Date time;
    public Date clientUpdateTime;
    public RealtimeCityWeather realtimeWeather;
    /**
     * A daily entry dated before today; when the answer has several, the last one in array order
     * is kept.
     */
    public WeatherForecastNew yesterdayForecast;
    public List<WeatherForecastNew> weatherForecasts = new ArrayList<WeatherForecastNew>();
    public List<HourlyForcast> hourlyForcasts = new ArrayList<HourlyForcast>();
    public List<AlertMsg> alertMsgs = new ArrayList<AlertMsg>();
    public List<AirQualityForcast> aqiForecasts = new ArrayList<AirQualityForcast>();
    public AirQuality airQuality;
    public LifeInfo lifeInfo;
    public String floatForecastString;

    public WeatherConditionNew() {
    }

    /**
     * Reads the "data" of a weather answer: time, condition (realtime), weather (daily profiles),
     * hourly, life, airQualities and alert (an object or an array each).
     */
    public static WeatherConditionNew fromJSON(JSONObject json) throws JSONException {
        WeatherConditionNew w = new WeatherConditionNew();
        // "time" is taken as epoch milliseconds and defaults to now when absent.
        w.time = new Date(json.optLong("time", System.currentTimeMillis()));
        w.clientUpdateTime = new Date();
        JSONObject condition = json.optJSONObject("condition");
        if (condition != null) {
            w.realtimeWeather = RealtimeCityWeather.fromJSON(condition);
        }
        JSONArray days = json.optJSONArray("weather");
        Date now = new Date();
        // The null check in the loop condition makes a missing "weather" array yield no forecasts
        // instead of failing.
        for (int i = 0; days != null && i < days.length(); i++) {
            WeatherForecastNew f = WeatherForecastNew.fromJSON(days.getJSONObject(i));
            // A negative day difference means the forecast date is before today; isToday and
            // isTommorrow use 0 and 1 on the same scale.
            if (WeatherGlobalUtils.daysBetween(f.date, now) < 0) {
                w.yesterdayForecast = f;
            } else {
                w.weatherForecasts.add(f);
            }
        }
        JSONArray hours = json.optJSONArray("hourly");
        for (int i = 0; hours != null && i < hours.length(); i++) {
            // The index is passed along with each hourly object.
            w.hourlyForcasts.add(HourlyForcast.fromJSON(hours.getJSONObject(i), i));
        }
        if (json.has("life")) {
            w.lifeInfo = LifeInfo.fromJSON(json.optJSONArray("life"));
        }
        // Accepts an object or an array; only the first entry is used as the current air quality.
        JSONArray aq = array(json.opt("airQualities"));
        if (aq.length() > 0) {
            w.airQuality = AirQuality.fromJSON(aq.getJSONObject(0));
        }
        JSONArray alerts = array(json.opt("alert"));
        for (int i = 0; i < alerts.length(); i++) {
            w.alertMsgs.add(AlertMsg.fromJSON(alerts.getJSONObject(i)));
        }
        return w;
    }

    /**
     * Normalises a JSON value: an array passes through, a single object becomes a one-element
     * array, and null or any other value becomes an empty array, so callers can always loop.
     */
    private static JSONArray array(Object o) {
        return o instanceof JSONArray ? (JSONArray) o : o instanceof JSONObject ? new JSONArray().put(o) : new JSONArray();
    }

    public WeatherContract.WeatherValues toContentValue() {
        WeatherContract.WeatherValues v = new WeatherContract.WeatherValues();
        // Null times are stored as 0 so the parcel reader can always read a long.
        v.weather.put("update_time", clientUpdateTime == null ? 0 : clientUpdateTime.getTime());
        v.weather.put("pub_time", time == null ? 0 : time.getTime());
        if (realtimeWeather != null) {
            realtimeWeather.putContentValues(v.weather);
        } else {
            // -1 is the marker CREATOR checks to leave realtimeWeather null.
            v.weather.put("realtime_weather_code", -1);
        }
        if (airQuality != null) {
            airQuality.toContentValues(v.weather);
        } else {
            // Same marker for air quality: aqi_level -1 makes CREATOR skip building an AirQuality.
            v.weather.put("aqi_level", -1);
        }
        // Yesterday goes first, because CREATOR treats the first forecast row as yesterday when
        // the parcel flag is set.
        if (yesterdayForecast != null) {
            v.forecasts.add(yesterdayForecast.toContentValues());
        }
        for (WeatherForecastNew f : weatherForecasts) {
            v.forecasts.add(f.toContentValues());
        }
        for (HourlyForcast h : hourlyForcasts) {
            v.hourlyForecasts.add(h.toContentValues());
        }
        if (lifeInfo != null) {
            v.lifeInfo.addAll(lifeInfo.toContentValues());
        }
        for (AlertMsg a : alertMsgs) {
            v.alerts.add(a.toContentValues());
        }
        for (AirQualityForcast a : aqiForecasts) {
            // Air-quality forecasts without a dataTime are dropped here and never reach the rows.
            if (a.dataTime != null) {
                v.aqiForecasts.add(a.toContentValues());
            }
        }
        return v;
    }

    /** A short text of today's forecast: "info low~high°". */
    public void calculateFloatForecastString() {
        WeatherForecastNew today = getTodayWeatherForecast();
        floatForecastString = today == null ? null
                : today.getForecastInfoNow(today.isNight()).getInfo() + " " + today.getLowTemperature() + "~" + today.getHighTemperature() + "°";
    }

    /**
     * When no forecast is dated today, for example with old cached data, the first forecast is
     * returned; null only when the list is empty.
     */
    public WeatherForecastNew getTodayWeatherForecast() {
        Date now = new Date();
        for (WeatherForecastNew f : weatherForecasts) {
            if (f.isToday(now)) {
                return f;
            }
        }
        return weatherForecasts.isEmpty() ? null : weatherForecasts.get(0);
    }

    public WeatherForecastNew getTommorrowWeatherForecast() {
        Date now = new Date();
        for (WeatherForecastNew f : weatherForecasts) {
            if (f.isTommorrow(now)) {
                return f;
            }
        }
        return null;
    }

    /** Yesterday's forecast only when it is dated yesterday. */
    public WeatherForecastNew getRealYesterdayWeatherNew() {
        // Returns the entry only when its date is exactly one day before now, so a stale cache
        // gives null here.
        return yesterdayForecast != null && WeatherGlobalUtils.daysBetween(yesterdayForecast.date, new Date()) == -1
                ? yesterdayForecast : null;
    }

    /** The stored day before the forecasts, whatever its date. */
    public WeatherForecastNew getCacheYesterdayWeatherNew() {
        return yesterdayForecast;
    }

    public RealtimeCityWeather getRealtimeWeather() {
        return realtimeWeather;
    }

    public List<WeatherForecastNew> getWeatherForecasts() {
        return weatherForecasts;
    }

    public List<HourlyForcast> getHourlyForcast() {
        return hourlyForcasts;
    }

    public List<AlertMsg> getAlertMsgs() {
        return alertMsgs;
    }

    public List<AirQualityForcast> getAqiForecasts() {
        return aqiForecasts;
    }

    public AirQuality getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(AirQuality airQuality) {
        this.airQuality = airQuality;
    }

    public LifeInfo getLifeInfo() {
        return lifeInfo;
    }

    public void setLifeInfo(LifeInfo lifeInfo) {
        this.lifeInfo = lifeInfo;
    }

    public Date getClientUpdateTime() {
        return clientUpdateTime;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel is built from the same rows as the database, so anything toContentValue omits
        // (city, dawn parts, texts) is lost.
        WeatherContract.WeatherValues v = toContentValue();
        // Written first so the reader knows whether the first forecast row is yesterday.
        dest.writeInt(yesterdayForecast != null ? 1 : 0);
        v.weather.writeToParcel(dest, 0);
        dest.writeTypedList(v.forecasts);
        dest.writeTypedList(v.hourlyForecasts);
        dest.writeTypedList(v.lifeInfo);
        dest.writeTypedList(v.alerts);
        dest.writeTypedList(v.aqiForecasts);
    }

    /** The rows as a cursor, so that the readers of weather.db rows read them. */
    private static Cursor cursor(List<ContentValues> rows) {
        // Columns come from the first row's keys; a later row missing a key gets null there. An
        // empty list gives a cursor with no columns and no rows, so the reading loops do nothing.
        MatrixCursor c = new MatrixCursor(rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]));
        for (ContentValues row : rows) {
            MatrixCursor.RowBuilder b = c.newRow();
            for (String key : c.getColumnNames()) {
                b.add(row.get(key));
            }
        }
        return c;
    }

    public static final Creator<WeatherConditionNew> CREATOR = new Creator<WeatherConditionNew>() {
        @Override
        public WeatherConditionNew createFromParcel(Parcel in) {
            WeatherConditionNew w = new WeatherConditionNew();
            // The reads below follow the exact order of writeToParcel; changing one side alone
            // corrupts every later list.
            boolean hasYesterday = in.readInt() == 1;
            List<ContentValues> row = new ArrayList<ContentValues>();
            row.add(ContentValues.CREATOR.createFromParcel(in));
            Cursor c = cursor(row);
            c.moveToFirst();
            w.clientUpdateTime = new Date(c.getLong(c.getColumnIndex("update_time")));
            w.time = new Date(c.getLong(c.getColumnIndex("pub_time")));
            // Checks the -1 marker written by toContentValue when realtime weather was absent.
            if (c.getInt(c.getColumnIndex("realtime_weather_code")) >= 0) {
                w.realtimeWeather = new RealtimeCityWeather();
                w.realtimeWeather.setRealtimeWeatherFromCursor(c);
            }
            if (c.getInt(c.getColumnIndex("aqi_level")) >= 0) {
                w.airQuality = new AirQuality();
                w.airQuality.setAqiFromCursor(c);
            }
            c = cursor(in.createTypedArrayList(ContentValues.CREATOR));
            while (c.moveToNext()) {
                WeatherForecastNew f = new WeatherForecastNew();
                f.setForecastFromCursor(c);
                // Only the first row can be yesterday, and only if the flag was set; the others
                // are the forecasts in written order.
                if (hasYesterday && c.isFirst()) {
                    w.yesterdayForecast = f;
                } else {
                    w.weatherForecasts.add(f);
                }
            }
            c = cursor(in.createTypedArrayList(ContentValues.CREATOR));
            while (c.moveToNext()) {
                HourlyForcast h = new HourlyForcast();
                h.setHourlyForecastWithCursor(c);
                w.hourlyForcasts.add(h);
            }
            // lifeInfo is always created here, even from an empty list, whereas fromJSON leaves it
            // null without "life".
            w.lifeInfo = new LifeInfo();
            w.lifeInfo.setLifeInfoFromCursor(cursor(in.createTypedArrayList(ContentValues.CREATOR)));
            c = cursor(in.createTypedArrayList(ContentValues.CREATOR));
            while (c.moveToNext()) {
                AlertMsg a = new AlertMsg();
                a.setAlertMsgFrom(c);
                w.alertMsgs.add(a);
            }
            c = cursor(in.createTypedArrayList(ContentValues.CREATOR));
            while (c.moveToNext()) {
                AirQualityForcast a = new AirQualityForcast();
                a.setAqiFromCursor(c);
                w.aqiForecasts.add(a);
            }
            return w;
        }

        @Override
        public WeatherConditionNew[] newArray(int size) {
            return new WeatherConditionNew[size];
        }
    };
}
