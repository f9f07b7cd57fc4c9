/*
 * Turns theme image paths into Bitmaps or Drawables through the static resolver, which must be set
 * for the theme on screen; while it is null, every load returns null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.dravetra.launcher.theme.engine.base.util.Variables;

/** Loads a theme's images by their path in the theme, through the resolver of the theme being shown. */
public class DrawableLoader {
    public static ThemeResolver resolver;

    public static Bitmap loadBitmap(String path) {
        return resolver == null ? null : resolver.loadBitmap(path);
    }

    public static Drawable loadDrawable(String path) {
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // A bitmap decoded from a compiled nine-patch keeps its chunk, so it is wrapped to stretch
        // by its patches; any other bitmap is drawn as it is.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(Variables.context.getResources(), bitmap, chunk, new Rect(), path);
        }
        return new BitmapDrawable(Variables.context.getResources(), bitmap);
    }
}
