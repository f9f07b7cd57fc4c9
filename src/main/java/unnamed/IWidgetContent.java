package unnamed;

import android.text.format.Time;

import com.base.weather.data.entity.City;

import net.obvovan.clockweather.info.WeatherConditionNew;

/** The content view a launcher clock-weather widget shows for its skin. */
public interface IWidgetContent {
    void setWidgetId(long widgetId);

    void setWidgetTheme(WidgetTheme theme);

    void initViewField();

    void updateTimeView(Time time);

    void updateDateView();

    void updateCityView(City city);

    void updateWeatherView(WeatherConditionNew weather);

    void updateDataView();

    void onDestroy();
}
