/*
 * Checks that a boot-completed broadcast starts the weather service only after the privacy hint
 * flag is stored as true: the same broadcast is sent before and after the flag is written, and
 * serviceStarted is checked after each.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.obvovan.launcher.widget.clockweather.WeatherServiceNewTest.serviceStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherBootReceiverTest {

    @Test
    public void bootStartsTheServiceOnceThePrivacyHintIsAgreed() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the main looper so the receiver has handled the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(serviceStarted(app));
        // commit writes at once, so the second broadcast's receiver reads the new value.
        app.getSharedPreferences("com.mobile.hiweather_preferences", 0).edit().putBoolean("preferences_hint_flag", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(serviceStarted(app));
    }
}
