/*
 * A GridPanelView that passes its constructor arguments through unchanged.
 */
package unnamed;

import android.content.Context;

/** Sleet (38): flakes with drops. */
public class ChartView extends GridPanelView {
    public ChartView(Context context, boolean wallpaper, int sceneType, boolean isDay) {
        super(context, wallpaper, sceneType, isDay);
    }

    @Override
    public void addItems(boolean still) {
        // Scatters 40 "scene_dot" items, then 30 "rain_drop" items, each call given the still
        // flag.
        scatter(40, "scene_dot", 0.8f, 80, 180, still);
        scatter(30, "rain_drop", 0.8f, 90, 700, still);
    }
}
