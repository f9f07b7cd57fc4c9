/*
 * Creates bitmaps from a shared pool: the requested width, height and config are turned into a
 * byte count, a pooled bitmap of that size is fetched and reconfigured in place, and the result is
 * wrapped in a ReleasableReference tied to the pool.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.imagepipeline.nativecode.Bitmaps;

import javax.annotation.concurrent.ThreadSafe;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@ThreadSafe
public class PooledBitmapFactory extends BitmapAllocatorBase {

    public final SizedBitmapPool pool;

    public PooledBitmapFactory(SizedBitmapPool pool) {
        this.pool = pool;
    }

    @Override
    public ReleasableReference<Bitmap> createBitmap(int width, int height, Bitmap.Config config) {
        int size = BitmapSizeUtil.getByteCount(width, height, config);
        Bitmap bitmap = pool.get(size);
        Bitmaps.reconfigureBitmap(bitmap, width, height, config);
        return ReleasableReference.create(bitmap, pool);
    }
}
