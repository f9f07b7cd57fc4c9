/*
 * Skin that is always treated as present and valid, with nothing to download and no bitmap preview
 * of its own.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

/** The built-in default skin; its preview comes from the launcher's theme parser. */
public class PreviewSkin extends Skin {
    public PreviewSkin(Context context) {
        super(context, DEFAULT_SKIN_ID);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean startDownload(Handler handler) {
        // Nothing to fetch: the handler is not used and success is reported at once.
        return true;
    }

    @Override
    public boolean isDownloaded() {
        return true;
    }

    @Override
    public long getLastModified() {
        // The largest long, so it is later than any real modification time.
        return Long.MAX_VALUE;
    }

    @Override
    public Bitmap getPreviewBitmap() {
        // Always null; the preview does not come from a stored bitmap.
        return null;
    }

    @Override
    public boolean isInvalid() {
        return false;
    }
}
