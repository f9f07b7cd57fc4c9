/*
 * A full-screen alarm view that shows above the lock screen. It fills today and tomorrow weather
 * panels from a condition passed in the intent, falling back to the default city's weather.
 * bindAlarmData reads the alarm and weather extras, picks day, night or dawn labels and icons, and
 * wires the hide and stop buttons; onNewIntent runs it again for a new intent. Hide and screen-off
 * hand the alarm back to AlarmReceiver through dismissAlarm(false). Stop and the dismiss broadcast
 * call dismissAlarm(true), which cancels the notification and stops the sound and the service.
 */
package net.obvovan.clockweather.voice;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

import java.util.Date;
import java.util.List;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

import unnamed.AlarmPlayer;
import unnamed.AnalyticsTracker;
import unnamed.ClockWeatherCommon;
import unnamed.ForecastDates;
import unnamed.DebugLog;
import unnamed.ForecastRangeBuilder;
import unnamed.ForegroundCacheManager;
import unnamed.WeatherTextUtil;

public class VoiceAlertFullScreen extends Activity implements
		View.OnClickListener {

	/**
	 * Read from the intent in bindAlarmData; its id names the notification cancelled when the
	 * alarm is killed, and it is forwarded when the alarm is hidden.
	 */
	public Alarm alarm;
	public WeatherConditionNew weatherCondition;
	public static final String EXTRA_VOICE_WEATHER = "intent.extra.voice_weather";

	public int getLayoutResId() {
		return R.layout.voice_alarm_fullscreen;
	}

	/**
	 * Left empty so the back key does not close this screen.
	 */
	public void onBackPressed() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// VoiceAlertActivity relaunches this screen with EXTRA_SCREEN_OFF true, which leaves out
		// the extra flags below.
		if (!getIntent().getBooleanExtra(EXTRA_SCREEN_OFF, false)) {
			// turn the screen on and keep it on
			window.addFlags(2097281);
		}

		setContentView(getLayoutResId());
		// Must be set before bindAlarmData, which uses it for the default-city fallback when no
		// weather extra is present.
		weatherManager = ForegroundCacheManager.getInstance()
				.getConnectedInstance(getApplicationContext());
		bindAlarmData();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction("net.dynamicui.launcher.widget.clockweather.ALARM_DISMISS");
		filter.addAction(ACTION_FINISH_VOICE_ALERT);
		if (android.os.Build.VERSION.SDK_INT >= 33) { // from Android 14 a flag must say who may send
			registerReceiver(actionReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, filter);
		}
		setFinishOnTouchOutside(false);
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(actionReceiver);
	}

	public void onPause() {
		super.onPause();
		AnalyticsTracker.getInstance().onPause(this);
	}

	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().onResume(this);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Returns the weak_wind text for null, empty, the literal null or text containing a question
	 * mark. It does the same when the text holds 0, 1, 2 or 3 directly followed by the wind_level
	 * string: with suffix L, 2L becomes weak wind and 5L is kept. Matching uses contains, so 10L
	 * also matches through 0L.
	 */
	private String formatWindPower(String windPower) {
		String intent = WeatherApp.getStoredContext().getString(R.string.wind_level);
		return windPower != null && !windPower.equals("")
				&& !windPower.equals("null") && !windPower.contains("?") ? (windPower.contains("0"+intent)
				|| windPower.contains("1"+intent ) || windPower.contains("2"+intent )
				|| windPower.contains("3"+intent )) ? WeatherApp.getStoredContext().getString(
				R.string.weak_wind) :windPower
				: WeatherApp.getStoredContext().getString(R.string.weak_wind);
	}

	/**
	 * Reads everything from getIntent(), which onNewIntent updates before calling this again.
	 */
	private void bindAlarmData() {
		Intent intent = getIntent();
		alarm = (Alarm) intent.getParcelableExtra("intent.extra.alarm");
		weatherCondition = (WeatherConditionNew) intent
				.getParcelableExtra(EXTRA_VOICE_WEATHER);
		if (weatherCondition == null) {
			weatherCondition = weatherManager
					.getDefaultCity(getApplicationContext())
					.getWeatherConditionNew();
		}
		View todayLayout = findViewById(R.id.voice_alert_today_layout);
		View tomorrowLayout = findViewById(R.id.voice_alert_tomorrow_layout);
		View mTvNoData = findViewById(R.id.voice_alert_nodata_textview);
		boolean isShowNoData = false;

		TextView dateTextView = (TextView) findViewById(R.id.alarm_alert_date);
		dateTextView.setText(ForecastDates.formatDateChinese(new Date(),
				"M月d日  EEEE"));

		if (weatherCondition != null) {
			WeatherCondition.WeatherProfileItem.HourRange hourRange = WeatherCondition.WeatherProfileItem.HourRange.DAY;
			WeatherForecastNew weatherForecast = weatherCondition
					.getTodayWeatherForecast();
			// The hour range comes from today's forecast, and a DAWN result after sunrise is
			// treated as DAY.
			hourRange = WeatherTextUtil.getHourRange(weatherForecast);
			if (WeatherCondition.WeatherProfileItem.HourRange.DAWN == hourRange) {
				if (WeatherTextUtil.isAfterSunrise(weatherForecast)) {
					hourRange = WeatherCondition.WeatherProfileItem.HourRange.DAY;
				}
			}
			// A null range or list, fewer than two entries, or a null first or second entry all
			// lead to the no-data text.
			ForecastRangeBuilder.ForecastRange forecastRang = ForecastRangeBuilder
					.buildForecastRange(hourRange, weatherCondition);
			if (forecastRang == null || forecastRang.getForecasts() == null) {
				isShowNoData = true;
			} else {
				List<WeatherForecastNew.ForecastInfo> list = forecastRang.getForecasts();
				if (list != null && list.size() > 1 && list.get(0) != null
						&& list.get(1) != null) {
					// Entry 0 fills the today panel and entry 1 the tomorrow panel, whatever
					// labels the hour range gives them below.
					WeatherForecastNew.ForecastInfo today = list.get(0);
					WeatherForecastNew.ForecastInfo tomorrow = list.get(1);
					ImageView imgToday = (ImageView) findViewById(R.id.alarm_alert_today_img);
					TextView weatherTextToday = (TextView) findViewById(R.id.alarm_alert_today_weather);
					TextView windTextToday = (TextView) findViewById(R.id.alarm_alert_today_wind);
					TextView temperatureTextToday = (TextView) findViewById(R.id.alarm_alert_today_temperature);
					String windDirection = today.getWindDirection();
					// A missing direction leaves only the wind power; otherwise the direction
					// becomes a prefix ending in a colon and a space.
					if (TextUtils.isEmpty(windDirection)) {
						windDirection = "";
					} else {
						windDirection += ": ";
					}
					windTextToday
							.setText(windDirection
									+ formatWindPower(today.getWindPower()));
					String temperature = "";
					// String concatenation turns the temperature into text whatever type the
					// getter returns.
					temperature += today.getTemperature();
					temperatureTextToday.setText(temperature);
					ImageView imgTomorrow = (ImageView) findViewById(R.id.alarm_alert_tomorrow_img);
					TextView weatherTextTomorrow = (TextView) findViewById(R.id.alarm_alert_tomorrow_weather);
					TextView windTextTomorrow = (TextView) findViewById(R.id.alarm_alert_tomorrow_wind);
					TextView temperatureTextTomorrow = (TextView) findViewById(R.id.alarm_alert_tomorrow_temperature);
					// The range's own hour range, when set, overrides the one computed above for
					// choosing labels.
					if (forecastRang.getHourRange() != null) {
						hourRange = forecastRang.getHourRange();
					}
					int resId = 0;
					// Each case pairs a day label with false and a night or dawn label with true
					// in getWidgetImageResource. In NIGHT, for example, entry 0 gets today_night
					// with true and entry 1 gets tomorrow_day with false. A value with no case
					// leaves both texts and icons unset.
					switch (hourRange) {
					case DAY:
						weatherTextToday.setText(getResources().getString(
								R.string.today_day, today.getInfo()));
						resId = ClockWeatherCommon.getWidgetImageResource(
								getApplicationContext(),
								today.getInfoId(), false);
						imgToday.setImageResource(resId);
						resId = ClockWeatherCommon.getWidgetImageResource(
								getApplicationContext(),
								tomorrow.getInfoId(), true);
						imgTomorrow.setImageResource(resId);
						weatherTextTomorrow.setText(getResources().getString(
								R.string.today_night, tomorrow.getInfo()));
						break;
					case NIGHT:
						weatherTextToday.setText(getResources().getString(
								R.string.today_night, today.getInfo()));
						resId = ClockWeatherCommon.getWidgetImageResource(
								getApplicationContext(),
								today.getInfoId(), true);
						imgToday.setImageResource(resId);
						resId = ClockWeatherCommon.getWidgetImageResource(
								getApplicationContext(),
								tomorrow.getInfoId(), false);
						imgTomorrow.setImageResource(resId);
						weatherTextTomorrow.setText(getResources().getString(
								R.string.tomorrow_day, tomorrow.getInfo()));
						break;
					case DAWN:
						weatherTextToday.setText(getResources().getString(
								R.string.today_dawn, today.getInfo()));
						resId = ClockWeatherCommon.getWidgetImageResource(
								getApplicationContext(),
								today.getInfoId(), true);
						imgToday.setImageResource(resId);
						resId = ClockWeatherCommon.getWidgetImageResource(
								getApplicationContext(),
								tomorrow.getInfoId(), false);
						imgTomorrow.setImageResource(resId);
						weatherTextTomorrow.setText(getResources().getString(
								R.string.today_day, tomorrow.getInfo()));

						break;
					}

					String windDirectTomorrow = tomorrow.getWindDirection();
					if (TextUtils.isEmpty(windDirectTomorrow)) {
						windDirectTomorrow = "";
					} else {
						windDirectTomorrow += ": ";
					}
					windTextTomorrow.setText(windDirectTomorrow
							+ formatWindPower(tomorrow.getWindPower()));
					String temperatureTomorrow = "";
					temperatureTomorrow += tomorrow.getTemperature();
					temperatureTextTomorrow.setText(temperatureTomorrow);
				} else {
					isShowNoData = true;
				}

			}
		} else {
			isShowNoData = true;
		}

		// This is the only place visibility is changed; otherwise the panels keep their layout
		// defaults.
		if (isShowNoData) {
			todayLayout.setVisibility(View.GONE);
			tomorrowLayout.setVisibility(View.GONE);
			mTvNoData.setVisibility(View.VISIBLE);
		}

		// Both buttons route to onClick, which maps hide to dismissAlarm(false) and stop to
		// dismissAlarm(true).
		View hideBtn = findViewById(R.id.alarm_alert_hide);
		hideBtn.setOnClickListener(this);
		View stopBtn = findViewById(R.id.alarm_alert_stop);
		stopBtn.setOnClickListener(this);
		ImageView mImageView = (ImageView) findViewById(R.id.alarm_alert_anzai);

	}

	/**
	 * Registered in onCreate for screen-off, the alarm-dismiss action and
	 * ACTION_FINISH_VOICE_ALERT. The finish action closes the screen without touching the
	 * notification, the sound or the service.
	 */
	public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("net.dynamicui.launcher.widget.clockweather.ALARM_DISMISS")) {
				dismissAlarm(true);
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				dismissAlarm(false);
			} else if (action.equals(ACTION_FINISH_VOICE_ALERT)) {
				finish();
			}
		}

	};

	public static final String ACTION_FINISH_VOICE_ALERT = "finish_voice_alert";
	public static final String EXTRA_SCREEN_OFF = "screen_off";
	public ForegroundCacheManager weatherManager;

	/**
	 * killed true cancels the notification by alarm.id, so alarm must be non-null, then stops
	 * AlarmPlayer and then AlarmService. false broadcasts alarm_hide to AlarmReceiver with the
	 * alarm and the weather condition. Both paths finish the activity.
	 */
	public void dismissAlarm(boolean killed) {
		DebugLog.info("VoiceAlarm",
				killed ? "Alarm killed"
						: "Alarm dismissed by user");
		if (killed) {
			getNotificationManager().cancel(alarm.id);
			Intent stopMp3Intent = new Intent(this, AlarmService.class);
			stopMp3Intent
					.setAction("net.dynamicui.launcher.widget.clockweather.ALARM_ALERT");
			AlarmPlayer.stop();
			stopService(stopMp3Intent);
		} else {
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.setAction("alarm_hide");
			intent.putExtra("intent.extra.alarm", alarm);
			intent.putExtra(
					EXTRA_VOICE_WEATHER,
					(Parcelable) weatherCondition);
			sendBroadcast(intent);
		}
		finish();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.alarm_alert_hide:
			dismissAlarm(false);
			break;
		case R.id.alarm_alert_stop:
			dismissAlarm(true);
			break;
		}
	}

	/**
	 * setIntent must come first because bindAlarmData reads getIntent(); without it the old alarm
	 * and weather would be bound again.
	 */
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		bindAlarmData();
	}
}
