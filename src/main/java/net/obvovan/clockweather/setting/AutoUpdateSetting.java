/*
 * Lets the user switch automatic weather updates on or off and choose a daily start time, end time
 * and update interval, all kept in the "weather_setting" preferences through AndroidUtils.
 * onCreate reads the saved times and switch state, and onResume turns them into summary text. Each
 * time dialog reads the stored value, builds hour and minute pickers in setupPickers, and on
 * confirm checks the picked time against the other saved bound before writing it, rescheduling
 * NotificationScheduler and updating the summary. Times are stored as zero-padded "HH:mm" strings,
 * and the shared CheckUpdate instance is created in onResume and cleared in onPause.
 */
package net.obvovan.clockweather.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.ui.timepicker.view.MrTimePicker;
import com.brother.android.weather.R;

import java.text.NumberFormat;
import java.util.Calendar;

import unnamed.NotificationScheduler;
import unnamed.AndroidUtils;
import unnamed.AppUtils;
import unnamed.ActivityWindowUtils;

/**
 * Acts as listener for the back button, the three setting rows, the switch and the pickers' wheel
 * callbacks; only click and switch events change state.
 */
public class AutoUpdateSetting extends BaseSettingActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MrTimePicker.OnWheelChangedListener, MrTimePicker.onWheelChangedListenerInScrolling, MrTimePicker.onShowCountChangedListenerByLayout {

    public ImageView backButton;
    public TextView titleView;
    public Switch enableSwitch;
    public RelativeLayout startTimeLayout;
    public RelativeLayout endTimeLayout;
    public RelativeLayout intervalLayout;
    public TextView startTimeSummary;
    public TextView endTimeSummary;
    public TextView intervalSummary;
    /**
     * The time dialog last built; together with pickerView it lets onConfigurationChanged find a
     * picker that is on screen.
     */
    public AlertDialog dialog;

    public View pickerView;
    /**
     * Shared by both time dialogs: setupPickers replaces them each time a dialog opens, and the
     * confirm handlers read whichever pickers belong to the last dialog built.
     */
    public MrTimePicker hourPicker;
    public MrTimePicker minutePicker;
    /**
     * Formats hours and minutes with exactly two integer digits, e.g. 7 becomes "07", giving the
     * "HH:mm" form the dialogs parse back.
     */
    public NumberFormat numberFormat;
    public static final String[] WEEKDAYS = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Pattern for DateFormat.format, chosen in onResume from is24Hour.
     */
    public String timeFormat;
    public static final String TIME_FORMAT_12 = "aahh:mm";
    /**
     * Last saved start and end times as "HH:mm" text; loaded in onCreate and updated on confirm so
     * onResume shows current values.
     */
    public CharSequence startTimeText;
    public CharSequence endTimeText;
    public boolean is24Hour;
    /**
     * Created once in onCreate from the font_size_11 dimension and applied by applySizeSpan to the
     * first two characters of 12-hour text.
     */
    public AbsoluteSizeSpan sizeSpan;

    /**
     * Sets the bounds and then the selected value; the callers pass the picker's own min and max,
     * so in effect only the selected value moves.
     */
    private void setPickerRange(MrTimePicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    /**
     * Produces ceil((end - start) / step) zero-padded labels from start up to but not including
     * end. For example (1, 13, 1) gives twelve labels "01" to "12", and (0, 60, 5) would give
     * "00", "05" up to "55".
     */
    private String[] buildValueStrings(int start, int end, int step) {
        String[] array = new String[(int) Math.ceil((float) (end - start) / step)];
        int idx = 0;
        for (int i = start; i < end; i += step) {
            array[idx++] = String.format("%02d", i);
        }
        return array;
    }

    private int daysInMonth(int year, int month) {
        if (year % 4 == 0 && year % 100 != 0) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return 31;
                case 2:
                    return 29;
                default:
                    return 30;
            }
        } else {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return 31;
                case 2:
                    return 28;
                default:
                    return 30;
            }
        }
    }

    /**
     * Linear search for the first equal entry; when nothing matches it returns 0, so a value
     * missing from the list selects the first label. Hour 0, for instance, is not among the
     * 12-hour labels "01" to "12" and would select "01".
     */
    private int indexOfValue(String value, String[] array) {
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (value.equals(array[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Turns a stored "HH:mm" string into display text: it sets today's calendar hour and minute,
     * formats with timeFormat and shrinks the first two characters. Text without a colon or with
     * non-numeric parts throws, which onResume catches.
     */
    private CharSequence formatTimeText(CharSequence text) {
        String[] parts = text.toString().split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return applySizeSpan(DateFormat.format(timeFormat, calendar).toString(), 0, 2);
    }

    /**
     * Builds the hour labels for the current clock mode and selects the stored hour by matching
     * its zero-padded label: hour 5 becomes "05", which is index 5 in the 24-hour list "00" to
     * "23" or index 4 in the 12-hour list "01" to "12".
     */
    private void setupPickers(View view, int hour, int minute) {
        hourPicker = (MrTimePicker) view.findViewById(R.id.hour);
        hourPicker.setOnWheelChangedListenerInScrolling(this);
        hourPicker.setOnWheelChangedListener(this);
        hourPicker.setHintText("时");
        if (is24Hour) {
            refreshPicker(hourPicker, buildValueStrings(0, 24, 1), false);
        } else {
            refreshPicker(hourPicker, buildValueStrings(1, 13, 1), false);
        }

        // The minute picker wraps around and is first given a four-label list, then the full "00"
        // to "59" list just before its stored minute is selected the same way as the hour.
        minutePicker = (MrTimePicker) view.findViewById(R.id.minute);
        minutePicker.setOnWheelChangedListenerInScrolling(this);
        minutePicker.setOnWheelChangedListener(this);
        minutePicker.setWrapSelectorWheel(true);
        refreshPicker(minutePicker, buildValueStrings(0, 4, 1), false);
        minutePicker.setHintText("分");

        setPickerRange(hourPicker, hourPicker.getMinValue(), hourPicker.getMaxValue(), indexOfValue(String.format("%02d", hour), hourPicker.getDisplayedValues()));

        refreshPicker(minutePicker, buildValueStrings(0, 60, 1), false);
        setPickerRange(minutePicker, minutePicker.getMinValue(), minutePicker.getMaxValue(), indexOfValue(String.format("%02d", minute), minutePicker.getDisplayedValues()));
    }

    /**
     * With update true the current picked position is kept while the labels are swapped; every
     * call in this class passes false, which only replaces the displayed labels.
     */
    private void refreshPicker(MrTimePicker picker, String[] array, boolean update) {
        int pos = picker.getValue();
        if (update) {
            picker.setDisplayedValuesAndPickedIndex(array, pos, true);
        } else {
            picker.refreshByNewDisplayedValues(array);
        }
    }

    /**
     * Stores the chosen row position, not its text, so the saved interval is an index into
     * array_auto_update_interval and keeps its meaning only while that array's order stays the
     * same.
     */
    private void showIntervalDialog() {
        final String[] items = getResources().getStringArray(R.array.array_auto_update_interval);
        int selection = AndroidUtils.getInt2("weather_setting", getApplicationContext(), "auto_update_weather_interval", 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.auto_update_interval_title);
        builder.setSingleChoiceItems(items, selection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intervalSummary.setText(items[which]);
                AndroidUtils.putInt2("weather_setting", getApplicationContext(), "auto_update_weather_interval", which);
                // Rescheduling right after the write lets NotificationScheduler pick up the new
                // interval.
                NotificationScheduler.reschedule(AutoUpdateSetting.this);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reads the stored end time, lets the user pick a new one and, on confirm, saves it only when
     * it is later than the saved start time.
     */
    private void showEndTimeDialog() {
        String oldTime = AndroidUtils.getString2("weather_setting", getApplicationContext(), "auto_update_weather_end_hour", "23:00");
        int startIdx, hour, minute;
        // A stored value without a colon falls back to 23:00; a value with a colon but non-numeric
        // parts makes parseInt throw.
        if(oldTime.contains(":")){
            startIdx = oldTime.indexOf(":");
            hour = Integer.parseInt((String) oldTime.subSequence(0,startIdx));
            minute = Integer.parseInt((String) oldTime.subSequence(startIdx+1,oldTime.length()));
        }else{
            hour = 23;
            minute = 0;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.voice_time));
        builder.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picker contents are the zero-padded labels from setupPickers, so parseInt turns
                // "07" into 7.
                int endHour = Integer.parseInt(hourPicker.getContentByCurrValue());
                int endMinute = Integer.parseInt(minutePicker.getContentByCurrValue());

                // The start bound is read from preferences at confirm time; a missing value gives
                // 05:00, while a stored value without a colon gives 07:00.
                String startTime = AndroidUtils.getString2("weather_setting", getApplicationContext(), "auto_update_weather_start_hour", "05:00");
                int tartIdx,startHour, startMinute;
                if(startTime.contains(":")){
                    tartIdx = startTime.indexOf(":");
                    startHour = Integer.parseInt((String) startTime.subSequence(0,tartIdx));
                    startMinute = Integer.parseInt((String) startTime.subSequence(tartIdx+1,startTime.length()));
                }else{
                    startHour = 7;
                    startMinute = 0;
                }
                // The end time must lie strictly after the start time
                if(startHour > endHour || (startHour == endHour && startMinute >= endMinute)){
                    AppUtils.showToast(AutoUpdateSetting.this,R.string.auto_update_end_time_errer);
                    return;
                }

                StringBuffer stringBuffer = new StringBuffer();
                // Builds the saved form, e.g. 9 and 5 become "09:05", matching what the parsers
                // here and in onResume expect.
                stringBuffer.append(numberFormat.format((long) endHour)).append(":").append(numberFormat.format((long) endMinute));
                AndroidUtils.putString2("weather_setting", getApplicationContext(), "auto_update_weather_end_hour", stringBuffer.toString());
                // Keeping the field in step with the saved value lets onResume redisplay it after
                // the dialog closes.
                endTimeText = stringBuffer.toString();
                NotificationScheduler.reschedule(AutoUpdateSetting.this);

                // The 12-hour branch formats with timeFormat and shrinks the first two characters;
                // the 24-hour branch shows the saved text as it is.
                if (!is24Hour) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, endHour);
                    calendar.set(Calendar.MINUTE, endMinute);
                    endTimeSummary.setText(applySizeSpan(DateFormat.format(timeFormat, calendar).toString(), 0, 2));
                } else {
                    endTimeSummary.setText(stringBuffer.toString());
                }
            }
        });
        // An empty handler is enough here because AlertDialog closes itself after a button press.
        builder.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // A fresh picker layout is inflated for every dialog, and the view and dialog are kept in
        // fields for onConfigurationChanged.
        pickerView = LayoutInflater.from(this).inflate(R.layout.timepicker_layout, null);
        setupPickers(pickerView, hour, minute);
        builder.setView(pickerView);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Same flow as showEndTimeDialog with the roles swapped: the new start must come before the
     * saved end.
     */
    private void showStartTimeDialog() {
        String oldTime = AndroidUtils.getString2("weather_setting", getApplicationContext(), "auto_update_weather_start_hour", "05:00");
        int startIdx, hour, minute;
        // Without a colon the stored start falls back to 07:00, while a missing value reads as
        // 05:00.
        if(oldTime.contains(":")){
            startIdx = oldTime.indexOf(":");
            hour = Integer.parseInt((String) oldTime.subSequence(0,startIdx));
            minute = Integer.parseInt((String) oldTime.subSequence(startIdx+1,oldTime.length()));
        }else{
            hour = 7;
            minute = 0;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.voice_time));
        builder.setPositiveButton(getString(R.string.confirm_str), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int startHour = Integer.parseInt(hourPicker.getContentByCurrValue());
                int startMinute = Integer.parseInt(minutePicker.getContentByCurrValue());

                // With the end at 23:00, a picked start of 23:00 is rejected and 22:59 is
                // accepted.
                String endTime = AndroidUtils.getString2("weather_setting", getApplicationContext(), "auto_update_weather_end_hour", "23:00");
                int endIdx, endHour, endMinute;
                if(endTime.contains(":")){
                    endIdx = endTime.indexOf(":");
                    endHour = Integer.parseInt((String) endTime.subSequence(0,endIdx));
                    endMinute = Integer.parseInt((String) endTime.subSequence(endIdx+1,endTime.length()));
                }else{
                    endHour = 23;
                    endMinute = 0;
                }
                // The start time must lie strictly before the end time
                if(endHour < startHour || (endHour == startHour && endMinute <= startMinute)){
                    AppUtils.showToast(AutoUpdateSetting.this,R.string.auto_update_start_time_errer);
                    return;
                }

                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(numberFormat.format((long) startHour)).append(":").append(numberFormat.format((long) startMinute));
                AndroidUtils.putString2("weather_setting", getApplicationContext(), "auto_update_weather_start_hour", stringBuffer.toString());
                startTimeText = stringBuffer.toString();
                // Rescheduling after the write makes the new start bound take effect.
                NotificationScheduler.reschedule(AutoUpdateSetting.this);

                if (!is24Hour) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, startHour);
                    calendar.set(Calendar.MINUTE, startMinute);
                    startTimeSummary.setText(applySizeSpan(DateFormat.format(timeFormat, calendar).toString(), 0, 2));
                } else {
                    startTimeSummary.setText(stringBuffer.toString());
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        pickerView = LayoutInflater.from(this).inflate(R.layout.timepicker_layout, null);
        setupPickers(pickerView, hour, minute);
        builder.setView(pickerView);
        dialog = builder.create();
        dialog.show();

    }

    private int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Marks the characters from start up to but not including end; SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * the span from growing when text is inserted at its edges, and text shorter than end makes
     * setSpan throw.
     */
    public SpannableString applySizeSpan(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Saves the switch state and shows or hides the start, end and interval rows to match it.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.auto_update_setting_switch:
                AndroidUtils.putBoolean2("weather_setting", getApplicationContext(), "auto_update_weather_switch", isChecked);
                startTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                endTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                intervalLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(MrTimePicker picker, int oldVal, int newVal) {
    }

    @Override
    public void onChangedInScrolling(MrTimePicker picker, int oldVal, int newVal) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.auto_start_setting_layout:
                showStartTimeDialog();
                break;
            case R.id.auto_end_setting_layout:
                showEndTimeDialog();
                break;
            case R.id.auto_interval_setting_layout:
                showIntervalDialog();
                break;
        }
    }

    /**
     * Only when a time dialog is on screen, its picker view is asked to lay out again so it can
     * adapt to the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pickerView != null && dialog != null && dialog.isShowing()) {
            pickerView.requestLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(true, this);
        // Minimum and maximum integer digits are both 2, so 5 prints as "05" and larger numbers
        // keep only their last two digits.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumIntegerDigits(2);
        numberFormat.setMinimumIntegerDigits(2);
        sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_11));

        setContentView(R.layout.auto_update_setting);
        ActivityWindowUtils.fitContentView(this);
        ActivityWindowUtils.setTransparentStatusBar(getWindow());

        // Saved times are read here with defaults 05:00 and 23:00; onResume turns them into
        // summary text.
        startTimeText = AndroidUtils.getString2("weather_setting", getApplicationContext(), "auto_update_weather_start_hour", "05:00");
        endTimeText = AndroidUtils.getString2("weather_setting", getApplicationContext(), "auto_update_weather_end_hour", "23:00");
        backButton = (ImageView) findViewById(R.id.return_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(com.dm.sdk.R.id.title);
        titleView.setText(R.string.auto_update_setting_title);

        enableSwitch = (Switch) findViewById(R.id.auto_update_setting_switch);
        enableSwitch.setOnCheckedChangeListener(this);

        startTimeLayout = (RelativeLayout) findViewById(R.id.auto_start_setting_layout);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout = (RelativeLayout) findViewById(R.id.auto_end_setting_layout);
        endTimeLayout.setOnClickListener(this);
        intervalLayout = (RelativeLayout) findViewById(R.id.auto_interval_setting_layout);
        intervalLayout.setOnClickListener(this);
        // Auto update defaults to on when nothing was saved. setChecked notifies listeners only
        // when the state changes, so onCheckedChanged is called directly to make the rows'
        // visibility match in every case.
        enableSwitch.setChecked(AndroidUtils.getBoolean2("weather_setting", getApplicationContext(), "auto_update_weather_switch", true));
        onCheckedChanged(enableSwitch, enableSwitch.isChecked());

        // The summary views are looked up here and first filled in onResume, which runs after
        // onCreate.
        startTimeSummary = (TextView) findViewById(R.id.auto_start_setting_sum);
        endTimeSummary = (TextView) findViewById(R.id.auto_end_setting_sum);
        intervalSummary = (TextView) findViewById(R.id.auto_interval_setting_sum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the shared checker together with its dialogs and its reference to this activity.
        CheckUpdate.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Display text starts as the raw saved strings and is replaced only in 12-hour mode.
        CharSequence startTimeText1 = startTimeText;
        CharSequence endTimeText1 = endTimeText;
        // The 24-hour format is always used
        is24Hour = true;
        timeFormat = is24Hour ? "kk:mm" : "aahh:mm";
        try {
            if (!is24Hour) {
                startTimeText1 = formatTimeText(startTimeText);
                endTimeText1 = formatTimeText(endTimeText);
            }
        } catch (Exception e) {
            startTimeText1 = startTimeText;
            endTimeText1 = endTimeText;
        }

        startTimeSummary.setText(startTimeText1);
        endTimeSummary.setText(endTimeText1);

        // The stored interval index picks the label, so it has to lie within the array's bounds or
        // the lookup throws.
        String[] items = getResources().getStringArray(R.array.array_auto_update_interval);
        int selection = AndroidUtils.getInt2("weather_setting", getApplicationContext(), "auto_update_weather_interval", 0);
        intervalSummary.setText(items[selection]);

        // Registers this activity with the shared update checker; onPause clears it again.
        CheckUpdate.getOrCreate(this);
    }

    @Override
    public void onShowCountChanged(int oldCount, int newCount) {

    }
}
