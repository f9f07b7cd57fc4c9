/*
 * Wraps a BitmapDrawable as a cache resource. Its size is the bitmap's byte count, and recycling
 * returns the bitmap to the shared pool instead of discarding it.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

public class BitmapDrawableResource extends DrawableResource<BitmapDrawable> implements Initializable {
    public final BitmapPool bitmapPool;

    public BitmapDrawableResource(BitmapDrawable drawable, BitmapPool bitmapPool) {
        super(drawable);
        this.bitmapPool = bitmapPool;
    }

    @Override
    public int getSize() {
        return BitmapUtils.getByteSize(drawable.getBitmap());
    }

    @Override
    public void recycle() {
        bitmapPool.put(drawable.getBitmap());
    }

    @NonNull
    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public void initialize() {
        // Asks the platform to prepare the bitmap's drawing caches before the first draw.
        drawable.getBitmap().prepareToDraw();
    }
}
