/*
 * Receives the voice weather alarm broadcasts and handles each one on a disk executor thread while
 * a wake lock is held. The alert action decodes a marshalled Alarm and disables it if it does not
 * repeat. Alarms more than 30 minutes late are dropped. Otherwise it starts AlarmService, posts an
 * ongoing notification keyed by the alarm id and, when no call is active, opens an alert screen
 * picked by lock state. The hide action reposts that notification, and the done action stops
 * AlarmService and cancels it. The static shownAlarmId holds the id of the last posted
 * notification so cancelShownAlarm can remove it.
 */
package net.obvovan.clockweather.voice;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.service.WeatherInfoManager;

import unnamed.AndroidUtils;
import unnamed.AlarmPlayer;
import unnamed.AppExecutors;
import unnamed.DebugLog;
import unnamed.WeatherGlobalUtils;
import unnamed.WeatherNotifier;
import unnamed.WidgetDataUpdater;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Id of the notification this receiver last posted, or -1 once the done action has cancelled
     * it. It is static so callers can cancel it without holding the Alarm.
     */
    public static int shownAlarmId = -1;

    /**
     * Does nothing while shownAlarmId is -1. It reads the field into a local once and does not
     * reset it, so a later call cancels the same id again.
     */
    public static void cancelShownAlarm(Context context) {
        int alarmId = shownAlarmId;
        if (alarmId != -1) {
            WeatherGlobalUtils.cancelNotification(context, alarmId);
        }
    }

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the largest lateness at which a received alarm still rings.
     */
    public static final int STALE_THRESHOLD_MILLIS = 30 * 60 * 1000;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DebugLog.debug("wzt", "weather AlarmReceiver:" + intent.getAction());
        // The lock is taken on the broadcast thread before the hand-off and released only after
        // handleIntent returns, so the device stays awake while the background task runs.
        final PowerManager.WakeLock wakeLock = AlarmPlayer.createWakeLock(context);
        wakeLock.acquire();
        AppExecutors.getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                handleIntent(context, intent);
                wakeLock.release();
            }
        });
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static final String EXTRA_ALARM_ID = "alarm_id";

    /**
     * Decides by intent action. Hide returns early, done may return early, and any action other
     * than done or alert is ignored.
     */
    private void handleIntent(Context context, Intent intent) {
        DebugLog.info("AlarmReceiver", "receive " + intent.getAction());

        if ("alarm_hide".equals(intent.getAction())) {
            DebugLog.debug("wzt", "AlarmReceiver-----ALARM_HIDE");
            WeatherConditionNew weather = null;
            // The weather extra is optional. If it is missing, weather stays null and is still put
            // into the notification's intent.
            Parcelable parcelable = intent.getParcelableExtra("intent.extra.voice_weather");
            if (parcelable != null) {
                weather = (WeatherConditionNew) parcelable;
            }
            Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
            updateNotification(context, alarm, weather);
            return;

        } else if ("net.dynamicui.launcher.widget.clockweather.ALARM_DONE".equals(intent.getAction())) {
            // With no id extra (-1) only the voice stops and the service is stopped. With an id it
            // also cancels that notification, clears shownAlarmId and then carries on into the
            // alarm parsing below.
            int alarmId = intent.getIntExtra(AlarmReceiver.EXTRA_ALARM_ID, -1);
            DebugLog.debug("wzt", "AlarmReceiver---ALARM_DONE_ACTION,alarmId:" + alarmId);
            context.sendBroadcast(new Intent("finish_voice_alert"));
            // Stopping AlarmService triggers its onDestroy, which stops voice playback and
            // releases the player wake lock.
            Intent alarmService = new Intent(context, AlarmService.class);
            alarmService.setAction("net.dynamicui.launcher.widget.clockweather.ALARM_ALERT");
            context.stopService(alarmService);
            if (alarmId == -1) {
                return;
            }
            NotificationManager nm = getNotificationManager(context);
            nm.cancel(alarmId);
            shownAlarmId = -1;
        } else if (!"net.dynamicui.launcher.widget.clockweather.ALARM_ALERT".equals(intent.getAction())) {
            return;
        }

        // The alarm comes as raw Parcel bytes, not as a Parcelable extra. After unmarshall the
        // position must be rewound to 0 before CREATOR can read from the start.
        byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        Alarm alarm = null;
        if (data != null) {
            Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
        }

        // If there are no bytes, only the widgets are refreshed and nothing rings.
        if (alarm == null) {
            DebugLog.warn("AlarmReceiver", "Failed to parse the alarm from the intent");
            // 更新插件widget
            WidgetDataUpdater.updateWidgets(context);
            return;
        }

        // A one-time alarm is disabled once it fires
        if (!alarm.daysOfWeek.isRepeating()) {
            // Widget state is changed before the stale check below, so even a late one-time alarm
            // ends up disabled.
            WidgetDataUpdater.setAlarmEnabled(context, alarm.id, false);
        } else {
            // 更新插件widget
            WidgetDataUpdater.updateWidgets(context);
        }

        long now = System.currentTimeMillis();
        DebugLog.info("AlarmReceiver", "Recevied alarm set for " + AndroidUtils.timeFormat.format(alarm.time));
        // Example: for an alarm set at 07:00:00, a broadcast at 07:29 still rings, but one at
        // 07:30:01 is past 07:30:00 and is dropped.
        if (now > alarm.time + STALE_THRESHOLD_MILLIS) {
            DebugLog.info("AlarmReceiver", "Ignoring stale alarm");
            return;
        }

        // The rest of the alert needs a default city. Without one, no service, notification or
        // screen is started.
        City city = WeatherInfoManager.getDefaultCity();
        if (city != null) {
            WeatherConditionNew todayWeather = city.getWeatherConditionNew();
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Starts as idle, so if reading the call state throws, the alert screen still opens.
            int callState = TelephonyManager.CALL_STATE_IDLE;
            try {
                callState = tManager.getCallState();
            } catch (SecurityException e) { // READ_PHONE_STATE not granted (API 31+)
            }
            DebugLog.info("wzt", "AlarmReceiver-----call state:" + callState);
            AlarmPlayer.acquireWakeLock(context);
            if (Build.VERSION.SDK_INT < 31) { // refused to apps from Android 12 on
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }

            Intent intentService = new Intent(context, AlarmService.class);
            intentService.setAction("net.dynamicui.launcher.widget.clockweather.ALARM_ALERT");
            intentService.putExtra("intent.extra.alarm", alarm);
            // From API 26 a background start of this service must go through
            // startForegroundService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intentService);
            } else {
                context.startService(intentService);
            }

            // On a locked screen the full-screen variant is launched instead of
            // VoiceAlertActivity.
            Class<?> sClass = VoiceAlertActivity.class;
            KeyguardManager keyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                sClass = VoiceAlertFullScreen.class;
            }

            Intent contentIntent = new Intent(context, sClass);
            contentIntent.putExtra("intent.extra.alarm", alarm);
            contentIntent.putExtra("intent.extra.voice_weather", (Parcelable) todayWeather);
            // Using alarm.id as the request code gives each alarm its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one. FLAG_IMMUTABLE is
            // required on API 31+.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.id,
                    contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String label = alarm.getLabelOrDefault(context);

            NotificationCompat.Builder builder;
            // From API 26 a notification must name a channel, which is ensured before building.
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = WeatherNotifier.ensureNotificationChannel(context, false);
                builder = new NotificationCompat.Builder(context, channelId);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.noti_icon);
            builder.setOngoing(true);
            builder.setWhen(alarm.time);
            builder.setContentTitle(context.getString(R.string.weather_voice));
            builder.setContentText(label);

            Notification notification = builder.build();
            // The notification id equals the alarm id, which is what the done action,
            // updateNotification and cancelShownAlarm cancel by.
            getNotificationManager(context).notify(alarm.id, notification);
            shownAlarmId = alarm.id;

            // Only open the alert screen when no call is in progress
            if (callState != TelephonyManager.CALL_STATE_IDLE) {
                return;
            }

            // A separate intent with the same extras launches the screen directly. NEW_TASK is
            // needed to start an activity from a receiver's context.
            Intent i = new Intent(context, sClass);
            i.putExtra("intent.extra.alarm", alarm);
            i.putExtra("intent.extra.voice_weather", (Parcelable) todayWeather);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

            context.startActivity(i);
        }
    }

    /**
     * Rebuilds the same ongoing notification as the alert branch but always targets
     * VoiceAlertActivity with the given weather. It cancels the old one before posting again under
     * the same id.
     */
    private void updateNotification(Context context, Alarm alarm, WeatherConditionNew weather) {
        DebugLog.debug("wzt", "AlarmReceiver-----updateNotification");
        NotificationManager nm = getNotificationManager(context);

        // A null alarm leaves any existing notification and shownAlarmId untouched.
        if (alarm == null) {
            DebugLog.info("AlarmReceiver", "Cannot update notification for killer callback");
            return;
        }

        Intent i = new Intent(context, VoiceAlertActivity.class);
        i.putExtra("intent.extra.alarm", alarm);
        i.putExtra("intent.extra.voice_weather", (Parcelable) weather);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.id,
                i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String label = alarm.getLabelOrDefault(context);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = WeatherNotifier.ensureNotificationChannel(context, false);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.noti_icon);
        builder.setOngoing(true);
        builder.setWhen(alarm.time);
        builder.setContentTitle(context.getString(R.string.weather_voice));
        builder.setContentText(label);

        Notification notification = builder.build();
        nm.cancel(alarm.id);
        nm.notify(alarm.id, notification);
        shownAlarmId = alarm.id;
    }

}
