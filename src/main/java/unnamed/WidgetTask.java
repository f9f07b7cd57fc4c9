package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.FileOutputStream;

/** Background work for one widget update; the result goes to the handler with params. */
public abstract class WidgetTask implements Runnable {
    public final Handler handler;
    public final WidgetUpdateParams params;

    public WidgetTask(Handler handler, WidgetUpdateParams params) {
        this.handler = handler;
        this.params = params;
    }

    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Saves as files/prefix+time.png (see WidgetBaseProvider.getCachedBitmapPath); returns the time, 0 on failure. */
    public long saveBitmap(Bitmap bitmap, String prefix) {
        long time = System.currentTimeMillis();
        try (FileOutputStream out = new FileOutputStream(params.appContext.getFilesDir().getAbsolutePath() + "/" + prefix + time + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            recycleBitmap(bitmap);
        }
    }
}
