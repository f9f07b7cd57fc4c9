/*
 * Drives the auto-update settings screen under Robolectric and checks each choice both in the
 * "weather_setting" preferences and on screen. A switch value and start time are stored before the
 * activity is built. The test then turns the switch on, picks start times through pickStart and
 * picks an interval from a list dialog. An accepted start time must start WeatherServiceNew with
 * the alarm-refresh action. A start time not before the end time only shows an error toast. A
 * second activity built from the same preferences shows that the saved values are read back.
 */
package net.obvovan.clockweather.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.ui.timepicker.view.MrTimePicker;
import com.brother.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateSettingTest {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no view with that id.
     */
    static String text(AutoUpdateSetting a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the start time picker, turns it to hour:minute and confirms. */
    static void pickStart(AutoUpdateSetting a, int hour, int minute) {
        // Clicking the row opens the picker, and getLatestDialog returns it only if no other
        // dialog opened in between.
        a.findViewById(R.id.auto_start_setting_layout).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((MrTimePicker) d.findViewById(R.id.hour)).setValue(hour);
        ((MrTimePicker) d.findViewById(R.id.minute)).setValue(minute);
        // The positive button confirms, and idling the main looper runs the work this posts
        // (saving, toast, service start) before the caller asserts.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchTimesAndIntervalAreSavedAndRescheduled() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("weather_setting", 0);
        // commit writes synchronously, so both values are in place before setup() lets the
        // activity read them.
        prefs.edit().putBoolean("auto_update_weather_switch", false).putString("auto_update_weather_start_hour", "06:30").commit();
        AutoUpdateSetting a = Robolectric.buildActivity(AutoUpdateSetting.class).setup().get();
        Switch sw = a.findViewById(R.id.auto_update_setting_switch);
        // With the switch stored off, the start-time row is hidden from the start.
        assertEquals(View.GONE, a.findViewById(R.id.auto_start_setting_layout).getVisibility());
        sw.setChecked(true);
        assertTrue(prefs.getBoolean("auto_update_weather_switch", false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.auto_interval_setting_layout).getVisibility());
        // The summary shows the start time that was stored before the activity was built.
        assertEquals("06:30", text(a, R.id.auto_start_setting_sum));
        a.findViewById(R.id.auto_start_setting_layout).performClick(); // the picker opens at the stored time
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("06", ((MrTimePicker) d.findViewById(R.id.hour)).getContentByCurrValue());
        assertEquals("30", ((MrTimePicker) d.findViewById(R.id.minute)).getContentByCurrValue());
        // Dismissing without the positive button leaves the stored time as it is.
        d.dismiss();
        // Drops service starts from creation and the switch toggle, so the next
        // getNextStartedService sees only the start caused by the new time.
        shadowOf(app).clearStartedServices();
        pickStart(a, 7, 59);
        assertEquals("07:59", prefs.getString("auto_update_weather_start_hour", null));
        assertEquals("07:59", text(a, R.id.auto_start_setting_sum));
        // Exactly one refresh start is expected per accepted time, and this poll consumes it.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals("net.dynamicui.launcher.WEATHER.ALARM_REFRESH", refresh.getAction());
        assertEquals("net.obvovan.launcher.widget.clockweather.WeatherServiceNew", refresh.getComponent().getClassName());
        pickStart(a, 23, 30); // not before the 23:00 end: refused, nothing saved or rescheduled
        assertEquals(a.getString(R.string.auto_update_start_time_errer), ShadowToast.getTextOfLatestToast());
        assertEquals("07:59", prefs.getString("auto_update_weather_start_hour", null));
        // null means nothing was started after the refresh consumed above.
        assertNull(shadowOf(app).getNextStartedService());
        a.findViewById(R.id.auto_interval_setting_layout).performClick();
        // Clicking item 2 selects the third entry of the list, and the preference then stores that
        // index, not the label.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        assertEquals(2, prefs.getInt("auto_update_weather_interval", 0));
        assertNotNull(shadowOf(app).getNextStartedService());
        // A new instance reads only the preferences, so matching summaries prove that both choices
        // were persisted.
        AutoUpdateSetting b = Robolectric.buildActivity(AutoUpdateSetting.class).setup().get();
        assertEquals("07:59", text(b, R.id.auto_start_setting_sum));
        // The interval summary is the label at the stored index of array_auto_update_interval.
        assertEquals(a.getResources().getStringArray(R.array.array_auto_update_interval)[2], text(b, R.id.auto_interval_setting_sum));
    }
}
