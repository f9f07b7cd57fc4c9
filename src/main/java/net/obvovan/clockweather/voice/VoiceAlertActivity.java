/*
 * A lock-screen variant of VoiceAlertFullScreen that reacts when the screen turns off by checking
 * the keyguard through a handler loop. A screen-off broadcast queues MSG_RETRY_KEYGUARD.
 * checkKeyguard then either reschedules MSG_CHECK_KEYGUARD after 500 ms while the device stays
 * unlocked and the retry budget lasts, or relaunches VoiceAlertFullScreen in screen-off mode and
 * finishes. Back hides the alarm rather than doing nothing.
 */
package net.obvovan.clockweather.voice;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.brother.android.weather.R;

import unnamed.AnalyticsTracker;
import unnamed.AlarmHandler;
import unnamed.DebugLog;

public class VoiceAlertActivity extends
		VoiceAlertFullScreen implements AlarmHandler.MessageCallback {
	public AlarmHandler handler = new AlarmHandler(this);
	/**
	 * Only ever incremented, never reset, so one budget covers every screen-off event over the
	 * activity's life.
	 */
	public int keyguardCheckCount;
	public final int MAX_KEYGUARD_CHECKS = 5;

	@Override
	public int getLayoutResId() {
		return R.layout.voice_alarm_alert;
	}
	
	@Override
	public void onBackPressed() {
		dismissAlarm(false);
	}

	/**
	 * Post-increments, so with the limit at 5, calls one to five pass and the sixth and later
	 * return false.
	 */
	private boolean canCheckKeyguard() {
		if (keyguardCheckCount++ >= MAX_KEYGUARD_CHECKS) {
			DebugLog.warn("VoiceAlert",
					"Tried to read keyguard status too many times, bailing...");
			return false;
		}
		return true;
	}

	private void checkKeyguard(KeyguardManager km) {
		// each unlocked pass uses up two checks of the retry budget
		if (!km.inKeyguardRestrictedInputMode() && canCheckKeyguard()) {
			// With a limit of 5, successive unlocked passes raise the count from 0 to 2, then 2 to
			// 4, then 4 to 6. On that third pass the second check fails and nothing is scheduled.
			// A later retry fails the first check and takes the relaunch branch.
			if (canCheckKeyguard()) {
				handler.sendMessageDelayed(
						handler.obtainMessage(MSG_CHECK_KEYGUARD, km), 500);
			}
		} else {
			// Reached when the keyguard is up or the budget is already spent. The relaunch carries
			// the alarm and EXTRA_SCREEN_OFF.
			Intent intent = new Intent(this,
					VoiceAlertFullScreen.class);
			intent.putExtra("intent.extra.alarm", alarm);
			intent.putExtra(VoiceAlertFullScreen.EXTRA_SCREEN_OFF, true);
			startActivity(intent);
			finish();
		}
	}

	public final int MSG_CHECK_KEYGUARD = 0;
	public final int MSG_RETRY_KEYGUARD = 1;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CHECK_KEYGUARD:
			// This message carries the KeyguardManager in obj; the retry message carries nothing,
			// so the manager is fetched fresh.
			KeyguardManager km = (KeyguardManager) msg.obj;
			checkKeyguard(km);
			break;

		case MSG_RETRY_KEYGUARD:
			km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			checkKeyguard(km);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(screenOffReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
		// Pending checks are cleared so a delayed message does not run against a destroyed
		// activity.
		handler.removeMessages(MSG_CHECK_KEYGUARD);
		handler.removeMessages(MSG_RETRY_KEYGUARD);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTracker.getInstance().onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().onResume(this);
	}

	/**
	 * The base class's receiver also gets ACTION_SCREEN_OFF and calls dismissAlarm(false) on it,
	 * so both react to the same broadcast.
	 */
	public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(MSG_RETRY_KEYGUARD);
		}
	};
}
