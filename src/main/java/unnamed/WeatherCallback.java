package unnamed;

import com.base.weather.data.entity.City;

import net.obvovan.clockweather.info.WeatherConditionNew;

/** Told when a WeatherUpdateTask ends: the weather (null on failure), the error code and the city. */
public interface WeatherCallback {
    void onWeatherUpdated(WeatherConditionNew wcn, int errorCode, City city);
}
