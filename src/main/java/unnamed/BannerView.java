/*
 * A SimpleView always built with scene type 45 and the caller's wallpaper flag.
 */
package unnamed;

import android.content.Context;

/** Haze (45). */
public class BannerView extends SimpleView {
    public BannerView(Context context, boolean wallpaper) {
        super(context, wallpaper, 45);
    }
}
