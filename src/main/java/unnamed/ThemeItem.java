/*
 * Base type for a selectable theme identified by its package name. Subclasses supply priority,
 * state flags, preparation, version, bitmap loading and applying to an Activity. The base class
 * caches the loaded bitmap behind a SoftReference so memory pressure can drop it, and reloads it
 * through loadBitmap whenever it is gone or recycled. DESCENDING_PRIORITY sorts themes with the
 * highest priority first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.Comparator;

public abstract class ThemeItem {
    public final Context context;
    public final String displayName;
    public final String packageName;
    public static final String THEME_STYLE_KEY = "Launcher.Theme.Style";

    public static final Comparator<ThemeItem> DESCENDING_PRIORITY = new Comparator<ThemeItem>() {
        @Override
        public final int compare(ThemeItem themeItem, ThemeItem themeItem2) {
            long p1 = themeItem.getPriority();
            long p2 = themeItem2.getPriority();
            // Compares the longs directly rather than subtracting, which could overflow.
            // Priorities 5 and 2 give -1, which puts 5 first.
            return p1 > p2 ? -1 : (p1 < p2 ? 1 : 0);
        }
    };

    public static final int MAX_CACHE_SIZE = 100;
    public SoftReference<Bitmap> cachedBitmap;
    public long cacheTime;

    /**
     * When the package is installed, the display name comes from the package's "name" string
     * through LauncherUtils. Otherwise it is null.
     */
    public ThemeItem(Context context, String packageName) {
        this.packageName = packageName;
        this.context = context;
        if (LauncherUtils.isPackageInstalled(context, packageName)) {
            this.displayName = LauncherUtils.getStringFromPackage(context, packageName, "name");
        } else {
            this.displayName = null;
        }
    }

    public ThemeItem(Context context, String packageName, String displayName) {
        this.context = context;
        this.packageName = packageName;
        this.displayName = displayName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public final Bitmap getBitmap() {
        // Reloads when nothing is cached, the soft reference was cleared, or the bitmap was
        // recycled through recycleCachedBitmap. If loadBitmap returns null, every call reloads.
        if (this.cachedBitmap == null || this.cachedBitmap.get() == null || this.cachedBitmap.get().isRecycled()) {
            this.cachedBitmap = new SoftReference(loadBitmap());
        }
        return this.cachedBitmap.get();
    }

    public abstract long getPriority();

    public abstract boolean isDefault();

    public abstract boolean isLocked();

    public abstract boolean isSelected();

    public abstract boolean prepare(Handler handler);

    public abstract int getVersion();

    public abstract Bitmap loadBitmap();

    public abstract void apply(Activity activity);

    public void recycleCachedBitmap() {
        recycleBitmap(this.cachedBitmap);
    }

    public static void recycleBitmap(SoftReference<Bitmap> sr) {
        if (sr != null && sr.get() != null) {
            Bitmap bitmap = sr.get();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Recycles first, then clears the reference, so the next getBitmap loads a fresh
            // bitmap instead of returning a recycled one.
            sr.enqueue();
            sr.clear();
        }
    }
}
