/*
 * Turns a short alias into an implicit Intent for that kind of app and asks the PackageManager
 * which activity would handle it. It returns that activity's package name. An unknown alias
 * returns null, and so does an intent that nothing resolves.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import com.dravetra.launcher.theme.engine.base.util.Variables;

/** The package of the app that handles a short name: camera, browser, sms, dial, clock, settings. */
public class PackageAliases {
    public static String getPackageName(String alias) {
        Intent intent;
        // Aliases are matched exactly and are case-sensitive, and a null alias ends up in the
        // final else.
        if ("camera".equals(alias)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else if ("browser".equals(alias)) {
            // A bare http URI makes the intent resolve to an app that views web pages.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        } else if ("sms".equals(alias)) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        } else if ("dial".equals(alias)) {
            intent = new Intent(Intent.ACTION_DIAL);
        } else if ("clock".equals(alias)) {
            intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        } else if ("settings".equals(alias)) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            return null;
        }
        // Flags 0 asks for the one activity the intent would start. Variables.context must already
        // be set, or this line throws.
        ResolveInfo info = Variables.context.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity can return null, and its activityInfo can be null too, so both cases map
        // to null.
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }
}
