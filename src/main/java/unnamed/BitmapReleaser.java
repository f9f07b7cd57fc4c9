/*
 * Frees a Bitmap by recycling it, and offers one lazily created shared releaser.
 */
package unnamed;

import android.graphics.Bitmap;

import com.facebook.common.references.ResourceReleaser;

public class BitmapReleaser implements ResourceReleaser<Bitmap> {

	public static BitmapReleaser instance;

	public static BitmapReleaser getInstance() {
		if (instance == null) {
			instance = new BitmapReleaser();
		}
		return instance;
	}

	@Override
	public void release(Bitmap bitmap) {
		// After recycle the bitmap's pixels are gone, so nothing may draw it after release.
		bitmap.recycle();
	}
}
