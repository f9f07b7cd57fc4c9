/*
 * Restarts the weather service when the system reports that an installed package was replaced and
 * the broadcast carries a package URI; other actions, and a null intent, are ignored.
 */
package net.obvovan.clockweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import unnamed.DebugLog;

public class WeatherPackageReceiver extends BroadcastReceiver {
    public static final String TAG = "WeatherPackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (Intent.ACTION_PACKAGE_REPLACED.equals(action) && intent.getDataString() != null) {
            // 去掉 "package:" 前缀
            DebugLog.log(TAG, "weather package receiver -------------action:" + action + ", package:" + intent.getDataString().substring(8));

            // From Android 8 on, a background receiver must use startForegroundService, and the
            // started service then has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, WeatherServiceNew.class));
            } else {
                context.startService(new Intent(context, WeatherServiceNew.class));
            }
        }
    }
}
