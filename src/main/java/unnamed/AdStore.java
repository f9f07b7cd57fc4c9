package unnamed;

import java.util.LinkedHashMap;

/** The downloaded ads, by the package of their app; save() keeps each one's state in the ad prefs. */
public class AdStore {
    public final LinkedHashMap<String, AdInfo> ads = new LinkedHashMap<String, AdInfo>();

    public synchronized void save() {
        StringBuilder text = new StringBuilder();
        for (AdInfo ad : ads.values()) {
            text.append(ad.getSourceLabel()).append(':').append(ad.getState()).append(';');
        }
        AdPrefs.putString("dlads", text.toString());
    }
}
