package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Fonts from the app's assets, each loaded once. */
public class FontLoader {
    public static final Map<String, Typeface> CACHE = new HashMap<>();

    /** Null when the asset cannot be read as a font. */
    public static synchronized Typeface load(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                CACHE.put(assetPath, typeface);
            } catch (RuntimeException e) {
                DebugLog.warn("FontLoader", "cannot load " + assetPath, e);
            }
        }
        return typeface;
    }
}
