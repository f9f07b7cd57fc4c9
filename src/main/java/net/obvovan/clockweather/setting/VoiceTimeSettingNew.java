/*
 * Shows a screen for choosing the time and repeat weekdays of a voice alarm, then saves it.
 * onCreate takes the Alarm passed in the "intent.extra.alarm" extra, or a new Alarm if there is
 * none. It loads the alarm's hour, minutes and repeat days into the picker and the seven day
 * buttons. The daysChecked array is the working copy of the day selection: day-button clicks
 * toggle it and repaint, and OK copies it back into the alarm. A successful OK adds or updates the
 * alarm through WidgetDataUpdater, sets a preference flag and closes the screen.
 */
package net.obvovan.clockweather.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brother.android.weather.R;

import net.obvovan.clockweather.animation.timepicker.TimePicker;
import net.obvovan.clockweather.voice.Alarm;

import unnamed.AnalyticsTracker;
import unnamed.AppUtils;
import unnamed.WidgetDataUpdater;
import unnamed.AndroidUtils;
import unnamed.ActivityWindowUtils;

public class VoiceTimeSettingNew extends BaseSettingActivity implements View.OnClickListener {
    public TimePicker timePicker;
    public TextView nextAlarmText;
    public TextView dayNumText;
    public TextView dayLabelText;
    public TextView hourNumText;
    public TextView hourLabelText;
    public TextView minuteNumText;
    public TextView minuteLabelText;
    public Button mondayButton, tuesdayButton, wednesdayButton, thursdayButton, fridayButton, saturdayButton, sundayButton;
    public Alarm alarm;
    /**
     * One flag per weekday. Index i belongs to the button whose id is dayButtonIds[i], so 0 is the
     * Monday button and 6 the Sunday button; refreshDayButtons, the day toggles and the OK handler
     * all use this order.
     */
    public boolean[] daysChecked;
    /**
     * A selected day gets this text color with the week_focused background; an unselected day gets
     * unfocusedTextColor with week_on.
     */
    public int focusedTextColor = Color.WHITE;
    public int unfocusedTextColor = 0xff808080;
    public int dimmedColor = 0xaa808080;
    /**
     * The order here defines the daysChecked index of each day button, so reordering it changes
     * which day each flag means.
     */
    public int[] dayButtonIds = new int[]{R.id.Button_MONDAY, R.id.Button_TUESDAY, R.id.Button_WEDNESDAY, R.id.Button_THURSDAY, R.id.Button_FRIDAY, R.id.Button_SATURDAY, R.id.Button_SUNDAY};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.voice_alarm_time_setting_new);
        ActivityWindowUtils.fitContentView(this);
        ActivityWindowUtils.setTransparentStatusBar(getWindow());
        try {
            boolean isNew = true;
            // When no alarm extra is present, a fresh Alarm is used and isNew stays true.
            Alarm alarm = (Alarm) getIntent().getParcelableExtra("intent.extra.alarm");
            if (alarm == null) {
                alarm = new Alarm();
            } else {
                isNew = false;
            }
            this.alarm = alarm;
            initAlarmViews(isNew);
            bindViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This registration needs timePicker, which initAlarmViews assigns. The time is read from
        // the picker only when OK is pressed, so the callback does nothing.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int hour, int minute, boolean is24MoreFormat) {
            }
        });
    }

    private void initAlarmViews(boolean newAlarm) {
        // title
        TextView title = (TextView) findViewById(com.dm.sdk.R.id.title);
        title.setText(R.string.voice_alarm_time);
        // time pick view
        timePicker = (TimePicker) findViewById(R.id.timepicker_view);
        // The picker starts at the alarm's stored time, for example 7 and 30 for an alarm at
        // 07:30.
        timePicker.setCurrentHour(alarm.hour);
        timePicker.setCurrentMinute(alarm.minutes);
        // day button
        if (alarm.daysOfWeek.isRepeatSet()) {
            daysChecked = alarm.daysOfWeek.getBooleanArray();
        } else {
            daysChecked = new boolean[7];
        }
        // Paints the buttons to match the flags just loaded before the user sees them.
        refreshDayButtons();
        // button action
        findViewById(R.id.alarm_time_ok_btn).setOnClickListener(this);
        findViewById(R.id.alarm_time_cancel_btn).setOnClickListener(this);
    }

    /**
     * Looks each button up by dayButtonIds[i] and picks its background and text color from
     * daysChecked[i]. It must run after daysChecked is set.
     */
    private void refreshDayButtons() {
        for (int i = 0; i < 7; i++) {
            Button button = (Button) findViewById(dayButtonIds[i]);
            if (daysChecked[i]) {
                button.setBackgroundResource(R.drawable.week_focused);
                button.setTextColor(focusedTextColor);
            } else {
                button.setBackgroundResource(R.drawable.week_on);
                button.setTextColor(unfocusedTextColor);
            }
        }
    }

    /**
     * Caches the views in fields and makes this activity the click listener for all seven day
     * buttons, whose handlers in onClick use the cached button fields.
     */
    private void bindViews() {
        nextAlarmText = (TextView) findViewById(R.id.nextalarm);
        dayNumText = (TextView) findViewById(R.id.num_day);
        dayLabelText = (TextView) findViewById(R.id.str_day);
        hourNumText = (TextView) findViewById(R.id.num_hour);
        hourLabelText = (TextView) findViewById(R.id.str_hour);
        minuteNumText = (TextView) findViewById(R.id.num_min);
        minuteLabelText = (TextView) findViewById(R.id.str_min);
        mondayButton = (Button) findViewById(R.id.Button_MONDAY);
        tuesdayButton = (Button) findViewById(R.id.Button_TUESDAY);
        wednesdayButton = (Button) findViewById(R.id.Button_WEDNESDAY);
        thursdayButton = (Button) findViewById(R.id.Button_THURSDAY);
        fridayButton = (Button) findViewById(R.id.Button_FRIDAY);
        saturdayButton = (Button) findViewById(R.id.Button_SATURDAY);
        sundayButton = (Button) findViewById(R.id.Button_SUNDAY);
        mondayButton.setOnClickListener(this);
        tuesdayButton.setOnClickListener(this);
        wednesdayButton.setOnClickListener(this);
        thursdayButton.setOnClickListener(this);
        fridayButton.setOnClickListener(this);
        saturdayButton.setOnClickListener(this);
        sundayButton.setOnClickListener(this);
    }

    /**
     * Pairs with onResume so the analytics tracker sees each time this screen is paused and
     * resumed.
     */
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

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: OK, Cancel, or one of the seven day toggles.
        switch (v.getId()) {
            case R.id.alarm_time_ok_btn: {
                // The alarm is changed in place before the duplicate check. If a duplicate is
                // found, the in-memory alarm still holds the new time, enabled flag and days,
                // although nothing is saved.
                alarm.hour = timePicker.getCurrentHour();
                alarm.minutes = timePicker.getCurrentMinute();
                alarm.enabled = true;
                // Writes all seven flags, so clearing every day leaves no repeat days set on the
                // alarm.
                for (int i = 0; i < 7; i++) {
                    alarm.daysOfWeek.set(i, daysChecked[i]);
                }
                // If an equal alarm already exists, a long toast is shown and the screen stays
                // open so the user can change the time or days.
                if (WidgetDataUpdater.alarmExists(this, alarm)) {
                    AppUtils.showToast(this, R.string.alarm_exist_message, Toast.LENGTH_LONG);
                } else {

                    // An id of -1 takes the add path. Any other id updates the existing stored
                    // alarm.
                    if (alarm.id == -1) {
                        WidgetDataUpdater.addAlarm(this, alarm);
                    } else {
                        WidgetDataUpdater.updateAlarm(this, alarm);
                    }
                    // Each successful save sets the "schedle_play_weather_voice" flag to true in
                    // the "weather_setting" preferences.
                    AndroidUtils.putBoolean2("weather_setting",
                            getApplicationContext(), "schedle_play_weather_voice", true);
                    finish();
                }
                break;
            }
            // Cancel closes the screen without touching the alarm or its storage.
            case R.id.alarm_time_cancel_btn: {
                finish();
                break;
            }
            // Each day case flips its own daysChecked index and repaints its button with the same
            // colors refreshDayButtons uses. For example, tapping an unselected Monday sets
            // daysChecked[0] to true and shows week_focused with white text.
            case R.id.Button_MONDAY: {
                if (!daysChecked[0]) {
                    mondayButton.setBackgroundResource(R.drawable.week_focused);
                    mondayButton.setTextColor(focusedTextColor);
                    daysChecked[0] = true;
                } else {
                    mondayButton.setBackgroundResource(R.drawable.week_on);
                    mondayButton.setTextColor(unfocusedTextColor);
                    daysChecked[0] = false;
                }
                break;
            }
            case R.id.Button_TUESDAY: {
                if (!daysChecked[1]) {
                    tuesdayButton.setBackgroundResource(R.drawable.week_focused);
                    tuesdayButton.setTextColor(focusedTextColor);
                    daysChecked[1] = true;
                } else {
                    tuesdayButton.setBackgroundResource(R.drawable.week_on);
                    tuesdayButton.setTextColor(unfocusedTextColor);
                    daysChecked[1] = false;
                }
                break;
            }
            case R.id.Button_WEDNESDAY: {
                if (!daysChecked[2]) {
                    wednesdayButton.setBackgroundResource(R.drawable.week_focused);
                    wednesdayButton.setTextColor(focusedTextColor);
                    daysChecked[2] = true;
                } else {
                    wednesdayButton.setBackgroundResource(R.drawable.week_on);
                    wednesdayButton.setTextColor(unfocusedTextColor);
                    daysChecked[2] = false;
                }
                break;
            }
            case R.id.Button_THURSDAY: {
                if (!daysChecked[3]) {
                    thursdayButton.setBackgroundResource(R.drawable.week_focused);
                    thursdayButton.setTextColor(focusedTextColor);
                    daysChecked[3] = true;
                } else {
                    thursdayButton.setBackgroundResource(R.drawable.week_on);
                    thursdayButton.setTextColor(unfocusedTextColor);
                    daysChecked[3] = false;
                }
                break;
            }
            case R.id.Button_FRIDAY: {
                if (!daysChecked[4]) {
                    fridayButton.setBackgroundResource(R.drawable.week_focused);
                    fridayButton.setTextColor(focusedTextColor);
                    daysChecked[4] = true;
                } else {
                    fridayButton.setBackgroundResource(R.drawable.week_on);
                    fridayButton.setTextColor(unfocusedTextColor);
                    daysChecked[4] = false;
                }
                break;
            }
            case R.id.Button_SATURDAY: {
                if (!daysChecked[5]) {
                    saturdayButton.setBackgroundResource(R.drawable.week_focused);
                    saturdayButton.setTextColor(focusedTextColor);
                    daysChecked[5] = true;
                } else {
                    saturdayButton.setBackgroundResource(R.drawable.week_on);
                    saturdayButton.setTextColor(unfocusedTextColor);
                    daysChecked[5] = false;
                }
                break;
            }
            case R.id.Button_SUNDAY: {
                if (!daysChecked[6]) {
                    sundayButton.setBackgroundResource(R.drawable.week_focused);
                    sundayButton.setTextColor(focusedTextColor);
                    daysChecked[6] = true;
                } else {
                    sundayButton.setBackgroundResource(R.drawable.week_on);
                    sundayButton.setTextColor(unfocusedTextColor);
                    daysChecked[6] = false;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Only delegates to the base class. No state is saved when the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
