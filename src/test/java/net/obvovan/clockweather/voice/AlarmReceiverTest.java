/*
 * Follows a voice alarm from its setting screen to the alert. save builds VoiceTimeSettingNew,
 * sets the picker and confirms. The test checks that the alarm is scheduled to the minute and that
 * the same time is refused. Sending the alarm's saved intent must then start AlarmService, open
 * VoiceAlertActivity with the alarm extra, post a notification under the alarm id and disable the
 * one-time alarm in the alarms table. Running the service sets the voice player to the default
 * city and that alarm. Stopping from the alert screen finishes it, stops the service and removes
 * the notification.
 */
package net.obvovan.clockweather.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.brother.android.weather.R;

import java.util.Calendar;

import net.obvovan.clockweather.StoredCity;
import net.obvovan.clockweather.animation.timepicker.TimePicker;
import net.obvovan.clockweather.setting.VoiceTimeSettingNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.VoicePlayerManager;
import unnamed.WidgetDataUpdater;

/** J13: a voice alarm stored in its setting screen fires: alert service, notification and alert screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the activity so the caller can check isFinishing, which is true only when the save
     * was accepted.
     */
    VoiceTimeSettingNew save(int hour, int minute) {
        VoiceTimeSettingNew setting = Robolectric.buildActivity(VoiceTimeSettingNew.class).setup().get();
        TimePicker picker = setting.findViewById(R.id.timepicker_view);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        setting.findViewById(R.id.alarm_time_ok_btn).performClick();
        return setting;
    }

    @Test
    public void storedAlarmFiresAndSpeaksForTheDefaultCity() throws Exception {
        try (StoredCity cities = new StoredCity(app)) {
            cities.add("北京", "101010100");
            // Five minutes ahead keeps the alarm in the future: at 23:58 the calendar becomes
            // 00:03 of the next day, and hour and minute are read after the roll.
            Calendar at = Calendar.getInstance();
            at.add(Calendar.MINUTE, 5);
            assertTrue(save(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)).isFinishing());
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            // The picker sets only hour and minute, so the expected trigger is the start of that
            // minute.
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
            // the same time again is refused
            assertFalse(save(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)).isFinishing());
            // The refusal is reported by the toast with alarm_exist_message.
            assertEquals(app.getString(R.string.alarm_exist_message), ShadowToast.getTextOfLatestToast());
            // the alarm goes off
            app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
            Intent service = null;
            // Polls up to 200 rounds of 20 ms (about 4 s), idling the main looper each round. The
            // inner loop drains started services and skips any that are not AlarmService.
            for (int i = 0; i < 200 && service == null; i++) {
                Thread.sleep(20);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                for (Intent s; service == null && (s = shadowOf(app).getNextStartedService()) != null; ) {
                    if (s.getComponent().getClassName().equals(AlarmService.class.getName())) service = s;
                }
            }
            assertNotNull(service);
            Intent screen = null;
            // Polls for up to about 4 s; if no activity is started, screen stays null and the next
            // line fails.
            for (int i = 0; i < 200 && (screen = shadowOf(app).getNextStartedActivity()) == null; i++) Thread.sleep(20);
            assertEquals(VoiceAlertActivity.class.getName(), screen.getComponent().getClassName());
            Alarm fired = screen.getParcelableExtra("intent.extra.alarm");
            // The notification is looked up under the id of the fired alarm.
            Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(fired.id);
            assertEquals(app.getString(R.string.weather_voice), shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(app.getString(R.string.voice_alarm_time), shown.extras.getString(Notification.EXTRA_TEXT));
            // a one-time alarm is off once it fired
            try (Cursor c = WidgetDataUpdater.getAlarmsCursor(app.getContentResolver())) {
                // The only row is the alarm saved above, because the second save was refused.
                assertTrue(c.moveToFirst());
                assertEquals(0, c.getInt(c.getColumnIndexOrThrow("enabled")));
            }
            // The service is run with the intent the receiver started it with, using flags 0 and
            // startId 1.
            Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
            VoicePlayerManager voice = VoicePlayerManager.getInstance(app);
            // The player speaks for the default city's code.
            assertEquals("101010100", voice.player.getCity().getCode());
            assertTrue(voice.player.isTimeAnnounce());
            assertEquals(fired.id, voice.player.alarmId);
            // Built with the started intent so that the activity receives the alarm extra.
            VoiceAlertActivity alert = Robolectric.buildActivity(VoiceAlertActivity.class, screen).setup().get();
            assertTrue(((TextView) alert.findViewById(R.id.alarm_alert_today_weather)).getText().length() > 0);
            alert.findViewById(R.id.alarm_alert_stop).performClick();
            assertTrue(alert.isFinishing());
            // Tapping stop also stops AlarmService and cancels the alarm's notification.
            assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(fired.id));
        }
    }
}
