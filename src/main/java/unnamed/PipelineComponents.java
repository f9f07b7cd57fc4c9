package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Creates decoders for the image pipeline.
 */
@NotThreadSafe
public interface PipelineComponents {
    @Nullable
    Mx createPlatformDecoder(Context context);

    /**
     * @param bitmapConfig the bitmap config to be passed to the decoder
     */
    @Nullable
    Hx createDecoder(Bitmap.Config bitmapConfig);

    /**
     * @param bitmapConfig the bitmap config to be passed to the decoder
     */
    @Nullable
    Hx createAnimatedDecoder(Bitmap.Config bitmapConfig);
}
