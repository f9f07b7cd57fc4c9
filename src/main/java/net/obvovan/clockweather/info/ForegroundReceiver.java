/*
 * Turns three kinds of broadcast into ForegroundCacheManager calls: success or failure for the
 * city code in the bundle_city_code extra, or a reload of the city list.
 */
package net.obvovan.clockweather.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ForegroundCacheManager;

/** Hands the service's weather and city broadcasts to ForegroundCacheManager, which tells its listeners. */
public class ForegroundReceiver extends BroadcastReceiver {

    public static final String PREFIX = "net.weather.launcher.widget.clockweather.";

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", so the comparisons below can't throw and
        // simply match nothing.
        String action = String.valueOf(intent.getAction());
        String code = intent.getStringExtra("bundle_city_code");
        ForegroundCacheManager cache = ForegroundCacheManager.getInstance();
        if (action.equals(PREFIX + "ACTION_UPDATE_CITY_WEATHER")) {
            cache.notifyCityByCode(code, true, context);
        } else if (action.equals(PREFIX + "ACTION_UPDATE_CITY_WEATHER_FAILED") || action.equals(PREFIX + "ACTION_LOCATION_CITY_FAILED")) {
            cache.notifyCityByCode(code, false, context);
        } else if (action.equals(PREFIX + "ACTION_CITY_LIST_CHANGED")) {
            cache.reloadCities(context);
        }
    }
}
