/*
 * Turns an encoded image into a closeable image, with separate entry points for still and animated
 * content, each taking decode options and a bitmap config.
 */
package unnamed;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;

public interface ImageDecoder {

    CloseableImage decodeImage(EncodedImage encodedImage, ImageDecodeOptions options, Bitmap.Config bitmapConfig);

    CloseableImage decodeAnimatedImage(EncodedImage encodedImage, ImageDecodeOptions options, Bitmap.Config bitmapConfig);
}
