/*
 * Holds one saved city and converts it between several forms: a semicolon-separated string
 * (toString and parseString share one field order), a JSON array, a ContentValues row for storage,
 * and an Android Parcel. Identity depends on the code and the auto-location flag, and all
 * auto-located cities count as the same city. Attaching weather data through
 * setWeatherConditionNew or the Parcel constructor also points that data back at this city.
 */
package com.base.weather.data.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.obvovan.clockweather.info.WeatherConditionNew;

import org.json.JSONArray;
import org.json.JSONException;

public class City implements Serializable, Parcelable {

    public static final long serialVersionUID = -7781608508846038658L;

    public String cityName;

    public String code;

    public boolean isAuto = false;

    public boolean isDefault = false;

    /**
     * Stays -1 until setId runs or parseString reads a seventh field.
     */
    public long id = -1;

    /**
     * Weather data for this city; it is null until set, and it travels in the Parcel but not in
     * toString or toContentValues.
     */
    public WeatherConditionNew wcn = null;

    public String districtName;

    public int order;

    public String name;

    public String parentName;

    public static final Creator<City> CREATOR = new Creator<City>() {

        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public City(String districtName, String cityName, String parentName, String code) {
        this.districtName = districtName;
        this.cityName = cityName;
        this.code = code;
        this.parentName = parentName;
    }

    /**
     * Reads the city name and code from the first two entries of the array at index 2, and the
     * parent name from the first entry of the array at index 1; the district is left null. A
     * missing index throws JSONException.
     */
    public static City parseJson(JSONArray j) throws JSONException {
        return new City(null,
                j.getJSONArray(2).getString(0),
                j.getJSONArray(1).getString(0),
                j.getJSONArray(2).getString(1));
    }

    /**
     * @param cityKey: deliminate by ';'
     */
    public static City parseString(String cityKey) {
        if (cityKey == null) {
            return null;
        }

        // Fields follow toString's order: district, city, parent, code, auto flag, default flag,
        // id, order. For example "D;C;P;123;true;false;7;2" gives an auto-located, non-default
        // city with id 7 and order 2; with only four fields the rest keep their initial values
        // (not auto, not default, id -1, order 0).
        String[] strs = cityKey.split(";");

        // String.split drops trailing empty fields, so "D;C;P;" splits into three parts and
        // returns null.
        if (strs.length < 4) {
            return null;
        }

        City city = new City(strs[0], strs[1], strs[2], strs[3]);
        if (strs.length > 4) {
            // Any text other than exactly "true" sets the flag to false.
            city.setAutoLocation(("true".equals(strs[4]) ? true : false));
        }

        if (strs.length > 5) {
            city.setDefault(("true".equals(strs[5]) ? true : false));
        }

        if (strs.length > 6) {
            // A non-numeric id or order throws NumberFormatException instead of returning null.
            city.setId(Long.valueOf(strs[6]));
        }

        if (strs.length > 7) {
            city.setOrder(Integer.parseInt(strs[7]));
        }

        return city;
    }

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if (obj != null && obj instanceof City) {
            City toC = (City) obj;
            // Any two auto-located cities are equal whatever their codes, which matches the
            // constant hash of 1 that hashCode gives them.
            if (toC.isAutoLocation() && this.isAutoLocation()) {
                return true;
            }
            // Otherwise both codes must match and both cities must be manual; a null code on the
            // other city never matches.
            flag = toC.getCode() == null ?  false : toC.getCode().equals(getCode()) && toC.isAutoLocation() == this.isAutoLocation();
        }
        return flag;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCode() {
        return code;
    }

    public String getDistrictName() {
        return districtName;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns cityName, the same field setName writes; the separate name field is not read here.
     */
    public String getName() {
        return cityName;
    }

    public int getOrder() {
        return order;
    }

    public String getParentName() {
        return parentName;
    }

    public WeatherConditionNew getWeatherConditionNew() {
        return wcn;
    }

    @Override
    public int hashCode() {
        if (isAutoLocation()) {
            return 1;
        }
        // Manual cities hash by code so that equal codes share a bucket; a null code hashes to 0.
        return code == null ? 0 : code.hashCode();
    }

    public boolean isAutoLocation() {
        return isAuto;
    }

    public boolean isDefaultCity() {
        return isDefault;
    }

    public void setAutoLocation(boolean flag) {
        isAuto = flag;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDefault(boolean flag) {
        isDefault = flag;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.cityName = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setWeatherConditionNew(WeatherConditionNew wcn) {
        this.wcn = wcn;
        // Links the weather data back to this city so each side can reach the other; passing null
        // clears only this side.
        if (wcn != null) {
            wcn.setCity(this);
        }
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("city_code", this.code);
        cv.put("city_name", this.cityName);
        cv.put("district_name", this.districtName);
        cv.put("is_locate", this.isAuto);
        cv.put("is_default", this.isDefault);
        cv.put("city_order", this.order);
        return cv;
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null"; keep this order in step with parseString.
        return districtName + ";" + cityName + ";" + parentName + ";" +
                code + ";" + isAuto + ";" + isDefault + ";" + id + ";" + order;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields must be written in exactly the order City(Parcel) reads them; booleans go as the
        // ints 1 or 0.
        dest.writeString(cityName);
        dest.writeString(code);
        dest.writeInt(isAuto ? 1 : 0);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeLong(id);
        dest.writeParcelable(wcn, 0);
        dest.writeString(districtName);
        dest.writeInt(order);
    }

    public City(Parcel source) {
        cityName = source.readString();
        code = source.readString();
        isAuto = source.readInt() == 1;
        isDefault = source.readInt() == 1;
        id = source.readLong();
        wcn = source.readParcelable(WeatherConditionNew.class.getClassLoader());
        districtName = source.readString();
        order = source.readInt();
        // Re-links the unparcelled weather data to this city, as setWeatherConditionNew does.
        if (wcn != null) {
            wcn.setCity(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
