/*
 * Scatters 40 "scene_dot" images at scale 1.5, moving at angle 85 and speed 1000, and still while
 * detached.
 */
package unnamed;

import android.content.Context;

/** Hail (31): hailstones falling fast. */
public class ForecastView extends DefaultView {
    public ForecastView(Context context, boolean wallpaper, int sceneType) {
        super(context, wallpaper, sceneType);
    }

    @Override
    public void addItems(boolean still) {
        scatter(40, "scene_dot", 1.5f, 85, 1000, still);
    }
}
