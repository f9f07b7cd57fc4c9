/*
 * Holds one air-quality reading: pollutant figures, AQI value and level, display text, two times,
 * city and parent. fromJSON builds a full instance from a JSON object. A database row
 * (setAqiFromCursor and toContentValues) and a Parcel carry only ten fields: level, aqi, advice,
 * the six pollutants and parent. Quality, color, critical pollutants, city and both times are
 * therefore null after a Cursor load or unparcelling unless set separately, and getFixedTime and
 * isThisDay read those times.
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

import unnamed.WeatherGlobalUtils;
import unnamed.DebugLog;

public class AirQuality implements Serializable, Parcelable {

    public static final long serialVersionUID = 2639864934980826789L;

    // PM
    public int pm25;

    public int pm10;

    //二氧化硫
    public int so2;

    //二氧化氮
    public int no2;

    //一氧化碳
    public float co;

    //臭氧
    public int o3;

    // aqi指数
    public int aqi;

    // aqi等级
    public int level;

    public String quality;

    //color:#FF0000
    public String color;

    public String criticalPollutants;

    public String advice;

    /**
     * Set from the JSON timestamp key in epoch milliseconds; null when that key is absent.
     */
    public Date timeStamp;

    /**
     * Set from the JSON updateTime key; getFixedTime and isThisDay prefer it over timeStamp
     * whenever it is non-null.
     */
    public Date dataTime;

    public String city;

    /**
     * Comma-separated text split by getParentNameAndCode; toJSON writes it only when non-empty.
     */
    public String parent;

    public static final String TAG = "WeatherWidget.AirQuality";

    public AirQuality() {
    }

    public int getPM25() {
        return this.pm25;
    }

    public int getPM10() {
        return this.pm10;
    }

    public int getSO2() {
        return this.so2;
    }

    public int getNO2() {
        return this.no2;
    }

    public float getCO() {
        return this.co;
    }

    public int getO3() {
        return this.o3;
    }

    public int getAQI() {
        return this.aqi;
    }

    public int getLevel() {
        return this.level;
    }

    public String getQuality() {
        return this.quality;
    }

    public String getColor() {
        // A level of 0 or below means no valid level, which is what fromJSON stores when AQILevel
        // is absent or empty, so no color is returned even if one was parsed.
        if (this.level <= 0) {
            return null;
        }
        return this.color;
    }

    public String getCriticalPollutants() {
        return this.criticalPollutants;
    }

    public String getAdvice() {
        return this.advice;
    }

    public Date getTimeStamp() {
        return this.timeStamp;
    }

    public Date getDataTime() {
        return this.dataTime;
    }

    public Date getFixedTime() {
        // Returns null when neither time was set, as after a Cursor load or unparcelling.
        return this.dataTime == null ? this.timeStamp : this.dataTime;
    }

    public String getCityName() {
        return this.city;
    }

    public String getParent() {
        return this.parent;
    }

    public boolean isThisDay(Date date) {
        // Uses dataTime when set, else timeStamp, and is true only when
        // WeatherGlobalUtils.daysBetween reports 0 between that time and date.
        return this.dataTime != null ? WeatherGlobalUtils.daysBetween(date, this.dataTime) == 0 : WeatherGlobalUtils.daysBetween(date, this.timeStamp) == 0;
    }

    public static AirQuality fromJSON(JSONObject json) {
        // A null object or one with no keys yields null, not an empty reading.
        if (json == null || json.length() == 0) {
            return null;
        }
        AirQuality airQuality = new AirQuality();
        try {
            // Each pollutant is read as a string, so numeric and text JSON values both parse. A
            // present but empty value becomes -1 and an absent key -1.0, and the float is
            // truncated toward zero, e.g. "37.8" gives 37.
            String DEFAULT = "-1";
            airQuality.pm25 = (int) Float.valueOf((TextUtils.isEmpty(json.optString("PM25", "-1.0")) ? DEFAULT : json.optString("PM25", "-1.0"))).floatValue();
            airQuality.pm10 = (int) Float.valueOf((TextUtils.isEmpty(json.optString("PM10", "-1.0")) ? DEFAULT : json.optString("PM10", "-1.0"))).floatValue();
            airQuality.so2 = (int) Float.valueOf((TextUtils.isEmpty(json.optString("SO2", "-1.0")) ? DEFAULT : json.optString("SO2", "-1.0"))).floatValue();
            airQuality.no2 = (int) Float.valueOf((TextUtils.isEmpty(json.optString("NO2", "-1.0")) ? DEFAULT : json.optString("NO2", "-1.0"))).floatValue();
            // co keeps its fraction, e.g. "0.8" stays 0.8.
            airQuality.co = Float.valueOf((TextUtils.isEmpty(json.optString("CO", "-1.0")) ? DEFAULT : json.optString("CO", "-1.0")));
            airQuality.o3 = (int) Float.valueOf((TextUtils.isEmpty(json.optString("O3", "-1.0")) ? DEFAULT : json.optString("O3", "-1.0"))).floatValue();
            // An absent AQI gives 0, but an empty AQI string gives -1, because DEFAULT replaces
            // only the empty case.
            airQuality.aqi = (int) Float.valueOf((TextUtils.isEmpty(json.optString("AQI", "0.0")) ? DEFAULT : json.optString("AQI", "0.0"))).floatValue();
            // Integer.parseInt rejects decimals such as "2.0". The exception goes to the catch
            // below, leaving this and every later field at its default, and the partly filled
            // object is still returned.
            airQuality.level = Integer.parseInt(TextUtils.isEmpty(json.optString("AQILevel", "0")) ? "0" : json.optString("AQILevel", "0"));
            airQuality.quality = json.optString("quality");
            airQuality.color = json.optString("color");
            airQuality.criticalPollutants = json.optString("critical_pollutants");
            airQuality.advice = json.optString("advice");
            airQuality.city = json.optString("cityName");
            airQuality.parent = json.optString("parent");

            // Replaces the advice read above, so the stored advice always comes from AQIWarn and
            // is an empty string when that key is absent.
            airQuality.advice = json.optString("AQIWarn");

            // -1 marks an absent key; present values are epoch milliseconds passed straight to
            // Date.
            long time = json.optLong("timestamp", -1);
            if (time != -1) {
                airQuality.timeStamp = new Date(time);
            }
            time = json.optLong("updateTime", -1);
            if (time != -1) {
                airQuality.dataTime = new Date(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs even when parsing stopped early in the catch above.
        DebugLog.log(TAG, "airQuality:" + airQuality.toString());
        return airQuality;
    }

    /**
     * Fills only the ten persisted columns, using the names toContentValues writes; every other
     * field keeps what it held. The cursor must already be positioned on a row.
     */
    public void setAqiFromCursor(Cursor cursor) {
        this.level = cursor.getInt(cursor.getColumnIndex("aqi_level"));
        this.aqi = cursor.getInt(cursor.getColumnIndex("aqi_value"));
        this.advice = cursor.getString(cursor.getColumnIndex("advice"));
        this.so2 = cursor.getInt(cursor.getColumnIndex("aqi_so2"));
        this.o3 = cursor.getInt(cursor.getColumnIndex("aqi_o3"));
        this.co = cursor.getFloat(cursor.getColumnIndex("aqi_co"));
        this.no2 = cursor.getInt(cursor.getColumnIndex("aqi_no2"));
        this.pm25 = cursor.getInt(cursor.getColumnIndex("aqi_pm25"));
        this.pm10 = cursor.getInt(cursor.getColumnIndex("aqi_pm10"));
        this.parent = cursor.getString(cursor.getColumnIndex("aqi_parent"));
    }

    /**
     * Adds the same ten columns setAqiFromCursor reads to the caller's values and returns that
     * same object, so any columns already in it are kept.
     */
    public ContentValues toContentValues(ContentValues values) {
        values.put("aqi_level", this.level);
        values.put("aqi_value", this.aqi);
        values.put("advice", this.advice);
        values.put("aqi_so2", this.so2);
        values.put("aqi_o3", this.o3);
        values.put("aqi_co", this.co);
        values.put("aqi_no2", this.no2);
        values.put("aqi_pm25", this.pm25);
        values.put("aqi_pm10", this.pm10);
        values.put("aqi_parent", this.parent);
        return values;
    }

    /**
     * Writes lowercase keys such as level, aqi and pm25 rather than the AQILevel, AQI and PM25
     * keys fromJSON reads. Null times and an empty parent are left out.
     */
    public JSONObject toJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("level", this.level);
        json.put("aqi", this.aqi);
        json.put("quality", this.quality);
        json.put("color", this.color);
        json.put("pm25", this.pm25);
        json.put("pm10", this.pm10);
        json.put("so2", this.so2);
        json.put("no2", this.no2);
        json.put("co", this.co);
        json.put("o3", this.o3);
        json.put("advice", this.advice);
        json.put("critical_pollutants", this.criticalPollutants);
        json.put("cityName", this.city);
        if (this.timeStamp != null) {
            json.put("timestamp", this.timeStamp.getTime());
        }
        if (this.dataTime != null) {
            json.put("updateTime", this.dataTime.getTime());
        }

        if (!TextUtils.isEmpty(this.parent)) {
            json.put("parent", this.parent);
        }
        return json;
    }

    /**
     * Splits parent on commas, e.g. "a,b" gives two elements; returns null when parent is null or
     * empty.
     */
    public String[] getParentNameAndCode() {
        if (!TextUtils.isEmpty(this.parent)) {
            return parent.split(",");
        }
        return null;
    }

    @Override
    public String toString() {
        String timestamp = "timestamp:" + this.timeStamp;
        String updateTime = "updateTime:" + this.dataTime;
        String pm25 = "pm25:" + this.pm25;
        String pm10 = "pm10:" + this.pm10;
        String so2 = "so2:" + this.so2;
        String no2 = "no2:" + this.no2;
        String co = "co:" + this.co;
        String o3 = "o3:" + this.o3;
        String aqi = "aqi:" + this.aqi;
        String level = "level:" + this.level;
        String quality = "quality:" + this.quality;
        String color = "color:" + this.color;
        String criticalPollutation = "criticalPollutants:" + this.criticalPollutants;
        String advice = "advice:" + this.advice;
        String city = "cityName:" + this.city;

        String parent = "parent:" + this.parent;
        return timestamp + "\n" + updateTime + "\n"
                + pm25 + "\n" + pm10 + "\n"
                + so2 + "\n" + no2 + "\n"
                + co + "\n" + o3 + "\n"
                + aqi + "\n" + level + "\n"
                + quality + "\n" + color + "\n"
                + criticalPollutation + "\n" + advice + "\n" + city + "\n" +
                parent + "\n";
    }

    /**
     * Rebuilds through the Parcel constructor, which reads fields in the order writeToParcel
     * writes them.
     */
    public static final Parcelable.Creator<AirQuality> CREATOR = new Parcelable.Creator<AirQuality>() {
        public AirQuality createFromParcel(Parcel in) {
            return new AirQuality(in);
        }

        public AirQuality[] newArray(int size) {
            return new AirQuality[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly. Only these ten fields are written,
     * so quality, color, critical pollutants, city and both times come back null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.level);
        out.writeInt(this.aqi);
        out.writeString(this.advice);
        out.writeInt(this.so2);
        out.writeInt(this.o3);
        out.writeFloat(this.co);
        out.writeInt(this.no2);
        out.writeInt(this.pm25);
        out.writeInt(this.pm10);
        out.writeString(this.parent);
    }

    public AirQuality(Parcel in) {
        this.level = in.readInt();
        this.aqi = in.readInt();
        this.advice = in.readString();
        this.so2 = in.readInt();
        this.o3 = in.readInt();
        this.co = in.readFloat();
        this.no2 = in.readInt();
        this.pm25 = in.readInt();
        this.pm10 = in.readInt();
        this.parent = in.readString();
    }
}
