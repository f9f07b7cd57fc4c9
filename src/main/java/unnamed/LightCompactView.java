/*
 * A cloudy weather animation for night: releaseResources sets iconName to the cloudy night
 * background.
 */
package unnamed;

import android.content.Context;

/** Cloudy night. */
public class LightCompactView extends CloudyWeatherAnimation {
    public LightCompactView(Context context, boolean wallpaper) {
        super(context, wallpaper);
    }

    @Override
    public void releaseResources() {
        iconName = "bg_cloudy_night";
    }
}
