package unnamed;

import android.graphics.Bitmap;

public interface ImageDecoder {

    CloseableImage decodeImage(EncodedImage encodedImage, ImageDecodeOptions options, Bitmap.Config bitmapConfig);

    /**
     * Same inputs as decodeImage, for animated images.
     */
    CloseableImage decodeAnimatedImage(EncodedImage encodedImage, ImageDecodeOptions options, Bitmap.Config bitmapConfig);
}
