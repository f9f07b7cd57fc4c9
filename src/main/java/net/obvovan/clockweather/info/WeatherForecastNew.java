/*
 * Models one forecast day and converts it among JSON, cursor rows and ContentValues. fromJSON
 * parses the date strictly and fills the day and night parts from arrays, using one for the other
 * when only one is present. The cursor reader and writer share columns prefixed "forecast_day_"
 * and "forecast_night_". Dawn and the text of each part have no column, so they are null after a
 * database or parcel round trip. isNight, isToday and isTommorrow compare against the current
 * clock.
 */
package net.obvovan.clockweather.info;

import android.content.ContentValues;
import android.database.Cursor;

import com.base.weather.WeatherApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClockWeatherCommon;
import unnamed.WeatherGlobalUtils;

/** The forecast of one day: day, night (and dawn) parts, sunrise and sunset. */
public class WeatherForecastNew {

    /** Weather of one part of a day. */
    public static class ForecastInfo {
        /**
         * -1 means no weather code; getInfo then has no code to look up.
         */
        public int infoId = -1;
        public String info;
        public int temperature;
        public String windDirection;
        public String windPower;

        /** Reads [img, text, temperature, wind direction, wind power], as the old profile items. */
        static ForecastInfo fromJSON(JSONArray a) {
            if (a == null) {
                return null;
            }
            ForecastInfo f = new ForecastInfo();
            f.infoId = a.optInt(0, -1);
            f.info = a.optString(1, null);
            f.temperature = a.optInt(2);
            f.windDirection = a.optString(3, null);
            f.windPower = a.optString(4, null);
            return f;
        }

        public int getInfoId() {
            return infoId;
        }

        public String getInfo() {
            // Prefers the JSON text; parts read from a cursor have none and derive it from infoId.
            return info != null ? info : ClockWeatherCommon.getWeatherDescription(WeatherApp.getAppContext(), infoId);
        }

        public int getTemperature() {
            return temperature;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public String getWindPower() {
            return windPower;
        }
    }

    public Date date;
    public ForecastInfo dayInfo = new ForecastInfo();
    public ForecastInfo nightInfo = new ForecastInfo();
    public ForecastInfo dawnInfo;
    /** minutes after midnight, -1 when unknown */
    public int sunrise = -1;
    /**
     * Same unit as sunrise; isNight uses the pair only when sunset is later than sunrise.
     */
    public int sunset = -1;

    /** Reads {date:"yyyy-MM-dd", sunrise:"HH:mm", sunset:"HH:mm", info:{dawn:[..], day:[..], night:[..]}}. */
    public static WeatherForecastNew fromJSON(JSONObject json) throws JSONException {
        WeatherForecastNew f = new WeatherForecastNew();
        try {
            // getString throws when "date" is absent, and a parse failure is rethrown as
            // JSONException, so callers handle a single exception type. The date is midnight in
            // the default time zone.
            f.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(json.getString("date"));
        } catch (java.text.ParseException e) {
            throw new JSONException("bad date " + json.opt("date"));
        }
        JSONObject info = json.getJSONObject("info");
        f.dawnInfo = ForecastInfo.fromJSON(info.optJSONArray("dawn"));
        ForecastInfo day = ForecastInfo.fromJSON(info.optJSONArray("day"));
        ForecastInfo night = ForecastInfo.fromJSON(info.optJSONArray("night"));
        // With only "night" present, both fields point to the same object, so high and low
        // temperatures come out equal.
        f.dayInfo = day != null ? day : night;
        f.nightInfo = night != null ? night : day;
        // Neither part present: the day cannot be shown, so parsing fails.
        if (f.dayInfo == null) {
            throw new JSONException("no forecast for " + f.date);
        }
        f.sunrise = minutes(json.optString("sunrise"));
        f.sunset = minutes(json.optString("sunset"));
        return f;
    }

    /**
     * "06:30" gives 6*60+30 = 390. An empty string or one without a colon makes p[1] throw, and
     * the catch returns -1, the unknown marker.
     */
    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        try {
            return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public void setForecastFromCursor(Cursor c) {
        date = new Date(c.getLong(c.getColumnIndex("forecast_date")));
        // Dawn is not stored, so dawnInfo keeps whatever it held before this call.
        dayInfo = info(c, "forecast_day_");
        nightInfo = info(c, "forecast_night_");
        sunrise = c.getInt(c.getColumnIndex("forecast_sunrise"));
        sunset = c.getInt(c.getColumnIndex("forecast_sunset"));
    }

    private static ForecastInfo info(Cursor c, String prefix) {
        ForecastInfo f = new ForecastInfo();
        f.infoId = c.getInt(c.getColumnIndex(prefix + "weather_code"));
        f.temperature = c.getInt(c.getColumnIndex(prefix + "temp"));
        f.windDirection = c.getString(c.getColumnIndex(prefix + "wind_direct"));
        f.windPower = c.getString(c.getColumnIndex(prefix + "wind_power"));
        return f;
    }

    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        // date is non-null for days from fromJSON, which either parses it or throws.
        v.put("forecast_date", date.getTime());
        put(v, "forecast_day_", dayInfo);
        put(v, "forecast_night_", nightInfo);
        v.put("forecast_sunrise", sunrise);
        v.put("forecast_sunset", sunset);
        return v;
    }

    private static void put(ContentValues v, String prefix, ForecastInfo f) {
        v.put(prefix + "weather_code", f.infoId);
        v.put(prefix + "temp", f.temperature);
        v.put(prefix + "wind_direct", f.windDirection);
        v.put(prefix + "wind_power", f.windPower);
    }

    public Date getDate() {
        return date;
    }

    public ForecastInfo getDayForecastInfo() {
        return dayInfo;
    }

    public ForecastInfo getNightForecastInfo() {
        return nightInfo;
    }

    public ForecastInfo getDawnForecastInfo() {
        return dawnInfo;
    }

    public ForecastInfo getForecastInfoNow(boolean isNight) {
        return isNight ? nightInfo : dayInfo;
    }

    public int getDayInfoId() {
        return dayInfo.infoId;
    }

    public int getNightInfoId() {
        return nightInfo.infoId;
    }

    public int getHighTemperature() {
        // Takes the larger of the two parts, so day 12 with night 20 gives 20; getLowTemperature
        // mirrors this with min.
        return Math.max(dayInfo.temperature, nightInfo.temperature);
    }

    public int getLowTemperature() {
        return Math.min(dayInfo.temperature, nightInfo.temperature);
    }

    public String getWindDirection(boolean night) {
        return (night ? nightInfo : dayInfo).windDirection;
    }

    public String getWindPower(boolean night) {
        return (night ? nightInfo : dayInfo).windPower;
    }

    /**
     * Returns the stored minutes after midnight (or -1) as is.
     */
    public int getSunriseDiff() {
        return sunrise;
    }

    public int getSunsetDiff() {
        return sunset;
    }

    /** Whether it is night now by this day's sunrise and sunset (06:00 and 18:00 when unknown). */
    public boolean isNight() {
        // For example, with sunrise 390 and sunset 1110, 19:00 gives m = 1140 > 1110, so it is
        // night. Exactly at the sunrise or sunset minute it is day. Unknown times use 360 and
        // 1080.
        Calendar now = Calendar.getInstance();
        int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean known = sunrise >= 0 && sunset > sunrise;
        return m < (known ? sunrise : 360) || m > (known ? sunset : 1080);
    }

    public boolean isToday(Date now) {
        // A day difference of 0 from now means today; 1 means tomorrow.
        return WeatherGlobalUtils.daysBetween(date, now) == 0;
    }

    public boolean isTommorrow(Date now) {
        return WeatherGlobalUtils.daysBetween(date, now) == 1;
    }
}
