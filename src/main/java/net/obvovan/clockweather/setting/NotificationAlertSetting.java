/*
 * Lets the user edit the notification settings stored in the weather_setting preferences: the
 * weather notification mode, the font color, the big-notification toggle, and a master alert
 * switch with three alert sub-switches. onResume loads every stored value into the views.
 * onCheckedChanged writes each toggle straight back, and for the big, state and violent switches
 * it also sends the update-city-weather broadcast. Two single-choice dialogs edit the mode and the
 * color. The master switch and its sub-switches are kept consistent through switchStates: turning
 * the master on or off sets all three sub-switches, turning any sub-switch on turns the master on,
 * and turning the last one off turns the master off.
 */
package net.obvovan.clockweather.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brother.android.weather.R;
import com.dravetra.launcher.dialog.AlertDialog;

import unnamed.AnalyticsTracker;
import unnamed.AndroidUtils;
import unnamed.ActivityWindowUtils;

public class NotificationAlertSetting extends BaseSettingActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public ImageView returnBtn;
    public TextView title;
    public LinearLayout weatherSettingLayout;
    public TextView weatherSettingSum;
    public LinearLayout colorSettingLayout;
    public TextView colorText;
    public CheckBox bigNotifySwitch;
    public CheckBox alertSwitch;
    public CheckBox stateWeatherSwitch;
    public CheckBox violentWeatherSwitch;
    public CheckBox lifeNotificationSwitch;
    /**
     * Mirrors the checkbox states and is written only by onCheckedChanged. Index 0 is the master
     * alert switch, and 1 to 3 are the state, violent and life sub-switches. setChecked calls the
     * listener only when the state actually changes, so each entry stays false until a change is
     * seen.
     */
    public boolean[] switchStates = new boolean[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.notification_alert_setting);
        ActivityWindowUtils.setTransparentStatusBar(getWindow());

        returnBtn = (ImageView) findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(this);

        title = (TextView) findViewById(com.dm.sdk.R.id.title);
        title.setText(R.string.notification_setting_title);

        weatherSettingLayout = (LinearLayout) findViewById(R.id.notification_weather_setting_layout);
        weatherSettingLayout.setOnClickListener(this);
        weatherSettingSum = (TextView) findViewById(R.id.notification_weather_setting_sum);

        colorSettingLayout = (LinearLayout) findViewById(R.id.notification_setting_color_layout);
        colorSettingLayout.setOnClickListener(this);
        colorText = (TextView) findViewById(R.id.notification_setting_color_text);

        bigNotifySwitch = (CheckBox) findViewById(R.id.big_notify_setting_switch);
        // The big-notification toggle is offered only on API level 16 and above. Below that, its
        // row and divider are hidden, and the weather row gets its own background, minimum height,
        // vertical centering and padding so it can stand alone.
        if (Build.VERSION.SDK_INT >= 16) {
            bigNotifySwitch.setOnCheckedChangeListener(this);
        } else {
            View divLayout = this.findViewById(R.id.big_notify_setting_layout);
            View bigNotifyDivider = this.findViewById(R.id.big_notify_setting_divider);
            divLayout.setVisibility(View.GONE);
            bigNotifyDivider.setVisibility(View.GONE);
            weatherSettingLayout.setBackgroundResource(R.drawable.setting_item_top_bg);
            weatherSettingLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.setting_item_height));
            weatherSettingLayout.setGravity(Gravity.CENTER_VERTICAL);
            int padding = getResources().getDimensionPixelOffset(R.dimen.setting_item_padding);
            weatherSettingLayout.setPadding(padding, padding, padding, padding);
        }

        alertSwitch = (CheckBox) findViewById(R.id.notification_alert_switch);
        // The master switch has both listeners. onCheckedChanged persists its new state, and then
        // onClick, which CompoundButton calls after toggling, pushes that state down to the
        // sub-switches. Only a user click reaches onClick, so setChecked calls made by the
        // sub-switch logic never cascade back down.
        alertSwitch.setOnCheckedChangeListener(this);
        alertSwitch.setOnClickListener(this);

        stateWeatherSwitch = (CheckBox) findViewById(R.id.state_weather_switch);
        stateWeatherSwitch.setOnCheckedChangeListener(this);
        violentWeatherSwitch = (CheckBox) findViewById(R.id.violent_weather_switch);
        violentWeatherSwitch.setOnCheckedChangeListener(this);
        lifeNotificationSwitch = (CheckBox) findViewById(R.id.life_notification_switch);
        lifeNotificationSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored mode is used directly as an index into the string array, so it must stay
        // inside the array. The default of 1 needs at least two entries.
        String[] weatherNofiticationArray = getResources().getStringArray(R.array.array_weather_notification);
        int weatherNofilticationState = AndroidUtils.getInt2("weather_setting",
                getApplicationContext(), "notification_weather_switch",
                1);
        weatherSettingSum.setText(weatherNofiticationArray[weatherNofilticationState]);

        String[] colorStrings = getResources().getStringArray(R.array.array_notification_color);
        // The stored color follows the same rule: it indexes array_notification_color, with a
        // default of 0.
        int notificationColorState = AndroidUtils.getInt2("weather_setting",
                getApplicationContext(), "notification_color_state",
                0);
        colorText.setText(colorStrings[notificationColorState]);

        // Each setChecked below that changes a box fires onCheckedChanged. That call writes the
        // same value back, updates switchStates and, for some switches, sends the update
        // broadcast, so resuming can itself trigger broadcasts.
        boolean bigNotifySwitchValue = AndroidUtils.getBoolean2("weather_setting",
                getApplicationContext(), "notification_big_switch", true);
        bigNotifySwitch.setChecked(bigNotifySwitchValue);

        boolean alertSwitchValue = AndroidUtils.getBoolean2("weather_setting",
                getApplicationContext(), "notification_alert_switch", true);
        alertSwitch.setChecked(alertSwitchValue);

        boolean stateSwitchValue = AndroidUtils.getBoolean2("weather_setting",
                getApplicationContext(), "notification_state_alert_switch", true);
        // The master switch is restored before its sub-switches. A sub-switch that goes from
        // unchecked to checked here runs checkAlertSwitch, which turns the master on if
        // switchStates[0] is false.
        stateWeatherSwitch.setChecked(stateSwitchValue);

        boolean violentSwitchValue = AndroidUtils.getBoolean2("weather_setting",
                getApplicationContext(), "notification_violent_alert_switch", true);
        violentWeatherSwitch.setChecked(violentSwitchValue);

        boolean lifeSwitch = AndroidUtils.getBoolean2("weather_setting",
                getApplicationContext(), "notification_life_alert_switch", true);
        lifeNotificationSwitch.setChecked(lifeSwitch);
        AnalyticsTracker.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.weather_detail_in, R.anim.anmi_right_exit);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The big, state and violent switches persist their state and then broadcast the update
        // action. The master and life switches only persist.
        switch (buttonView.getId()) {
        case R.id.big_notify_setting_switch:
            AndroidUtils.putBoolean2(
                    "weather_setting", getApplicationContext(), "notification_big_switch", isChecked);
            sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER"));
            break;

        case R.id.notification_alert_switch:
            // The master only records and persists its state here; spreading that state to the
            // sub-switches happens in onClick.
            switchStates[0] = isChecked;
            AndroidUtils.putBoolean2("weather_setting", getApplicationContext(), "notification_alert_switch", isChecked);
            break;

        case R.id.state_weather_switch:
            // For each sub-switch, the state is recorded before updateSubSwitches runs, because
            // syncAlertSwitch reads switchStates to decide whether any sub-switch is still on.
            switchStates[1] = isChecked;
            AndroidUtils.putBoolean2("weather_setting", getApplicationContext(), "notification_state_alert_switch", isChecked);
            updateSubSwitches(isChecked);
            sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER"));
            break;

        case R.id.violent_weather_switch:
            switchStates[2] = isChecked;
            AndroidUtils.putBoolean2("weather_setting", getApplicationContext(), "notification_violent_alert_switch", isChecked);
            updateSubSwitches(isChecked);
            sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER"));
            break;

        case R.id.life_notification_switch:
            switchStates[3] = isChecked;
            AndroidUtils.putBoolean2("weather_setting", getApplicationContext(), "notification_life_alert_switch", isChecked);
            updateSubSwitches(isChecked);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.return_btn:
            finish();
            break;
        case R.id.notification_weather_setting_layout:
            showWeatherDialog();
            break;
        case R.id.notification_setting_color_layout:
            showColorDialog();
            break;
        case R.id.notification_alert_switch:
            // Reads the state the click's toggle has already set and copies it to all three
            // sub-switches. Each sub-switch that changes runs onCheckedChanged. Since
            // switchStates[0] already matches the master, updateSubSwitches then leaves the master
            // alone: off finds the master off, and on finds it on.
            boolean switchStatus = alertSwitch.isChecked();
            stateWeatherSwitch.setChecked(switchStatus);
            violentWeatherSwitch.setChecked(switchStatus);
            lifeNotificationSwitch.setChecked(switchStatus);
            break;
        }
    }

    private void updateSubSwitches(boolean isChecked) {
        // Turning a sub-switch on forces the master on. Turning one off turns the master off only
        // when no sub-switch is left on.
        if (isChecked) {
            checkAlertSwitch();
        } else {
            syncAlertSwitch();
        }
    }

    // 所有子开关都关闭时，同时关闭总开关
    private void syncAlertSwitch() {
        // Does nothing when the master is already off. Otherwise the loop returns at the first
        // sub-switch that is still on, and reaching index 3 with entries 1 to 3 all off unchecks
        // the master. For example, {true,false,false,false} turns the master off, while
        // {true,false,true,false} returns at index 2.
        if (switchStates[0]) {
            for (int i = 1; i < 4; i++) {
                if (switchStates[i]) {
                    return;
                }
                if (i == 3) {
                    // This setChecked fires onCheckedChanged for the master, which sets
                    // switchStates[0] to false and persists it. It does not touch the
                    // sub-switches, because only onClick does that.
                    alertSwitch.setChecked(false);
                }
            }
        }
    }

    private void checkAlertSwitch() {
        // Acts only when the master is off, so the master's listener runs only on a real change.
        if (!switchStates[0]) {
            alertSwitch.setChecked(true);
        }
    }

    private void showWeatherDialog() {
        // Passes the stored index as the checked item. Picking an item updates the summary, stores
        // the index as the new mode, dismisses the dialog and sends the update-city-weather
        // broadcast.
        final String[] weatherNofiticationArray = getResources().getStringArray(R.array.array_weather_notification);
        int weatherNofilticationState = AndroidUtils.getInt2("weather_setting",
                getApplicationContext(), "notification_weather_switch",
                1);
        AlertDialog.Builder weatherSettingDialog = new AlertDialog.Builder(this);
        weatherSettingDialog.setTitle(R.string.notification_weather_setting_title);
        weatherSettingDialog.setSingleChoiceItems(weatherNofiticationArray, weatherNofilticationState,
                new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                weatherSettingSum.setText(weatherNofiticationArray[which]);
                AndroidUtils.putInt2("weather_setting",
                        getApplicationContext(), "notification_weather_switch",
                        which);
                dialog.dismiss();
                Intent intent = new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER");
                sendBroadcast(intent);
            }
        });
        weatherSettingDialog.create().show();
    }

    private void showColorDialog() {
        // Same flow as showWeatherDialog but for the font color, and it sends the
        // change-notify-color action instead of the weather update.
        final String[] colorStrings = getResources().getStringArray(R.array.array_notification_color);
        int notificationColorState = AndroidUtils.getInt2("weather_setting",
                getApplicationContext(), "notification_color_state",
                0);
        AlertDialog.Builder colorSettingDialog = new AlertDialog.Builder(this);
        colorSettingDialog.setTitle(R.string.notification_font_color_title);
        colorSettingDialog.setSingleChoiceItems(colorStrings, notificationColorState,
                new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                colorText.setText(colorStrings[which]);
                AndroidUtils.putInt2("weather_setting",
                        getApplicationContext(), "notification_color_state",
                        which);
                dialog.dismiss();
                Intent intent = new Intent("net.weather.launcher.widget.clockweather.ACTION_CHANGE_NOTIFY_COLOR");
                sendBroadcast(intent);
            }
        });
        colorSettingDialog.create().show();
    }
}
