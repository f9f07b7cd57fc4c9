package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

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

    /** Held by a writer of several saved values at once (QueueFlusher), between beginBatch and endBatch. */
    Object lock = new Object();

    /** The batch this thread has begun: its putString calls go there until endBatch writes them together. */
    ThreadLocal<SharedPreferences.Editor> batch = new ThreadLocal<SharedPreferences.Editor>();

    public static void beginBatch() {
        batch.set(Variables.context.getSharedPreferences("theme_engine", Context.MODE_PRIVATE).edit());
    }

    public static void endBatch() {
        batch.get().apply();
        batch.remove();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = batch.get();
        if (editor != null) {
            editor.putString(key, value);
            return;
        }
        Variables.context.getSharedPreferences("theme_engine", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
