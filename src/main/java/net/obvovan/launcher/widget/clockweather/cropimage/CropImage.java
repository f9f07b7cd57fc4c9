package net.obvovan.launcher.widget.clockweather.cropimage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import unnamed.BitmapUtils;

/**
 * Crops downloaded background pictures to the screen's shape.
 */
public class CropImage {

	/**
	 * Returns the centre of the bitmap cut to the aspect ratio of the screen, so that stretching it
	 * to the screen size later does not distort it; the source is left as it is. Example: a 1000x1000
	 * picture on a 1080x1920 screen gives its middle 562x1000. A null bitmap gives null.
	 */
	public static Bitmap processBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if ((long) width * dm.heightPixels > (long) height * dm.widthPixels) {
			// Wider than the screen: the left and right sides are cut off.
			width = Math.max(1, (int) ((long) height * dm.widthPixels / dm.heightPixels));
		} else {
			// Taller than the screen: the top and bottom are cut off.
			height = Math.max(1, (int) ((long) width * dm.heightPixels / dm.widthPixels));
		}
		return BitmapUtils.cropBitmap(bitmap, (bitmap.getWidth() - width) / 2,
				(bitmap.getHeight() - height) / 2, width, height);
	}
}
