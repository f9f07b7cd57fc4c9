/*
 * A process-wide singleton that returns the request token kept in preferences. When a preference
 * is empty it creates and stores a random device id, then a token derived from that id.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

/** The install's device id and the token sent with weather requests; a cleared token is made anew. */
public class TokenManager {

    private static TokenManager instance;
    private final Context context;

    private TokenManager(Context context) {
        // Holding the application context keeps the singleton from retaining an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenManager(context);
        }
        return instance;
    }

    public synchronized String getToken() {
        String devid = WeatherGlobalUtils.getPrefString(context, "devid", "");
        if (devid.length() == 0) {
            // A UUID with its dashes removed is 32 hex characters, so the substring(0, 8) below
            // stays in range for an id made here.
            devid = UUID.randomUUID().toString().replace("-", "");
            WeatherGlobalUtils.putPrefString(context, "devid", devid);
        }
        String token = WeatherGlobalUtils.getPrefString(context, "token", "");
        if (token.length() == 0) {
            // The token is the first eight id characters followed by the current time in hex. A
            // cleared token therefore gets a new value while the device id stays the same.
            token = devid.substring(0, 8) + Long.toHexString(System.currentTimeMillis());
            WeatherGlobalUtils.putPrefString(context, "token", token);
        }
        return token;
    }
}
