/*
 * Abstract base of clock-weather widget skins that maps ThemeItem operations onto skin ones.
 * prepare starts a download, the preview bitmap is the thumbnail, and last-modified time is the
 * priority. Selection lives in static state: currentSkinId drives isSelected. widgetViewId names
 * the widget whose saved skin applySkin writes and isSkinInUse reads, so it must be set before
 * either runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/** A clock-weather widget skin; the applied one is kept per launcher widget view (widgetViewId). */
public abstract class Skin extends ThemeItem {
    public static final String DEFAULT_SKIN_ID = "clockweather_skin_id_default";
    /**
     * Starts empty, so no skin is selected until setCurrentSkinId or applySkin runs.
     */
    public static String currentSkinId = "";
    public static long widgetViewId;
    public static boolean widgetActive;

    public Skin(Context context, String skinId) {
        // The skin id is passed as both ThemeItem arguments; getSkinId reads it back from
        // packageName.
        super(context, skinId, skinId);
    }

    public String getSkinId() {
        return packageName;
    }

    public abstract int getType();

    /** True when the skin is ready to apply; otherwise a download is queued. */
    public abstract boolean startDownload(Handler handler);

    public abstract boolean isDownloaded();

    public abstract long getLastModified();

    public abstract Bitmap getPreviewBitmap();

    public abstract boolean isInvalid();

    public boolean needsDownload() {
        return !isDownloaded();
    }

    @Override
    public boolean prepare(Handler handler) {
        return startDownload(handler);
    }

    @Override
    public Bitmap loadBitmap() {
        return getPreviewBitmap();
    }

    @Override
    public long getPriority() {
        return getLastModified();
    }

    @Override
    public boolean isDefault() {
        // Compared by id only, so any skin object holding DEFAULT_SKIN_ID counts as the default.
        return DEFAULT_SKIN_ID.equals(packageName);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return packageName.equals(currentSkinId);
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void apply(Activity activity) {
        // Passing a null handler means apply sends no message 100.
        applySkin(activity, packageName, null);
    }

    public static void setCurrentSkinId(String skinId) {
        currentSkinId = skinId;
    }

    /** The default skin first, then the downloaded ones. */
    public static List<Skin> loadAll(Context context) {
        List<Skin> skins = new ArrayList<>();
        skins.add(new PreviewSkin(context));
        skins.addAll(WidgetSkinItem.listDownloadedItems(context));
        return skins;
    }

    public static boolean isSkinInUse(Context context, String skinId) {
        // Checks the saved skin of the static widgetViewId only; a null skinId is never in use.
        return skinId != null && skinId.equals(WeatherDataWrapper.getSkinId(context, widgetViewId));
    }

    /** Stores the skin for the current widget view and tells the handler (message 100). */
    public static boolean applySkin(Context context, String skinId, Handler handler) {
        // The id is saved for the widget before the static current id changes. The method returns
        // true once the save returns.
        WeatherDataWrapper.saveSkinId(context, widgetViewId, skinId);
        setCurrentSkinId(skinId);
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
        return true;
    }
}
