/*
 * A DefaultView whose items are three scene_item_6 pictures passed to scatter with the still flag.
 * The two-argument constructor uses scene type 7.
 */
package unnamed;

import android.content.Context;

/** Fog (7): veils drifting slowly; overcast and haze reuse it. */
public class SimpleView extends DefaultView {
    public SimpleView(Context context, boolean wallpaper) {
        super(context, wallpaper, 7);
    }

    public SimpleView(Context context, boolean wallpaper, int sceneType) {
        super(context, wallpaper, sceneType);
    }

    @Override
    public void addItems(boolean still) {
        scatter(3, "scene_item_6", 4f, 0, 12, still);
    }
}
