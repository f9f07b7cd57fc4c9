/*
 * Decodes an image from a content URI in two passes. A bounds-only decode reads its size, then a
 * second stream decodes it downsampled by a power of two so the larger side ends at or near
 * maxSize. Failures to open or read are logged and give null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.conn.ClientConnectionManager;

public class UriTextureLoader {
    public static final String LOG_TAG = "UriTexture";
    public static final int MAX_SIZE = 1024;
    public String uri;

    public UriTextureLoader(final String uri) {
        this.uri = uri;
    }

    /**
     * Returns null when the bounds pass finds no size or when the shorter side would shrink to
     * zero. An OutOfMemoryError from decoding reaches the caller.
     */
    public static final Bitmap loadBitmap(final Context context, final String s, final int maxSize, final int requestedHeight, final long cacheKey, final ClientConnectionManager clientConnectionManager) throws IOException, OutOfMemoryError {
        Uri parse = Uri.parse(s);
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(parse);
            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options2);
            final int outWidth = options2.outWidth;
            final int outHeight = options2.outHeight;
            if (outWidth > 0 && outHeight > 0) {
                final BitmapFactory.Options options3 = new BitmapFactory.Options();
                options3.inSampleSize = 1;
                int maxSide = Math.max(outWidth, outHeight);
                // Downsample by a power of two when the larger side exceeds the limit
                if (maxSide >= maxSize * 1.2 && maxSide > maxSize) {
                    // The shift is the leading zeros of maxSize plus 1 minus the leading zeros of
                    // maxSide. With maxSize 1024, a side of 4000 gives shift 2 and sample 4 (1000
                    // px), and 1300 gives sample 2 (650 px). A side of 1200 stays at 1 because it
                    // is under 1.2 × 1024.
                    options3.inSampleSize <<= Integer.numberOfLeadingZeros(maxSize) + 1 - Integer.numberOfLeadingZeros(maxSide);
                }
                int inSampleSize = options3.inSampleSize;
                if (inSampleSize > 0 && Math.min(outWidth, outHeight) / inSampleSize > 0) {
                    // The bounds pass consumed the stream, so it is reopened before the real
                    // decode.
                    inputStream.close();
                    inputStream = context.getContentResolver().openInputStream(parse);
                    return BitmapFactory.decodeStream(inputStream, null, options3);
                }
            }
            return null;
        } catch (FileNotFoundException ex) {
            DebugLog.d("UriTexture", "FileNotFoundException: " + parse, ex);
            return null;
        } catch (IOException ex) {
            DebugLog.d("UriTexture", "IOException: " + parse, ex);
            return null;
        } finally {
            // Closes whichever stream is open at exit, including the reopened one after a
            // successful decode.
            FileUtils.closeQuietly(inputStream);
        }
    }
}
