/*
 * Covers what the launcher activity does on start. Until the preference preferences_hint_flag is
 * true, it shows a privacy dialog and starts no service. Agreeing stores the flag and opens
 * CityQueryActivity with KEY_NO_CITY_CHOOSE; cancelling just finishes. Once the flag is set, it
 * starts WeatherServiceNew and asks for permissions. After they are granted, it routes to
 * CityQueryActivity when no city is stored, or to WeatherDetailActivityNew when one is.
 * WeatherServiceNewTest.settle runs before each test and after teardown.
 */
package com.base.weather.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.obvovan.launcher.widget.clockweather.WeatherServiceNewTest.serviceStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.base.weather.city.CityQueryActivity;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.time.Duration;

import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNewTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import unnamed.ForegroundCacheManager;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    Application app;
    ServiceController<WeatherServiceNew> service;

    @Before
    public void reset() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        WeatherServiceNewTest.settle();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Only the test that built a service controller has one to destroy.
        if (service != null) service.destroy();
        WeatherServiceNewTest.settle();
    }

    EntryActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher intent is resolved through the manifest and must name EntryActivity, so the
        // declared entry point is checked too.
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(EntryActivity.class.getName(), name);
        EntryActivity a = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
        // One second of main-looper time lets delayed work after setup run, such as showing the
        // dialog or starting the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    boolean agreed() {
        // Mode 0 is Context.MODE_PRIVATE; the flag reads false when it was never written.
        return app.getSharedPreferences("com.mobile.hiweather_preferences", 0).getBoolean("preferences_hint_flag", false);
    }

    @Test
    public void privacyDialogAgreeSavesFlagAndOpensCityQuery() {
        EntryActivity a = launch();
        assertTrue(a.securityDialog.isShowing());
        // No service is started while the dialog waits for an answer.
        assertFalse(serviceStarted(app));
        a.securityDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreed());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CityQueryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(EntryActivity.KEY_NO_CITY_CHOOSE, false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyDialogCancelEndsWithoutAgreeing() {
        EntryActivity a = launch();
        a.securityDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(agreed());
        assertTrue(a.isFinishing());
        // Cancelling starts no other screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void agreedStartsServiceAndRoutesByCityCount() {
        // commit() writes the flag synchronously, so the launch below already sees it.
        app.getSharedPreferences("com.mobile.hiweather_preferences", 0).edit().putBoolean("preferences_hint_flag", true).commit();
        service = Robolectric.buildService(WeatherServiceNew.class).create();
        // Registers the created service's binder for its component, so a bindService call for
        // WeatherServiceNew is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherServiceNew.class),
                service.get().onBind(new Intent()));

        EntryActivity a = launch();
        // With the flag stored, the dialog is never built, so the field stays null.
        assertNull(a.securityDialog);
        assertTrue(serviceStarted(app));
        // Robolectric records requestPermissions as a started activity whose action is
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The same permissions and request code 100 are answered twice: first denied, which toasts
        // denied_required_permission and starts nothing, then granted, which opens
        // CityQueryActivity.
        a.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.denied_required_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CityQueryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(EntryActivity.KEY_NO_CITY_CHOOSE, false));

        // The permissions are granted in the app and a city is stored, so the second launch goes
        // straight to the detail screen; addCity must return a positive value.
        shadowOf(app).grantPermissions(asked);
        assertTrue(ForegroundCacheManager.getInstance().addCity(new City(null, "北京", null, "101010100"), app) > 0);
        a = launch();
        assertEquals(WeatherDetailActivityNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
