/*
 * Exercises the weather reminder settings. pick opens a row's time dialog, sets hour and minute
 * and confirms. alarms lists every alarm the shadow AlarmManager holds as sorted HH:mm strings.
 * The test checks that a picked morning time is stored, shown and scheduled, and that a night time
 * picked after the morning/night switch is off is stored but adds no alarm. It also checks that
 * turning the alert and remind switches off hides the notice section, and that a fresh activity
 * restores all of this from the same "weather_setting" preferences.
 */
package net.obvovan.clockweather.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.ui.timepicker.view.MrTimePicker;
import com.brother.android.weather.R;

import java.util.Calendar;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeatherRemindSettingTest {

    /**
     * row is the id of the clickable layout whose dialog is opened. The helper relies on that
     * dialog being the latest one shown.
     */
    static void pick(WeatherRemindSetting a, int row, int hour, int minute) {
        a.findViewById(row).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((MrTimePicker) d.findViewById(R.id.hour)).setValue(hour);
        ((MrTimePicker) d.findViewById(R.id.minute)).setValue(minute);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted save and scheduling work before the caller reads preferences or
        // alarms.
        ShadowLooper.idleMainLooper();
    }

    /** The hour:minute of each scheduled notice alarm, sorted. */
    static String alarms(Context c) {
        // A TreeSet sorts the zero-padded strings in time order and merges two alarms set for the
        // same minute into one entry.
        TreeSet<String> b = new TreeSet<>();
        for (ScheduledAlarm s : shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Trigger times are turned into hour and minute in the JVM's default time zone.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(s.getTriggerAtMs());
            b.add(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
        }
        // For example, alarms at 20:00 and 06:45 give "06:45 20:00".
        return String.join(" ", b);
    }

    @Test
    public void noticeTimesAreSavedAndScheduledOnlyWhileMorningNightIsOn() {
        WeatherRemindSetting a = Robolectric.buildActivity(WeatherRemindSetting.class).setup().get();
        SharedPreferences prefs = a.getSharedPreferences("weather_setting", 0);
        pick(a, R.id.morning_notifi_time_layout, 6, 45);
        assertEquals("06:45", prefs.getString("notification_morning_time", null));
        assertEquals("06:45", ((TextView) a.findViewById(R.id.morning_notifi_time)).getText().toString());
        assertEquals("06:45 20:00", alarms(a)); // the morning and the tomorrow notices
        ((Switch) a.findViewById(R.id.weather_morning_night_switch)).setChecked(false);
        pick(a, R.id.night_notifi_time_layout, 21, 10); // stored, not scheduled
        assertEquals("21:10", prefs.getString("notification_night_time", null));
        // The unchanged list shows that no night alarm was added and the existing two were not
        // removed.
        assertEquals("06:45 20:00", alarms(a));
        ((Switch) a.findViewById(R.id.weather_alert_switch)).setChecked(false);
        ((Switch) a.findViewById(R.id.weather_remind_switch)).setChecked(false);
        // With both the alert and remind switches off, the whole notice section is gone.
        assertEquals(View.GONE, a.findViewById(R.id.setting_item_notice_layout).getVisibility());
        // A second instance reads only the stored preferences, so these checks prove that the
        // switches and the night time were saved.
        WeatherRemindSetting b = Robolectric.buildActivity(WeatherRemindSetting.class).setup().get();
        assertEquals("21:10", ((TextView) b.findViewById(R.id.night_notifi_time)).getText().toString());
        assertFalse(((Switch) b.findViewById(R.id.weather_alert_switch)).isChecked());
        assertFalse(((Switch) b.findViewById(R.id.weather_remind_switch)).isChecked());
        assertEquals(View.GONE, b.findViewById(R.id.setting_item_notice_layout).getVisibility());
    }
}
