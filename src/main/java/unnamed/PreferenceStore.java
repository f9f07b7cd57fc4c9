package unnamed;

import android.content.Context;

import com.dravetra.launcher.theme.engine.base.util.Variables;

/**
 * The theme engine's saved values (kept content uris, saved variables), in the "theme_engine" preferences;
 * also the contract of launcher preferences that carry a "new" mark.
 */
public interface PreferenceStore {
    void setPreferenceName(String sharedKey);

    boolean isNew();

    boolean commitEnabled(boolean forced);

    public static String getString(String key) {
        return Variables.context.getSharedPreferences("theme_engine", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(String key, String value) {
        Variables.context.getSharedPreferences("theme_engine", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
