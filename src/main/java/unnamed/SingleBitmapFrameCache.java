/*
 * Caches at most one animation frame as a bitmap reference together with its frame number.
 * putFrameAsync replaces the held frame. Each getter returns its own clone, which the caller must
 * close. A registered listener hears of frames being added and removed. putFrame does nothing, so
 * only putFrameAsync fills the cache.
 */
package unnamed;

import android.graphics.Bitmap;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * Implementation of an in memory single entry cache for an animation frame.
 */
public class SingleBitmapFrameCache implements BitmapFrameCache {

  public static final int NO_FRAME_INDEX = -1;

  @Nullable
  @GuardedBy("this")
  public CloseableReference<Bitmap> bitmapRef;
  /**
   * This holds NO_FRAME_INDEX while nothing is cached. Removal is reported to the listener only
   * for a real index.
   */
  public int frameIndex = NO_FRAME_INDEX;
  @Nullable
  public FrameCacheListener listener;

  public SingleBitmapFrameCache() {
  }

  /**
   * The listener is notified before the reference is closed, and then the cache is reset to empty.
   */
  private synchronized void releaseCurrentFrame() {
    if (listener != null && frameIndex != NO_FRAME_INDEX) {
      listener.onFrameRemoved(this, frameIndex);
    }
    CloseableReference.closeSafely(bitmapRef);
    bitmapRef = null;
    frameIndex = NO_FRAME_INDEX;
  }

  @Override
  public synchronized void putFrameAsync(
      int frameNumber,
      CloseableReference<Bitmap> bitmapReference,
      int frameForRenderIndex) {

    // The current frame is already cached.
    if (!(bitmapReference == null || bitmapRef == null)
        && bitmapReference.get().equals(bitmapRef.get())) {
      // When the same Bitmap is already held, neither the reference nor frameIndex changes, even
      // if frameNumber differs.
      return;
    }

    CloseableReference.closeSafely(bitmapRef);

    if (listener != null && frameIndex != NO_FRAME_INDEX) {
      listener.onFrameRemoved(this, frameIndex);
    }
    // The cache keeps its own clone, and the caller still owns bitmapReference. A null reference
    // leaves no bitmap but sets frameIndex, so getFrameCount returns 0 and containsFrame stays
    // false.
    bitmapRef = CloseableReference.cloneOrNull(bitmapReference);
    if (listener != null) {
      listener.onFrameAdded(this, frameNumber);
    }
    frameIndex = frameNumber;
  }

  @Override
  public void putFrame(
      int frameNumber,
      CloseableReference<Bitmap> bitmapReference,
      int frameForRenderIndex) {
    // ignore
  }

  @Override
  public synchronized int getFrameCount() {
    return bitmapRef == null ? 0 : 1;
  }

  @Override
  public synchronized void clear() {
    releaseCurrentFrame();
  }

  @Nullable
  @Override
  public synchronized CloseableReference<Bitmap> peekFrame(int frameNumber) {
    // frameNumber is ignored; whatever frame is held comes back.
    return CloseableReference.cloneOrNull(bitmapRef);
  }

  @Override
  public synchronized CloseableReference<Bitmap> getFallbackFrame(
      int frameNumber,
      int renderWidth,
      int renderHeight) {
    // The frame is handed over once: the clone is taken, then the cache is emptied, so a second
    // call returns null.
    try {
      return CloseableReference.cloneOrNull(bitmapRef);
    } finally {
      releaseCurrentFrame();
    }
  }

  @Override
  public void addListener(FrameCacheListener listener) {
    this.listener = listener;
  }

  @Override
  public synchronized boolean containsFrame(int frameNumber) {
    return frameNumber == frameIndex && CloseableReference.isValid(bitmapRef);
  }

  @Nullable
  @Override
  public synchronized CloseableReference<Bitmap> getFrame(int frameNumber) {
    return frameIndex == frameNumber ? CloseableReference.cloneOrNull(bitmapRef) : null;
  }
}
