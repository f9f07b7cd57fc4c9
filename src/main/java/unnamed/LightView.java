/*
 * A fine-night scene: releaseResources sets the fine night background icon, and addItems scatters
 * 30 "scene_dot" items whatever the still flag is.
 */
package unnamed;

import android.content.Context;

/** Fine night: still stars. */
public class LightView extends DefaultView {
    public LightView(Context context, boolean wallpaper) {
        super(context, wallpaper);
    }

    @Override
    public void releaseResources() {
        iconName = "bg_fine_night";
    }

    @Override
    public void addItems(boolean still) {
        scatter(30, "scene_dot", 0.4f, 0, 0, true);
    }
}
