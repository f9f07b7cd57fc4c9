/*
 * Keeps the process-wide list of weather cities and each city's kin contact records in memory,
 * mirrored to a database through the KinshipManager wrapped by CityDao. The static methods at the
 * top and bottom delegate to the lazily created WeatherInfo singleton, whose constructor loads
 * every stored city (trimmed to nine) with its saved weather, plus all kin contacts. Most changes
 * to the city list take the shared LOCK, write the database first, change the in-memory list only
 * after the write succeeds, and then notify the Cities content URI or send a broadcast. Weather
 * refreshes run as WeatherUpdateTask instances and are tracked in updatingCityIds so a city has at
 * most one refresh at a time. For the auto-location city, a location lookup runs on the disk
 * executor, with a one-minute timeout posted to an AlarmHandler whose messages WeatherInfo
 * handles.
 */
package net.obvovan.clockweather.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.kinship.KinshipInfo;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;
import net.obvovan.launcher.widget.clockweather.bean.HourlyForcast;

import unnamed.AlarmHandler;
import unnamed.AppExecutors;
import unnamed.CityQueryHandler;
import unnamed.ContactPicker;
import unnamed.DebugLog;
import unnamed.KinshipManager;
import unnamed.LocationCallback;
import unnamed.LocationService;
import unnamed.WeatherCallback;
import unnamed.WeatherContract;
import unnamed.WeatherDataWrapper;
import unnamed.WeatherGlobalUtils;
import unnamed.WeatherUpdateTask;

public class WeatherInfoManager {

    /**
     * Every synchronized(getLock()) block in WeatherInfo uses this one object, so those blocks
     * exclude each other and guard the cities list. Because the lock is reentrant, locked methods
     * can call other locked methods, for example findDefaultCity calling setDefaultCityAtIndex.
     */
    public static final Object LOCK = new Object();

    public static Object getLock() {
        return LOCK;
    }

    /**
     * The first call builds the singleton, which reads the whole database. The result is the new
     * row id; when it is not positive, the insert failed and the in-memory list is unchanged.
     */
    public static long addCity(City city) {
        WeatherInfo w = WeatherInfo.getInstance();
        return w.addCityInternal(city);
    }

    public static void stopLocation() {
        WeatherInfo w = WeatherInfo.getInstance();
        w.releaseLocator();
    }

    /**
     * Returns null for a null or empty code; otherwise it returns the first city in list order
     * whose code matches, or null.
     */
    public static City getCityByCode(String cityCode) {
        WeatherInfo w = WeatherInfo.getInstance();
        return w.findCityByCode(cityCode);
    }

    /**
     * Returns null when no kin contacts are stored for that city code.
     */
    public static CityKinshipInfo getKinshipInfo(String cityCode){
        WeatherInfo w = WeatherInfo.getInstance();
        return w.getKinshipsByCode(cityCode);
    }

    /**
     * All entries are treated as belonging to the city code of inds[0]. A null or empty array does
     * nothing.
     */
    public static void saveKinships(KinshipInfo[] inds){
        WeatherInfo w = WeatherInfo.getInstance();
        w.saveKinshipInfos(inds);
    }

    /**
     * This is the live internal list, not a copy. applyCityWeather clears and refills it in place,
     * and sortCitiesInternal rebuilds it, both under getLock().
     */
    public static List<City> getCities() {
        WeatherInfo w = WeatherInfo.getInstance();
        return w.getCityList();
    }

    /**
     * Thin database layer. Its methods are private and are called only from WeatherInfo;
     * WeatherInfo holds the lock, CityDao does not.
     */
    public static class CityDao {
        public final KinshipManager database;

        public CityDao() {
            // WeatherApp.getStoredContext() must already return a usable context when the
            // singleton is first built, because this runs inside the WeatherInfo constructor.
            database = KinshipManager.getInstance(WeatherApp.getStoredContext());
        }

        /**
         * The existing rows are read before updateCityLocate(0, -1, true) runs, so the loop sees
         * each city's auto-location flag as it was before that call. Only the first city found
         * with the flag is passed to updateCityLocate(1, id, false). The count returned by the
         * first update is then handed to saveCityById as locateSelection.
         */
        private long insertCityRow(City city) {
            //在插入城市前清除预置城市的定位状态
            final boolean autoLocation = true;
            List<City> existedCities = database.loadCities();
            int locateSelection = database.updateCityLocate(0, -1, autoLocation);
            int size = existedCities.size();
            for (int i = 0; i < size; i++) {
                City prevCity = existedCities.get(i);
                if (prevCity.isAutoLocation()) {
                    database.updateCityLocate(1, prevCity.getId(), false);
                    break;
                }
            }

            //插入城市记录.
            return database.saveCityById(city, locateSelection);
        }

        private long insertKinshipRow(KinshipInfo inf){
            return database.insertKinshipContact(inf);
        }

        /**
         * Only deletes the given contact rows. saveKinshipInfos inserts the replacement rows
         * afterwards, one by one, through insertKinshipRow.
         */
        private void replaceKinships(KinshipInfo[] inds){
            database.deleteKinshipContacts(inds);
        }

        /**
         * Two steps: the first update clears the previous default and its result is ignored. The
         * second marks the given id, and only its count decides the result: true when at least one
         * row changed.
         */
        private boolean setDefaultCityRow(long cityId) {
            final boolean autoLocation = true;
            // 在设置默认城市ID前先清除之前默认城市
            database.updateCityDefault(0, -1, autoLocation);

            // 设置默认城市ID.
            int flag = database.updateCityDefault(1, cityId, false);
            return flag > 0;
        }

        /**
         * The id here is a kin contact row id, not a city id. The method returns true when at
         * least one contact row was deleted.
         */
        private boolean removeCityRow(long kinshipId) {
            return database.deleteKinshipContact(kinshipId) > 0;
        }

        private boolean removeCityRowById(long cityId) {
            int flag = database.deleteCity(cityId);
            return flag > 0;
        }

        /**
         * Loads rows, keeps at most nine, and attaches stored weather. Extra rows are removed from
         * the end backwards so the lower indexes stay valid. For example, with 11 rows, i takes
         * the values 10 and 9, the list shrinks to nine, and both rows are deleted from the
         * database. If a removed city was the default, city 0 becomes the default in memory and in
         * the database.
         */
        private List<City> readCities() {
            List<City> cities = database.loadCities();

            List<City> validCities = new ArrayList<City>();
            // 删除第9个以后的城市
            int size = cities.size();
            if (size > 9) {
                for (int i = size - 1; i >= 9; i--) {
                    // A failure on one extra row is printed and the loop continues with the next
                    // lower index.
                    try {
                        City city = cities.remove(i);
                        if (city.isDefaultCity()) {
                            City ct = cities.get(0);
                            ct.setDefault(true);
                            setDefaultCityRow(ct.getId()); // 设置默认城市为第一个
                        }
                        removeCityRowById(city.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Limits the weather loop below to the nine cities that were kept.
                size = 9;
            }

            for (int i = 0; i < size; i++) {
                City city = cities.get(i);
                long cityId = city.getId();
                WeatherConditionNew w = new WeatherConditionNew();
                // When loadWeather returns false, the city stays in the list with no weather
                // attached.
                boolean ok = database.loadWeather(w, cityId);
                if (ok) {
                    // The child collections are emptied before the child tables are read, so the
                    // loads below start from empty lists. Those tables are read only when a
                    // realtime record was loaded.
                    w.yesterdayForecast = null;
                    w.weatherForecasts.clear();
                    w.hourlyForcasts.clear();
                    w.alertMsgs.clear();
                    w.aqiForecasts.clear();
                    if (w.realtimeWeather != null) {
                        database.loadForecasts(w, cityId);
                        database.loadHourlyForecasts(w, cityId);
                        database.loadLifeInfo(w, cityId);
                        database.loadAlerts(w, cityId);
                        database.loadAqiForecasts(w, cityId);
                    }
                    // Weather is attached only when there is realtime data and at least one daily
                    // forecast; otherwise setWeatherConditionNew is not called for this city.
                    if (w.getRealtimeWeather() != null && w.getWeatherForecasts().size() > 0) {
                        city.setWeatherConditionNew(w);

                        w.calculateFloatForecastString();
                    }
                }
                validCities.add(city);
            }
            // Returns the list loaded at the start, shortened to at most nine entries, with
            // weather set on its City objects.
            return cities;
        }

        /**
         * Fills the caller's map, keyed by city code.
         */
        private void readKinships(Map<String, CityKinshipInfo> inds){
            database.loadKinships(inds);
        }

        /**
         * cityPositions[i] is the index, in loadCities order, of the city that should end up at
         * position i. For example, [2, 0, 1] over A, B, C gives C order 0, A order 1 and B order
         * 2. An index outside the loaded list throws. Once saveCities returns, the result is true.
         */
        private boolean reorderCityRows(int[] cityPositions) {

            List<City> citys = database.loadCities();
            List<City> newCitys = new ArrayList<City>();

            for (int i = 0; i < cityPositions.length; i++) {
                City city = citys.get(cityPositions[i]);
                city.setOrder(i);
                newCitys.add(city);
            }

            database.saveCities(newCitys);
            return true;
        }

        /**
         * Clears the locate flag, then saves the new location city under the id the caller copied
         * from the previous location city, which overwrites that row. If the code differs, the
         * stored realtime weather is set to code -1, the same value saveWeatherRow writes when
         * there is no realtime weather. The result is true when the code is unchanged; otherwise
         * it is true only if that update changed a row.
         */
        private boolean replaceAutoLocationRow(City city, City previousLocateCity) {
            // 在插入城市前清除预置城市的定位状态
            final boolean autoLocation = true;
            int locateSelection = database.updateCityLocate(0, -1, autoLocation);
            // 插入城市记录.
            long locateCityId = database.saveCityById(city, locateSelection);

            if (city.getCode().equals(previousLocateCity.getCode())) {
                return true;

            } else {
                ContentValues values = new ContentValues();
                values.put("realtime_weather_code", -1);
                long updateCount = database.updateWeather(values, locateCityId);
                return updateCount > 0;
            }
        }

        /**
         * Negative ids are rejected. A null weather, or one without realtime data, only sets code
         * -1 and returns true. Otherwise the main row is updated and each child table is replaced.
         * The counts from these writes are ignored, so true means the writes were issued.
         */
        private boolean saveWeatherRow(long cityId, WeatherConditionNew w) {
            if (cityId < 0) {
                return false;
            }

            if (w == null || w.getRealtimeWeather() == null) {
                ContentValues values = new ContentValues();
                values.put("realtime_weather_code", -1);
                database.updateWeather(values, cityId);
                return true;
            }

            WeatherContract.WeatherValues weatherValues = w.toContentValue();

            database.updateWeather(weatherValues.weather, cityId);
            database.replaceForecasts(weatherValues.forecasts, cityId);
            database.replaceHourlyForecasts(weatherValues.hourlyForecasts, cityId);
            database.replaceLifeInfo(weatherValues.lifeInfo, cityId);
            database.replaceAlerts(weatherValues.alerts, cityId);
            database.replaceAqiForecasts(weatherValues.aqiForecasts, cityId);
            return true;
        }
    }

    /**
     * Singleton holding the in-memory cities and kin contacts, the update bookkeeping and the
     * location state. Its AlarmHandler delivers the location failure and timeout messages to
     * handleMessage below.
     */
    public static class WeatherInfo implements AlarmHandler.MessageCallback {

        public static final int MSG_LOCATION_FAILED = 102;

        public static final int MSG_LOCATION_TIMEOUT = 103;

        /**
         * 1000 * 60 = 60000 ms, so an unfinished lookup is treated as failed after one minute.
         */
        public static final int LOCATION_TIMEOUT_MS = 1000*60;

        public CityDao cityDao;
        public Executor executor;
        /**
         * Synchronized set, because ids are added in updateCityWeather but removed from callbacks
         * that can run on other threads, such as onWeatherUpdated and onLocationFound.
         */
        public Set<Long> updatingCityIds;
        /**
         * Set to true in startLocation and back to false only in releaseLocator; while it is true,
         * further startLocation calls return at once.
         */
        public boolean locating;
        /**
         * Reset to 0 at each lookup start. Failure is reported when this reaches exactly 2.
         */
        public int locationFailures;
        public LocationService locator;
        /**
         * Created on the first startLocation call, so it can still be null when releaseLocator
         * runs; that is why releaseLocator checks it.
         */
        public AlarmHandler handler = null;

        public static WeatherInfo instance;

        /**
         * Synchronized so that concurrent first calls create only one instance. The constructor's
         * database reads run on whichever thread makes the first call.
         */
        public static synchronized WeatherInfo getInstance() {
            if (instance == null) {
                instance = new WeatherInfo();
            }
            return instance;
        }

        public final List<City> cities;

        //每个城市的亲友信息
        public Map<String, CityKinshipInfo> kinshipsByCityCode;

        /**
         * Builds the collections before reading, so readCities and readKinships fill empty
         * containers. The last log line reports the load time in milliseconds.
         */
        public WeatherInfo() {
            long l = System.currentTimeMillis();
            DebugLog.d("CRL", "weatherInfo init start ");
            cities = new ArrayList<City>();
            executor = Executors.newCachedThreadPool();
            updatingCityIds = Collections.synchronizedSet(new HashSet<Long>());
            locating = false;
            cityDao = new CityDao();
            cities.clear();
            cities.addAll(cityDao.readCities());
            kinshipsByCityCode = new HashMap<String, CityKinshipInfo>();
            cityDao.readKinships(kinshipsByCityCode);
            DebugLog.d("CRL", "weatherInfo init end " + (System.currentTimeMillis() - l));
        }

        private List<City> getCityList() {
            return cities;
        }

        /**
         * On SDK levels above 10, tasks go to the cached pool, so updates for several cities can
         * run at the same time; otherwise execute() is used.
         */
        private void executeTask(WeatherUpdateTask task) {
            if (Build.VERSION.SDK_INT > 10) {
                task.executeOnExecutor(executor);
            } else {
                task.execute();
            }
        }

        private CityKinshipInfo getKinshipsByCode(String cityCode){
            return  kinshipsByCityCode.get(cityCode);
        }

        private int getKinshipCityCount(){
            return kinshipsByCityCode.size();
        }

        /**
         * Returns the map's live key set view; removing a code from it also removes that entry
         * from the map.
         */
        private Set<String> getKinshipCodes(){
            return kinshipsByCityCode.keySet();
        }

        /**
         * Linear search in list order; returns null when no city has the id.
         */
        private City findCityById(long cityId) {
            synchronized (getLock()) {
                City city = null;

                for (City c : cities) {
                    if (cityId == c.getId()) {
                        city = c;
                        break;
                    }
                }
                return city;
            }
        }

        private City findCityByCode(String cityCode) {
            synchronized (getLock()) {
                City city = null;
                if (TextUtils.isEmpty(cityCode)) {
                    return null;
                }

                for (City c : cities) {
                    if (cityCode.equals(c.getCode())) {
                        city = c;
                        break;
                    }
                }
                return city;
            }
        }

        /**
         * Returns the first city flagged as default. If none is flagged, index 0 is made default
         * through setDefaultCityAtIndex, which writes the database, refreshes contacts and may
         * request a weather refresh. City 0 is returned even if that call fails. An empty list
         * gives null.
         */
        private City findDefaultCity() {
            synchronized (getLock()) {
                int size = cities.size();
                if (size == 0) {
                    return null;
                }

                for (int i = 0; i < size; i++) {
                    City city = cities.get(i);
                    if (city.isDefaultCity()) {
                        return city;
                    }
                }

                // 如果没有默认城市,设置第一个为默认城市!
                setDefaultCityAtIndex(0);
                return cities.get(0);
            }
        }


        /**
         * Returns the first city with the auto-location flag, or null.
         */
        private City findAutoLocationCity() {
            synchronized (getLock()) {
                City locationCity = null;
                int size = cities.size();
                for (int i = 0; i < size; i++) {
                    City city = cities.get(i);
                    if (city.isAutoLocation()) {
                        locationCity = city;
                        break;
                    }
                }
                return locationCity;
            }
        }

        private int getCityCountInternal() {
            synchronized (getLock()) {
                return cities.size();
            }
        }

        /**
         * Needs no lock, because updatingCityIds is a synchronized set.
         */
        private boolean isCityUpdating(long cityId) {
            return updatingCityIds.contains(cityId);
        }

        /**
         * Unknown ids are ignored. The refresh is not forced.
         */
        private void refreshCity(long cityId) {
            City city = findCityById(cityId);
            if (city == null) {
                return;
            }
            updateCityWeather(city, false);
        }

        /**
         * updatingCityIds allows at most one update per city at a time. The id is removed in the
         * callback's onResult, in onLocationFound when a task is cancelled, or right after
         * startLocation when no task was started. For the location
         * city, the stored code is fetched first if it is non-blank, and the task is passed to
         * startLocation so it can be cancelled if a different city is found.
         */
        private synchronized void updateCityWeather(City city, boolean forceUp) {

            long cityId = city.getId();
            // The check and the add both happen inside this method's monitor, so two calls for the
            // same id cannot both get past this point.
            if (updatingCityIds.contains(cityId)) {
                return;
            }
            updatingCityIds.add(cityId);

            if (city.isAutoLocation()) {
                String code = city.getCode();
                WeatherUpdateTask task = null;
                if (code != null && code.trim().length() != 0) {
                    task = new WeatherUpdateTask(city, getManagerCallback(), forceUp);
                    executeTask(task);
                }

                // If a lookup is already running, startLocation returns at once, and a task
                // created here is not linked to that lookup.
                startLocation(city, task);
                if (task == null) {
                    updatingCityIds.remove(cityId);
                }

            } else {
                // Ordinary cities are refreshed directly, without a location lookup.
                WeatherUpdateTask task = new WeatherUpdateTask(city, getManagerCallback(), forceUp);
                executeTask(task);
            }
        }

        /**
         * A new callback is created for each task. The id is removed before the result is handled,
         * so a later update can start even if saving fails. A null weather produces the failure
         * broadcast carrying the city code.
         */
        private WeatherCallback getManagerCallback() {
            return new WeatherCallback() {

                @Override
                public void onWeatherUpdated(WeatherConditionNew w, int error, City city) {
                    DebugLog.e("UPDATE","---------update weather call back on result!");
                    if (city == null) {
                        return;
                    }
                    updatingCityIds.remove(city.getId());
                    if (w == null) {
                        Intent intent = new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER_FAILED");
                        intent.putExtra("bundle_city_code", city.getCode());
                        WeatherApp.getStoredContext().sendBroadcast(intent);
                    } else {
                        applyCityWeather(city.getId(), w);
                    }
                }

            };
        }

        /**
         * Saves the weather, then reloads the whole list from the database. That replaces every
         * City object, so callers holding older City instances keep stale copies. Success is
         * broadcast with the city's code. If the save fails, or the id is no longer in the
         * reloaded list, a failure broadcast without a code is sent; for example, id -1 makes
         * saveWeatherRow return false.
         */
        private void applyCityWeather(long cityId, WeatherConditionNew w) {
            synchronized (getLock()) {
                DebugLog.d("WeatherInfoManager", "--- service --- && update city weather && city id = " + cityId);
                boolean success = cityDao.saveWeatherRow(cityId, w);


                boolean done = false;
                if (success) {
                    // Reloading reattaches weather parsed from the stored rows, including
                    // calculateFloatForecastString, so the list matches what was just written.
                    cities.clear();
                    cities.addAll(cityDao.readCities());

                    int size = cities.size();
                    for (int i = 0; i < size; i++) {
                        City city = cities.get(i);
                        if (city.getId() == cityId) {

                            DebugLog.d("WeatherInfoManager", "------------------- update city weather && city = " + city);
                            DebugLog.d("WeatherInfoManager", "------------------- update city weather && weather = " + w);
                            done = true;
                            Intent intent = new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER");
                            intent.putExtra("bundle_city_code", city.getCode());
                            DebugLog.d("WeatherInfoManager", "获取天气 成功 发送广播");
                            WeatherApp.getStoredContext().sendBroadcast(intent);
                        }
                    }
                }
                if (!done) {
                    Intent intent = new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER_FAILED");
                    WeatherApp.getStoredContext().sendBroadcast(intent);
                }
            }
        }

        /**
         * Does nothing while a lookup runs. Without a network connection it posts
         * MSG_LOCATION_FAILED and leaves locating false, so a later call can try again. Otherwise
         * the lookup runs on the disk executor.
         */
        private void startLocation(final City oldLocationCity,
                                   final WeatherUpdateTask updateTask) {
            if (locating) {
                return;
            }

            if (handler == null) {
                handler = new AlarmHandler(this);
            }
            final Context context = WeatherApp.getStoredContext();
            boolean networkAvailable = WeatherGlobalUtils.isNetworkConnected(context);
            if (!networkAvailable) {
                handler.sendEmptyMessage(MSG_LOCATION_FAILED);
                return;
            }

            // Set before the work is queued, so a second call made before the background task
            // starts still returns early.
            locating = true;
            locationFailures = 0;
            if (Looper.myLooper() == null)
                Looper.prepare();
            AppExecutors.getDiskExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Both methods are synchronized on this listener, so a found result and a
                    // failure count do not interleave.
                    LocationCallback listener = new LocationCallback() {
                        @Override
                        public synchronized void onLocationFound(final City locateCity) {
                            final Context context = WeatherApp.getStoredContext();

                            // The flag is set before comparing and saving, so the stored row and
                            // the list entry are marked as the location city.
                            locateCity.setAutoLocation(true);
                            // Three cases: if the previous location city has the same code and
                            // district, nothing is stored. If it differs, the pending task is
                            // cancelled and the previous row is replaced. If there is no location
                            // city yet, the result is inserted as a new city.
                            City prevLocateCity = findAutoLocationCity();
                            if (prevLocateCity != null) {
                                // 去重
                                if (prevLocateCity.getCode() != null && prevLocateCity.getCode().equals(locateCity.getCode())
                                        && prevLocateCity.getDistrictName().equals(locateCity.getDistrictName())) {
                                } else {
                                    //要先让原线程取消.
                                    if (updateTask != null) {
                                        // Removing the id lets the updateCityWeather call made
                                        // inside updateLocationCity start a new task for the same
                                        // id; otherwise that call would return early.
                                        updatingCityIds.remove(prevLocateCity.getId());
                                        updateTask.cancel(true);
                                    }
                                    // Reusing the previous id makes saveCityById overwrite that
                                    // row instead of adding a city, and the list entry keeps its
                                    // position and default state.
                                    locateCity.setId(prevLocateCity.getId());
                                    locateCity.setDefault(prevLocateCity.isDefaultCity());
                                    updateLocationCity(locateCity, prevLocateCity);
                                }
                            } else {
                                // addCityInternal sets the default flag again from the same
                                // empty-list check.
                                if (getCityCountInternal() == 0) {
                                    locateCity.setDefault(true);
                                }
                                long cityId = addCityInternal(locateCity);
                                // Contacts are refreshed and the ever-auto-locating mark is stored
                                // only after the insert succeeds.
                                if (cityId > 0) {
                                    locateCity.setId(cityId);
                                    ContactPicker.refresh(context);
                                    WeatherDataWrapper.setEverAutoLocating(context);
                                }
                            }

                            // The update time is saved in all three cases, including when the
                            // result was a duplicate.
                            WeatherGlobalUtils.saveLocationUpdateTime(context);

                            // Ends the lookup and removes the pending timeout, so no timeout
                            // failure follows this success.
                            releaseLocator();
                        }

                        @Override
                        public synchronized void onLocationFailed(int failCount) {
                            DebugLog.warn("WeatherInfoManager", "location failed errorcode = " + failCount);
                            locationFailures++;
                            if (locationFailures == 2) {
                                handler.sendEmptyMessage(MSG_LOCATION_FAILED);
                                releaseLocator();
                            }
                        }
                    };

                    DebugLog.d("@@@@", "-------------- before get current location!");
                    try {
                        // If creating the locator or starting it throws, the catch below stops the
                        // lookup and reports one failure.
                        locator = new LocationService(context);
                        CityQueryHandler queryHandler = new CityQueryHandler(context);
                        // Scheduled before startLocate so an early callback can still remove it.
                        // If it fires, handleMessage reports failure and releases the locator.
                        handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, LOCATION_TIMEOUT_MS);
                        locator.startLocate(context, queryHandler, listener);
                    } catch (Exception excep) {
                        DebugLog.d("WeatherInfoManager", "start location " + excep.getMessage());
                        // releaseLocator also removes the timeout posted just above, so only the
                        // failure sent on the next line is reported.
                        releaseLocator();
                        handler.sendEmptyMessage(MSG_LOCATION_FAILED);
                    }
                }
            });
        }

        /**
         * Can be called more than once; later calls find locator null and only clear the flag and
         * the timeout.
         */
        private void releaseLocator() {
            locating = false;
            // Locating has ended, so its timeout must not report a failure later.
            if (handler != null) {
                handler.removeMessages(MSG_LOCATION_TIMEOUT);
            }
            if (locator != null) {
                locator.stopLocating();
                locator = null;
            }
        }

        /**
         * Replaces the location row, then puts the new city into the slot of the current
         * auto-location entry. It keeps that entry's default flag and, when the code is unchanged,
         * its weather, and then requests a refresh. A null locateCity returns without
         * broadcasting.
         */
        private void updateLocationCity(City locateCity, City prevLocateCity) {
            synchronized (getLock()) {
                DebugLog.d("@@@@", "--- service --- && update location city && city = " + locateCity);
                if (locateCity == null) {
                    return;
                }
                boolean success = cityDao.replaceAutoLocationRow(locateCity, prevLocateCity);
                boolean done = false;
                if (success) {
                    int size = cities.size();
                    for (int i = 0; i < size; i++) {
                        City city = cities.get(i);
                        // The old location entry is found by its flag; locateCity itself is not in
                        // the list yet.
                        if (city.isAutoLocation()) {
                            //默认城市状态保持一致.
                            locateCity.setDefault(city.isDefaultCity());
                            // This holds when the code is the same but the district changed. With
                            // a different code, the new entry has no weather until the refresh
                            // finishes.
                            if (locateCity.getCode().equals(city.getCode())) {
                                locateCity.setWeatherConditionNew(city.getWeatherConditionNew());
                            }
                            cities.set(i, locateCity);
                            done = true;

                            // Runs before onLocationFound calls releaseLocator, so locating is
                            // still true and the startLocation inside updateCityWeather returns at
                            // once. A non-blank code starts a task, and its id stays in
                            // updatingCityIds until that task's callback.
                            updateCityWeather(locateCity, false);
                            ContactPicker.refresh(WeatherApp.getStoredContext());
                            break;
                        }
                    }
                    // Sent whenever the database replacement succeeds, even if no list entry was
                    // marked as auto-location.
                    WeatherApp.getStoredContext().getContentResolver().notifyChange(WeatherContract.Cities.CONTENT_URI, null, false);
                }
                if (!done) {
                    Intent intent = new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER_FAILED");
                    WeatherApp.getStoredContext().sendBroadcast(intent);
                }
            }
        }

        /**
         * A city becomes default only when the list is empty. Its order is the old list size, so
         * it is appended at the end. A refresh is requested from WeatherServiceNew with the new
         * id, using startForegroundService on Android O and later. A non-positive id means nothing
         * else happened.
         */
        private long addCityInternal(City city) {
            synchronized (getLock()) {
                DebugLog.d("WeatherInfoManager", "--- service --- && add city && city = " + city);
                city.setDefault(cities.size() == 0);
                long cityId = cityDao.insertCityRow(city);
                Context context = WeatherApp.getStoredContext();
                if (cityId > 0) {
                    city.setId(cityId);
                    city.setOrder(cities.size());
                    cities.add(city);
                    if (city.isDefaultCity()) {
                        ContactPicker.refresh(context);
                    }
                    // 添加之后,通知weatherservice更新天气
                    Intent intent = new Intent(context, WeatherServiceNew.class);
                    intent.setAction("net.weather.clockweather.ACTION_REFRESH_WEATHER_WITH_CITYID");
                    intent.putExtra("city_id", city.getId());
                    // 8.0上的后台启动服务受限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }

                    context.getContentResolver().notifyChange(WeatherContract.Cities.CONTENT_URI, null, false);
                }
                return cityId;
            }
        }

        /**
         * Every existing contact row for the first entry's code is deleted and that set is
         * cleared. Each new entry is then inserted; only entries that get a positive row id
         * receive mId and are added to the map through putKinship. For example, with three entries
         * of which one insert fails, the map holds two for that code.
         */
        private void saveKinshipInfos(KinshipInfo[] inds){
            synchronized (getLock()) {
                if(inds!=null && inds.length > 0){
                    String newCityCode = inds[0].mCityCode;
                    CityKinshipInfo oldInfo = kinshipsByCityCode.get(newCityCode);
                    if(oldInfo!=null){
                        Set<KinshipInfo> oldInds = oldInfo.getKinshipInfos();
                        if(oldInds!=null){
                            cityDao.replaceKinships(oldInds.toArray(new KinshipInfo[oldInds.size()]));   //删除联系人表
                            oldInfo.getKinshipInfos().clear();
                        }
                    }

                    for(KinshipInfo tempInfo:inds){                        //插入新数据
                        long rowId = cityDao.insertKinshipRow(tempInfo);
                        if(rowId > 0){
                            tempInfo.mId = rowId;
                            KinshipInfo.putKinship(kinshipsByCityCode, tempInfo.mCityCode, tempInfo);
                        }
                    }
                }
            }
        }

        /**
         * Deletes every contact row for the code and drops the map entry. It then passes their
         * phone numbers to ContactPicker.updateContacts with false, using an empty string for each
         * null entry. The i < size test keeps writes inside the array.
         */
        private void removeCityKinshipsByCode(String cityCode){
            CityKinshipInfo info = kinshipsByCityCode.get(cityCode);
            if(info!=null) {
                Set<KinshipInfo> inds = info.getKinshipInfos();
                KinshipInfo[] infoArray = inds.toArray(new KinshipInfo[inds.size()]);
                cityDao.replaceKinships(infoArray);
                kinshipsByCityCode.remove(cityCode);

                int size = inds.size();
                int i = 0;
                String[] kinshipNumbers = new String[size];
                for(KinshipInfo info2:inds){
                    if (i < size) {
                        if (info2 != null) {
                            kinshipNumbers[i++] = info2.mPhoneNumber;
                        } else {
                            kinshipNumbers[i++] = "";
                        }
                    } else {
                        break;
                    }
                }
                ContactPicker.updateContacts(WeatherApp.getStoredContext(), info.getCityCode(),
                        kinshipNumbers, false);
            }
        }

        /**
         * The set entry is dropped only if the row was deleted. The city code is removed from the
         * map whenever its set is empty after that step.
         */
        private void removeKinshipInfo(KinshipInfo removeInfo){
            String cityCode = removeInfo.mCityCode;
            CityKinshipInfo info = kinshipsByCityCode.get(cityCode);
            if(info!=null){
                boolean delSuc = cityDao.removeCityRow(removeInfo.mId);
                if(delSuc){
                    info.removeKinship(removeInfo);
                }
                if (info.size()==0){
                    kinshipsByCityCode.remove(cityCode);
                }
            }
        }

        /**
         * Returns false, and leaves the list unchanged, for an index out of range or a failed
         * database delete. If the removed city was the default and others remain, the city now at
         * index 0 becomes default.
         */
        private boolean removeCityAtIndex(int index) {
            synchronized (getLock()) {
                DebugLog.d("@@@@", "--- service --- && remove city && index = " + index);
                if (index >= 0 && index < cities.size()) {
                    City city = cities.get(index);
                    boolean delSuc = cityDao.removeCityRowById(city.getId());
                    if (!delSuc) {
                        return false;
                    }
                    cities.remove(index);
                    // 删除后,如果城市>0,且原默认城市已被删除,则设置第一个为默认
                    if (city.isDefaultCity() && cities.size() > 0) {
                        setDefaultCityAtIndex(0);
                    }
                    WeatherApp.getStoredContext().getContentResolver().notifyChange(WeatherContract.Cities.CONTENT_URI, null, false);

                    return true;
                }
                return false;
            }
        }

        /**
         * Only the target city is written to the database; the others just get setDefault(false)
         * in memory. A refresh is skipped when the stored weather is recent and has hourly
         * forecasts. For example, weather 45 minutes old skips it for an ordinary city (limit
         * 7200000 ms, two hours) but not for the location city (limit 1800000 ms, 30 minutes).
         */
        private boolean setDefaultCityAtIndex(int index) {
            synchronized (getLock()) {
                DebugLog.d("@@@@", "--- service --- && set default city && index = " + index);
                int size = cities.size();
                if (index < 0 || index >= size) {
                    return false;
                }

                boolean success = false;

                for (int i = 0; i < size; i++) {
                    City city = cities.get(i);

                    if (i == index) {
                        boolean s = cityDao.setDefaultCityRow(city.getId());
                        if (!s) {
                            return false;
                        }
                        success = true;
                        city.setDefault(true);
                        ContactPicker.refresh(WeatherApp.getStoredContext());
                        WeatherApp.getStoredContext().getContentResolver().notifyChange(WeatherContract.Cities.CONTENT_URI, null, false);
                        WeatherConditionNew wcn = city.getWeatherConditionNew();
                        boolean needUpdate = true;
                        // A missing weather or update time always leads to a refresh request.
                        if (wcn != null && wcn.getClientUpdateTime() != null) {
                            long current = System.currentTimeMillis();
                            // 2小时内更新过
                            if (current - wcn.getClientUpdateTime().getTime() <= 7200000L) {
                                // 定位城市需30分钟内更新过
                                if (!city.isAutoLocation() ||
                                        current - wcn.getClientUpdateTime().getTime() <= 1800000L) {
                                    List<HourlyForcast> listHour = wcn.getHourlyForcast();
                                    if (listHour != null && listHour.size() != 0) {
                                        needUpdate = false;
                                    }

                                }
                            }
                        }
                        if (needUpdate) {
                            Intent intent = new Intent(WeatherApp.getStoredContext(), WeatherServiceNew.class);
                            intent.setAction("net.weather.clockweather.ACTION_REFRESH_WEATHER_WITH_CITYID");
                            intent.putExtra("city_id", city.getId());
                            // 8.0上的后台启动服务受限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                WeatherApp.getStoredContext().startForegroundService(intent);
                            } else {
                                WeatherApp.getStoredContext().startService(intent);
                            }
                        }
                    } else {
                        city.setDefault(false);
                    }
                }

                return success;
            }
        }

        /**
         * Returns 1 with no cities and 2 with one city, changing nothing in both cases. Otherwise
         * it returns 3 after moving the default to the next index, wrapping around. For example, 4
         * cities with default at 3 gives (3 + 1) % 4 = 0. With no default, index stays 0, so city
         * 1 becomes default. The broadcast goes out only on success, but 3 is returned either way.
         */
        private int selectNextDefault() {
            DebugLog.d("@@@@", "--- service --- && set next city default !");
            int size = getCityCountInternal();
            if (size <= 0) {
                return 1;
            } else if (size == 1) {
                return 2;
            } else {
                synchronized (getLock()) {
                    int index = 0;
                    for (int i = 0; i < size; i++) {
                        City city = cities.get(i);
                        if (city.isDefaultCity()) {
                            index = i;
                            break;
                        }
                    }
                    boolean sucess = setDefaultCityAtIndex((index + 1) % size);
                    if (sucess) {
                        Intent intent = new Intent("net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED");
                        WeatherApp.getStoredContext().sendBroadcast(intent);
                    }
                }
                return 3;
            }
        }

        /**
         * A null order gives false. reorderCityRows applies order to its own freshly loaded list;
         * the in-memory list is reordered the same way only when the lengths match. When they
         * differ, the method returns true without changing memory or notifying. A repeated index
         * places the same City in two slots.
         */
        private boolean sortCitiesInternal(int[] order) {
            synchronized (getLock()) {
                if (order == null) {
                    return false;
                }
                DebugLog.d("@@@@", "--- service --- && sort city !");
                boolean saveSuc = cityDao.reorderCityRows(order);
                if (saveSuc) {
                    if (cities.size() != order.length) {
                        return true;
                    } else {

                        List<City> originOrderCities = new ArrayList<City>();
                        for (int i = 0; i < order.length; i++) {
                            City city = cities.get(order[i]);
                            city.setOrder(i);
                            originOrderCities.add(city);
                        }

                        cities.clear();
                        cities.addAll(originOrderCities);

                        WeatherApp.getStoredContext().getContentResolver().notifyChange(WeatherContract.Cities.CONTENT_URI, null,
                                false);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Runs on the AlarmHandler's thread. A timeout is turned into the same failure broadcast
         * as any other failure, and it stops the locator.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION_FAILED:
                    Intent intent = new Intent("net.weather.launcher.widget.clockweather.ACTION_LOCATION_CITY_FAILED");
                    WeatherApp.getStoredContext().sendBroadcast(intent);
                    break;
                case MSG_LOCATION_TIMEOUT:
                    // handler is not null here, because the timeout is only ever posted through
                    // it.
                    handler.sendEmptyMessage(MSG_LOCATION_FAILED);
                    releaseLocator();
                    break;
                default:
                    break;
            }
        }
    }

    /////// API List ///////

    public static int getCityCount()   {
        return WeatherInfo.getInstance().getCityCountInternal();
    }

    public static boolean isUpdating(long cityId) {
        return WeatherInfo.getInstance().isCityUpdating(cityId);
    }

    public static void initialize() {
        // Creates the singleton now, so the database load happens here instead of during the first
        // query.
        WeatherInfo.getInstance();
    }

    public static void startLocation(City city) {
        // No task is passed, so a location city that is found cannot cancel any pending update.
        WeatherInfo.getInstance().startLocation(city,null);
    }

    public static boolean isLocating(){
        // Reads the plain flag without synchronization.
        return WeatherInfo.getInstance().locating;
    }

    public static void refreshCity(long cityId) {
        WeatherInfo.getInstance().refreshCity(cityId);
    }

    public static void updateCityWeather(City city, boolean forceUp) {
        WeatherInfo.getInstance().updateCityWeather(city,forceUp);
    }

    public static City getDefaultCity() {
        return WeatherInfo.getInstance().findDefaultCity();
    }

    public static Set<String> getKinshipCityCodes(){
        // Live key set view of the kin contact map, not a copy.
        return WeatherInfo.getInstance().getKinshipCodes();
    }

    public static int getKinshipCityCount(){
        return WeatherInfo.getInstance().getKinshipCityCount();
    }

    public static void removeCityKinshipsByCode(String cityCode){
        WeatherInfo.getInstance().removeCityKinshipsByCode(cityCode);
    }

    public static void removeKinship(KinshipInfo removeInfo){
        WeatherInfo.getInstance().removeKinshipInfo(removeInfo);
    }

    public static boolean setDefaultCityAt(int index){
        return WeatherInfo.getInstance().setDefaultCityAtIndex(index);
    }

    public static int selectNextDefaultCity(){
        return WeatherInfo.getInstance().selectNextDefault();
    }

    public static boolean sortCities(int[] order){
        // order[i] is the current index of the city that moves to position i; see
        // sortCitiesInternal for the result values.
        return WeatherInfo.getInstance().sortCitiesInternal(order);
    }

    public static boolean removeCityAt(int index){
        return WeatherInfo.getInstance().removeCityAtIndex(index);
    }

}
