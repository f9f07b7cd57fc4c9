/*
 * Process-wide store, inherited from AdStore, of ads whose APK is downloaded but not installed.
 * add keys each ad by getSourceLabel(), find and remove use that same key, and each change is
 * saved at once.
 */
package unnamed;

/** The ads whose APK is downloaded and not yet installed. */
public class DownloadHelper extends AdStore {
    public static final DownloadHelper INSTANCE = new DownloadHelper();

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void add(AdInfo ad) {
        ads.put(ad.getSourceLabel(), ad);
        save();
    }

    public synchronized AdInfo find(String packageName) {
        return ads.get(packageName);
    }

    public synchronized void remove(String packageName) {
        ads.remove(packageName);
        save();
    }

    public AdStore getStore() {
        return this;
    }
}
