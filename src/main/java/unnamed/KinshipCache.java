/*
 * Keeps a process-wide map from a city key to its CityKinshipInfo, fills it on demand from
 * ForegroundCacheManager, and opens the kinship screen for a city. Lookup, load, put and removal
 * here are synchronized on the class, so they do not interleave with each other. openKinshipPage
 * is not synchronized itself but reads through getKinship. City names, site ids and city codes all
 * go into the same map as keys.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.kinship.KinshipActivity;
import net.obvovan.clockweather.kinship.KinshipInfo;

public class KinshipCache {

    /**
     * The map is unbounded. Entries stay until removeKinship drops them or a later load or put
     * replaces them.
     */
    public static final Map<String, CityKinshipInfo> kinshipCache = new HashMap<String, CityKinshipInfo>();

    public static synchronized CityKinshipInfo getKinship(String cityName) {
        CityKinshipInfo cityKinshipInfo = null;
        if (null != cityName) {
            cityKinshipInfo = kinshipCache.get(cityName);
        }
        // A missing entry and an entry stored as null both reach this branch, so a null answer
        // from the cache manager is fetched again on every call. A null cityName is also passed on
        // and stored under the null key, which HashMap allows.
        if (null == cityKinshipInfo) {
            ForegroundCacheManager cacheManager = ForegroundCacheManager.getInstance();
            // The connected instance is obtained before getCityKinship is called, and its return
            // value is not used.
            cacheManager.getConnectedInstance(WeatherApp.getStoredContext());
            cityKinshipInfo = cacheManager.getCityKinship(cityName, WeatherApp.getStoredContext());
            kinshipCache.put(cityName, cityKinshipInfo);
        }
        return cityKinshipInfo;
    }

    /**
     * Unlike getKinship, this always asks the cache manager and overwrites any cached entry. A
     * null siteId returns null without any lookup.
     */
    public static synchronized CityKinshipInfo loadKinship(String siteId) {
        CityKinshipInfo cityKinshipInfo = null;
        if (null != siteId) {
            ForegroundCacheManager cacheManager = ForegroundCacheManager.getInstance();
            cacheManager.getConnectedInstance(WeatherApp.getStoredContext());
            cityKinshipInfo = cacheManager.getCityKinship(siteId, WeatherApp.getStoredContext());
            kinshipCache.put(siteId, cityKinshipInfo);
        }
        return cityKinshipInfo;
    }

    public static synchronized void putKinship(String siteId, CityKinshipInfo kinshipInfo) {
        // Null keys and null values are ignored, so putKinship cannot clear an entry;
        // removeKinship does that.
        if (null != siteId && null != kinshipInfo) {
            kinshipCache.put(siteId, kinshipInfo);
        }
    }

    public static synchronized void removeKinship(String siteId) {
        if (null != siteId) {
            kinshipCache.remove(siteId);
        }
    }

    /**
     * 根据kinshipInfo对象信息来删除对应的亲友信息
     *
     * @param kinshipInfo 亲友信息
     */
    public static synchronized void removeKinshipInfo(KinshipInfo kinshipInfo) {
        if (null != kinshipInfo) {
            // The entry is found by the info's city code, and the info is removed from that cached
            // set in place. Nothing happens if the city is not cached, and the removal relies on
            // KinshipInfo equality.
            CityKinshipInfo kinship = kinshipCache.get(kinshipInfo.mCityCode);
            if (null == kinship) {
                return;
            }
            Set<KinshipInfo> infoSet = kinship.getKinshipInfos();
            if (null != infoSet) {
                infoSet.remove(kinshipInfo);
            }
        }
    }

    public static void openKinshipPage(City contactCityInfo, Activity activity) {
        if (null != contactCityInfo) {
            String cityCode = contactCityInfo.getCode();
            CityKinshipInfo cityKinshipInfo = getKinship(cityCode);
            if (null != cityKinshipInfo) {
                Set<KinshipInfo> infoSet = cityKinshipInfo.getKinshipInfos();
                // The array has one slot per set entry. A null info is written as an empty string,
                // so preloadContacts never gets null numbers.
                int length = infoSet.size();
                String[] numbers = new String[length];
                int index = 0;
                for (KinshipInfo info : infoSet) {
                    if (index >= length) {
                        break;
                    }
                    if (null == info) {
                        numbers[index] = "";
                    } else {
                        numbers[index] = info.mPhoneNumber;
                    }
                    index++;
                }
                // Contacts are preloaded for the city's phone numbers before the screen opens.
                // With no kinship found this step is skipped, and the intent carries a null
                // kinship extra.
                ContactPicker.preloadContacts(activity, cityCode, numbers);
            }

            Intent kinshipIntent = new Intent(WeatherApp.getStoredContext(), KinshipActivity.class);
            // The cast selects the Parcelable overload of putExtra.
            kinshipIntent.putExtra("contact_extra_city", (Parcelable) contactCityInfo);
            kinshipIntent.putExtra("city_kinship", cityKinshipInfo);
            // The activity is started for a result with request code 200, which the caller's
            // onActivityResult receives.
            activity.startActivityForResult(kinshipIntent, 200);
            activity.overridePendingTransition(R.anim.anmi_alpha_in, R.anim.weather_detail_out);
        } else {
            AppUtils.showToast(activity, R.string.kinship_has_no_city);
        }
    }
}
