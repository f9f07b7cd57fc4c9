/*
 * Supplies bitmaps and scratch arrays to Glide's GIF decoder. Bitmaps always come from the
 * BitmapPool. Byte and int arrays come from the optional ArrayPool, or are freshly allocated when
 * no ArrayPool was given. Released bitmaps go back to the BitmapPool, while released arrays are
 * returned only when an ArrayPool exists and are otherwise just dropped.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.gifdecoder.GifDecoder;

public final class GifBitmapProvider implements GifDecoder.BitmapProvider {
    @Nullable
    public final ArrayPool arrayPool;
    public final BitmapPool bitmapPool;

    public GifBitmapProvider(BitmapPool bitmapPool) {
        // Without an ArrayPool, every array request allocates and array releases do nothing.
        this(bitmapPool, null);
    }

    @Override
    public void release(@NonNull Bitmap bitmap) {
        // Returns the bitmap to the pool so later obtain calls can reuse it.
        this.bitmapPool.put(bitmap);
    }

    @Override
    @NonNull
    public byte[] b(int i) {
        ArrayPool arrayPool = this.arrayPool;
        if (arrayPool == null) {
            return new byte[i];
        }
        return arrayPool.get(i, byte[].class);
    }

    @Override
    @NonNull
    public Bitmap obtain(int i, int i2, @NonNull Bitmap.Config config) {
        // The two sizes and the config are passed straight through to the pool.
        return this.bitmapPool.get(i, i2, config);
    }

    @Override
    @NonNull
    public int[] d(int i) {
        ArrayPool arrayPool = this.arrayPool;
        if (arrayPool == null) {
            return new int[i];
        }
        return arrayPool.get(i, int[].class);
    }

    @Override
    public void release(@NonNull byte[] bytes) {
        ArrayPool arrayPool = this.arrayPool;
        if (arrayPool != null) {
            arrayPool.put(bytes);
        }
    }

    @Override
    public void release(@NonNull int[] array) {
        ArrayPool arrayPool = this.arrayPool;
        if (arrayPool != null) {
            arrayPool.put(array);
        }
    }

    public GifBitmapProvider(BitmapPool bitmapPool, @Nullable ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }
}
