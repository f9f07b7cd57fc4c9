package net.obvovan.clockweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

/** Takes the service's alarms (auto refresh, weekend and holiday notices) to WeatherServiceNew as commands. */
public class AutoUpdateWeatherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent command = new Intent(intent).setClass(context, WeatherServiceNew.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(command);
        } else {
            context.startService(command);
        }
    }
}
