package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/** A cached bitmap the collector may take back; the key finds its cache entry then. */
public class BitmapReference extends SoftReference<Bitmap> {
    public final int key;

    public BitmapReference(int key, ReferenceQueue<Bitmap> queue, Bitmap bitmap) {
        super(bitmap, queue);
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
