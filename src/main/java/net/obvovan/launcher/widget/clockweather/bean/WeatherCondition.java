/*
 * Holds one city's parsed weather result and converts it to and from a JSON object whose keys
 * fromJSON and toJSON share. The result is made of daily forecast profiles split into dawn, day
 * and night slots, per-day life index details, air quality entries and alerts. fromJSON builds the
 * nested DailyProfile, WeatherProfileItem, LifeInfo and LifeDetail objects, and when given a
 * Context it also merges and stores the realtime block through WeatherDataWrapper. Lookups such as
 * getCurrentProfile, getCurrentLifeInfo and getItemForHour pick the entry for the current date and
 * hour, falling back to nearby hour ranges or to the first entry. getWeatherForecast and
 * getWeatherForecastWithNight turn the profiles into WeatherForecast day rows, while mergeFrom and
 * setRealtimeWeatherData fold newer data into an existing instance; parcelling reuses the same
 * JSON as one string.
 */
package net.obvovan.launcher.widget.clockweather.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Time;

import com.base.weather.data.entity.City;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.obvovan.launcher.widget.clockweather.R;
import net.obvovan.launcher.widget.clockweather.WeatherUpdateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WeatherDataWrapper;
import unnamed.RealtimeWeather;
import unnamed.WeatherGlobalUtils;
import unnamed.DebugLog;

public class WeatherCondition implements Parcelable {

    /**
     * One named life index entry: its key is the JSON property name it was read under, while level
     * and description come from the two-element array stored under that name.
     */
    public static class LifeDetail {
        public String key;

        public String level;

        public String description;

        /**
         * Returns null for a null or empty array. Otherwise element 0 becomes the level and
         * element 1 the description, and getString throws JSONException when element 1 is absent,
         * so a one-element array fails the parse instead of yielding null.
         */
        public static LifeDetail fromJSON(String str, JSONArray jSONArray) throws JSONException {
            LifeDetail lifeDetail = new LifeDetail();
            if (jSONArray == null || jSONArray.length() == 0) {
                return null;
            }
            lifeDetail.setKey(str);
            lifeDetail.setLevel(jSONArray.getString(0));
            lifeDetail.setDescription(jSONArray.getString(1));
            return lifeDetail;
        }

        public String getDescription() {
            return this.description;
        }

        public String getKey() {
            return this.key;
        }

        public String getLevel() {
            return this.level;
        }

        public void setDescription(String str) {
            this.description = str;
        }

        public void setKey(String str) {
            this.key = str;
        }

        public void setLevel(String str) {
            this.level = str;
        }

        /**
         * Writes only [level, description] and leaves out the key, because LifeInfo.toJSON stores
         * this array under the key, which is where LifeDetail.fromJSON reads it back from.
         */
        public JSONArray toJSON() throws JSONException {
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(this.level);
            jSONArray.put(this.description);
            return jSONArray;
        }
    }

    /**
     * All life index details for one calendar day, looked up by detail key.
     */
    public static class LifeInfo {
        public Date date;

        /**
         * Keyed by LifeDetail key; a HashMap keeps no order, which is why getDisplayDetails orders
         * the result by the resource array instead.
         */
        public Map<String, LifeDetail> details = new HashMap();

        public LifeInfo() {
        }

        /**
         * Needs both a non-empty "date" in yyyy-MM-dd form and an "info" object, and returns null
         * without them; a date that does not parse throws ParseException. Each info property must
         * hold an array, because getJSONArray throws JSONException for any other value and that
         * aborts the whole parse. Example: info {"k":["2","text"]} gives one detail with key "k",
         * level "2" and description "text".
         */
        public static LifeInfo fromJSON(JSONObject jSONObject) throws JSONException, ParseException {
            LifeInfo lifeInfo = new LifeInfo();
            if (jSONObject == null) {
                return null;
            }
            String optString = jSONObject.optString("date");
            if (TextUtils.isEmpty(optString)) {
                return null;
            }
            // SimpleDateFormat uses the default time zone, so the parsed date is midnight local
            // time of that day.
            lifeInfo.setDate(new SimpleDateFormat("yyyy-MM-dd").parse(optString));
            JSONObject optJSONObject = jSONObject.optJSONObject("info");
            if (optJSONObject == null) {
                return null;
            }
            Iterator keys = optJSONObject.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                if (optJSONObject.getJSONArray(str) != null) {
                    LifeDetail lifeDetail = LifeDetail.fromJSON(str, optJSONObject.getJSONArray(str));
                    if (lifeDetail != null) {
                        lifeInfo.details.put(lifeDetail.getKey(), lifeDetail);
                    }
                }
            }
            return lifeInfo;
        }

        public Date getDate() {
            return this.date;
        }

        /**
         * Returns null when no detail has this key.
         */
        public LifeDetail getDetail(String str) {
            return this.details.get(str);
        }

        // Details in the order of the configured life info keys
        public List<LifeDetail> getDisplayDetails(Context context) {
            // Keys that have no detail for this day are skipped, and details whose key is not in
            // the resource array are never returned, so the list can be empty but is never null.
            ArrayList arrayList = new ArrayList();
            String[] stringArray = context.getResources().getStringArray(R.array.lifeinfo_array);
            for (int i = 0; i < stringArray.length; i++) {
                if (getDetail(stringArray[i]) != null) {
                    arrayList.add(getDetail(stringArray[i]));
                }
            }
            return arrayList;
        }

        /**
         * The same-day test is delegated to WeatherGlobalUtils.daysBetween; only a result of 0
         * counts as the same day.
         */
        public boolean isOnDate(Date date) {
            return WeatherGlobalUtils.daysBetween(date, getDate()) == 0;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        /**
         * Produces the same {"date", "info"} shape that fromJSON reads; date must be non-null
         * because format is called on it.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("date", new SimpleDateFormat("yyyy-MM-dd").format(this.date));
            JSONObject jSONObject2 = new JSONObject();
            for (LifeDetail lifeDetail : this.details.values()) {
                jSONObject2.put(lifeDetail.getKey(), lifeDetail.toJSON());
            }
            jSONObject.put("info", jSONObject2);
            return jSONObject;
        }
    }

    /**
     * One forecast day as a list of WeatherProfileItems, each tagged with an HourRange; lookups
     * match items by their range, not by their position in the list.
     */
    public static class DailyProfile {

        public Date date;

        /**
         * List order matters: the first item of a range wins in getItemForHour, and the first item
         * overall is its fallback.
         */
        public List<WeatherProfileItem> items = new ArrayList();

        public DailyProfile() {
        }

        // Ranges to try for the hour; without an exact match the neighbouring ranges (+/- 2h) are added
        private List<WeatherProfileItem.HourRange> getHourRanges(int i, boolean exactMatch) {
            // Worked cases: hour 4 without exact match gives DAWN, then hour 2 is also DAWN and is
            // skipped, and hour 6 gives DAY, so [DAWN, DAY]. Hour 12 gives only [DAY], and hour 17
            // gives [DAY, NIGHT]. Clamping to 0 and 23 keeps the neighbour hours inside the span
            // the three ranges cover.
            List<WeatherProfileItem.HourRange> arrayList = new ArrayList();
            WeatherProfileItem.HourRange dateRange = WeatherProfileItem.HourRange.getDateRange(i);
            arrayList.add(dateRange);
            if (!exactMatch) {
                WeatherProfileItem.HourRange dateRange2 = WeatherProfileItem.HourRange.getDateRange(Math.max(i - 2, 0));
                // Identity comparison is enough for enum constants; the check keeps the same range
                // from being searched twice.
                if (dateRange2 != dateRange) {
                    arrayList.add(dateRange2);
                }
                dateRange2 = WeatherProfileItem.HourRange.getDateRange(Math.min(i + 2, 23));
                if (dateRange2 != dateRange) {
                    arrayList.add(dateRange2);
                }
            }
            return arrayList;
        }

        /**
         * These static accessors accept a null item, returning -1 for the image and null for the
         * wind values, so callers can pass the result of getItemForTime straight in.
         */
        public static int getImageId(WeatherProfileItem weatherProfileItem) {
            return weatherProfileItem != null ? weatherProfileItem.getImageId() : -1;
        }

        public static String getWindDirectionText(WeatherProfileItem weatherProfileItem) {
            return weatherProfileItem != null ? weatherProfileItem.getWindDirectionText() : null;
        }

        public static String getWindPower(WeatherProfileItem weatherProfileItem) {
            return weatherProfileItem != null ? weatherProfileItem.getWindPower() : null;
        }

        /**
         * Returns null without a date or without an info object. Items are added in the iteration
         * order of the info keys, each key must name an HourRange, and entries that come back null
         * are skipped.
         */
        public static DailyProfile fromJSON(JSONObject jSONObject) throws JSONException, ParseException {
            DailyProfile dailyProfile = new DailyProfile();
            String optString = jSONObject.optString("date");
            if (TextUtils.isEmpty(optString)) {
                return null;
            }
            dailyProfile.setDate(new SimpleDateFormat("yyyy-MM-dd").parse(optString));
            JSONObject optJSONObject = jSONObject.optJSONObject("info");
            if (optJSONObject == null) {
                return null;
            }
            Iterator keys = optJSONObject.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                if (optJSONObject.getJSONArray(str) != null) {
                    WeatherProfileItem weatherProfileItem = WeatherProfileItem.fromJSON(str, optJSONObject.getJSONArray(str));
                    if (weatherProfileItem != null) {
                        dailyProfile.items.add(weatherProfileItem);
                    }
                }
            }
            return dailyProfile;
        }

        /**
         * Picks the item for the current local hour read through android.text.format.Time; with
         * exactMatch false the neighbouring ranges are tried as well.
         */
        public WeatherProfileItem getCurrentItem(boolean exactMatch) {
            Time time = new Time();
            time.setToNow();
            return getItemForHour(time.hour, exactMatch);
        }

        public Date getDate() {
            return this.date;
        }

        /**
         * isTonight true looks up the given hour; false always looks up hour 12, which falls in
         * DAY.
         */
        public int getImageIdAt(boolean isTonight, int hour, boolean exactMatch) {
            WeatherProfileItem itemForTime = getItemForTime(isTonight, hour, exactMatch);
            return itemForTime != null ? itemForTime.getImageId() : -1;
        }

        // Returns {night temperature, day temperature}, or null without a night item
        public int[] getTemperatureRange() {
            // If there is no DAY item, the day entry takes the night temperature. With duplicate
            // ranges the last item wins.
            int dayTemperature = Integer.MIN_VALUE;
            int nightTemperature = Integer.MAX_VALUE;
            // DAWN items are ignored here; only DAY and NIGHT feed the range. Example: items DAY
            // 25 and NIGHT 15 give {15, 25}, a lone NIGHT 15 gives {15, 15}, and a lone DAY 25
            // gives null.
            for (WeatherProfileItem weatherProfileItem : this.items) {
                if (WeatherProfileItem.getHourRange(weatherProfileItem) == WeatherProfileItem.HourRange.DAY) {
                    dayTemperature = WeatherProfileItem.getTemperature(weatherProfileItem);
                    continue;
                }
                if (WeatherProfileItem.getHourRange(weatherProfileItem) == WeatherProfileItem.HourRange.NIGHT) {
                    nightTemperature = WeatherProfileItem.getTemperature(weatherProfileItem);
                }
            }
            return nightTemperature != Integer.MAX_VALUE ? new int[]{nightTemperature, dayTemperature != Integer.MIN_VALUE ? dayTemperature : nightTemperature} : null;
        }

        /**
         * Searches the candidate ranges in priority order and, inside each range, the items in
         * list order, returning the first hit. Without any match it falls back to the first item,
         * and it returns null only when the list is empty. Example: hour 20 with an exact match
         * and items [DAY, DAWN] finds no NIGHT item and returns the DAY item.
         */
        public WeatherProfileItem getItemForHour(int hour, boolean exactMatch) {
            for (WeatherProfileItem.HourRange hourRange : getHourRanges(hour, exactMatch)) {
                for (int index = 0; index < this.items.size(); index++) {
                    WeatherProfileItem weatherProfileItem = this.items.get(index);
                    if (hourRange == weatherProfileItem.getHourRange()) {
                        return weatherProfileItem;
                    }
                }
            }
            return this.items.size() > 0 ? this.items.get(0) : null;
        }

        /**
         * Hour 12 falls in DAY (6 to 17), so false selects the daytime item.
         */
        public WeatherProfileItem getItemForTime(boolean isTonight, int hour, boolean exactMatch) {
            return getItemForHour(isTonight ? hour : 12, exactMatch);
        }

        /**
         * Compares against the device's current date through the same daysBetween helper that
         * LifeInfo.isOnDate uses.
         */
        public boolean isToday() {
            return WeatherGlobalUtils.daysBetween(new Date(), getDate()) == 0;
        }

        // Adds the items of the same day whose hour range is still missing here
        public void mergeProfile(DailyProfile dailyProfile) {
            // Profiles for different days are never merged; in that case the call does nothing.
            if (WeatherGlobalUtils.daysBetween(this.date, dailyProfile.getDate()) != 0) {
                return;
            }
            for (WeatherProfileItem weatherProfileItem : dailyProfile.items) {
                boolean found = false;
                // The check runs against this.items, including items added earlier in this same
                // loop, so if the other profile holds two items of one range only the first is
                // taken. Items are added by reference, so both profiles then share those objects.
                for (WeatherProfileItem weatherProfileItem2 : this.items) {
                    if (weatherProfileItem2.getHourRange() == weatherProfileItem.getHourRange()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    this.items.add(weatherProfileItem);
                }
            }
        }

        public void setDate(Date date) {
            this.date = date;
        }

        /**
         * Each item writes itself into the shared info object under its range name, so when two
         * items share a range only the last one survives in the output.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("date", new SimpleDateFormat("yyyy-MM-dd").format(this.date));
            JSONObject jSONObject2 = new JSONObject();
            for (WeatherProfileItem weatherProfileItem : this.items) {
                weatherProfileItem.putJSON(jSONObject2);
            }
            jSONObject.put("info", jSONObject2);
            return jSONObject;
        }
    }

    /**
     * Forecast for one HourRange of a day; its JSON form is the five-element array that putJSON
     * builds and fromJSON reads.
     */
    public static class WeatherProfileItem {
        public HourRange hourRange;

        public int imageId;

        public String text;

        public int temperature;

        public String windPower;

        public String windDirectionText;

        /**
         * Inclusive hour spans that together cover 0 to 23 without overlap, so getDateRange finds
         * a range for every hour from 0 to 23 and returns null only outside that span.
         */
        public enum HourRange {
            DAWN(0, 5),
            DAY(6, 17),
            NIGHT(18, 23);

            public int lowHour;
            public int highHour;

            HourRange(int low, int high) {
                this.lowHour = low;
                this.highHour = high;
            }

            /**
             * Returns the first constant, in declaration order, whose span matches.
             */
            public static HourRange getDateRange(int hour) {
                for (HourRange range : values()) {
                    if (range.matchHour(hour)) {
                        return range;
                    }
                }
                return null;
            }

            /**
             * Hours outside 0 to 23 never match. When lowHour is below highHour the span is
             * inclusive at both ends, so DAY matches 6 and 17 but not 18. Otherwise the span is
             * read as wrapping past midnight, matching hours at or above lowHour or at or below
             * highHour.
             */
            public boolean matchHour(int hour) {
                if (hour >= 24 || hour < 0) {
                    return false;
                }
                if (this.lowHour < this.highHour) {
                    return this.lowHour <= hour && this.highHour >= hour;
                } else {
                    return this.lowHour <= hour || this.highHour >= hour;
                }
            }
        }

        /**
         * Each constant carries in nativeStr the text that getWindDirection searches for inside
         * the wind direction text; UNKNOWN carries an empty string and is only returned as a
         * fallback.
         */
        public enum WindDirection {
            UNKNOWN(""), NORTH("北风"), NORTHEAST("东北风"), EAST("东风"), SOUTHEAST("东南风"), SOUTH("南风"), SOUTHWEST("西南风"), WEST("西风"), NORTHWEST("西北风");
            public final String nativeStr;

            WindDirection(String nativeStr) {
                this.nativeStr = nativeStr;
            }
        }

        public WeatherProfileItem() {
        }

        /**
         * Static accessors used by getTemperatureRange; both dereference the item, so callers must
         * pass a non-null item.
         */
        public static HourRange getHourRange(WeatherProfileItem weatherProfileItem) {
            return weatherProfileItem.hourRange;
        }

        public static int getTemperature(WeatherProfileItem weatherProfileItem) {
            return weatherProfileItem.temperature;
        }

        /**
         * The key is upper-cased with Locale.ROOT, so "day" and "DAY" both map to DAY whatever the
         * device locale. Array positions are 0 image id (-1 when missing), 1 text, 2 temperature
         * (0 when missing), 3 wind direction text and 4 wind power; missing strings become ""
         * through optString.
         */
        public static WeatherProfileItem fromJSON(String str, JSONArray jSONArray) throws JSONException {
            if (str == null || HourRange.valueOf(str.toUpperCase(Locale.ROOT)) == null) {
                return null;
            }
            HourRange valueOf = HourRange.valueOf(str.toUpperCase(Locale.ROOT));
            if (jSONArray == null) {
                return null;
            }
            WeatherProfileItem weatherProfileItem = new WeatherProfileItem();
            weatherProfileItem.setHourRange(valueOf);
            weatherProfileItem.setImageId(jSONArray.optInt(0, -1));
            weatherProfileItem.setText(jSONArray.optString(1));
            weatherProfileItem.setTemperature(jSONArray.optInt(2));
            weatherProfileItem.setWindDirectionText(jSONArray.optString(3));
            weatherProfileItem.setWindPower(jSONArray.optString(4));
            return weatherProfileItem;
        }

        /**
         * Writes the same five positions that fromJSON reads, under the range's constant name, so
         * a written item reads back with the same range.
         */
        public void putJSON(JSONObject target) throws JSONException {
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(this.imageId);
            jSONArray.put(this.text);
            jSONArray.put(this.temperature);
            jSONArray.put(this.windDirectionText);
            jSONArray.put(this.windPower);
            target.put(this.hourRange.toString(), jSONArray);
        }

        // Compound directions are checked before the simple ones they contain
        public WindDirection getWindDirection() {
            // Matching is by substring and the first hit wins, so the order of the checks below
            // decides the result when the text contains several direction words.
            if (this.windDirectionText == null) {
                return WindDirection.UNKNOWN;
            }
            if (this.windDirectionText.contains(WindDirection.NORTHEAST.nativeStr)) {
                return WindDirection.NORTHEAST;
            }
            if (this.windDirectionText.contains(WindDirection.SOUTHEAST.nativeStr)) {
                return WindDirection.SOUTHEAST;
            }
            if (this.windDirectionText.contains(WindDirection.SOUTHWEST.nativeStr)) {
                return WindDirection.SOUTHWEST;
            }
            if (this.windDirectionText.contains(WindDirection.NORTHWEST.nativeStr)) {
                return WindDirection.NORTHWEST;
            }
            if (this.windDirectionText.contains(WindDirection.NORTH.nativeStr)) {
                return WindDirection.NORTH;
            }
            if (this.windDirectionText.contains(WindDirection.EAST.nativeStr)) {
                return WindDirection.EAST;
            }
            if (this.windDirectionText.contains(WindDirection.SOUTH.nativeStr)) {
                return WindDirection.SOUTH;
            }
            if (this.windDirectionText.contains(WindDirection.WEST.nativeStr)) {
                return WindDirection.WEST;
            }
            return WindDirection.UNKNOWN;
        }

        public int getImageId() {
            return this.imageId;
        }

        public String getText() {
            return this.text;
        }

        public int getTemperature() {
            return this.temperature;
        }

        public HourRange getHourRange() {
            return this.hourRange;
        }

        public String getWindDirectionText() {
            return this.windDirectionText;
        }

        // Reads the digits directly before the level character of the wind power text
        public int getWindLevel() {
            if (this.windPower == null) {
                return 0;
            }
            int i;
            DebugLog.debug(TAG, "getWindLevel windPower = " + this.windPower);
            // Example: for a power text "3-4" followed by the marker, the scan starts at "4" and
            // keeps it, then "-" fails Integer.decode and ends the scan, giving level 4. Adjacent
            // digits are prepended, so "12" before the marker gives 12. When the marker is absent,
            // indexOf returns -1, the loop exits at once, decoding the empty string fails, and the
            // level is 0.
            int indexOf = this.windPower.indexOf("级");
            DebugLog.debug(TAG, "getWindLevel index = " + indexOf);
            String str = "";
            while (true) {
                indexOf--;
                if (indexOf < 0) {
                    break;
                }
                String substring = this.windPower.substring(indexOf, indexOf + 1);
                DebugLog.debug(TAG, "getWindLevel index = " + indexOf + " tmpStr = " + substring);
                try {
                    // Used only as a digit test: each single character is decoded, and a failure
                    // ends the scan.
                    Integer.decode(substring);
                    str = substring + str;
                } catch (Exception e) {
                    DebugLog.warn(TAG, "Integer.decode(" + substring + ")" + e);
                    break;
                }
            }
            DebugLog.debug(TAG, "getWindLevel levelStr = " + str);
            i = 0;
            // An empty str fails to decode and leaves i at 0.
            if (str != null) {
                try {
                    i = Integer.decode(str).intValue();
                } catch (Exception e2) {
                    DebugLog.warn(TAG, "Integer.decode(" + str + ")" + e2);
                }
            }
            DebugLog.debug(TAG, "getWindLevel level = " + i);
            return i;
        }

        /**
         * Rewrites the stored windPower with every "-" replaced by "~" before returning it, so the
         * field itself changes and later readers, getWindLevel included, see the replaced text.
         * The realtime block in fromJSON applies the same replacement to the realtime wind power.
         */
        public String getWindPower() {
            this.windPower = this.windPower.replaceAll("-", "~");
            return this.windPower;
        }

        public void setImageId(int i) {
            this.imageId = i;
        }

        public void setText(String str) {
            this.text = str;
        }

        public void setTemperature(int i) {
            this.temperature = i;
        }

        public void setHourRange(HourRange hourRange) {
            this.hourRange = hourRange;
        }

        public void setWindDirectionText(String str) {
            this.windDirectionText = str;
        }

        public void setWindPower(String str) {
            this.windPower = str;
        }
    }

    public static final String TAG = "WeatherWidget.WeatherCondition";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * The raw "area" array is kept so toJSON can write it back unchanged; city is parsed from the
     * same array.
     */
    public JSONArray areaJsonArray;
    /**
     * Set only from a positive "clientUpdateTime" value or by resetClientUpdateTime, and null
     * otherwise; toJSON leaves the key out while it is null.
     */
    public Date clientUpdateTime;
    public City city;
    public String realtimeTemperature;
    /**
     * Update time read from "time" in epoch milliseconds (0 when the key is absent) and replaced
     * by the realtime time in setRealtimeWeatherData.
     */
    public Date time;
    public List<DailyProfile> profiles = new ArrayList();
    public List<LifeInfo> lifeInfos = new ArrayList();
    /**
     * -1 marks that there is no realtime image; it matches the default used by fromJSON and the
     * test in setRealtimeWeatherData.
     */
    public int realtimeImageId = -1;
    public List<AirQuality> airQualities = new ArrayList();
    public List<AlertMsg> alertMsgs = new ArrayList();

    /**
     * The whole object travels through a Parcel as one JSON string, so the parcel form and the
     * stored form share one format. createFromParcel passes a null Context, so unparcelling never
     * saves realtime data, and it returns null instead of throwing when the string fails to parse.
     */
    public static final Creator<WeatherCondition> CREATOR = new Creator<WeatherCondition>() {
        public WeatherCondition createFromParcel(Parcel parcel) {
            try {
                return WeatherCondition.fromJSON(new JSONObject(parcel.readString()), null);
            } catch (Exception e) {
                DebugLog.error("WeatherWidget.WeatherCondition", "error create weatherforecat", e);
                return null;
            }
        }

        public WeatherCondition[] newArray(int size) {
            return new WeatherCondition[size];
        }
    };

    /**
     * Any exception during parsing, including a missing required key read with getJSONArray or
     * getString, is logged and rethrown as WeatherUpdateException with code 7. A non-null Context
     * also stores the "realtime" block through WeatherDataWrapper; with null the block is parsed
     * but not kept.
     */
    public static WeatherCondition fromJSON(JSONObject json, Context ct) throws WeatherUpdateException {
        try {
            WeatherCondition weatherCondition = new WeatherCondition();
            JSONArray jSONArray = json.getJSONArray("area");
            // An "area" array with fewer than three elements is rejected before City.parseJson
            // reads it.
            if (jSONArray != null && jSONArray.length() < 3) {
                DebugLog.warn(TAG, "city in result length error:" + jSONArray.toString());
                throw new WeatherUpdateException(7);
            }
            weatherCondition.areaJsonArray = jSONArray;
            weatherCondition.city = City.parseJson(jSONArray);
            weatherCondition.time = new Date(json.optLong("time"));
            // The -1 default and the > 0 test mean that a missing, zero or negative value leaves
            // clientUpdateTime null.
            long j = json.optLong("clientUpdateTime", -1);
            if (j > 0) {
                weatherCondition.clientUpdateTime = new Date(j);
            }
            weatherCondition.profiles = loadProfiles(json.optJSONArray("weather"));
            weatherCondition.realtimeTemperature = json.optString("realtimeTemperature");
            weatherCondition.realtimeImageId = json.optInt("realtimeImageId", -1);
            // "life", "airQualities" and "alert" each accept either one object or an array of
            // objects; toJSON writes arrays, so data it wrote reads back through the array branch.
            Object value = json.opt("life");
            JSONObject optJSONObject = json.optJSONObject("realtime");
            RealtimeWeather realtimeWeather = new RealtimeWeather();
            if (optJSONObject != null) {
                realtimeWeather.areaJsonArray = jSONArray;
                realtimeWeather.city = City.parseJson(jSONArray);
                // Inside the realtime block "date" and "time" are required: getString throws
                // JSONException when either is missing, which fails the whole parse.
                realtimeWeather.dateText = optJSONObject.getString("date");
                realtimeWeather.timeText = optJSONObject.getString("time");
                realtimeWeather.time = RealtimeWeather.parseTime(realtimeWeather.dateText, realtimeWeather.timeText);
                if (j > 0) {
                    realtimeWeather.clientUpdateTime = new Date(j);
                }
                JSONObject optJSONObject2 = optJSONObject.optJSONObject("weather");
                if (optJSONObject2 != null) {
                    realtimeWeather.temperature = optJSONObject2.optString("temperature");
                    realtimeWeather.imageId = optJSONObject2.optInt("img", -1);
                    realtimeWeather.humidity = optJSONObject2.optString("humidity");
                }
                optJSONObject2 = optJSONObject.optJSONObject("wind");
                if (optJSONObject2 != null) {
                    realtimeWeather.windDirection = optJSONObject2.optString("direct");
                    realtimeWeather.windPower = optJSONObject2.optString("power").replaceAll("-", "~");
                }
                // With a Context, the parsed realtime data is merged with what WeatherDataWrapper
                // already holds, normalised, and saved as a JSON string under its city, and the
                // current time is recorded as the last realtime update.
                if (ct != null) {
                    RealtimeWeather realtime = WeatherDataWrapper.mergeRealtimeWeather(ct, realtimeWeather);
                    realtime.normalize();
                    WeatherDataWrapper.saveRealtimeWeatherString(ct, realtime.city, realtime.toJSON().toString());
                    WeatherDataWrapper.saveRealtimeLastUpdate(ct, System.currentTimeMillis());
                }
            }
            if (value != null) {
                LifeInfo lifeInfo;
                if (value instanceof JSONObject) {
                    // An entry that LifeInfo.fromJSON rejects, for lacking a date or an info
                    // object, is skipped instead of failing the parse.
                    LifeInfo singleLifeInfo = LifeInfo.fromJSON((JSONObject) value);
                    if (singleLifeInfo != null) {
                        weatherCondition.lifeInfos.add(singleLifeInfo);
                    }
                } else if (value instanceof JSONArray) {
                    JSONArray jSONArray2 = (JSONArray) value;
                    for (int i = 0; i < jSONArray2.length(); i++) {
                        lifeInfo = LifeInfo.fromJSON(jSONArray2.getJSONObject(i));
                        if (lifeInfo != null) {
                            weatherCondition.lifeInfos.add(lifeInfo);
                        }
                    }
                }
            }
            value = json.opt("airQualities");
            if (value != null) {
                AirQuality fromJSON;
                if (value instanceof JSONObject) {
                    fromJSON = AirQuality.fromJSON((JSONObject) value);
                    if (fromJSON != null) {
                        weatherCondition.addAirQuality(fromJSON);
                    }
                } else if (value instanceof JSONArray) {
                    JSONArray jSONArray3 = (JSONArray) value;
                    for (int i = 0; i < jSONArray3.length(); i++) {
                        fromJSON = AirQuality.fromJSON(jSONArray3.getJSONObject(i));
                        if (fromJSON != null) {
                            weatherCondition.addAirQuality(fromJSON);
                        }
                    }
                }
            }
            value = json.opt("alert");
            if (value != null) {
                AlertMsg fromJSON2;
                if (value instanceof JSONObject) {
                    fromJSON2 = AlertMsg.fromJSON((JSONObject) value);
                    if (fromJSON2 != null) {
                        weatherCondition.getAlerts().add(fromJSON2);
                    }
                } else if (value instanceof JSONArray) {
                    JSONArray jSONArray4 = (JSONArray) value;
                    for (int i = 0; i < jSONArray4.length(); i++) {
                        fromJSON2 = AlertMsg.fromJSON(jSONArray4.getJSONObject(i));
                        if (fromJSON2 != null) {
                            weatherCondition.getAlerts().add(fromJSON2);
                        }
                    }
                }
            }
            return weatherCondition;
        } catch (Exception e) {
            DebugLog.error(TAG, "parse json error", e);
            e.printStackTrace();
            throw new WeatherUpdateException(7);
        }
    }

    /**
     * Returns an empty list for a null array. Days that DailyProfile.fromJSON rejects are dropped,
     * so the result can be shorter than the input, and an element that is not an object throws
     * JSONException.
     */
    public static List<DailyProfile> loadProfiles(JSONArray jSONArray) throws JSONException, ParseException {
        List<DailyProfile> arrayList = new ArrayList();
        if (jSONArray == null) {
            return arrayList;
        }
        for (int i = 0; i < jSONArray.length(); i++) {
            DailyProfile profile = DailyProfile.fromJSON(jSONArray.getJSONObject(i));
            if (profile != null) {
                arrayList.add(profile);
            }
        }
        return arrayList;
    }

    public void addAirQuality(AirQuality airQuality) {
        this.airQualities.add(airQuality);
    }

    public List<AlertMsg> getAlerts() {
        return this.alertMsgs;
    }

    public City getCity() {
        return this.city;
    }

    public Date getClientUpdateTime() {
        return this.clientUpdateTime;
    }

    /**
     * Looks, in list order, for an entry that AirQuality.isThisDay reports as today.
     */
    public AirQuality getCurrentAirQuality() {
        Date date = new Date();
        for (AirQuality airQuality : this.airQualities) {
            if (airQuality.isThisDay(date)) {
                return airQuality;
            }
        }
        // Shortly after midnight yesterday's data is still accepted
        Time time = new Time();
        time.setToNow();
        // DAWN.highHour is 5, so the limit is hour 7: at 06:30 yesterday's entry is still used, at
        // 08:00 it is not. The calendar subtracts one day from now in the default time zone.
        if (time.hour <= WeatherProfileItem.HourRange.DAWN.highHour + 2) {
            Calendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.add(Calendar.DATE, -1);
            date = gregorianCalendar.getTime();
            for (AirQuality airQuality2 : this.airQualities) {
                if (airQuality2.isThisDay(date)) {
                    return airQuality2;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same date rule as getCurrentAirQuality, applied through LifeInfo.isOnDate; returns
     * null when there is no entry for today and, before 08:00, none for yesterday either.
     */
    public LifeInfo getCurrentLifeInfo() {
        Date date = new Date();
        for (LifeInfo lifeInfo : this.lifeInfos) {
            if (lifeInfo.isOnDate(date)) {
                return lifeInfo;
            }
        }
        // Shortly after midnight yesterday's data is still accepted
        Time time = new Time();
        time.setToNow();
        if (time.hour <= WeatherProfileItem.HourRange.DAWN.highHour + 2) {
            Calendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.add(Calendar.DATE, -1);
            date = gregorianCalendar.getTime();
            for (LifeInfo lifeInfo2 : this.lifeInfos) {
                if (lifeInfo2.isOnDate(date)) {
                    return lifeInfo2;
                }
            }
        }
        return null;
    }

    /**
     * Falls back to the first profile when none is dated today, so the result can be a past or
     * future day; returns null only when the list is empty.
     */
    public DailyProfile getCurrentProfile() {
        for (DailyProfile dailyProfile : this.profiles) {
            if (dailyProfile.isToday()) {
                return dailyProfile;
            }
        }
        return (this.profiles == null || this.profiles.size() <= 0) ? null : this.profiles.get(0);
    }

    /**
     * Unlike getCurrentLifeInfo there is no yesterday rule: without an entry for today it returns
     * the first entry that has at least one detail listed in the life info resource array, and
     * null otherwise.
     */
    public LifeInfo getLifeInfo(Context context) {
        Date date = new Date();
        for (LifeInfo lifeInfo : this.lifeInfos) {
            if (lifeInfo.isOnDate(date)) {
                return lifeInfo;
            }
        }
        for (LifeInfo lifeInfo2 : this.lifeInfos) {
            if (!(lifeInfo2 == null || lifeInfo2.getDisplayDetails(context) == null || lifeInfo2.getDisplayDetails(context).size() <= 0)) {
                return lifeInfo2;
            }
        }
        return null;
    }

    public List<LifeInfo> getLifeInfos() {
        return this.lifeInfos;
    }

    public List<DailyProfile> getProfiles() {
        return this.profiles;
    }

    public int getRealtimeImageId() {
        return this.realtimeImageId;
    }

    public String getRealtimeTemperature() {
        return this.realtimeTemperature;
    }

    public Date getUpdateTime() {
        return this.time;
    }

    /**
     * For each profile it takes the temperature pair from getTemperatureRange, plus the image and
     * wind of the current-hour item for today's profile or of the noon item on other days. Days
     * without a NIGHT item are left out, because their range is null. Example: a range of {15, 25}
     * gives the texts "15" and "25", while {15, 15} gives "15" and null.
     */
    public WeatherForecast getWeatherForecast(boolean exactMatch) {
        List<WeatherForecast.DailyForecast> arrayList = new ArrayList<>();
        for (DailyProfile dailyProfile : this.profiles) {
            int[] temperatureRange = dailyProfile.getTemperatureRange();
            Time time = new Time();
            time.setToNow();
            WeatherProfileItem itemForTime = dailyProfile.getItemForTime(dailyProfile.isToday(), time.hour, exactMatch);
            int imageId = DailyProfile.getImageId(itemForTime);
            String windDirectionText = DailyProfile.getWindDirectionText(itemForTime);
            String windPower = DailyProfile.getWindPower(itemForTime);
            if (temperatureRange != null && temperatureRange.length == 2) {
                arrayList.add(new WeatherForecast.DailyForecast(dailyProfile.getDate(), "" + temperatureRange[0],
                        temperatureRange[0] == temperatureRange[1] ? null : "" + temperatureRange[1],
                        Integer.valueOf(imageId), windDirectionText, windPower));
            }
        }
        return new WeatherForecast(this.time, this.city, arrayList);
    }

    /**
     * Like getWeatherForecast, except that every day uses the noon item for the day image and the
     * hour-21 item, which falls in NIGHT, for the night image, whether or not the day is today.
     */
    public WeatherForecast getWeatherForecastWithNight(boolean exactMatch) {
        List<WeatherForecast.DailyForecast> arrayList = new ArrayList<>();
        for (DailyProfile dailyProfile : this.profiles) {
            String str;
            int[] temperatureRange = dailyProfile.getTemperatureRange();
            Time time = new Time();
            time.setToNow();
            WeatherProfileItem itemForTime = dailyProfile.getItemForTime(false, 12, exactMatch);
            int imageId = DailyProfile.getImageId(itemForTime);
            WeatherProfileItem itemForTime2 = dailyProfile.getItemForTime(true, 21, exactMatch);
            int nightImageId = DailyProfile.getImageId(itemForTime2);
            String windDirectionText = DailyProfile.getWindDirectionText(itemForTime);
            String windPower;
            // Fall back to the night wind data when the day has none
            if (windDirectionText == null || windDirectionText.trim().length() <= 0) {
                str = DailyProfile.getWindDirectionText(itemForTime2);
                windPower = DailyProfile.getWindPower(itemForTime2);
            } else {
                str = windDirectionText;
                windPower = DailyProfile.getWindPower(itemForTime);
            }
            if (temperatureRange != null && temperatureRange.length == 2) {
                arrayList.add(new WeatherForecast.DailyForecast(dailyProfile.getDate(), "" + temperatureRange[0],
                        temperatureRange[0] == temperatureRange[1] ? null : "" + temperatureRange[1],
                        Integer.valueOf(imageId), Integer.valueOf(nightImageId), str, windPower));
            }
        }
        return new WeatherForecast(this.time, this.city, arrayList);
    }

    /**
     * Folds another condition into this one in four steps. Today's profile is merged, or added if
     * this one has none. The other's current life info is added only when this one has none.
     * Profiles not dated before now whose date is not already present are appended, and air
     * qualities are handled the same way, keyed by fixed time. All these objects are added by
     * reference.
     */
    public void mergeFrom(WeatherCondition weatherCondition) {
        boolean found;
        DailyProfile currentProfile = getCurrentProfile();
        DailyProfile otherProfile = weatherCondition.getCurrentProfile();
        if (otherProfile != null) {
            if (currentProfile == null) {
                this.profiles.add(otherProfile);
            } else {
                currentProfile.mergeProfile(otherProfile);
            }
        }
        LifeInfo otherLifeInfo = weatherCondition.getCurrentLifeInfo();
        if (otherLifeInfo != null && getCurrentLifeInfo() == null) {
            this.lifeInfos.add(otherLifeInfo);
        }
        for (DailyProfile dailyProfile : weatherCondition.getProfiles()) {
            // Profiles read by fromJSON carry midnight of their day, so today's profile is already
            // before now and only the first step handles it; dates are compared with Date.equals,
            // down to the millisecond.
            if (!dailyProfile.getDate().before(new Date())) {
                found = false;
                for (DailyProfile dailyProfile2 : getProfiles()) {
                    if (dailyProfile2.getDate().equals(dailyProfile.getDate())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    this.profiles.add(dailyProfile);
                }
            }
        }
        // A failure while merging air quality is logged and ends the remaining air quality merge,
        // without undoing entries already added.
        try {
            for (AirQuality airQuality : weatherCondition.airQualities) {
                if (airQuality.getFixedTime() != null && !airQuality.getFixedTime().before(new Date())) {
                    found = false;
                    for (AirQuality airQuality2 : this.airQualities) {
                        if (airQuality.getFixedTime().equals(airQuality2.getFixedTime())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        this.airQualities.add(airQuality);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.warn(TAG, "merge air quality error");
        }
    }

    /**
     * Stamps the current device time; toJSON then writes it as "clientUpdateTime" and fromJSON
     * reads it back.
     */
    public void resetClientUpdateTime() {
        this.clientUpdateTime = new Date();
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setLifeInfos(List<LifeInfo> list) {
        this.lifeInfos = list;
    }

    public void setProfiles(List<DailyProfile> list) {
        this.profiles = list;
    }

    /**
     * Applied only when both cities are set and their codes match ignoring case; a realtime image
     * of -1 or a null time leaves the current value in place.
     */
    public void setRealtimeWeatherData(RealtimeWeather realtimeWeather) {
        if (realtimeWeather != null && realtimeWeather.city != null && this.city != null && realtimeWeather.city.getCode().equalsIgnoreCase(this.city.getCode())) {
            if (realtimeWeather.imageId != -1) {
                this.realtimeImageId = realtimeWeather.imageId;
            }
            if (realtimeWeather.time != null) {
                this.time = realtimeWeather.time;
            }
            // The temperature is updated only for realtime data dated today and only when there
            // are profiles; the current item is found with neighbouring ranges allowed.
            if (!realtimeWeather.isToday()) {
                DebugLog.warn(TAG, "setRealtimeWeatherData !realtimeWeather.isToday()");
            } else if (this.profiles.size() > 0) {
                DailyProfile currentProfile = getCurrentProfile();
                if (currentProfile == null) {
                    return;
                }
                WeatherProfileItem currentItem = currentProfile.getCurrentItem(false);
                if (currentItem != null) {
                    // A valid temperature string is parsed as a float and rounded. A string that
                    // fails to parse, or one that is not valid, falls back to the forecast
                    // temperature of the current item.
                    if (WeatherGlobalUtils.isValidString(realtimeWeather.temperature)) {
                        try {
                            // Math.round rounds to the nearest whole degree: "23.6" gives 24,
                            // "23.4" gives 23 and "-2.6" gives -3.
                            this.realtimeTemperature = String.valueOf(Math.round(Float.parseFloat(realtimeWeather.temperature)));
                        } catch (Exception e) {
                            DebugLog.warn(TAG, "setRealtimeWeatherData parseFloat " + e);
                            this.realtimeTemperature = String.valueOf(WeatherProfileItem.getTemperature(currentItem));
                        }
                    } else {
                        this.realtimeTemperature = String.valueOf(WeatherProfileItem.getTemperature(currentItem));
                    }
                }
            }
        }
    }

    public void setUpdateTime(Date date) {
        this.time = date;
    }

    /**
     * Writes the keys that fromJSON reads. "weather" and "life" are always arrays, while
     * "clientUpdateTime", "airQualities" and "alert" appear only when they have content, and the
     * realtime block is not written. time must be non-null, and any failure is logged and rethrown
     * as WeatherUpdateException with code 7.
     */
    public JSONObject toJSON() throws WeatherUpdateException {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("area", this.areaJsonArray);
            jSONObject.put("time", this.time.getTime());
            if (this.clientUpdateTime != null) {
                jSONObject.put("clientUpdateTime", this.clientUpdateTime.getTime());
            }
            JSONArray jSONArray = new JSONArray();
            for (DailyProfile profile : this.profiles) {
                jSONArray.put(profile.toJSON());
            }
            jSONObject.put("weather", jSONArray);
            jSONArray = new JSONArray();
            for (LifeInfo lifeInfo : this.lifeInfos) {
                jSONArray.put(lifeInfo.toJSON());
            }
            jSONObject.put("life", jSONArray);
            jSONObject.put("realtimeTemperature", this.realtimeTemperature);
            jSONObject.put("realtimeImageId", this.realtimeImageId);
            if (this.airQualities != null && this.airQualities.size() > 0) {
                jSONArray = new JSONArray();
                for (AirQuality airQuality : this.airQualities) {
                    jSONArray.put(airQuality.toJSON());
                }
                jSONObject.put("airQualities", jSONArray);
            }
            if (this.alertMsgs != null && this.alertMsgs.size() > 0) {
                jSONArray = new JSONArray();
                for (AlertMsg alertMsg : this.alertMsgs) {
                    jSONArray.put(alertMsg.toJSON());
                }
                jSONObject.put("alert", jSONArray);
            }
            return jSONObject;
        } catch (Exception e) {
            DebugLog.error(TAG, "parse json error", e);
            throw new WeatherUpdateException(7);
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * If toJSON fails, nothing is written to the parcel and the error is only logged.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            parcel.writeString(toJSON().toString());
        } catch (Exception e) {
            DebugLog.error(TAG, "error writeToParcel weatherCondition", e);
        }
    }
}
