/*
 * Wraps Android Bitmap creation, copying, cropping and decoding, adds a helper that snapshots a
 * View through its drawing cache, and adds one that uploads a bitmap as an OpenGL ES 2.0 texture.
 * Most allocating helpers catch OutOfMemoryError, call recoverFromOutOfMemory, and then repeat the
 * same call once, so a second failure reaches the caller. scaleBitmap builds on createBitmapSafe,
 * and getViewBitmapWithRetry builds on copyBitmap and the same recovery step. Every member is
 * static and no mutable state is shared.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.View;

import java.io.File;

public class BitmapUtils {
    public static final String TAG = "Launcher.Global";
    /**
     * Acts only on a non-null bitmap that is not yet recycled, so repeated calls on the same
     * reference do nothing after the first.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // Avoid unpredictable OutOfMemory
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        // The retry sits inside the catch block with no handler of its own, so if the second
        // allocation also fails, the OutOfMemoryError propagates to the caller.
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            // Try to recover the condition before throw the Error again
            recoverFromOutOfMemory();
            return Bitmap.createBitmap(width, height, config);
        }
    }

    /**
     * getViewBitmapWithRetry relies on this copy to detach its result from the view's drawing
     * cache before that cache is destroyed.
     */
    public static Bitmap copyBitmap(Bitmap src) {
        try {
            return Bitmap.createBitmap(src);
        } catch (OutOfMemoryError e) {
            recoverFromOutOfMemory();
            return Bitmap.createBitmap(src);
        }
    }


    /**
     * The region from (x, y) to (x + width, y + height) must lie inside source, or
     * Bitmap.createBitmap throws IllegalArgumentException, which is not caught here.
     */
    public static Bitmap cropBitmap(Bitmap source, int x, int y, int width, int height) {
        try {
            return Bitmap.createBitmap(source, x, y, width, height);
        } catch (OutOfMemoryError e) {
            recoverFromOutOfMemory();
            return Bitmap.createBitmap(source, x, y, width, height);
        }
    }

    /**
     * Works like cropBitmap but applies m to the cropped region, and filter asks for bilinear
     * filtering when m scales or rotates.
     */
    public static Bitmap cropBitmapWithMatrix(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        try {
            return Bitmap.createBitmap(source, x, y, width, height, m, filter);
        } catch (OutOfMemoryError e) {
            recoverFromOutOfMemory();
            return Bitmap.createBitmap(source, x, y, width, height, m, filter);
        }
    }

    /**
     * Stretches rather than fits: a 200x100 source scaled to 50x50 is squeezed to a quarter of its
     * width and half its height, because the whole source rectangle is drawn into the whole
     * destination.
     */
    public static Bitmap scaleBitmap(final Bitmap src, final int dstWidth, final int dstHeight,
                                     final Bitmap.Config dstConfig) {
        final Bitmap dst = createBitmapSafe(dstWidth, dstHeight, dstConfig);

        // Copying the density keeps the new bitmap's reported density equal to the source's, so it
        // is not rescaled differently when drawn later.
        dst.setDensity(src.getDensity());
        final Canvas canvas = new Canvas(dst);
        final Paint paint = new Paint();
        paint.setDither(false);
        paint.setAntiAlias(true);
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()),
                new Rect(0, 0, dstWidth, dstHeight), paint);
        return dst;
    }

    /**
     * colors must hold at least width * height ARGB values in row order, or Bitmap.createBitmap
     * rejects the call.
     */
    public static Bitmap createBitmapFromColors(int[] colors, int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(colors, width, height, config);
        } catch (OutOfMemoryError e) {
            recoverFromOutOfMemory();
            return Bitmap.createBitmap(colors, width, height, config);
        }
    }

    /**
     * Returns null for a null path, a missing file or a failed decode; otherwise it scales each
     * axis independently to exactly reqWidth by reqHeight.
     */
    public static Bitmap decodeScaledBitmap(String absolutePath, int reqWidth, int reqHeight) {
        if (absolutePath == null) {
            return null;
        }
        File file = new File(absolutePath);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With default options the full image is decoded, and decodeFile also fills opt.outWidth
        // and opt.outHeight, which the scale factors below are computed from.
        Bitmap bit = BitmapFactory.decodeFile(absolutePath, opt);
        if (bit == null) return null;
        int bitWidth = opt.outWidth;
        int bitHeight = opt.outHeight;
        Matrix mt = new Matrix();
        // Example: a 400x300 file with a 200x200 request gives scales 0.5 and about 0.667, so the
        // result is 200x200 and the aspect ratio changes.
        float scaleWidth = ((float) reqWidth) / bitWidth;
        float scaleHeight = ((float) reqHeight) / bitHeight;
        mt.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight, mt, true);
    }

    /**
     * Starting the count at 1 allows exactly one retry: a failed first attempt recovers memory and
     * recurses with 2, and a failure at 2 returns null.
     */
    public static Bitmap getViewBitmap(View view) {
        return getViewBitmapWithRetry(view, 1);
    }

    public static Bitmap getViewBitmapWithRetry(View view, int times) {
        // The caching flag and background colour saved here are restored on every exit path, so
        // the caller's view settings are left unchanged.
        boolean cacheFlag = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A cache already built with the old non-zero background would keep that colour, so it is
        // destroyed to force a rebuild on transparent.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // The view's settings are restored before logging, so a retry starts from the caller's
        // original state.
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(cacheFlag);
            view.setDrawingCacheBackgroundColor(color);
            DebugLog.warn(TAG, "fail to get view bitmap in getBitmapFromView() for the "
                    + times + "'s time. view is " + view.getClass().getSimpleName() + view.getId()
                    + " ; width : " + view.getWidth() + " ; height : " + view.getHeight());
            if (times > 1) {
                return null;
            }
            recoverFromOutOfMemory();
            return getViewBitmapWithRetry(view, times + 1);
        }
        // The drawing-cache bitmap belongs to the view and is released by destroyDrawingCache on
        // the next line, so a copy is returned instead.
        Bitmap bitmap = copyBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(cacheFlag);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /** Uploads the bitmap as a new GL texture on the current context and returns its name. */
    public static int createTexture(Bitmap bitmap) {
        // This must run on a thread with a current GL ES 2.0 context, and the new texture is left
        // bound to GL_TEXTURE_2D on return.
        int[] name = new int[1];
        GLES20.glGenTextures(1, name, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name[0]);
        // Linear filtering without mipmaps, plus clamp-to-edge wrapping, lets bitmaps whose sides
        // are not powers of two be sampled under GL ES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads mip level 0, with the internal format and type taken from the bitmap itself.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return name[0];
    }

    /**
     * System.gc is only a request to the runtime, so the single retry that callers make afterwards
     * may still fail.
     */
    public static void recoverFromOutOfMemory() {
        DebugLog.error(TAG, "OutOfMemory happens! GC next.");
        System.gc();
    }
}
