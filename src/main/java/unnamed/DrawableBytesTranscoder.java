/*
 * Converts a drawable resource to bytes, choosing the encoder from the drawable's runtime type.
 * Bitmap drawables go to the bitmap encoder, GIF drawables go to the GIF encoder, and any other
 * drawable yields null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapEncoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifEncoder;

    public DrawableBytesTranscoder(
            @NonNull BitmapPool bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapEncoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifEncoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
        this.gifEncoder = gifEncoder;
    }

    @Nullable
    @Override
    public Resource2<byte[]> transcode(
            @NonNull Resource2<Drawable> toTranscode, @NonNull EncodeOptions options) {
        Drawable lazyDrawable = toTranscode.get();
        if (lazyDrawable instanceof BitmapDrawable) {
            // The bitmap is rewrapped in a BitmapResource tied to the pool, so the bitmap encoder
            // receives the resource type it is declared for.
            Resource2<Bitmap> bitmapResource =
                    BitmapResource.obtain(((BitmapDrawable) lazyDrawable).getBitmap(), bitmapPool);
            return bitmapEncoder.transcode(bitmapResource, options);
        } else if (lazyDrawable instanceof GifDrawable) {
            // The original resource is passed on unchanged and only retyped, so the GIF encoder
            // sees the very same drawable.
            return gifEncoder.transcode(castToGifResource(toTranscode), options);
        }
        return null;
    }

    /**
     * The cast goes through the raw Resource2 type, which checks nothing at runtime. A wrong
     * drawable would therefore fail only later, where it is used as a GIF drawable.
     */
    @NonNull
    public static Resource2<GifDrawable> castToGifResource(
            @NonNull Resource2<Drawable> toTranscode) {
        // This cast is safe because we've verified that the lazyDrawable in the resource is a
        // GifDrawable.
        return (Resource2<GifDrawable>) (Resource2) toTranscode;
    }
}
