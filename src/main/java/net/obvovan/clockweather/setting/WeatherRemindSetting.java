/*
 * Lets the user edit weather notification settings kept in the "weather_setting" preferences. Four
 * switches persist booleans under their own keys, and each defaults to true. The master remind
 * switch also shows or hides the block of notice options. The morning and night times are stored
 * as "HH:mm" strings and edited in a dialog with an hour wheel and a minute wheel. Confirming the
 * dialog saves the string, updates the cached copy and the label, and reschedules notifications
 * while the morning/night switch is on. onResume shows the cached strings in the two labels.
 */
package net.obvovan.clockweather.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.ui.timepicker.view.MrTimePicker;
import com.brother.android.weather.R;

import java.text.NumberFormat;
import java.util.Calendar;

import unnamed.ActivityWindowUtils;
import unnamed.NotificationScheduler;
import unnamed.AndroidUtils;
import unnamed.AnalyticsTracker;

public class WeatherRemindSetting extends BaseSettingActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, MrTimePicker.OnWheelChangedListener,
		MrTimePicker.onWheelChangedListenerInScrolling, MrTimePicker.onShowCountChangedListenerByLayout
{
	public TextView titleText;
	public ImageView returnButton;

	/**
	 * Cached copies of the stored morning and night strings. They are read in onCreate, replaced
	 * when a time dialog is confirmed, and shown by onResume.
	 */
	public CharSequence morningTime;
	public CharSequence nightTime;
	public Switch remindSwitch;
	public Switch weatherAlertSwitch;
	public Switch unnormalWeatherSwitch;
	public Switch morningNightSwitch;
	public LinearLayout noticeLayout;

	public LinearLayout morningTimeLayout;
	public LinearLayout nightTimeLayout;

	public TextView morningTimeText;
	public TextView nightTimeText;

	/**
	 * onResume sets this to true, so the labels show the stored strings as they are and
	 * formatTimeDisplay is not called.
	 */
	public boolean timesParsed;
	public String timeFormat;
	public View timePickerView;
	public AlertDialog timePickerDialog;
	public MrTimePicker hourPicker;
	public MrTimePicker minutePicker;
	/**
	 * Formats in the default locale with exactly two integer digits, so 7 becomes "07" and 20
	 * stays "20".
	 */
	public NumberFormat twoDigitFormat;
	public static final String legacyTimeFormat = "aahh:mm";

	/**
	 * One span of the font_size_11 pixel size, which applySizeSpan puts on the first two
	 * characters of a formatted time.
	 */
	public AbsoluteSizeSpan textSizeSpan;

	public RelativeLayout remindRowLayout;
	public TextView remindRowText;
	public RelativeLayout unusedRowLayout;
	public TextView unusedRowText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityWindowUtils.setStatusBar(true, this);
		setContentView(R.layout.activity_weather_remind_setting);
		ActivityWindowUtils.fitContentView(this);
		twoDigitFormat = NumberFormat.getInstance();
		twoDigitFormat.setMaximumIntegerDigits(2);
		twoDigitFormat.setMinimumIntegerDigits(2);
		textSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_11));
		morningTime = AndroidUtils.getString2("weather_setting",
				getApplicationContext(), "notification_morning_time", "07:30");
		nightTime = AndroidUtils.getString2("weather_setting",
				getApplicationContext(), "notification_night_time", "20:00");
		bindViews();
	}

	private void bindViews()
	{
		noticeLayout = (LinearLayout) findViewById(R.id.setting_item_notice_layout);

		returnButton = (ImageView) findViewById(R.id.return_btn);
		returnButton.setOnClickListener(this);
		titleText = (TextView) findViewById(com.dm.sdk.R.id.title);
		titleText.setText(R.string.setting_weather_message_remind);

		remindSwitch = (Switch) findViewById(R.id.weather_remind_switch);
		// setChecked runs before the listener is attached, so the stored value does not trigger
		// the callback. The visibility below is therefore set by hand for the initial state.
		boolean notificationAlert = AndroidUtils.getBoolean2(
				"weather_setting",
				getApplicationContext(), "notification_alert_switch", true);
		remindSwitch.setChecked(notificationAlert);
		remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Each toggle is persisted and logged, and the notice block is shown when on and
				// hidden when off.
				AndroidUtils.putBoolean2("weather_setting", getApplicationContext(), "notification_alert_switch", isChecked);
				AnalyticsTracker.getInstance().onSwitchChanged(WeatherRemindSetting.this, "remind", isChecked);
				if (isChecked)
				{
					noticeLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					noticeLayout.setVisibility(View.GONE);
				}
			}
		});
		if (notificationAlert)
		{
			noticeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			noticeLayout.setVisibility(View.GONE);
		}

		weatherAlertSwitch = (Switch) findViewById(R.id.weather_alert_switch);
		// Both alert switches only persist their value and log it. Nothing is rescheduled here.
		weatherAlertSwitch.setChecked(AndroidUtils.getBoolean2(
				"weather_setting",
				getApplicationContext(), "notification_alert_weather_switch", true));
		weatherAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				AndroidUtils.putBoolean2("weather_setting",
						getApplicationContext(), "notification_alert_weather_switch", isChecked);
				AnalyticsTracker.getInstance().onSwitchChanged(WeatherRemindSetting.this, "weather_alert", isChecked);
			}
		});

		unnormalWeatherSwitch = (Switch) findViewById(R.id.weather_unnormal_weather_switch);
		unnormalWeatherSwitch.setChecked(AndroidUtils.getBoolean2(
				"weather_setting",
				getApplicationContext(), "notification_unnormal_weather_switch", true));
		unnormalWeatherSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				AndroidUtils.putBoolean2("weather_setting",
						getApplicationContext(), "notification_unnormal_weather_switch", isChecked);
				AnalyticsTracker.getInstance().onSwitchChanged(WeatherRemindSetting.this, "unnormal_weather", isChecked);
			}
		});

		morningNightSwitch = (Switch) findViewById(R.id.weather_morning_night_switch);
		morningNightSwitch.setChecked(AndroidUtils.getBoolean2(
				"weather_setting", getApplicationContext(), "notification_morning_and_night_switch", true));
		morningNightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				AndroidUtils.putBoolean2("weather_setting", getApplicationContext(), "notification_morning_and_night_switch",
						isChecked);
				// Only turning the switch on triggers scheduling. Turning it off just stores false
				// and logs it.
				if (isChecked)
				{
					NotificationScheduler.scheduleNotifications(WeatherRemindSetting.this);
				}
				AnalyticsTracker.getInstance().onSwitchChanged(WeatherRemindSetting.this, "morning_night", isChecked);
			}
		});

		morningTimeLayout = (LinearLayout) findViewById(R.id.morning_notifi_time_layout);
		morningTimeLayout.setOnClickListener(this);

		nightTimeLayout = (LinearLayout) findViewById(R.id.night_notifi_time_layout);
		nightTimeLayout.setOnClickListener(this);

		morningTimeText = (TextView) findViewById(R.id.morning_notifi_time);
		nightTimeText = (TextView) findViewById(R.id.night_notifi_time);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		AnalyticsTracker.getInstance().onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		CharSequence morning = morningTime;
		CharSequence night = nightTime;
		timesParsed = true;
		// With timesParsed true this is "kk:mm", which is used only if formatTimeDisplay runs.
		timeFormat = timesParsed ? "kk:mm" : legacyTimeFormat;
		try
		{
			if (!timesParsed)
			{
				morning = formatTimeDisplay(morning);
				night = formatTimeDisplay(night);
			}
		}
		catch (Exception e)
		{
			morning = morningTime;
			night = nightTime;
		}
		morningTimeText.setText(morning);
		nightTimeText.setText(night);
		AnalyticsTracker.getInstance().onResume(this);
	}

	/**
	 * Splits the string on ":", parses the hour and minute, formats today's calendar at that time
	 * with timeFormat, and enlarges characters 0 to 2. An input without ":" or with non-numeric
	 * parts throws.
	 */
	private CharSequence formatTimeDisplay(CharSequence time)
	{
		String[] values = time.toString().split(":");
		int hourOfDay = Integer.parseInt(values[0]);
		int minute = Integer.parseInt(values[1]);
		String result = "";
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, minute);
		result = DateFormat.format(timeFormat, c).toString();
		return applySizeSpan(result, 0, 2);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.morning_notifi_time_layout:
			showMorningTimeDialog();
			break;
		case R.id.night_notifi_time_layout:
			showNightTimeDialog();
			break;
		case R.id.return_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void showMorningTimeDialog()
	{
		String time = AndroidUtils.getString2("weather_setting",
				getApplicationContext(), "notification_morning_time",
				"07:30");
		int hrs, mins;
		// The time is split at the first colon: "07:30" gives curPos 2, so hrs is 7 and mins is
		// 30. A value without a colon falls back to 7:00, and non-numeric parts make parseInt
		// throw.
		if (time.contains(":"))
		{
			int curPos = time.indexOf(":");
			hrs = Integer.parseInt((String) time.subSequence(0, curPos));
			mins = Integer.parseInt((String) time.subSequence(curPos + 1, time.length()));
		}
		else
		{
			hrs = 7;
			mins = 0;
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.voice_time));
		alertDialog.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Here min holds the hour and max holds the minute, both read from the wheels'
				// displayed text. For example, "08" and "05" produce the stored string "08:05".
				int min = Integer.parseInt(hourPicker.getContentByCurrValue());
				int max = Integer.parseInt(minutePicker.getContentByCurrValue());
				StringBuffer timeStr = new StringBuffer();
				String time = timeStr.append(twoDigitFormat.format(min))
						.append(":")
						.append(twoDigitFormat.format(max))
						.toString();
				AndroidUtils.putString2("weather_setting",
						getApplicationContext(), "notification_morning_time", time);
				morningTime = time;
				boolean enabled = AndroidUtils.getBoolean2("weather_setting",
						getApplicationContext(), "notification_morning_and_night_switch", true);
				// Rescheduling uses the morning/night switch's stored value, which defaults to
				// true, so a time change is applied at once only while that feature is on.
				if (enabled)
				{
					NotificationScheduler.scheduleNotifications(WeatherRemindSetting.this);
				}
				morningTimeText.setText(time);
			}
		});
		alertDialog.setNegativeButton(getString(R.string.cancel_str),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});

		// setupTimePickers replaces the hourPicker and minutePicker fields that the confirm
		// handler reads. Each dialog therefore works on the wheels it inflated itself.
		timePickerView = LayoutInflater.from(WeatherRemindSetting.this).inflate(
				R.layout.timepicker_layout, null);
		setupTimePickers(timePickerView, hrs, mins);
		alertDialog.setView(timePickerView);
		timePickerDialog = alertDialog.create();
		timePickerDialog.show();
	}

	private void showNightTimeDialog()
	{
		String time = AndroidUtils.getString2("weather_setting",
				getApplicationContext(), "notification_night_time",
				"20:00");
		int hrs, mins;
		// The same colon parsing as the morning dialog, but a value without a colon falls back to
		// 23:00, not the stored default "20:00".
		if (time.contains(":"))
		{
			int curPos = time.indexOf(":");
			hrs = Integer.parseInt((String) time.subSequence(0, curPos));
			mins = Integer.parseInt((String) time.subSequence(curPos + 1, time.length()));
		}
		else
		{
			hrs = 23;
			mins = 0;
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.voice_time));
		alertDialog.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				int hour = Integer.parseInt(hourPicker.getContentByCurrValue());
				int minute = Integer.parseInt(minutePicker.getContentByCurrValue());
				StringBuffer timeStr = new StringBuffer();
				String time = timeStr.append(twoDigitFormat.format(hour))
						.append(":")
						.append(twoDigitFormat.format(minute))
						.toString();
				AndroidUtils.putString2("weather_setting",
						getApplicationContext(), "notification_night_time", time);
				// The cache must be updated so that a later onResume shows the new time and not
				// the value read in onCreate.
				nightTime = time;
				boolean enabled = AndroidUtils.getBoolean2("weather_setting",
						getApplicationContext(), "notification_morning_and_night_switch", true);
				if (enabled)
				{
					NotificationScheduler.scheduleNotifications(WeatherRemindSetting.this);
				}
				nightTimeText.setText(time);
			}
		});
		alertDialog.setNegativeButton(getString(R.string.cancel_str),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});

		timePickerView = LayoutInflater.from(WeatherRemindSetting.this).inflate(
				R.layout.timepicker_layout, null);
		setupTimePickers(timePickerView, hrs, mins);
		alertDialog.setView(timePickerView);
		timePickerDialog = alertDialog.create();
		timePickerDialog.show();
	}

	/**
	 * The hour wheel gets "00" to "23". The minute wheel first gets "00" to "03" and is then
	 * refilled with "00" to "59" before its position is set, so only the 60-entry list is in use
	 * when the dialog appears.
	 */
	private void setupTimePickers(View view, int hrs, int mins)
	{
		hourPicker = (MrTimePicker) view.findViewById(R.id.hour);
		hourPicker.setOnWheelChangedListenerInScrolling(this);
		hourPicker.setOnWheelChangedListener(this);
		hourPicker.setHintText("时");
		String[] pHourValues = buildValueRange(0, 24, 1);
		updatePickerValues(hourPicker, pHourValues, false);

		String[] pMinuteValues = buildValueRange(0, 4, 1);
		minutePicker = (MrTimePicker) view.findViewById(R.id.minute);
		minutePicker.setOnWheelChangedListenerInScrolling(this);
		minutePicker.setOnWheelChangedListener(this);
		minutePicker.setWrapSelectorWheel(true);
		updatePickerValues(minutePicker, pMinuteValues, false);
		minutePicker.setHintText("分");

		// The wheel is positioned by text match: hrs 7 becomes "07", which sits at index 7. A
		// value that does not match leaves the wheel at index 0.
		setPickerRange(hourPicker, hourPicker.getMinValue(), hourPicker.getMaxValue(),
				indexOfValue(String.format("%02d", hrs), hourPicker.getDisplayedValues()));

		pMinuteValues = buildValueRange(0, 60, 1);
		updatePickerValues(minutePicker, pMinuteValues, false);
		setPickerRange(minutePicker, minutePicker.getMinValue(), minutePicker.getMaxValue(),
				indexOfValue(String.format("%02d", mins), minutePicker.getDisplayedValues()));
	}

	/**
	 * Returns the index of the first exact match. It returns 0 when nothing matches or the array
	 * is empty, so a missing value looks the same as the first entry.
	 */
	private int indexOfValue(String value, String[] vals)
	{
		int ret = 0;
		for (int i = 0; i < vals.length; i++)
		{
			if (value.equals(vals[i]))
			{
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Sets the bounds before the value so that the value is applied within the new range.
	 */
	private void setPickerRange(MrTimePicker picker, int min, int max, int value)
	{
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
	}

	private String[] buildValueRange(int min, int max, int step)
	{
		// Entry count is ceil((max - min) / step). For example, (0, 60, 1) gives 60 entries "00"
		// to "59", and (0, 60, 5) would give 12 entries. Values of 100 or more would format with
		// three digits.
		int size = (int) Math.ceil((max - min) / (float) step);
		String[] result = new String[size];
		for (int i = 0, value = min; value < max; i++, value += step)
		{
			result[i] = String.format("%02d", value);
		}
		return result;
	}

	private void updatePickerValues(MrTimePicker picker, String[] values, boolean animateScroll)
	{
		// The current index is read before the values are swapped, and only the animated path
		// reuses it. All calls in this class pass false.
		int curValue = picker.getValue();
		if (animateScroll)
		{
			picker.setDisplayedValuesAndPickedIndex(values, curValue, true);
		}
		else
		{
			picker.refreshByNewDisplayedValues(values);
		}
	}

	/**
	 * The span covers characters start to end, excluding end, and end must not exceed the text
	 * length. The same span object is reused for every call.
	 */
	public SpannableString applySizeSpan(String text, int start, int end)
	{
		SpannableString s = new SpannableString(text);
		s.setSpan(textSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	/**
	 * This activity is registered as both wheel listener types in setupTimePickers, but wheel
	 * movement needs no handling. The selection is read only when the dialog is confirmed.
	 */
	@Override
	public void onChanged(MrTimePicker picker, int oldVal, int newVal) {

	}

	@Override
	public void onChangedInScrolling(MrTimePicker picker, int oldVal, int newVal) {

	}

	@Override
	public void onShowCountChanged(int oldValue, int newValue) {

	}

	/**
	 * Each switch has its own anonymous listener, so switch changes are handled there and not by
	 * this method.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

	}
}
