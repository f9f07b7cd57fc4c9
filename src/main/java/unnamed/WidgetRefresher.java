package unnamed;

import android.content.Context;
import android.content.Intent;

import net.obvovan.clockweather.info.WeatherConditionNew;

/** Asks the home-screen widgets to redraw after a city's weather was fetched. */
public class WidgetRefresher {

    public static void refresh(Context context, WeatherConditionNew wcn) {
        Intent intent = new Intent("net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE");
        intent.setPackage(context.getPackageName());
        if (wcn.getCity() != null) {
            intent.putExtra("bundle_city_code", wcn.getCity().getCode());
        }
        context.sendBroadcast(intent);
    }
}
