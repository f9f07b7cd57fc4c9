/*
 * Adds nothing to SimpleView beyond passing it 14 with the context and wallpaper flag.
 */
package unnamed;

import android.content.Context;

/** Overcast (14). */
public class MapView extends SimpleView {
    public MapView(Context context, boolean wallpaper) {
        super(context, wallpaper, 14);
    }
}
