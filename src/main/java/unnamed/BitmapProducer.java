package unnamed;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.image.CloseableImage;

/**
 * A CloseableImage wrapping a Bitmap.
 */
public abstract class BitmapProducer extends CloseableImage {

  /**
   * Returns the underlying Bitmap.
   */
  public abstract Bitmap createBitmap();
}
