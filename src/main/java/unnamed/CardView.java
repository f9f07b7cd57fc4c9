/*
 * A RainView always built with scene type 20 and the caller's wallpaper flag.
 */
package unnamed;

import android.content.Context;

/** Shower (20). */
public class CardView extends RainView {
    public CardView(Context context, boolean wallpaper) {
        super(context, wallpaper, 20);
    }
}
