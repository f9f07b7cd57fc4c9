/*
 * Scatters dots through DefaultView, with a denser set for sceneType 11 than for other types.
 */
package unnamed;

import android.content.Context;

/** Sand storm (11) and floating dust (44): grains blown right. */
public class IconView extends DefaultView {
    public IconView(Context context, boolean wallpaper, int sceneType) {
        super(context, wallpaper, sceneType);
    }

    @Override
    public void addItems(boolean still) {
        // sceneType 11 passes 80 and 600. Any other type, 44 included, passes 40 and 200.
        scatter(sceneType == 11 ? 80 : 40, "scene_dot", 0.6f, 10, sceneType == 11 ? 600 : 200, still);
    }
}
