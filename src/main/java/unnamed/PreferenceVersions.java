package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The version of each setting the user has last seen, for the settings' "new" marks. */
public class PreferenceVersions {
    public static final String FILE = "preference_versions";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** 0 for a setting never seen. */
    public static int getVersion(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putVersion(Context context, String key, int version) {
        prefs(context).edit().putInt(key, version).apply();
    }

    /** Marks are kept for settings stored in the app's default preferences only. */
    public static boolean isSupported(Context context, String preferencesName) {
        return preferencesName == null || preferencesName.equals(PreferenceManager.getDefaultSharedPreferencesName(context));
    }
}
