package unnamed;

import android.location.Location;

import com.base.weather.data.entity.City;

/** Told where a location lookup ended: a position (theme locator) or a city (LocationService), or a failure. */
public interface LocationCallback {
    default void onLocationFound(Location location) {
    }

    default void onError() {
    }

    default void onLocationFound(City city) {
    }

    default void onLocationFailed(int failCount) {
    }
}
