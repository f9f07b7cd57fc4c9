/*
 * Holds one hour of the trend, either parsed from JSON or read from a cursor row. toContentValues
 * writes the same four column names that setHourlyForecastWithCursor reads, so a stored row reads
 * back into the same fields.
 */
package net.obvovan.launcher.widget.clockweather.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/** Weather of one hour of the hourly trend. */
public class HourlyForcast {

    public int hour;
    /**
     * -1 marks a missing weather code, and fromJSON falls back to it when "img" is absent.
     */
    public int infoId = -1;
    public String temperature;
    public int order;

    /**
     * optInt and optString do not throw on missing keys: hour becomes 0 and temperature the empty
     * string. The order value comes from the caller, not from the JSON.
     */
    public static HourlyForcast fromJSON(JSONObject json, int order) {
        HourlyForcast h = new HourlyForcast();
        h.hour = json.optInt("hour");
        h.infoId = json.optInt("img", -1);
        h.temperature = json.optString("temperature");
        h.order = order;
        return h;
    }

    /**
     * getColumnIndex gives -1 for an absent column, so the cursor must carry all four columns.
     */
    public void setHourlyForecastWithCursor(Cursor c) {
        infoId = c.getInt(c.getColumnIndex("hourly_weather_code"));
        temperature = c.getString(c.getColumnIndex("hourly_temp"));
        hour = c.getInt(c.getColumnIndex("hourly_hour"));
        order = c.getInt(c.getColumnIndex("hourly_order"));
    }

    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("hourly_weather_code", infoId);
        v.put("hourly_temp", temperature);
        v.put("hourly_hour", hour);
        v.put("hourly_order", order);
        return v;
    }
}
