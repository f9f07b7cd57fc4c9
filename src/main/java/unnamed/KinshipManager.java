/*
 * Keeps a local SQLite store of the chosen cities and, per city, their current weather, daily,
 * hourly and AQI forecasts, alerts and life info, plus contacts tied to city codes, behind one
 * lazily created shared instance. Building the instance opens the helper and, when the city table
 * is empty, seeds it from preferences: the chosen cities with their cached weather JSON, or else
 * the launcher's widget city. saveCityWeather writes city rows first, because their row ids key
 * every per-city child table. Each data method calls ensureDatabaseOpen before touching the shared
 * connection, which is opened and closed under sLock. Child tables are replaced wholesale per city
 * inside a transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obvovan.clockweather.info.LifeInfo;
import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.kinship.KinshipInfo;
import net.obvovan.clockweather.service.WeatherProvider;
import net.obvovan.launcher.widget.clockweather.bean.AirQuality;
import net.obvovan.launcher.widget.clockweather.bean.AirQualityForcast;
import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;
import net.obvovan.launcher.widget.clockweather.bean.HourlyForcast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data methods are synchronized on the instance, while opening and closing the connection also
 * take the static sLock, so two different monitors are involved.
 */
public class KinshipManager {

    /**
     * Table names; they must match the CREATE statements and the trigger text in
     * DatabaseHelper.onCreate, since queries and the schema are built from separate strings.
     */
    public static final String CITY_TABLE = "city";

    public static final String WEATHER_TABLE = "weather";

    public static final String FORECAST_TABLE = "forecast";

    public static final String AQI_FORECAST_TABLE = "aqi_forecast";

    public static final String ALERT_TABLE = "alert";

    public static final String HOURLY_FORECAST_TABLE = "hourly_forecast";

    public static final String LIFE_INFO_TABLE = "life_info";

    public static final String KINSHIP_CONTACT_TABLE = "kinship_contact";

    public static final String TAG = "WeatherDBManager";

    public static final String DATABASE_NAME = "weather.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which currently has
     * branches only for old versions 1 and 2.
     */
    public static final int DATABASE_VERSION = 3;

    /**
     * Set only by getInstance, and never cleared here.
     */
    public static KinshipManager sInstance;

    /**
     * Static lock around opening and closing db, so a reopen and a close never interleave.
     */
    public static final Object sLock = new Object();

    public DatabaseHelper helper;

    /**
     * Opened lazily by ensureDatabaseOpen and set back to null by close; the next data call
     * reopens it.
     */
    public SQLiteDatabase db;

    /**
     * Holds the application context when the instance is built through getInstance.
     */
    public Context context;

    /**
     * loadCachedData runs here, so the first getInstance call does database I/O and may import
     * cities and weather from preferences.
     */
    public KinshipManager(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
        loadCachedData();
    }

    /**
     * The cursor must include the district_name, city_name, city_code, _id, is_locate, is_default
     * and city_order columns; the flag columns are read as true only when they hold exactly 1.
     */
    private City buildCityFromCursor(Cursor cursor) {
        City city = new City(cursor.getString(cursor.getColumnIndex("district_name")),
                cursor.getString(cursor.getColumnIndex("city_name")), null,
                cursor.getString(cursor.getColumnIndex("city_code")));
        city.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        city.setAutoLocation(cursor.getInt(cursor.getColumnIndex("is_locate")) == 1);
        city.setDefault(cursor.getInt(cursor.getColumnIndex("is_default")) == 1);
        city.setOrder(cursor.getInt(cursor.getColumnIndex("city_order")));
        return city;
    }

    /**
     * Appends the launcher widget city to target and returns true whenever a city with a non-empty
     * code parses, even if no weather is found for it. The city is always marked auto-located and
     * default. Weather is attached only when both the forecast JSON and the realtime JSON exist
     * for its code. Any exception, including a JSON key or index that is absent, returns false
     * with nothing added.
     */
    private boolean readCityFromLauncher(Context context, List<City> target) {
        SharedPreferences launcherSp = WeatherDataWrapper.readFromLauncher(context);
        if (launcherSp == null) {
            return false;
        }
        try {
            String savedWidgetCity = launcherSp.getString("widgetview_city_setting", null);
            City widgetCity = City.parseString(savedWidgetCity);
            if (widgetCity == null) {
                return false;
            }
            // Flags are set before the code check, but a city whose code is empty is dropped
            // anyway.
            widgetCity.setAutoLocation(true);
            widgetCity.setDefault(true);
            String cityCode = widgetCity.getCode();
            if (TextUtils.isEmpty(cityCode)) {
                return false;
            }
            String s = launcherSp.getString("weatherforecast_weather_" + cityCode, null);
            String realstring = launcherSp.getString("realtime_weatherforecast_weather_" + cityCode,
                    null);
            if (s != null && realstring != null) {
                JSONObject realjobject = new JSONObject(realstring);
                JSONObject weatherobject = new JSONObject(s);
                // JSONObject.get throws when the key is absent, which lands in the outer catch and
                // drops the whole city.
                JSONObject condition = (JSONObject) realjobject.get("condition");
                JSONArray area = (JSONArray) realjobject.get("area");
                if (area != null) {
                    // The third entry of area must itself be an array whose first value becomes
                    // city_name; with fewer than three entries getJSONArray throws and the method
                    // returns false.
                    JSONArray cityobj = area.getJSONArray(2);
                    if (cityobj != null) {
                        condition.put("city_name", cityobj.get(0));
                    }
                }
                JSONObject weather = condition.optJSONObject("weather");
                if (weather != null) {
                    // The description is derived from the icon code under "img", with -1 passed
                    // when that key is missing.
                    weather.put("info", ClockWeatherCommon.getWeatherDescription(context,
                            weather.optInt("img", -1)));
                }
                condition.put("city_code", cityCode);
                // The realtime condition is grafted into the forecast object so
                // WeatherConditionNew.fromJSON sees both in one JSON tree.
                weatherobject.put("condition", condition);
                WeatherConditionNew conditionW = WeatherConditionNew.fromJSON(weatherobject);
                if (conditionW != null) {
                    conditionW.setCity(widgetCity);
                    try {
                        // A failed cache write is ignored so the city is still returned with its
                        // parsed condition.
                        WeatherCacheStore.save(context, conditionW);
                    } catch (Exception e) {

                    }
                }
                widgetCity.setWeatherConditionNew(conditionW);
                DebugLog.debug("@@@@", "====from launcher:" + weatherobject.toString());
            }
            target.add(widgetCity);
            return true;
        } catch (Exception e) {
            DebugLog.error("@@@@", "readDataFromPackage  error:", e);
        }
        return false;
    }

    /**
     * Reopens when db was never opened or was closed. db is nulled first, so the catch block
     * always retries once. A second failure throws out of this method, and because every caller
     * invokes it before its own try block, that exception reaches the caller's caller.
     */
    private void ensureDatabaseOpen() {
        synchronized (sLock) {
            if (db == null || !db.isOpen()) {
                db = null;
                try {
                    db = helper.getWritableDatabase();
                } catch (Exception e) {
                    if (db == null) {
                        db = helper.getWritableDatabase();
                    }
                }
            }
        }
    }

    /**
     * saveCities returns only the cities that got a row, with ids set on newly inserted ones. For
     * each of them, the weather row is upserted and each non-empty child list replaces that
     * table's rows for the city. The matching contact from mKinshipsMap is also inserted once.
     */
    private void saveCityWeather(List<City> cities, Map<String, KinshipInfo> mKinshipsMap) {
        List<City> cloneList = saveCities(cities);
        if (cloneList.isEmpty()) {
            return;
        }
        boolean hasKinships = mKinshipsMap.size() > 0;
        City city = null;
        for (int i = 0, size = cloneList.size(); i < size; ++i) {
            city = cloneList.get(i);
            // Any auto-located city in the list records through WeatherDataWrapper that auto
            // location has been used.
            if (city.isAutoLocation()) {
                Context context = WeatherApp.getStoredContext();
                WeatherDataWrapper.setEverAutoLocating(context);
            }
            long cityId = city.getId();
            WeatherConditionNew condition = city.getWeatherConditionNew();
            if (condition != null) {
                WeatherContract.WeatherValues contents = condition.toContentValue();
                ContentValues contentValues = contents.weather;
                // Without a weather row none of the child tables are written for this city either.
                if (contentValues == null) {
                    continue;
                }
                updateWeather(contentValues, cityId);

                List<ContentValues> forecastContentValues = contents.forecasts;
                if (forecastContentValues != null && !forecastContentValues.isEmpty()) {
                    replaceForecasts(forecastContentValues, cityId);
                }

                List<ContentValues> aqiForecastContentValues = contents.aqiForecasts;
                if (aqiForecastContentValues != null && !aqiForecastContentValues.isEmpty()) {
                    replaceAqiForecasts(aqiForecastContentValues, cityId);
                }

                List<ContentValues> forecastHourContentValues = contents.hourlyForecasts;
                if (forecastHourContentValues != null && !forecastHourContentValues.isEmpty()) {
                    replaceHourlyForecasts(forecastHourContentValues, cityId);
                }

                List<ContentValues> lifeContentValues = contents.lifeInfo;
                if (lifeContentValues != null && !lifeContentValues.isEmpty()) {
                    replaceLifeInfo(lifeContentValues, cityId);
                }

                List<ContentValues> alertValues = contents.alerts;
                if (alertValues != null && !alertValues.isEmpty()) {
                    replaceAlerts(alertValues, cityId);
                }

                // The entry is removed after use, so two cities sharing a code insert the contact
                // only once; the entry is removed even when it maps to null.
                if (cityId > 0 && condition != null && hasKinships) {
                    String cityCode = city.getCode();
                    KinshipInfo kinship = mKinshipsMap.get(cityCode);
                    if (kinship != null) {
                        insertKinshipContact(kinship);
                    }
                    mKinshipsMap.remove(cityCode);
                }
            }
        }
    }

    /**
     * Close errors are swallowed so cleanup in a finally block cannot replace the original
     * exception.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Synchronized on the class so only one instance is built. The application context is stored
     * so the singleton does not keep a shorter-lived context such as an Activity alive.
     */
    public static synchronized KinshipManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KinshipManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns an empty map when the preference is absent or empty. Items that do not split into
     * exactly three fields are skipped. For "A;5;P~B;7" only city A is kept, because "B;7" has two
     * fields. A later item with the same city code replaces an earlier one. A non-numeric contact
     * id makes Long.parseLong throw, and nothing here catches it.
     */
    private Map<String, KinshipInfo> loadKinshipMap(Context context) {
        Map<String, KinshipInfo> mKinshipsMap = new HashMap<String, KinshipInfo>();
        String allKinshipInfos = AndroidUtils.getString2("weather_preferences", context,
                "kinship_contacts", "");
        if (TextUtils.isEmpty(allKinshipInfos)) {
            return mKinshipsMap;
        }
        // Entries are separated by "~", each holding "cityCode;contactId;phoneNumber"
        String[] items = allKinshipInfos.split("~");
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                String[] detailItems = item.split(";");
                if (null == detailItems || detailItems.length != 3) {
                    continue;
                }
                KinshipInfo info = new KinshipInfo();
                info.mCityCode = detailItems[0];
                info.mContactId = Long.parseLong(detailItems[1]);
                info.mPhoneNumber = detailItems[2];
                mKinshipsMap.put(info.mCityCode, info);
            }
        }
        return mKinshipsMap;
    }

    /**
     * Imports from preferences only when the city table holds no rows, so an existing database is
     * never overwritten here.
     */
    private void loadCachedData() {
        List<City> cities = loadCities();
        if (!cities.isEmpty()) {
            return;
        }
        Context context = this.context.getApplicationContext();
        // A null list means no import at all, while an empty list falls back to the launcher
        // widget city.
        cities = WeatherDataWrapper.getChosenCities(context);
        if (cities == null) {
            return;
        }
        Map<String, KinshipInfo> mKinshipsMap = loadKinshipMap(context);
        if (cities.isEmpty()) {
            readCityFromLauncher(context, cities);
        } else {
            City widgetCity = WeatherDataWrapper.getWidgetCity(context);
            int index = 0;
            for (int i = 0; i < cities.size(); i++) {
                City city = cities.get(i);
                if (widgetCity != null && widgetCity.equals(city)) {
                    index = i;
                }
                // A city without stored forecast JSON is still saved, just with no weather.
                String weatherStr = WeatherGlobalUtils.getPrefString(context,
                        "weatherforecast_weather_" + city.getCode(), "");
                if (weatherStr != null && weatherStr.length() > 0) {
                    try {
                        JSONObject weatherObj = new JSONObject(weatherStr);
                        // When the stored forecast lacks a condition, the one from the city's
                        // realtime string is merged in and its weather text filled from the icon
                        // code.
                        if (weatherObj.optJSONObject("condition") == null) {
                            JSONObject condition = new JSONObject(
                                    WeatherDataWrapper.getRealtimeWeatherString(context, city)).optJSONObject("condition");
                            if (condition != null) {
                                JSONObject weather = condition.optJSONObject("weather");
                                if (weather != null) {
                                    String info = condition.optString("info");
                                    if (info == null || info.length() <= 0) {
                                        weather.put("info", ClockWeatherCommon.getWeatherDescription(context, weather.optInt("img", -1)));
                                    }
                                }
                                weatherObj.put("condition", condition);
                            }
                        }
                        city.setWeatherConditionNew(WeatherConditionNew.fromJSON(weatherObj));
                    } catch (Exception e) {
                        DebugLog.error("@@@@", "readRealDataFromSharedPreference  error:", e);
                    }
                }
            }
            // The city equal to the widget city becomes default, the last match winning. With
            // three cities and the widget city equal to the second, index 1 is marked. With no
            // match, index 0 is marked. Other cities keep whatever default flag they already
            // carried.
            City c = cities.get(index);
            c.setDefault(true);
        }
        // The launcher fallback may leave the list empty, in which case nothing is written.
        if (!cities.isEmpty()) {
            saveCityWeather(cities, mKinshipsMap);
        }
    }

    /**
     * Upsert keyed by city_id: the update runs first and, if it touches no row, city_id is added
     * to values and a row inserted. Returns the updated row count, the new row id, or -1 when the
     * insert fails or an exception is logged.
     */
    public synchronized long updateWeather(ContentValues values, long cityId) {
        ensureDatabaseOpen();
        long result = -1;
        try {
            int rows = db.update(WEATHER_TABLE, values, "city_id=?", new String[] {
                String.valueOf(cityId)
            });
            if (rows <= 0) {
                values.put("city_id", cityId);
                result = db.insert(WEATHER_TABLE, null, values);
            } else {
                result = rows;
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "insert or update weather table error:" + e);

        }
        return result;
    }

    /**
     * With isAll true the id is ignored and every city row gets the value. Returns the affected
     * row count, or 0 after a logged error.
     */
    public synchronized int updateCityDefault(int value, long id, boolean isAll) {
        ensureDatabaseOpen();
        int affectRows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("is_default", value);
            if (isAll) {
                affectRows = db.update(CITY_TABLE, values, null, null);
            } else {
                affectRows = db.update(CITY_TABLE, values, "_id=?", new String[] {
                    String.valueOf(id)
                });
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "update is default in city table error:" + e);
        }
        return affectRows;
    }

    /**
     * Same shape as updateCityDefault but for is_locate; isAll true rewrites every row regardless
     * of id.
     */
    public synchronized int updateCityLocate(int value, long id, boolean isAll) {
        ensureDatabaseOpen();
        int affectRows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("is_locate", value);
            if (isAll) {
                affectRows = db.update(CITY_TABLE, values, null, null);
            } else {
                affectRows = db.update(CITY_TABLE, values, "_id=?", new String[] {
                    String.valueOf(id)
                });
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "update is locate in city table error:" + e);
        }
        return affectRows;
    }

    /**
     * Safe to call when nothing is open. Any later data call reopens through ensureDatabaseOpen.
     */
    public void close() {
        synchronized (sLock) {
            if (db == null) {
                return;
            }
            if (db.isOpen()) {
                db.close();
            }
            db = null;
        }
    }

    /**
     * Deletes then inserts in one transaction, so an exception rolls back to the old alerts. Each
     * caller's ContentValues gets city_id written into it. SQLiteDatabase.insert returns -1 rather
     * than throwing on a failed row, so such a row is skipped while the rest commit.
     */
    public synchronized void replaceAlerts(List<ContentValues> values, long cityId) {
        ensureDatabaseOpen();
        db.beginTransaction();
        try {
            db.delete(ALERT_TABLE, "city_id=?", new String[] {
                String.valueOf(cityId)
            });
            for (int i = 0, size = values.size(); i < size; i++) {
                ContentValues contentValues = values.get(i);
                contentValues.put("city_id", cityId);
                db.insert(ALERT_TABLE, null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception ee) {
            DebugLog.error(TAG, "delete and insert new alert error:" + ee);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Yesterday's stored AQI entry is read before the delete and appended to the caller's list, so
     * it survives the replace. Only the first matching row is kept. The match compares aqi_data as
     * text with the string from ForecastDates.getYesterdayDate(), so both must use the same date
     * format.
     */
    public synchronized void replaceAqiForecasts(List<ContentValues> values, long cityId) {
        // The lookup, delete and inserts share one transaction so yesterday's row is not lost if
        // the rewrite fails.
        ensureDatabaseOpen();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Keep yesterday's stored entry alongside the new ones
            AirQualityForcast yestdayforecast = null;
            String yesday = ForecastDates.getYesterdayDate();
            cursor = db.query(AQI_FORECAST_TABLE, WeatherProvider.AQI_PROJECTION, "city_id="
                    + cityId + " AND aqi_data=\"" + yesday
                    + "\"", null, null, null, null);
            // Only the first cursor row is read, so at most one stored entry is carried over.
            if (cursor != null) {
                if (cursor.getCount() > 0 & cursor.moveToNext()) {
                    yestdayforecast = new AirQualityForcast();
                    yestdayforecast.setAqiFromCursor(cursor);
                }
            }
            if (yestdayforecast != null) {
                ContentValues cval = yestdayforecast.toContentValues();
                // The caller's list grows by one entry and is then inserted with the rest.
                values.add(cval);
            }
            db.delete(AQI_FORECAST_TABLE, "city_id=?", new String[] {
                String.valueOf(cityId)
            });
            for (int i = 0, size = values.size(); i < size; i++) {
                ContentValues contentValues = values.get(i);
                contentValues.put("city_id", cityId);
                db.insert(AQI_FORECAST_TABLE, null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception ee) {
            DebugLog.error(TAG, "delete and insert new forecast error:" + ee);
        } finally {
            // The cursor is closed after the transaction ends; it is not passed to closeCursor, so
            // a close error here is not swallowed.
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Daily forecasts are replaced as a set. loadForecasts later treats the earliest row as
     * yesterday's when it is not dated today, so keeping such a row in values preserves that slot.
     */
    public synchronized void replaceForecasts(List<ContentValues> values, long cityId) {
        ensureDatabaseOpen();
        db.beginTransaction();
        try {
            db.delete(FORECAST_TABLE, "city_id=?", new String[] {
                String.valueOf(cityId)
            });
            for (int i = 0, size = values.size(); i < size; i++) {
                ContentValues contentValues = values.get(i);
                contentValues.put("city_id", cityId);
                db.insert(FORECAST_TABLE, null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception ee) {
            DebugLog.error(TAG, "delete and insert new forecast error:" + ee);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same delete-then-insert transaction as the other replace methods, keyed by city_id;
     * hourly_order in each value decides the order loadHourlyForecasts returns.
     */
    public synchronized void replaceHourlyForecasts(List<ContentValues> values, long cityId) {
        ensureDatabaseOpen();
        db.beginTransaction();
        try {
            db.delete(HOURLY_FORECAST_TABLE, "city_id=?", new String[] {
                String.valueOf(cityId)
            });
            for (int i = 0, size = values.size(); i < size; i++) {
                ContentValues contentValues = values.get(i);
                contentValues.put("city_id", cityId);
                db.insert(HOURLY_FORECAST_TABLE, null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.error(TAG, "delete and insert new hourly forecast error:" + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same pattern for life info; a rollback on error keeps the previous rows.
     */
    public synchronized void replaceLifeInfo(List<ContentValues> values, long cityId) {
        ensureDatabaseOpen();
        db.beginTransaction();
        try {
            db.delete(LIFE_INFO_TABLE, "city_id=?", new String[] {
                String.valueOf(cityId)
            });
            for (int i = 0, size = values.size(); i < size; i++) {
                ContentValues contentValues = values.get(i);
                contentValues.put("city_id", cityId);
                db.insert(LIFE_INFO_TABLE, null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.error(TAG, "delete and insert new life info error:" + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deleting the city row fires the city_delete_city trigger, which clears that city's rows in
     * the weather, forecast, hourly_forecast, life_info and alert tables.
     */
    public synchronized int deleteCity(long id) {
        ensureDatabaseOpen();
        int affectRows = 0;
        try {
            affectRows = db.delete(CITY_TABLE, "_id=?", new String[] {
                String.valueOf(id)
            });
        } catch (Exception e) {
            DebugLog.error(TAG, "delete city in city table error:" + e);
        }
        return affectRows;
    }

    /**
     * Deletes by the contact row _id, not by contact_id. Returns the number of rows removed, or 0
     * after a logged error.
     */
    public synchronized int deleteKinshipContact(long id) {
        ensureDatabaseOpen();
        int affectRows = 0;
        try {
            affectRows = db.delete(KINSHIP_CONTACT_TABLE, "_id=" + id, null);
        } catch (Exception e) {
            DebugLog.error(TAG, "delete kinish contact error:" + e);
        }
        return affectRows;
    }

    /**
     * All deletions share one transaction, so an exception on any element, such as a null entry,
     * rolls back the whole batch.
     */
    public synchronized void deleteKinshipContacts(KinshipInfo[] infos) {
        ensureDatabaseOpen();
        try {
            db.beginTransaction();
            for (KinshipInfo info : infos) {
                db.delete(KINSHIP_CONTACT_TABLE, "_id=" + info.mId, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.error(TAG, "delete kinishs contact error:" + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Alerts are appended in insertion order to condition.alertMsgs without clearing it first, so
     * calling twice duplicates them.
     */
    public synchronized void loadAlerts(WeatherConditionNew condition, long cityId) {
        ensureDatabaseOpen();
        Cursor cursor = null;
        try {
            AlertMsg msg;
            cursor = db.query(ALERT_TABLE, WeatherProvider.ALERT_PROJECTION, "city_id="
                    + cityId, null, null, null, "_id ASC");
            while (cursor.moveToNext()) {
                msg = new AlertMsg();
                msg.setAlertMsgFrom(cursor);
                condition.alertMsgs.add(msg);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "get alert from db error:" + e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * No sort order is given, so entries arrive in the order the query returns them, appended to
     * condition.aqiForecasts.
     */
    public synchronized void loadAqiForecasts(WeatherConditionNew condition, long cityId) {
        ensureDatabaseOpen();
        Cursor cursor = null;
        try {
            AirQualityForcast forecastNew;
            cursor = db.query(AQI_FORECAST_TABLE, WeatherProvider.AQI_PROJECTION, "city_id="
                    + cityId, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                forecastNew = new AirQualityForcast();
                forecastNew.setAqiFromCursor(cursor);
                condition.aqiForecasts.add(forecastNew);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "get forecast from db error:" + e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Reads cities by city_order and keeps the first row per key, so the lowest order wins.
     * Because every auto-located row shares one key, at most one survives. A manual city with the
     * same code as the auto-located one is kept beside it.
     */
    public synchronized List<City> loadCities() {
        ensureDatabaseOpen();
        List<City> cities = new ArrayList<City>();
        Cursor cursor = null;
        try {
            cursor = db.query(CITY_TABLE, WeatherProvider.CITY_PROJECTION, null, null, null, null,
                    "city_order ASC");
            City city = null;
            Set<String> keys = new HashSet<String>();
            // Duplicate rows (same code, or a second auto-located city) are deleted
            while (cursor != null && cursor.moveToNext()) {
                // Example: rows [A auto, B, B] keep A and the first B, and delete the second B.
                city = buildCityFromCursor(cursor);
                String key;
                if (city.isAutoLocation()) {
                    key = "is_auto";
                } else {
                    key = city.getCode();
                }
                if (keys.contains(key)) {
                    // The removed row and its child rows are deleted from the database here, not
                    // only skipped.
                    deleteCity(city.getId());
                    continue;
                }
                keys.add(key);
                cities.add(city);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "get city list from db error:" + e);
        } finally {
            closeCursor(cursor);
        }
        return cities;
    }

    /**
     * Rows are sorted by date. The first row goes to yesterdayForecast when it is not dated today,
     * and every other row to weatherForecasts. With rows for yesterday, today and tomorrow, the
     * list receives two entries. If the first row is today, all three go to the list.
     */
    public synchronized void loadForecasts(WeatherConditionNew condition, long cityId) {
        ensureDatabaseOpen();
        Cursor cursor = null;
        try {
            WeatherForecastNew forecastNew;
            cursor = db.query(FORECAST_TABLE, WeatherProvider.FORECAST_PROJECTION, "city_id="
                    + cityId, null, null, null, "forecast_date ASC");
            while (cursor != null && cursor.moveToNext()) {
                forecastNew = new WeatherForecastNew();
                forecastNew.setForecastFromCursor(cursor);
                if (cursor.isFirst() && !forecastNew.isToday(new Date())) {
                    condition.yesterdayForecast = forecastNew;
                } else {
                    condition.weatherForecasts.add(forecastNew);
                }
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "get forecast from db error:" + e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Hourly entries are appended in hourly_order, not by hour value.
     */
    public synchronized void loadHourlyForecasts(WeatherConditionNew condition, long cityId) {
        ensureDatabaseOpen();
        Cursor cursor = null;
        try {
            HourlyForcast hForecast;
            cursor = db.query(HOURLY_FORECAST_TABLE, WeatherProvider.HOURLY_PROJECTION,
                    "city_id=" + cityId, null, null, null,
                    "hourly_order ASC");
            while (cursor != null && cursor.moveToNext()) {
                hForecast = new HourlyForcast();
                hForecast.setHourlyForecastWithCursor(cursor);
                condition.hourlyForcasts.add(hForecast);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "get hourly forecast from db error:" + e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns the first contact matching both the city code and the number, or null when none
     * matches or the query fails. Passing a null map to initFromCursor fills only this object.
     */
    public synchronized KinshipInfo getKinshipInfo(String cityCode, String conNum) {
        ensureDatabaseOpen();
        Cursor cursor = null;
        KinshipInfo info = null;
        try {
            cursor = db.query(KINSHIP_CONTACT_TABLE, WeatherProvider.CONTACT_PROJECTION,
                    "city_code=? AND contact_number=?",
                    new String[] {
                            cityCode, conNum
                    }, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                info = new KinshipInfo();
                info.initFromCursor(cursor, null);
            }
        } catch (Exception e) {
            info = null;
            DebugLog.error(TAG, "get kinships from db by citycod and contact id error:" + e);
        } finally {
            closeCursor(cursor);
        }
        return info;
    }

    /**
     * The KinshipInfo objects are not kept here. Whatever reaches mKinshipCitysMap is put there by
     * initFromCursor as each row is read.
     */
    public synchronized void loadKinships(Map<String, CityKinshipInfo> mKinshipCitysMap) {
        ensureDatabaseOpen();
        Cursor cursor = null;
        try {
            cursor = db.query(KINSHIP_CONTACT_TABLE, WeatherProvider.CONTACT_PROJECTION, null,
                    null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                new KinshipInfo().initFromCursor(cursor, mKinshipCitysMap);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "get kinships from db error:" + e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * The whole cursor, sorted by life_type, is handed to one LifeInfo. condition receives it
     * whenever a cursor comes back, even one with no rows.
     */
    public synchronized void loadLifeInfo(WeatherConditionNew condition, long cityId) {
        ensureDatabaseOpen();
        Cursor cursor = null;
        try {
            LifeInfo info;
            cursor = db.query(LIFE_INFO_TABLE, WeatherProvider.LIFE_PROJECTION, "city_id="
                    + cityId, null, null, null, "life_type ASC");
            if (cursor != null) {
                info = new LifeInfo();
                info.setLifeInfoFromCursor(cursor);
                condition.setLifeInfo(info);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "get life info from db error:" + e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns true only when a weather row exists and every field reads without error. The -1
     * defaults in the schema mark absent data: a negative realtime_weather_code clears
     * realtimeWeather, and a negative aqi_level clears the air quality. Times are stored as epoch
     * milliseconds.
     */
    public synchronized boolean loadWeather(WeatherConditionNew condition, long cityId) {
        ensureDatabaseOpen();
        Cursor cursor = null;
        try {
            cursor = db.query(WEATHER_TABLE, WeatherProvider.WEATHER_PROJECTION, "city_id="
                    + cityId, null, null, null, null);
            if (cursor == null || !cursor.moveToNext()) {
                return false;
            }
            condition.clientUpdateTime = new Date(cursor.getLong(cursor.getColumnIndex("update_time")));
            condition.time = new Date(cursor.getLong(cursor.getColumnIndex("pub_time")));
            int rTCode = cursor.getInt(cursor.getColumnIndex("realtime_weather_code"));
            if (rTCode < 0) {
                condition.realtimeWeather = null;
            } else {
                condition.realtimeWeather = new RealtimeCityWeather();
                condition.realtimeWeather.setRealtimeWeatherFromCursor(cursor);
            }
            if (cursor.getInt(cursor.getColumnIndex("aqi_level")) < 0) {
                condition.setAirQuality(null);
            } else {
                AirQuality qaCondition = new AirQuality();
                qaCondition.setAqiFromCursor(cursor);
                condition.setAirQuality(qaCondition);
            }
            return true;
        } catch (Exception e) {
            DebugLog.error(TAG, "get weather from db error:" + e);
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * Returns the new row id, -1 when SQLite rejects the insert, or 0 when an exception is logged.
     */
    public synchronized long insertKinshipContact(KinshipInfo info) {
        ensureDatabaseOpen();
        long row = 0;
        try {
            ContentValues contentValues = info.toContentValues();
            row = db.insert(KINSHIP_CONTACT_TABLE, null, contentValues);
        } catch (Exception e) {
            DebugLog.error(TAG, "insert kinish contact error:" + e);
        }
        return row;
    }

    /**
     * Each City's order is reset to its list index. Rows are matched by code plus is_locate, so an
     * auto-located and a manual row with one code stay separate. On the update path the City keeps
     * the id it already carries. If an exception occurs, the transaction rolls back but cities
     * collected before it are still returned.
     */
    public synchronized List<City> saveCities(List<City> cities) {
        ensureDatabaseOpen();
        List<City> cloneList = new ArrayList<City>();
        int size = cities.size();
        City city = null;
        try {
            db.beginTransaction();
            for (int i = 0; i < size; i++) {
                city = cities.get(i);
                city.setOrder(i);
                ContentValues contentValues = city.toContentValues();
                int result = db.update(CITY_TABLE, contentValues, "city_code=? AND is_locate=?",
                        new String[] {
                                city.getCode(), String.valueOf(city.isAutoLocation() ? 1 : 0)
                        });
                if (result <= 0) {
                    long rowId = db.insert(CITY_TABLE, null, contentValues);
                    if (rowId >= 0) {
                        city.setId(rowId);
                        cloneList.add(city);
                    }
                } else {
                    cloneList.add(city);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ee) {
            DebugLog.error(TAG, "insert or update city list to city table error:" + ee);
        } finally {
            db.endTransaction();
        }
        return cloneList;
    }

    /**
     * city_order is dropped from the update so an existing row keeps its position; only a newly
     * inserted row takes order. Returns the new row id after an insert, otherwise the city's
     * current id unchanged.
     */
    public synchronized long saveCity(City city, int order) {
        ensureDatabaseOpen();
        long result = city.getId();
        try {
            ContentValues contentValues = city.toContentValues();
            contentValues.remove("city_order");
            int rows = db.update(CITY_TABLE, contentValues, "city_code=? AND is_locate=?",
                    new String[] {
                            city.getCode(), String.valueOf(city.isAutoLocation() ? 1 : 0)
                    });
            if (rows <= 0) {
                contentValues.put("city_order", order);
                result = db.insert(CITY_TABLE, null, contentValues);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "insert or update city to city table error:" + e);
            city.getCode();
            DebugLog.error(TAG, e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like saveCity but matched by _id. A city whose id matches no row is inserted with a new
     * autoincrement id, which is returned, so the row's code and flags are not used for matching.
     */
    public synchronized long saveCityById(City city, int order) {
        ensureDatabaseOpen();
        long result = city.getId();
        try {
            ContentValues contentValues = city.toContentValues();
            contentValues.remove("city_order");
            int rows = db.update(CITY_TABLE, contentValues, "_id=?",
                    new String[] {
                            String.valueOf(city.getId())
                    });
            if (rows <= 0) {
                contentValues.put("city_order", order);
                result = db.insert(CITY_TABLE, null, contentValues);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "insert or update city to city table error:" + e);
        }
        return result;
    }

    /**
     * Schema owner for weather.db. onCreate builds every table and the delete trigger, and
     * onUpgrade adds the columns later versions introduced.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each statement has its own try so one failed CREATE does not prevent the remaining
            // tables from being built.
            try {
                DebugLog.info(TAG, "create city table");
                db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY AUTOINCREMENT,city_code TEXT,"
                        + "district_name TEXT,city_name TEXT,is_locate INTEGER NOT NULL DEFAULT 0,"
                        + "is_default INTEGER NOT NULL DEFAULT 0,city_order INTEGER NOT NULL DEFAULT 0);");
            } catch (Exception e) {
                DebugLog.error(TAG, "create city table fail:" + e);
                DebugLog.error(TAG, "create city table fail: " + e.toString());
                e.printStackTrace();
            }
            try {
                db.execSQL("CREATE TABLE weather (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "city_id INTEGER REFERENCES city(_id),update_time INTEGER,pub_time INTEGER,"
                        + "realtime_weather_pub_time INTEGER,realtime_weather_code INTEGER NOT NULL DEFAULT -1,"
                        + "realtime_temp INTEGER,realtime_wind_direct TEXT,realtime_wind_power TEXT,"
                        + "realtime_wind_speed TEXT,realtime_humidity INTEGER,realtime_feellike_temp INTEGER,"
                        + "realtime_presure INTEGER,mslp INTEGER,aqi_level INTEGER NOT NULL DEFAULT -1,"
                        + "aqi_value INTEGER,advice TEXT,aqi_so2 INTEGER,aqi_o3 INTEGER,aqi_co TEXT,"
                        + "aqi_no2 INTEGER,aqi_pm25 INTEGER,aqi_pm10 INTEGER,aqi_parent TEXT);");
            } catch (Exception e) {
                DebugLog.error(TAG, "create weateher table fail:" + e);
            }
            try {
                db.execSQL("CREATE TABLE forecast (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "city_id INTEGER REFERENCES city(_id),forecast_date INTEGER,"
                        + "forecast_day_weather_code INTEGER NOT NULL DEFAULT -1,forecast_day_temp INTEGER,"
                        + "forecast_day_wind_direct TEXT,forecast_day_wind_power TEXT,"
                        + "forecast_night_weather_code INTEGER,forecast_night_temp INTEGER,"
                        + "forecast_night_wind_direct TEXT,forecast_night_wind_power TEXT,"
                        + "forecast_sunrise INTEGER,forecast_sunset INTEGER);");
            } catch (Exception e) {
                DebugLog.error(TAG, "create forecast table fail:" + e);
            }
            try {
                db.execSQL("CREATE TABLE aqi_forecast (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "city_id INTEGER REFERENCES city(_id),aqi_level INTEGER,aqi_value INTEGER,"
                        + "aqi_data TEXT,update_time INTEGER);");
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.error(TAG, "create forecast table fail:" + e);
            }
            try {
                db.execSQL("CREATE TABLE alert (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "city_id INTEGER REFERENCES city(_id),alert_pub_time INTEGER,"
                        + "type INTEGER NOT NULL DEFAULT 1,alert_type INTEGER NOT NULL DEFAULT -1,"
                        + "alert_type_name TEXT,alert_level INTEGER NOT NULL DEFAULT -1,"
                        + "alert_level_name TEXT,alert_content TEXT,alert_title TEXT,alert_advice TEXT);");
            } catch (Exception e) {
                DebugLog.error(TAG, "create alert table fail:" + e);
            }
            try {
                db.execSQL("CREATE TABLE hourly_forecast (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "city_id INTEGER REFERENCES city(_id),hourly_weather_code INTEGER NOT NULL DEFAULT -1,"
                        + "hourly_temp TEXT,hourly_hour INTEGER,hourly_order INTEGER);");
            } catch (Exception e) {
                DebugLog.error(TAG, "create hourly_forecast table fail:" + e);
            }
            try {
                db.execSQL("CREATE TABLE life_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "city_id INTEGER REFERENCES city(_id),life_type INTEGER NOT NULL DEFAULT -1,"
                        + "life_sum TEXT,life_detail TEXT,life_code INTEGER);");
            } catch (Exception e) {
                DebugLog.error(TAG, "create life_info table fail:" + e);
            }
            try {
                db.execSQL("CREATE TABLE kinship_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "city_code TEXT,contact_id INTEGER NOT NULL DEFAULT -1,"
                        + "contact_number TEXT,user_id TEXT);");
            } catch (Exception e) {
                DebugLog.error(TAG, "create kinship_contact table fail:" + e);
            }
            try {
                // BEFORE DELETE on city removes the deleted city's rows from the weather,
                // forecast, hourly_forecast, life_info and alert tables, which is what deleteCity
                // and the duplicate cleanup in loadCities rely on.
                db.execSQL("CREATE TRIGGER city_delete_city"
                        + " BEFORE DELETE ON city BEGIN    DELETE FROM " + WEATHER_TABLE
                        + "     WHERE city_id=OLD._id;   DELETE FROM " + FORECAST_TABLE
                        + "     WHERE city_id=OLD._id;   DELETE FROM " + HOURLY_FORECAST_TABLE
                        + "     WHERE city_id=OLD._id;   DELETE FROM " + LIFE_INFO_TABLE
                        + "     WHERE city_id=OLD._id;   DELETE FROM " + ALERT_TABLE
                        + "     WHERE city_id=OLD._id; END");
            } catch (Exception e) {
                DebugLog.error(TAG, "create city_delete_city trigger fail:" + e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Branches are exclusive: version 1 adds both mslp and aqi_parent, and version 2 adds
            // only aqi_parent, so both reach the version 3 columns. Inside the version 1 branch, a
            // failure on mslp skips the aqi_parent step because both share one try. A future
            // version needs its own branch here.
            if (oldVersion == 1) {
                try {
                    db.execSQL("ALTER TABLE " + WEATHER_TABLE + " ADD COLUMN mslp"
                            + " INTEGER;");
                    db.execSQL("ALTER TABLE " + WEATHER_TABLE + " ADD COLUMN aqi_parent"
                            + " TEXT;");
                } catch (Exception e) {
                    DebugLog.error(TAG, "Upgrade db to version 2 fail:" + e);
                }
            } else if (oldVersion == 2) {
                try {
                    db.execSQL("ALTER TABLE " + WEATHER_TABLE + " ADD COLUMN aqi_parent"
                            + " TEXT;");
                } catch (Exception e) {
                    DebugLog.error(TAG, "Upgrade db to version 3 fail:" + e);
                }
            }
        }
    }
}
