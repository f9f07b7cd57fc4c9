package unnamed;

import android.graphics.Bitmap;

public class BitmapReleaser implements Releasable2<Bitmap> {

	public static BitmapReleaser instance;

	/**
	 * Lazily creates one shared instance.
	 */
	public static BitmapReleaser getInstance() {
		if (instance == null) {
			instance = new BitmapReleaser();
		}
		return instance;
	}

	@Override
	public void release(Bitmap bitmap) {
		bitmap.recycle();
	}
}
