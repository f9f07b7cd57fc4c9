/*
 * Holds one AQI forecast entry: value, level, a date string and a time, built from JSON and
 * carried to a database row, JSON or a Parcel. fromJSON leaves dataTime null when serverTime is
 * absent. toContentValues and writeToParcel call dataTime.getTime(), so they need an instance
 * whose dataTime is set, such as one loaded by setAqiFromCursor or unparcelled.
 */
package net.obvovan.launcher.widget.clockweather.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import unnamed.DebugLog;

public class AirQualityForcast implements Serializable, Parcelable {

    public static final long serialVersionUID = 2639864934980826789L;

    // aqi指数
    public int aqi;

    // aqi等级
    public int level;

    public  String data;

    public Date dataTime;

    /**
     * Same tag string as AirQuality, so logs from both classes appear under one tag.
     */
    public static final String TAG = "WeatherWidget.AirQuality";

    public AirQualityForcast() {
    }

    public int getAQI() {
        return this.aqi;
    }

    public int getLevel() {
        return this.level;
    }

    public String getData() {
        return data;
    }

    public Date getDataTime() {
        return dataTime;
    }

    /**
     * There is no try/catch here, so a non-numeric AQI or a decimal AQILevel such as "2.0" throws
     * NumberFormatException to the caller. AQI gives 0 when absent and -1 when empty, and is
     * truncated, e.g. "85.6" gives 85.
     */
    public static AirQualityForcast fromJSON(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        AirQualityForcast airQuality = new AirQualityForcast();
        String DEFAULT = "-1";
        airQuality.aqi = (int) Float.valueOf((TextUtils.isEmpty(json.optString("AQI", "0.0")) ? DEFAULT : json.optString("AQI", "0.0"))).floatValue();
        airQuality.level = Integer.parseInt(TextUtils.isEmpty(json.optString("AQILevel", "0")) ? "0" : json.optString("AQILevel", "0"));
        // The JSON date key is stored in data, and toJSON writes it back under the key data.
        airQuality.data =  json.optString("date");
        // -1 marks an absent serverTime and leaves dataTime null.
        long time = json.optLong("serverTime", -1);
        if (time != -1) {
            airQuality.dataTime = new Date(time);
        }

        DebugLog.log(TAG, "airQuality:" + airQuality.toString());
        return airQuality;
    }

    public void setAqiFromCursor(Cursor cursor) {
        this.level = cursor.getInt(cursor.getColumnIndex("aqi_level"));
        this.aqi = cursor.getInt(cursor.getColumnIndex("aqi_value"));
        this.data = cursor.getString(cursor.getColumnIndex("aqi_data"));
        // Always creates a Date, so later toContentValues and writeToParcel calls have a time to
        // write.
        this.dataTime = new Date(cursor.getLong(cursor.getColumnIndex("update_time")));

    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("aqi_level", this.level);
        values.put("aqi_value", this.aqi);
        values.put("aqi_data", this.data);
        values.put("update_time",this.dataTime.getTime());

        return values;
    }

    public JSONObject toJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("level", this.level);
        json.put("aqi", this.aqi);
        json.put("data", this.data);
        if (this.dataTime != null) {
            json.put("updateTime", this.dataTime.getTime());
        }


        return json;
    }

    @Override
    public String toString() {
        String updateTime = "updateTime:" + this.dataTime;
        String aqi = "aqi:" + this.aqi;
        String level = "level:" + this.level;
        String data = "data:" + this.data;

        return updateTime + "\n"
                + aqi + "\n" + level + "\n"
                + data +"\n";
    }

    public static final Parcelable.Creator<AirQualityForcast> CREATOR = new Parcelable.Creator<AirQualityForcast>() {
        public AirQualityForcast createFromParcel(Parcel in) {
            return new AirQualityForcast(in);
        }

        public AirQualityForcast[] newArray(int size) {
            return new AirQualityForcast[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor; dataTime is written as epoch milliseconds.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.level);
        out.writeInt(this.aqi);
        out.writeString(this.data);
        out.writeLong(this.dataTime.getTime());

    }

    public AirQualityForcast(Parcel in) {
        this.level = in.readInt();
        this.aqi = in.readInt();
        this.data = in.readString();
        this.dataTime = new Date(in.readLong());
    }

}
