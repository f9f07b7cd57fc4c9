/*
 * A CloudyWeatherAnimation that adds nothing to its parent's behaviour.
 */
package unnamed;

import android.content.Context;

/** Cloudy day. */
public class DarkCompactView extends CloudyWeatherAnimation {
    public DarkCompactView(Context context, boolean wallpaper) {
        super(context, wallpaper);
    }
}
