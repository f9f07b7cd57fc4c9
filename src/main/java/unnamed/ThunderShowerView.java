package unnamed;

import android.content.Context;

/** Thunder shower (21): rain on the storm background. */
public class ThunderShowerView extends RainView {
    public ThunderShowerView(Context context, boolean wallpaper) {
        super(context, wallpaper, 21);
    }

    @Override
    public void releaseResources() {
        iconName = "bg_thunder_storm";
    }
}
