/*
 * Draws the air-quality item through the base drawer's shared typed drawing routine, reports the
 * air-quality drawer type, and draws no label.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import net.obvovan.clockweather.widget.engine.drawer.ItemDrawer;

public class AirQualityDrawer extends ItemDrawer {

    @Override
    public void drawItem(Canvas canvas, Paint paint, float start, float end) {
        drawItemOfType(canvas, paint, start, end, 5);
    }

    @Override
    public DrawerType getDrawerType() {
        return DrawerType.AIR_QUALITY;
    }

    @Override
    public void drawLabel(Canvas canvas, float width, float height, int baseline, float textSize) {
    }

}
