/*
 * Checks that a package-replaced broadcast naming this app's own package starts the weather
 * service.
 */
package net.obvovan.clockweather;

import static net.obvovan.launcher.widget.clockweather.WeatherServiceNewTest.serviceStarted;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherPackageReceiverTest {

    @Test
    public void packageReplacedStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
        // the manifest's receiver for it, sent to directly: Robolectric matches no data scheme of a manifest filter
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(replaced, 0).get(0).activityInfo;
        app.sendBroadcast(replaced.setClassName(app, receiver.name));
        // Idling delivers the broadcast before serviceStarted is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(serviceStarted(app));
    }
}
