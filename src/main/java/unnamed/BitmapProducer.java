package unnamed;

import android.graphics.Bitmap;

/**
 * A CloseableImage wrapping a Bitmap.
 */
public abstract class BitmapProducer extends CloseableImage {

  /**
   * Returns the underlying Bitmap.
   */
  public abstract Bitmap createBitmap();
}
