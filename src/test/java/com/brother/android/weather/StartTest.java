/*
 * Boots the app under Robolectric and follows the launcher intent to its first screen, then checks
 * that screen's class, that it has not finished, and that a dialog is up.
 */
package com.brother.android.weather;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.base.weather.WeatherApp;
import com.base.weather.splash.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: the manifest's Application is created and the launcher activity runs and asks for the privacy agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsEntryActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WeatherApp);
        // The intent carries ACTION_MAIN with CATEGORY_LAUNCHER and is limited to this app's
        // package, so only this app's launcher entry can match it; Start.run hands back the
        // activity that is checked.
        Activity top = Start.run(app, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()));
        assertTrue(top instanceof EntryActivity);
        assertFalse(top.isFinishing());
        // getLatestDialog gives the most recently created dialog, so this fails if no dialog was
        // ever created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
