/*
 * Drives the main settings list and the screens it opens. It flips the first row's switch and
 * checks the saved preference and the update broadcast, then taps rows to check which setting
 * activity each one starts, including the faq page's asset URL. The voice row first asks for
 * storage permissions; once they are granted and the voice pack file exists, it opens the voice
 * alarm settings. After an alarm is added and auto update is turned off, resuming must refresh the
 * row labels. Finally the about screen's agreement link must load the first agreement URL.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brother.android.weather.R;

import net.obvovan.clockweather.setting.AboutSetting;
import net.obvovan.clockweather.setting.AutoUpdateSetting;
import net.obvovan.clockweather.setting.FaqSetting;
import net.obvovan.clockweather.setting.FeedbackSetting;
import net.obvovan.clockweather.setting.VoiceAlarmSetting;
import net.obvovan.clockweather.voice.Alarm;
import net.obvovan.clockweather.voice.ForegroundVoice;
import net.obvovan.clockweather.setting.WeatherRemindSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import unnamed.AgreementHelper;
import unnamed.WidgetDataUpdater;

@RunWith(RobolectricTestRunner.class)
public class MainSettingNewTest {

    /**
     * Sleeps past the tap throttle, clicks the row, and returns the class of the activity the
     * screen asked to start. It returns null when no start was recorded or the intent has no
     * explicit component.
     */
    static String tap(Activity a, ListView list, int row) throws InterruptedException {
        Thread.sleep(400); // taps closer than 350 ms count as one
        shadowOf(list).performItemClick(row);
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void settingRowsSaveTheSwitchOpenScreensFaqAndAboutOpensTheAgreement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainSettingNew> c = Robolectric.buildActivity(MainSettingNew.class).setup();
        MainSettingNew a = c.get();
        ListView list = a.findViewById(R.id.listview);
        // The rows are used as follows: 0 notification switch, 1 auto update, 2 weather remind, 3
        // voice time, 4 feedback, 5 faq, 6 about.
        assertEquals(7, list.getAdapter().getCount());
        ((Switch) list.getChildAt(0).findViewById(R.id.mrswitch)).setChecked(false);
        // The default of 1 passed to getInt means this only passes if the switch actually wrote 0.
        assertEquals(0, app.getSharedPreferences("weather_setting", 0).getInt("notification_weather_switch", 1));
        // The newest broadcast is the last entry in the shadow's list; turning the switch off must
        // send the city-weather update action.
        assertEquals("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertEquals(AutoUpdateSetting.class.getName(), tap(a, list, 1));
        // No sleep follows the tap on row 1, so this click lands inside the 350 ms window.
        shadowOf(list).performItemClick(2); // a double tap opens nothing more
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(WeatherRemindSetting.class.getName(), tap(a, list, 2));
        assertEquals(FeedbackSetting.class.getName(), tap(a, list, 4));
        assertEquals(AboutSetting.class.getName(), tap(a, list, 6));
        // Row 5 is clicked by hand rather than with tap, because the whole started intent is
        // needed to build the faq activity.
        Thread.sleep(400);
        shadowOf(list).performItemClick(5);
        Activity faq = Robolectric.buildActivity(FaqSetting.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/faq/index.html", shadowOf(faq.<android.webkit.WebView>findViewById(R.id.faq_web_view)).getLastLoadedUrl());
        // voice time: storage permissions are asked first, then the voice settings open; the row tells if an alarm is on
        tap(a, list, 3);
        // The result of the first voice-row tap is ignored; it must instead have requested
        // permissions with request code 10000.
        assertEquals(10000, shadowOf(a).getLastRequestedPermission().requestCode);
        // Granting the activity's own permissions array lets the second tap get past the
        // permission step.
        shadowOf(app).grantPermissions(a.permissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The second tap also needs mounted storage and a file at ZIP_312_PATH, created empty with
        // its parent directories and removed in finally even if the assert fails.
        File pack = new File(ForegroundVoice.ZIP_312_PATH);
        pack.getParentFile().mkdirs();
        pack.createNewFile();
        try {
            assertEquals(VoiceAlarmSetting.class.getName(), tap(a, list, 3));
        } finally {
            pack.delete();
        }
        // An enabled alarm and auto update turned off should give open on the voice row and close
        // on the auto-update row.
        Alarm alarm = new Alarm();
        alarm.enabled = true;
        WidgetDataUpdater.addAlarm(app, alarm);
        app.getSharedPreferences("weather_setting", 0).edit().putBoolean("auto_update_weather_switch", false).commit();
        c.pause().resume(); // the rows are read again on return
        // The refresh does not finish synchronously, so this polls up to 200 times, 20 ms apart
        // (about 4 seconds), idling the main looper until the voice item's switch title is set.
        for (int i = 0; i < 200 && a.scheduleVoiceItem.getSwitchTitle() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reading with a false default means the key must have been stored as true once an enabled
        // alarm exists.
        assertTrue(app.getSharedPreferences("weather_setting", 0).getBoolean("schedle_play_weather_voice", false));
        assertEquals(a.getString(com.base.adsdk.resources.R.string.qhlock_setting_open),
                ((TextView) list.getChildAt(3).findViewById(R.id.tv_switch)).getText().toString());
        assertEquals(a.getString(com.base.adsdk.resources.R.string.qhlock_setting_close),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_switch)).getText().toString());
        // AboutSetting is built on its own, without an intent, rather than from the earlier tap on
        // row 6.
        AboutSetting about = Robolectric.buildActivity(AboutSetting.class).setup().get();
        about.findViewById(R.id.tv_agreement).performClick();
        Activity web = Robolectric.buildActivity(LifeAssistantWebActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals(a.getString(R.string.user_agreement), ((TextView) web.findViewById(com.dm.sdk.R.id.title)).getText().toString());
        // The page's WebView is the first child of the webview container, not the container
        // itself.
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(AgreementHelper.urls[0], shadowOf(view).getLastLoadedUrl());
    }
}
