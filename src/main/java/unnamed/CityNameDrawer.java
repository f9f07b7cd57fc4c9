/*
 * Draws the city name stored at index 0 as one text line at the given baseline, using the caller's
 * paint, and adds no decoration.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

import net.obvovan.clockweather.widget.engine.drawer.ItemDrawer;

public class CityNameDrawer extends ItemDrawer {
    @Override
    public DrawerType getType() {
        return DrawerType.CITY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, float x, float y) {
        String cityName = CitySettings.getCityName(0);
        // TextUtils.isEmpty treats a null name and an empty name alike, so either one shows the
        // localized not-set message instead.
        if (TextUtils.isEmpty(cityName)) {
            cityName = WeatherApp.getStoredContext().getResources().getString(R.string.clockweather_city_not_set);
        }
        canvas.drawText(cityName, x, y, paint);
    }

    @Override
    public void drawDecoration(Canvas canvas, float x, float y, int horizonMargin, float textSize) {
    }
}
