package unnamed;

/**
 * The lock-screen ad account sent with the device report ("ak", "pt"). This build has no ad account: the key
 * is empty and the pay type 0.
 */
public final class AdAccountConfig {
    public static final String APP_KEY = "";
    public static final int PAY_TYPE = 0;

    public static String getAppKey() {
        return APP_KEY;
    }

    public static int getPayType() {
        return PAY_TYPE;
    }
}
