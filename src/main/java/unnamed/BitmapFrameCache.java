package unnamed;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

import javax.annotation.Nullable;

/**
 * 获取帧bitmap
 */
public interface BitmapFrameCache {

    /**
     * Notified with the cache and the frame index whenever a frame enters or leaves the cache.
     */
    interface FrameCacheListener {
        /**
         * Called when a frame is added to the cache
         */
        void onFrameAdded(BitmapFrameCache bitmapFrameCache, int frameNumber);

        /**
         * Called when a frame is removed from the cache
         */
        void onFrameRemoved(BitmapFrameCache bitmapFrameCache, int frameNumber);
    }

    /**
     * Obtains a frame for the given frame number.
     */
    @Nullable
    CloseableReference<Bitmap> getFrame(int frameNumber);

    /**
     * Caches a frame.
     *
     * @param frameNumber           the index for the frame that should be cached
     * @param bitmapReference       the frame to cache
     * @param rendererBackend       the backend that the bitmap was rendered with
     */
    void putFrame(
            int frameNumber,
            CloseableReference<Bitmap> bitmapReference,
            int rendererBackend);

    /**
     * Caches a frame asynchronously.
     *
     * @param frameNumber                   the index for the frame that should be cached
     * @param bitmapPreparedReference       the frame to cache
     * @param rendererBackend               the backend that the bitmap was rendered with
     */
    void putFrameAsync(
            final int frameNumber,
            final CloseableReference<Bitmap> bitmapPreparedReference,
            final int rendererBackend);

    /**
     * Checks whether a frame is contained in this frame bitmap cache
     *
     * @param frameNumber the frame index for the queried frame
     * @return true if and only if the cache contains the requested frame
     */
    boolean containsFrame(int frameNumber);

    /**
     * Returns a frame for the given frame number and size, or null.
     */
    @Nullable
    CloseableReference<Bitmap> getFallbackFrame(int frameNumber, int width, int height);

    /**
     * Returns a cached frame or null if the frame is not cached.
     */
    @Nullable
    CloseableReference<Bitmap> peekFrame(int frameNumber);

    /**
     * Gets the number of frames managed by this cache
     */
    int getFrameCount();

    /**
     * Clears all the frames managed by this cache
     */
    void clear();

    /**
     * Registers a listener for the add and remove notifications of FrameCacheListener.
     */
    void addListener(FrameCacheListener listener);
}
