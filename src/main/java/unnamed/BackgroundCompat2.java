/*
 * Picks a background setter once, when the class loads, based on the running SDK level, and sends
 * every setBackground call through it. JELLY_BEAN and later delegate to ViewBackgroundHelper, and
 * older devices use the deprecated setBackgroundDrawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundCompat2 {

	public interface BackgroundImpl {
		public void setBackground(View view, Drawable drawable);
	}

	/**
	 * Public and mutable, so assigning another implementation changes what the static
	 * setBackground does.
	 */
	public static BackgroundImpl impl;

	static {
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.JELLY_BEAN) {
			impl = new Api16Background();
		}
		else {
			impl = new LegacyBackground();
		}
	}

	public static void setBackground(View view, Drawable drawable) {
		impl.setBackground(view, drawable);
	}

	public static class LegacyBackground implements BackgroundImpl {

		@Override
		@SuppressWarnings("deprecation")
		public void setBackground(View view, Drawable drawable) {
			view.setBackgroundDrawable(drawable);
		}

	}

	public static class Api16Background extends LegacyBackground {

		@Override
		public void setBackground(View view, Drawable drawable) {
			ViewBackgroundHelper.setBackground(view, drawable);
		}

	}

}
