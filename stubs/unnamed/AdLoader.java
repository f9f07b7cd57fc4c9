// Stand-in for the lock-screen ad SDK's loader of the ad server (no server is reachable): every request answers no ad.
package unnamed;

public class AdLoader {
    public static final AdLoader INSTANCE = new AdLoader();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void loadAd(ReportCallback callback) {
        callback.onFail();
    }
}
