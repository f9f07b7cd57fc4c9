/*
 * Turns the device position into a City from a city list, running platform location providers and
 * a cell-tower lookup side by side. startLocate stops any earlier attempt, sets the shared
 * locating flag and starts a LocationThread; that thread starts the cell lookup and registers one
 * SingleLocationListener for each usable provider on its own Looper. On the provider path,
 * coordinates are reverse-geocoded over HTTP into names, which are then matched by prefix against
 * CityQueryHandler results. Each path reports to the LocationCallback only after it takes the flag
 * through claimLocating, so at most one result per attempt gets through. stopLocating quits the
 * thread, clears the flag and unregisters the listeners.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.base.weather.data.entity.City;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import net.obvovan.launcher.widget.clockweather.util.Http;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationService {

    /**
     * This is the reverse-geocoding request template: latitude and then longitude fill the two %s
     * slots, and the results are asked for in zh-CN.
     */
    public static final String GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json?latlng=%s,%s&sensor=false&language=zh-CN";

    public static final String LOG_TAG = "WeatherWidget.LocationService";

    /**
     * Failure codes passed to LocationCallback.onLocationFailed.
     */
    public static final int LEVEL_NETWORK_ERROR = 4;
    public static final int LEVEL_PARSE_ERROR = 5;
    public static final int LEVEL_UNKNOWN_ERROR = 6;

    /**
     * These are the listeners registered with locationManager for the current attempt.
     * LocationThread.run creates the list, and removeLocationUpdates empties it and sets it to
     * null; both work under this service's lock.
     */
    public List<LocationListener> listeners;
    public LocationManager locationManager;
    public Context context;

    public LocationThread locationThread;
    /**
     * This flag is guarded by this object's monitor and is true while an attempt may still report.
     * claimLocating reads and clears it in one step.
     */
    public boolean locating = false;

    public LocationService(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns null for a null location, a status other than OK, an empty results array, a result
     * with no address_components, or a ClientProtocolException. Other IO and JSON exceptions go to
     * the caller. The components of every result are scanned, and a later component of the same
     * type overwrites an earlier one.
     */
    private LocationAddress reverseGeocode(Context context, Location location)
            throws IOException, JSONException {
        if (location == null) {
            return null;
        }
        
        InputStream reader = null;

        try {
            HttpClient client = Http.createHttpClient();
            // System property geocode.api.url (e.g. http://127.0.0.1:PORT, the stand-in server) replaces the host.
            String requestUrl = String.format(GEOCODE_URL.replace("http://maps.google.com",
                    System.getProperty("geocode.api.url", "http://maps.google.com")), location.getLatitude(),
                    location.getLongitude());
            DebugLog.debug(LOG_TAG, "url is " + requestUrl);

            HttpGet get = (HttpGet) Http.createRequest(context, requestUrl, true, true);
            reader = Http.getResponseContent(client.execute(get));
            StringWriter str = new StringWriter();

            AppUtils.copyStream(reader, str);

            JSONObject jsonObj = new JSONObject(str.toString());

            // A missing status reads as an empty string, so it fails this check too.
            if (!"OK".equalsIgnoreCase(jsonObj.optString("status"))) {
                DebugLog.warn(
                        LOG_TAG,
                        "Failed to get the location info for (" + location.getLatitude() + ","
                                + location.getLongitude() + "). status is not ok");
                return null;
            }

            JSONArray results = jsonObj.optJSONArray("results");

            if (results == null || results.length() == 0) {
                DebugLog.warn(
                        LOG_TAG,
                        "Failed to get the location info for (" + location.getLatitude() + ","
                                + location.getLongitude() + "). result is null");
                return null;
            }

            String country = null, province = null, city = null, subcity = null;

            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.optJSONObject(i);
                if (result == null) {
                    continue;
                }
                JSONArray addressComponents = result.optJSONArray("address_components");
                if (addressComponents == null || addressComponents.length() == 0) {
                    DebugLog.warn(
                            LOG_TAG,
                            "Failed to get the location info for (" + location.getLatitude() + ","
                                    + location.getLongitude() + "). addressComponents is null");
                    // A single result without components ends the whole lookup, even if earlier
                    // results already supplied names.
                    return null;
                }

                for (int j = 0; j < addressComponents.length(); j++) {
                    JSONObject comp = addressComponents.getJSONObject(j);
                    JSONArray types = comp.optJSONArray("types");
                    // A missing long_name throws JSONException, which the listener reports as a
                    // parse error. A non-string long_name or a missing types array throws a
                    // runtime exception, which the listener reports as unknown.
                    String name = (String) comp.get("long_name");

                    for (int k = 0; k < types.length(); k++) {
                        String type = types.optString(k);
                        if (type.equalsIgnoreCase("sublocality")) {
                            subcity = name;
                        } else if (type.equalsIgnoreCase("locality")) {
                            city = name;
                        } else if (type.equalsIgnoreCase("administrative_area_level_3")
                                || type.equalsIgnoreCase("administrative_area_level_2")
                                || type.equalsIgnoreCase("administrative_area_level_1")) {
                            province = name;
                        } else if (type.equalsIgnoreCase("country")) {
                            country = name;
                        }
                    }
                }
            }

            return new LocationAddress(country, province, city, subcity);
        } catch (ClientProtocolException e) {
            return null;
        } finally {
            // Runs in finally so the stream is closed on success, on the early null returns and on
            // exceptions.
            FileUtils.closeQuietly(reader);
        }
    }

    /**
     * The first null check is unlocked, and it is repeated under the lock because another thread
     * may have set the list to null in between. The loop takes from the front once for each
     * original entry, and a failing removeUpdates is logged without stopping the loop.
     */
    private void removeLocationUpdates() {
        if (listeners != null) {
            synchronized (this) {
                if (listeners == null) {
                    return;
                }
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    try {
                        LocationListener listener = listeners.remove(0);
                        locationManager.removeUpdates(listener);
                    } catch (Exception e) {
                        DebugLog.warn(LOG_TAG, "mLocationManager.removeUpdates " + e);
                    }
                }
                listeners = null;
            }
        }
    }

    private synchronized void markLocating() {
        locating = true;
    }

    /**
     * Test-and-clear: after one markLocating, only the first caller gets true and every later
     * caller gets false.
     */
    private synchronized boolean claimLocating() {
        boolean wasLocating = locating;
        locating = false;
        return wasLocating;
    }

    /**
     * The order matters. Quitting the thread first keeps run from registering new listeners.
     * Clearing the flag stops a pending cell or listener path from reporting. Then the listeners
     * already registered are removed.
     */
    public void stopLocating() {
        stopThread();
        clearLocating();
        removeLocationUpdates();
    }

    /**
     * Returns the first queried city whose district name and name are prefixes of each other in
     * either direction, and whose parent name matches province the same way. A null province
     * accepts any parent. For example, name "Haidian District" matches district "Haidian".
     */
    public City findCityByDistrict(CityQueryHandler provider, String name, String province) {

        List<City> results = provider.queryCities(name, "");

        if (results != null) {
            for (City city : results) {
                if ((city.getDistrictName().startsWith(name) || name
                        .startsWith(city.getDistrictName()))
                        && (province == null || city.getParentName().startsWith(province) || province
                                .startsWith(city.getParentName()))) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same matching as findCityByDistrict, but compares against the city name instead of
     * the district name.
     */
    public City findCityByName(CityQueryHandler provider, String name, String province) {
        List<City> results = provider.queryCities(name, "");

        if (results != null) {

            for (City city : results) {
                if ((city.getName().startsWith(name) || name.startsWith(city.getName()))
                        && (province == null || city.getParentName().startsWith(province) || province.startsWith(city
                                .getParentName()))) {
                    return city;
                }
            }

        }
        return null;
    }

    /**
     * Tries matches from the most specific to the least and stops at the first hit. The order is:
     * sub-city as a district, the first two characters of the sub-city as a district, the city
     * name, the country as both name and province, and finally the first two characters of the
     * city name.
     */
    public City locateCity(Context context, Location location,
            CityQueryHandler cityRepository) throws IOException, JSONException {

        City result = null;
        LocationAddress locationAddress = reverseGeocode(context, location);
        if (locationAddress == null) {
            return null;
        }

        DebugLog.debug(LOG_TAG, "parsed location is:" + locationAddress);

        if (locationAddress.getSubcity() != null) {
            result = findCityByDistrict(cityRepository, locationAddress.getSubcity(),
                    locationAddress.getProvince());
        }

        if (result == null && locationAddress.getSubcity() != null
                && locationAddress.getSubcity().length() > 2) {
            result = findCityByDistrict(cityRepository,
                    locationAddress.getSubcity().substring(0, 2), locationAddress.getProvince());
        }

        if (result == null && locationAddress.getCity() != null) {
            result = findCityByName(cityRepository, locationAddress.getCity(),
                    locationAddress.getProvince());
        }

        if (result == null && locationAddress.getCountry() != null) {
            result = findCityByName(cityRepository, locationAddress.getCountry(),
                    locationAddress.getCountry());
        }

        if (result == null && locationAddress.getCity() != null && locationAddress.getCity().length() > 2) {
            result = findCityByName(cityRepository, locationAddress.getCity().substring(0, 2),
                    locationAddress.getProvince());
        }
        DebugLog.debug(LOG_TAG, "return city is:" + result);
        DebugLog.debug("TAG", "return city is:" + result);
        if (result != null) {
            result.setAutoLocation(true);
        }
        return result;
    }

    /**
     * Holds the names parsed from the geocoder components; any of them may be null.
     */
    public static class LocationAddress {
        public String country;
        public String province;
        public String city;
        public String subcity;

        public LocationAddress(String country, String province, String city,
                String subcity) {
            super();
            this.country = country;
            this.province = province;
            this.city = city;
            this.subcity = subcity;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getSubcity() {
            return subcity;
        }

        @Override
        public String toString() {
            return "country:" + country + ";province:" + province + ";city:" + city
                    + ";subcity:" + subcity + ";";
        }
    }

    /**
     * Owns a Looper so that updates from the providers registered in run are delivered on this
     * thread. quit may arrive before or after the looper exists.
     */
    public class LocationThread extends Thread {
        public static final String THREAD_NAME = "LocationThread";
        
        public LocationCallback callback;
        public Context context;
        public CityQueryHandler cityRepository;
        
        public Looper looper;
        /**
         * Volatile because quit writes it under the thread's lock, while run also reads it under
         * the service's lock.
         */
        public volatile boolean quitRequested;

        public LocationThread(Context context, CityQueryHandler provider, LocationCallback callback) {
            super(THREAD_NAME + "-" + System.currentTimeMillis());
            this.callback = callback;
            this.context = context;
            this.cityRepository = provider;
        }

        /**
         * If run has not yet prepared the looper, run stops before registering listeners.
         */
        public synchronized void quit() {
            quitRequested = true;
            // If run has not stored the looper yet, the flag alone stops run at one of its two
            // checks.
            if (looper == null) {
                return;
            }
            looper.quit();
        }
        
        @Override
        public void run() {
            Looper.prepare();
            // Shares the thread's lock with quit, so a quit request is either seen here or finds
            // the stored looper and quits it.
            synchronized (this) {
                if (quitRequested) {
                    return;
                }
                looper = Looper.myLooper();
            }
            
            // The cell lookup runs on its own thread alongside the provider updates. Quitting this
            // thread does not stop it; it checks only the locating flag.
            new Thread() {
                @Override
                public void run() {
                    locateByTelephoneCell(cityRepository, callback);
                }
            }.start();
            
            // Locks the service so that registration cannot interleave with removeLocationUpdates.
            synchronized (LocationService.this) {
                if (quitRequested) {
                    return;
                }
                if (listeners == null) {
                    listeners = new ArrayList<LocationListener>();
                }
                final List<String> providers = locationManager.getProviders(true);
                DebugLog.log("LOCATE",
                        "Location available provider begin --------------------------------------------------");

                if (providers != null) {
                    for (String provider : providers) {
                        DebugLog.debug("LOCATE", "Location available provider:" + provider);
                        DebugLog.log("jdoe", "provider === " + provider);
                        // The GPS switch preference is read for each provider. When it is off,
                        // providers whose names contain "gps" or "hybrid" are skipped, and empty
                        // names are always skipped.
                        boolean isGPSSwithOn = AndroidUtils.getBoolean2(
                                "weather_setting", LocationService.this.context,
                                "GPS_switch", false);
                        DebugLog.log(LOG_TAG, "isGPSSwithOn =" + isGPSSwithOn + " provider = " + provider);
                        if (TextUtils.isEmpty(provider)
                                || (!isGPSSwithOn && (provider
                                        .contains(LocationManager.GPS_PROVIDER) || provider
                                        .contains("hybrid")))) {
                            DebugLog.log(LOG_TAG,
                                    "gps off ============================================");
                            continue;
                        }

                        // Each listener gets this thread so that the first fix can quit its
                        // looper.
                        LocationListener locationListener = new SingleLocationListener(this,
                                context, cityRepository, callback);
                        listeners.add(locationListener);
                        try {
                            // Zero minimum time and distance ask for updates as often as the
                            // provider gives them. A failed registration is ignored, but the
                            // listener stays in the list and is still passed to removeUpdates
                            // later.
                            locationManager.requestLocationUpdates(provider, 0, 0,
                                    locationListener);
                        } catch (Exception e) {
                        }
                    }
                }
                DebugLog.debug("LOCATE",
                        "Location available provider end -----------------------------------------------------");
            }

            // Blocks until quit calls looper.quit; until then, location callbacks run on this
            // thread.
            Looper.loop();
        }
    }

    /**
     * Tries the network provider's cached fix first, then GPS; returns null when neither has one.
     */
    public Location getLastKnownLocation(Context context) {

        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (lastLocation == null) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        return lastLocation;
    }

    public class SingleLocationListener implements LocationListener {
        public LocationThread thread;
        public LocationCallback callback;
        public Context context;

        public CityQueryHandler cityRepository;

        public SingleLocationListener(LocationThread thread, Context context,
                CityQueryHandler queryHandler, LocationCallback callback) {
            this.thread = thread;
            this.callback = callback;
            this.context = context;
            this.cityRepository = queryHandler;
        }

        /**
         * The first fix quits the looper and unregisters every listener. If the cell path has
         * already taken the flag, the fix is dropped. IO and JSON failures are reported as
         * LEVEL_NETWORK_ERROR and LEVEL_PARSE_ERROR, any other exception as LEVEL_UNKNOWN_ERROR,
         * and a null city reports nothing.
         */
        @Override
        public void onLocationChanged(Location location) {
            DebugLog.debug("LOCATE", "got location! " + location);
            thread.quit();
            removeLocationUpdates();
            if (LocationService.this.claimLocating()) {
                try {
                    City city = locateCity(context, location, cityRepository);
                    if (city != null) {
                        LocationService.this.clearLocating();
                        if (callback != null) {
                            city.setAutoLocation(true);
                            DebugLog.log("LOCATE", "Google onLocationChanged onSuccess = " + city.toString());
                            callback.onLocationFound(city);
                        }
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onLocationFailed(LEVEL_NETWORK_ERROR);
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onLocationFailed(LEVEL_PARSE_ERROR);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onLocationFailed(LEVEL_UNKNOWN_ERROR);
                    }
                } finally {
                    LocationService.this.clearLocating();
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            DebugLog.debug(LOG_TAG, "onProviderDisabled provider = " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            DebugLog.debug(LOG_TAG, "onProviderEnabled provider = " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            DebugLog.debug(LOG_TAG, "onStatusChanged provider = " + provider);
        }

    }

    /**
     * After the cell lookup, this returns if the attempt has already ended, and it needs both a
     * city and a province name. It retries with the first two characters of the city name and
     * reports only if claimLocating still succeeds. Exceptions are logged and never passed to the
     * callback.
     */
    public void locateByTelephoneCell(CityQueryHandler queryHandler, LocationCallback callback) {
        try {
            CellLocator.CellAddress loc = CellLocator.locate(context);
            if (loc != null) {
                DebugLog.debug(LOG_TAG, "find location by telephone cell:" + loc.toString());
                if (!isLocating()) {
                    return;
                }
                if (!TextUtils.isEmpty(loc.getCity()) && !TextUtils.isEmpty(loc.getProvince())) {
                    City city = findCityByName(queryHandler, loc.getCity(), loc.getProvince());
                    if (city == null && loc.getCity().length() > 2) {
                        city = findCityByName(queryHandler, loc.getCity().substring(0, 2), loc.getProvince());
                    }
                    if (city != null) {
                        DebugLog.debug("LOCATE", "get location by telephone cell:" + city);
                        DebugLog.debug("LOCATE", "get location by telephone cell:" + city);
                        city.setAutoLocation(true);
                        if (claimLocating()) {
                            if (callback != null) {
                                city.setAutoLocation(true);
                                DebugLog.log("LOCATE", "Google getLocationFromCell onSuccess = " + city.toString());
                                callback.onLocationFound(city);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.error(LOG_TAG, "locateCellFailed", e);
        }
    }

    public synchronized boolean isLocating() {
        return this.locating;
    }

    /**
     * 判断GPS定位是否被打开
     */
    public boolean isGpsEnabled() {
        // return true 代表可以使用GPS来定位
        boolean isGPSSwitchOn = AndroidUtils.getBoolean2("weather_setting",
                this.context, "GPS_switch", false);
        // GPS counts as enabled only when the GPS_switch preference is on and the platform GPS
        // provider is enabled. An exception from the provider query counts as disabled.
        if (!isGPSSwitchOn) {
            return false;
        } else {
            try {
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public boolean isLocationEnabled() {
        return isGpsEnabled() || isNetworkEnabled();
    }
    
    public boolean isNetworkEnabled() {
        try {
            // An exception from the provider query counts as disabled.
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * stopLocating runs before markLocating, so ending the old attempt cannot clear the new
     * attempt's flag.
     */
    public void startLocate(Context context, CityQueryHandler cityRepo, LocationCallback callback) {
        DebugLog.warn("LOCATE", "locationservice : getCurrentLocation --------------------------------------------");

        stopLocating();
       
        markLocating();
        
        locationThread = new LocationThread(context, cityRepo, callback);
        
        locationThread.start();
    }
    
    /**
     * The field is set to null after quit, so a later stopLocating has no thread to act on.
     */
    public void stopThread() {
        if (locationThread != null) {
            locationThread.quit();
            locationThread = null;
        }
    }
    
    public synchronized void clearLocating() {
        this.locating = false;
    }
    
}
