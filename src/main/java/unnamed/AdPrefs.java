/*
 * Keeps one process-wide SharedPreferences handle, opened in private mode by init, and wraps typed
 * reads and writes around it. Every accessor is synchronized on the class and checks the handle
 * first. Before a successful init, getters return their default argument, and put or remove calls
 * are silently dropped. Writes go through commit, which persists synchronously on the calling
 * thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {

    public volatile static SharedPreferences prefs = null;

    /**
     * Binds the handle only once, so a later call keeps the first file even when given another
     * context. A null context or any Throwable from the platform yields false; true means the
     * handle is ready.
     */
    public static synchronized boolean init(Context context) {
        try {
            if (prefs == null && context != null) {
                prefs = context.getSharedPreferences(".jgads", Context.MODE_PRIVATE);
            }
            return prefs != null ? true : false;
        } catch (Throwable t) {
            return false;
        }
    }

    public static synchronized String getString(String key, String defval) {
        if (prefs != null) {
            return prefs.getString(key, defval);
        }
        return defval;
    }

    public static synchronized int getInt(String key, int defval) {
        if (prefs != null) {
            return prefs.getInt(key, defval);
        }
        return defval;
    }

    public static synchronized long getLong(String key, long defval) {
        if (prefs != null) {
            return prefs.getLong(key, defval);
        }
        return defval;
    }

    public static synchronized boolean getBoolean(String key, boolean defval) {
        if (prefs != null) {
            return prefs.getBoolean(key, defval);
        }
        return defval;
    }

    public static synchronized void putString(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static synchronized void putInt(String key, int value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static synchronized void putLong(String key, long value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static synchronized void putBoolean(String key, boolean value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * All keys are removed through one editor and a single commit; with no keys an empty edit is
     * still committed.
     */
    public static synchronized void removeKeys(String... keys) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            for (String k : keys) {
                editor.remove(k);
            }
            editor.commit();
        }
    }
}
