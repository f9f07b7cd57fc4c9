/*
 * Keeps a local copy of the city list held by a bound weather service, and forwards edits, queries
 * and commands to that service. Calls that need the remote binder go through ensureServiceBound
 * first, which returns false and requests an asynchronous bind while no binder is held, so such
 * calls made before the connection callback report failure or a default value. When
 * onServiceConnected stores the binder, it reloads the city list and notifies listeners.
 * Successful edits replace the local cities list with the service's list and then call the
 * registered CacheListeners. Commands that need no answer are sent as service intents, using the
 * foreground form on API 26 and later.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.base.weather.request.AppInfo;

import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.kinship.KinshipInfo;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

public class ForegroundCacheManager {

    /**
     * Callbacks run synchronously on the thread that made the change, and onCitiesChanged receives
     * the manager's own cities list rather than a copy.
     */
    public interface CacheListener {

        void onCityChanged(City city, boolean isNeedAutoLocation);

        void onCitiesChanged(List<City> list, boolean isNeedAutoLocation);
    }

    /**
     * The shared instance is created when this holder class is first initialised, that is, on the
     * first getInstance() call.
     */
    public static class InstanceHolder {
        public static final ForegroundCacheManager instance = new ForegroundCacheManager();

        public static ForegroundCacheManager getInstance() {
            return instance;
        }
    }

    public static volatile ForegroundCacheManager sInstance;

    /**
     * Refilled by clear-then-addAll after each successful read from the service, so getCity,
     * indexOfCity and the other local lookups see the state as of the last refill.
     */
    public final List<City> cities = new ArrayList<City>();
    public final List<CacheListener> listeners = new ArrayList<CacheListener>();
    /**
     * Stays null until onServiceConnected and becomes null again after onServiceDisconnected;
     * ensureServiceBound treats null as not connected.
     */
    public WeatherRemoteService service = null;

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns null for a null binder, so the reload only runs with a usable
            // proxy.
            ForegroundCacheManager.this.service = WeatherRemoteService.Stub.asInterface(service);
            if (ForegroundCacheManager.this.service != null) {
                // Calls that failed before the connection catch up here, because listeners receive
                // the full list once the binder is available.
                reloadCities(WeatherApp.getStoredContext());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next ensureServiceBound call request a new bind.
            ForegroundCacheManager.this.service = null;
        }
    };

    public ForegroundCacheManager() {
    }

    /**
     * Returns false while unbound, and also when the remote call throws, for example after the
     * service process has died.
     */
    public boolean isReady(Context context) {
        if (!ensureServiceBound(context)) {
            return false;
        }
        try {
            return service.isRunning();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sends the locate command as an intent and returns immediately; nothing here waits for the
     * result or reports it.
     */
    public void requestLocate(Context context) {
        Intent intent = new Intent(context, WeatherServiceNew.class);
        intent.setAction("net.weather.clockweather.ACTION_LOCATE_NEW_CITY");
        // From API 26 on, a background app may not call startService, so startForegroundService is
        // used, and the service must then promote itself to the foreground promptly.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void notifyListeners(boolean isNeedAutoLocation) {
        // Iterating over a snapshot lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        final List<CacheListener> snapshot = new ArrayList<CacheListener>(listeners);
        final int count = snapshot.size();
        for (int i = 0; i < count; ++i) {
            CacheListener listener = snapshot.get(i);
            if (listener != null) {
                listener.onCitiesChanged(cities, isNeedAutoLocation);
            }
        }

    }

    /**
     * Returns true only if a binder is already held; otherwise it requests a bind and returns
     * false, because the connection arrives later through serviceConnection.
     */
    private boolean ensureServiceBound(Context context) {
        if ((service != null)) {
            return true;
        } else {
            try {
                context.bindService(new Intent(context, WeatherServiceNew.class), serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                // If binding throws, the service is started instead so that it is running for a
                // later bind, but the call still reports false.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(new Intent(context, WeatherServiceNew.class));
                } else {
                    context.startService(new Intent(context, WeatherServiceNew.class));
                }
            }
            return false;
        }
    }


    public static ForegroundCacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * When the service reports cityid as valid, the service's city order is reset to the identity
     * order, the local list is reloaded and listeners are notified. The result is the validity
     * answer, and any exception gives false. Example: with 3 cities, the array passed to
     * reorderCities is {0, 1, 2}.
     */
    public boolean removeCity(int cityid, Context context) {
        if (!ensureServiceBound(context)) {
            return false;
        }

        try {
            boolean b = service.isCityValid(cityid);
            if (b) {
                // reset the city order to the sequence 0..n-1
                int cityCount = service.getCityCount();
                int[] cityids = new int[cityCount];
                service.getCityList();
                for (int i = 0; i < cityCount; i++) {
                    cityids[i] = i;
                }
                service.reorderCities(cityids);
                this.cities.clear();
                this.cities.addAll(service.getCityList());
                notifyListeners(true);
            }
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void removeListener(CacheListener listener) {
        listeners.remove(listener);
    }

    /**
     * Does nothing, without any signal, when unbound or when the remote call throws, so the caller
     * cannot tell whether the infos were stored.
     */
    public void updateKinshipInfos(KinshipInfo[] kinshipinfos, Context context) {
        if (!ensureServiceBound(context)) {
            return;
        }

        try {
            service.setKinshipInfos(kinshipinfos);
        } catch (Exception e) {

        }
    }

    /**
     * The result is the service's isWidgetEnabled(index) answer; only on true is the local list
     * reloaded and listeners notified.
     */
    public boolean setDefaultCity(int index, Context context) {
        if (!ensureServiceBound(context)) {
            return false;
        }

        try {
            boolean b = service.isWidgetEnabled(index);
            if (b) {
                cities.clear();
                cities.addAll(service.getCityList());
                notifyListeners(true);
            }
            return b;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns true once the remote updateWeather call returns without throwing; the local list is
     * neither reloaded nor announced.
     */
    public boolean saveCity(String cityid, String weatherid, String jsonBack, int forecastDays, Context context) {
        if (!ensureServiceBound(context)) {
            return false;
        }

        try {
            service.updateWeather(cityid, weatherid, jsonBack, forecastDays);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The local list and the listeners change only when the service accepts the new order.
     */
    public boolean reorderCities(int[] cityIds, Context context) {
        if (!ensureServiceBound(context)) {
            return false;
        }

        try {
            boolean b = service.reorderCities(cityIds);
            if (b) {
                cities.clear();
                cities.addAll(service.getCityList());
                notifyListeners(true);
            }
            return b;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Uses the stored application context, so it needs no caller context and no binding; the extra
     * keys must match exactly those the service reads.
     */
    public void startDownload(String downloadUrl, String targetPath, String checksum, String filename, int type) {
        Intent intent = new Intent(WeatherApp.getStoredContext(), WeatherServiceNew.class);
        intent.setAction("net.weather.clockweather.ACTION_START_DOWNLOAD");
        intent.putExtra("downlaod_url", downloadUrl);
        intent.putExtra("downlaod_target_path", targetPath);
        intent.putExtra("downlaod_checksum", checksum);
        intent.putExtra("downlaod_title", filename);
        intent.putExtra("downlaod_type", type);
        if (Build.VERSION.SDK_INT >= 26) {
            WeatherApp.getStoredContext().startForegroundService(intent);
        } else {
            WeatherApp.getStoredContext().startService(intent);
        }
    }

    /**
     * Sends one refresh intent for each cached city, so cities not yet loaded into the local list
     * are not refreshed.
     */
    public void refreshAll() {
        final int count = cities.size();
        for (int i = 0; i < count; ++i) {
            refreshWeather(cities.get(i));
        }
    }

    /**
     * Reloads the list, then calls onCityChanged: with null and true for an empty code, or with
     * the first city whose code equals code and isNeedRefresh. If no city matches, no listener is
     * called. Example: code "B" with cached codes A, B, B notifies only the first B.
     */
    public void notifyCityByCode(String code, boolean isNeedRefresh, Context context) {
        if (!ensureServiceBound(context)) {
            return;
        }

        try {
            cities.clear();
            cities.addAll(service.getCityList());
            if (TextUtils.isEmpty(code)) {
                notifyCityChanged(null, true);
            } else {
                final int count = cities.size();
                for (int j = 0; j < count; ++j) {
                    City city = cities.get(j);
                    if (code.equals(city.getCode())) {
                        notifyCityChanged(city, isNeedRefresh);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Uses a snapshot for the same reason as notifyListeners, so callbacks may change the listener
     * list.
     */
    private void notifyCityChanged(City city, boolean needLocation) {
        final List<CacheListener> snapshot = new ArrayList<CacheListener>(listeners);
        int size = snapshot.size();
        for (int i = 0; i < size; i++) {
            CacheListener listener = snapshot.get(i);
            if (listener != null) {
                listener.onCityChanged(city, needLocation);
            }
        }
    }

    public void reloadCities(Context context) {
        if (!ensureServiceBound(context)) {
            return;
        }

        try {
            // The list is cleared before the remote read, so if getCityList throws, the local list
            // stays empty until the next successful reload.
            cities.clear();
            cities.addAll(service.getCityList());
            notifyListeners(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshWeather(City city) {
        // The id is the only key sent to the service, so a city without a positive id is ignored.
        if ((city == null) || (city.getId() <= 0)) {
            return;
        }

        Intent intent = new Intent(WeatherApp.getStoredContext(), WeatherServiceNew.class);
        intent.setAction("net.weather.clockweather.ACTION_REFRESH_WEATHER_WITH_CITYID");
        intent.putExtra("city_id", city.getId());
        if (Build.VERSION.SDK_INT >= 26) {
            WeatherApp.getStoredContext().startForegroundService(intent);
        } else {
            WeatherApp.getStoredContext().startService(intent);
        }
    }

    /**
     * Returns the id from the service's saveCity and refreshes the local list, but does not notify
     * listeners; -1 means unbound or failed.
     */
    public long addCity(City city, Context context) {
        if (!ensureServiceBound(context)) {
            return -1;
        }
        try {
            long cityid = service.saveCity(city);

            cities.clear();
            cities.addAll(service.getCityList());
            return cityid;
        } catch (Exception e) {
            DebugLog.error("ForegroundCacheManager", "addCity failed " + e.toString());
            e.printStackTrace();
        }

        return -1;
    }


    /**
     * Duplicates are detected with equals, so a listener registered twice is still called once per
     * notification.
     */
    public void addListener(CacheListener listener) {
        if (listeners.contains(listener)) {
            // Return right away if the notifier is already in the list.
            return;
        }
        listeners.add(listener);
    }

    public void cancelLocation(Context context) {
        Intent intent = new Intent(context, WeatherServiceNew.class);
        intent.setAction("net.weather.clockweather.ACTION_CANCEL_LOCATION");
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Failures are swallowed, and the local list is not reloaded afterwards.
     */
    public void removeCityByCode(String cityCode, Context context) {
        if (!ensureServiceBound(context)) {
            return;
        }

        try {
            service.removeLocation(cityCode);
        } catch (Exception e) {
        }
    }

    public void addKinshipInfo(KinshipInfo kinshipInfo, Context context) {
        if (!ensureServiceBound(context)) {
            return;
        }

        try {
            service.setKinshipInfo(kinshipInfo);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null both when unbound and when the remote call fails.
     */
    public AppInfo getAppInfo(Context context) {
        if (!ensureServiceBound(context)) {
            return null;
        }

        try {
            return service.getAppInfo();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns null for an index outside 0..size-1, and otherwise the cached city at that index.
     */
    public City getCity(int cityIndex) {
        if ((cities != null) && ((cityIndex < 0) || (cityIndex >= cities.size()))) {
            return null;
        }
        return cities.get(cityIndex);
    }

    /**
     * Matches by id rather than by object identity. Example: with cached ids [3, 7, 9], a
     * different City object with id 7 gives 1.
     */
    public int indexOfCity(City city) {
        if ((city == null) || (city.getId() <= 0)) {
            return -1;
        }

        // Linear search on the list of cities.
        final int count = cities.size();
        for (int i = 0; i < count; ++i) {
            City cmpWithCity = cities.get(i);
            if (cmpWithCity == null) {
                continue;
            }
            if (cmpWithCity.getId() == city.getId()) {
                return i;
            }
        }

        // Failed to find the given City in the list of cities.
        return -1;
    }

    /**
     * Counts the cached list only; loadCityCount refreshes it from the service first.
     */
    public int getCityCount() {
        return cities.size();
    }

    /**
     * Returns 0 for an empty list and also when unbound or failed, so 0 does not prove there are
     * no cities.
     */
    public int loadCityCount(Context context) {
        if (!ensureServiceBound(context)) {
            return 0;
        }

        try {
            cities.clear();
            cities.addAll(service.getCityList());
            return cities.size();
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Reads only the cached list. If no city is flagged as default but the list is non-empty, it
     * calls setDefaultCity(0), which may refill the list and notify listeners, and then returns
     * the first city regardless of that call's result.
     */
    public City getDefaultCity(Context context) {
        int count = cities.size();
        // see whether there are default city non
        for (int i = 0; i < count; i++) {
            City city = cities.get(i);
            if ((city != null) && city.isDefaultCity()) {
                return city;
            }
        }

        // there are no default city we set ,default select first as default
        if (count > 0) {
            setDefaultCity(0, context.getApplicationContext());
            return cities.get(0);
        }
        return null;
    }

    /**
     * Mirrors getDefaultCity but returns an index: 0 after the same fallback, or -1 for an empty
     * list.
     */
    public int getDefaultCityIndex(Context context) {
        int count = cities.size();
        // see whether there are default city non
        for (int i = 0; i < count; i++) {
            City city = cities.get(i);
            if ((city != null) && city.isDefaultCity()) {
                return i;
            }
        }

        // there are no default city we set ,default select first as default
        if (count > 0) {
            setDefaultCity(0, context);
            return 0;
        }
        return -1;
    }

    /**
     * Returns null both when unbound and when the remote call fails.
     */
    public CityKinshipInfo getCityKinship(String cityCode, Context context) {
        if (!ensureServiceBound(context)) {
            return null;
        }

        try {
            return service.getKinshipInfo(cityCode);

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the first cached city flagged for auto-location, or null when the list holds none.
     */
    public City getAutoLocationCity() {

        int count = cities.size();
        // look for the auto-located city
        for (int i = 0; i < count; i++) {
            City city = cities.get(i);
            if ((city != null) && city.isAutoLocation()) {
                return city;
            }
        }
        return null;
    }

    /**
     * Returns nullStr whenever no answer is available, so callers choose their own fallback text.
     */
    public String queryString(String cityId, String cityCode, String nullStr, int forecastDays, Context context) {
        if (!ensureServiceBound(context)) {
            return nullStr;
        }

        try {
            return service.queryWeatherText(cityId, cityCode, nullStr, forecastDays);
        } catch (Exception e) {

        }
        return nullStr;
    }

    /**
     * Only reads the binder field and never triggers a bind, unlike most methods here.
     */
    public boolean isServiceConnected() {
        return service != null;
    }

    /**
     * A null or empty code gives false without scanning the list.
     */
    public boolean hasCityCode(String cityCode) {
        if (!TextUtils.isEmpty(cityCode)) {
            final int count = cities.size();
            for (int i = 0; i < count; ++i) {
                City city = cities.get(i);
                if ((city != null) && cityCode.equals(city.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasAutoLocationCity() {
        final int count = cities.size();
        for (int i = 0; i < count; ++i) {
            City city = cities.get(i);
            if ((city != null) && city.isAutoLocation()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares codes, not ids, and a cached city whose code is null never matches.
     */
    public boolean containsCity(City city) {
        if (city == null) {
            return false;
        }

        final int count = cities.size();
        for (int i = 0; i < count; ++i) {
            City city1 = cities.get(i);
            if ((city1 != null) && (city1.getCode() != null) && city1.getCode().equals(city.getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Requests a bind if needed but returns the shared instance at once, whether or not it is
     * connected yet.
     */
    public ForegroundCacheManager getConnectedInstance(Context context) {
        this.ensureServiceBound(context);
        return getInstance();
    }

    /**
     * Returns false while unbound; otherwise the result is the service's addLocation answer for
     * cityCode.
     */
    public boolean isCityCodeValid(String cityCode, Context context) {
        return getInstance().getConnectedInstance(context).checkCityCode(cityCode, context);
    }

    /**
     * Only RemoteException is caught here, so other exceptions from the remote call reach the
     * caller.
     */
    private boolean checkCityCode(String cityCode, Context context) {
        try {
            if (ensureServiceBound(context)) {
                return service.addLocation(cityCode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false while unbound or on failure; otherwise it returns the service's isSyncEnabled
     * answer.
     */
    public boolean checkServiceStatus(Context context) {
        if (!ensureServiceBound(context)) {
            return false;
        }

        try {
            return service.isSyncEnabled();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The result is the service's isTimeValid answer for the city's id; a null city throws inside
     * the try and so yields false.
     */
    public boolean removeCityById(City city, Context context) {
        if (!ensureServiceBound(context)) {
            return false;
        }

        try {
            return service.isTimeValid(city.getId());
        } catch (Exception e) {

        }
        return false;
    }
}
