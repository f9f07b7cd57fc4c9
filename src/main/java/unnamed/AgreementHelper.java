/*
 * Opens one of two fixed agreement pages by sending a VIEW intent for its URL to whichever
 * activity handles it, and logs rather than throws when the launch fails.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class AgreementHelper {
    public static final String TAG = "UserLicenseAndPolicy";
    public static final String[] urls = new String[]{"http://weather-app.example/tq/user_license.html", "http://weather-app.example/tq/privacy.html"};

    public AgreementHelper() {
    }

    /**
     * index selects an entry of urls, so only 0 and 1 are valid; any other value throws
     * ArrayIndexOutOfBoundsException before the try block is reached.
     */
    public static void openLicenseOrPolicy(Context context, int index) {
        String url = urls[index];
        if (TextUtils.isEmpty(url)) {
            Log.e("UserLicenseAndPolicy", "view License Or Policy path is null");
        } else {
            try {
                Intent viewIntent = new Intent();
                viewIntent.setAction("android.intent.action.VIEW");
                viewIntent.setData(Uri.parse(url));
                // Launch failures, such as no activity able to view the URL, are caught here and
                // only logged.
                context.startActivity(viewIntent);
            } catch (Exception e) {
                Log.e("UserLicenseAndPolicy", "Failed to view info : ", e);
            }

        }
    }
}
