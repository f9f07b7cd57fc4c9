/*
 * Lets a listener receive a City plus a flag saying whether it changed.
 */
package unnamed;

import com.base.weather.data.entity.City;

// 城市信息变更回调
public interface CityCallback {
    void onCityUpdated(boolean isUpdated, City city);
}
