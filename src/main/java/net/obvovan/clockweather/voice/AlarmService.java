/*
 * Plays the voice weather announcement for an alarm while holding AlarmPlayer's wake lock.
 * AlarmReceiver starts it with an Alarm extra, and onStartCommand plays for the default city. If
 * the intent, alarm or city is missing, it releases the lock and stops itself. onDestroy stops
 * playback and releases the lock, and is reached when AlarmReceiver calls stopService.
 */
package net.obvovan.clockweather.voice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.base.weather.data.entity.City;

import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.BaseService;

import unnamed.AlarmPlayer;
import unnamed.DebugLog;
import unnamed.VoicePlayerManager;

public class AlarmService extends BaseService {

    /**
     * Set to the alarm whose playback was last started.
     */
    public Alarm currentAlarm;

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void cancelNotification(Alarm alarm) {
        if (alarm != null) {
            getNotificationManager().cancel(alarm.id);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.debug("wzt", "AlarmService onCreate");
        // The lock is held from creation and released in onDestroy or on the failure paths of
        // onStartCommand.
        AlarmPlayer.acquireWakeLock(this);
    }

    @Override
    public void onDestroy() {
        DebugLog.debug("wzt", "AlarmService onDestroy");
        VoicePlayerManager.getInstance(getApplicationContext()).stop();
        AlarmPlayer.releaseWakeLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A sticky service restarted by the system gets a null intent. With no alarm to play, it
        // releases the lock and stops rather than staying alive.
        if (intent == null) {
            AlarmPlayer.releaseWakeLock();
            stopSelf();
            return START_NOT_STICKY;
        }

        Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
        City city = WeatherInfoManager.getDefaultCity();

        // Playback needs both an alarm and a default city.
        if (alarm != null && city != null) {

            // 播放语音内容
            VoicePlayerManager.getInstance(getApplicationContext())
                    .play(city, alarm.id);
            currentAlarm = alarm;
        } else {
            DebugLog.warn("alarm service", "AlarmKlaxon failed to parse the alarm from the intent");
            AlarmPlayer.releaseWakeLock();
            stopSelf();
            return START_NOT_STICKY;
        }
        // START_STICKY asks the system to recreate the service if it is killed, and that restart
        // ends in the null-intent branch above.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
