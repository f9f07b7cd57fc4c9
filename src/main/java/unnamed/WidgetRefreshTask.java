/*
 * Looks at the default city and posts params to the handler given at construction, so the filled
 * params are read on that handler's thread.
 */
package unnamed;

import android.os.Handler;

import com.base.weather.data.entity.City;

import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.clockweather.widget.WidgetUtils.WeatherState;

/** Sets the default city's weather state and hands the update to the provider's handler (message 103). */
public class WidgetRefreshTask extends WidgetTask {
    public WidgetRefreshTask(Handler handler, WidgetUpdateParams params) {
        super(handler, params);
    }

    @Override
    public void run() {
        City city = WeatherInfoManager.getDefaultCity();
        // NO_CITY without a city, NO_WEATHER if its condition or that condition's realtime weather
        // is missing, HAS_WEATHER only when both exist.
        params.weatherState = city == null ? WeatherState.NO_CITY : city.getWeatherConditionNew() == null
                || city.getWeatherConditionNew().getRealtimeWeather() == null ? WeatherState.NO_WEATHER : WeatherState.HAS_WEATHER;
        handler.obtainMessage(103, params).sendToTarget();
    }
}
