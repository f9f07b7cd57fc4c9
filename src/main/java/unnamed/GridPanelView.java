/*
 * Scatters dots through DefaultView, in an amount that grows with the level derived from
 * sceneType.
 */
package unnamed;

import android.content.Context;

/** Snow (33 light to 36 storm): flakes drifting down. */
public class GridPanelView extends DefaultView {
    public GridPanelView(Context context, boolean wallpaper, int sceneType, boolean isDay) {
        super(context, wallpaper, sceneType);
    }

    @Override
    public void addItems(boolean still) {
        // The level is clamped to 1..4. sceneType 33 gives 1, which passes 25 and 140. 36 and
        // above give 4, which passes 100 and 260.
        int level = Math.max(1, Math.min(4, sceneType - 32));
        scatter(25 * level, "scene_dot", 0.8f, 80, 100 + 40 * level, still);
    }
}
