/*
 * Reacts to system and app broadcasts for the weather feature. Boot, unlock and connectivity
 * changes start WeatherServiceNew. Four extra phone-state actions stop weather speech, a notifier
 * action sends an SMS, and time or time-zone changes refresh widget data on a disk executor. All
 * handling is skipped when LauncherWeatherUtils.isReady() is true and the stored hint flag is
 * unset.
 */
package net.obvovan.clockweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import unnamed.AppExecutors;
import unnamed.DebugLog;
import unnamed.LauncherWeatherUtils;
import unnamed.WidgetDataUpdater;
import unnamed.WeatherNotifier;
import unnamed.WeatherVoicePlayer;

public class WeatherBootReceiver extends BroadcastReceiver {

	public static final String TAG = "WeatherBootReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (null == intent)
			return;

		SharedPreferences sp = context.getSharedPreferences("com.mobile.hiweather_preferences",
				Context.MODE_PRIVATE);
		boolean hasPrivacyShowed = sp.getBoolean("preferences_hint_flag", false);
		// The early return needs both conditions; when isReady() is false the broadcast is handled
		// even without the flag.
		if (LauncherWeatherUtils.isReady() && !hasPrivacyShowed) {
			return;
		}

		DebugLog.debug(TAG, "action = " + intent.getAction());
		DebugLog.info(TAG, "------weather boot receiver, action: " + intent.getAction());

		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_USER_PRESENT
				.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION
						.equals(action)) {
			DebugLog.info(TAG, "------weather boot receiver, action: " + action);
			// From Android O on, a service started from the background must be started as a
			// foreground service.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(new Intent(context, WeatherServiceNew.class));
			} else {
				context.startService(new Intent(context, WeatherServiceNew.class));
			}
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			DebugLog.info(TAG, "PHONE_STATE -------------");
		} else if ("android.intent.action.PHONE_STATE_2".equals(action) || "android.intent.action.PHONE_STATE2".equals(action)
				|| "android.intent.action.DUAL_PHONE_STATE".equals(action) || "android.intent.action.PHONE_STATE_EXT".equals(action)) {
			// Any of these four action strings stops weather speech if it is playing, while the
			// standard phone-state action above is only logged.
			DebugLog.info(TAG, "PHONE_STATE_2 -----------");
			WeatherVoicePlayer weatherVoicePlayer = WeatherVoicePlayer.getInstance(
					context.getApplicationContext());
			if (weatherVoicePlayer.isPlaying()) {
				weatherVoicePlayer.stopVoice();
			}
		} else if (WeatherNotifier.SEND_KINSHIP_SMS_ACTION.equals(action)) {
			// The text extra is split by divideMessage and sent in parts to the number extra, with
			// no sent or delivery intents.
			SmsManager sms = SmsManager.getDefault();
			sms.sendMultipartTextMessage(intent.getStringExtra(WeatherNotifier.KINSHIP_NUMBER_EXTRA), null,
					sms.divideMessage(intent.getStringExtra(WeatherNotifier.KINSHIP_SMS_EXTRA)), null, null);
		} else if ("com.android.alarmclock.ALARM_ALERT".equals(action)) {
			DebugLog.info(TAG, "com.android.alarmclock.ALARM_ALERT -------------");
		} else if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED
				.equals(action)) {
			// onReceive runs on the main thread, so the refresh is moved to the disk executor;
			// data is refreshed before the widgets are redrawn.
			AppExecutors.getDiskExecutor().execute(new Runnable() {

				@Override
				public void run() {
					WidgetDataUpdater.refreshData(context);
					WidgetDataUpdater.updateWidgets(context);
				}
			});
		}
	}

}
