/*
 * Runs the main settings screen: a list of seven entries, rebuilt from saved preferences on each
 * resume, followed by a background alarm query that fills in the voice-time entry. The query runs
 * on the disk executor, stores its cursor in alarmCursor and posts message 0. handleMessage then
 * scans the cursor for an enabled alarm, closes it, saves the result and relabels the entry. Item
 * clicks open sub-setting screens matched by title; the voice entry first asks for storage
 * permissions. The notification switch saves its state and broadcasts a weather update.
 */
package net.obvovan.clockweather;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brother.android.weather.R;

import java.util.ArrayList;

import net.obvovan.clockweather.setting.AboutSetting;
import net.obvovan.clockweather.setting.AutoUpdateSetting;
import net.obvovan.clockweather.setting.FaqSetting;
import net.obvovan.clockweather.setting.FeedbackSetting;
import net.obvovan.clockweather.setting.SettingAdapter;
import net.obvovan.clockweather.setting.WeatherRemindSetting;
import net.obvovan.clockweather.voice.Alarm;
import net.obvovan.clockweather.voice.ForegroundVoice;
import net.obvovan.launcher.widget.clockweather.bean.SettingItemBean;

import unnamed.ActivityWindowUtils;
import unnamed.AnalyticsTracker;
import unnamed.AlarmHandler;
import unnamed.AppExecutors;
import unnamed.ClickThrottle;
import unnamed.AndroidUtils;
import unnamed.WidgetDataUpdater;

public class MainSettingNew extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SettingAdapter.OnSettingCheckChangeListener, AlarmHandler.MessageCallback {

    public ImageView backImage;
    public ListView listView;
    public TextView titleView;
    public Cursor alarmCursor;
    public SettingAdapter settingAdapter;
    public ArrayList<SettingItemBean> settingItems;
    public final int flags = 0;
    public SettingItemBean scheduleVoiceItem;
    /**
     * Both storage permissions are requested together whenever either one is missing, before voice
     * preparation.
     */
    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Built with this activity as its message callback; the disk thread posts to it once a cursor
     * is available.
     */
    public AlarmHandler handler = new AlarmHandler(this);

    private void queryAlarmsAsync() {
        AppExecutors.getDiskExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // alarmCursor is shared with handleMessage, which reads and closes it. A null
                // cursor posts nothing, so the voice entry keeps the empty label it got in
                // refreshSettingItems.
                alarmCursor = WidgetDataUpdater.getAlarmsCursor(getContentResolver());
                if (alarmCursor != null) {
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(com.dm.sdk.R.id.title);
        titleView.setText(R.string.setting_main_title);
        listView = (ListView) findViewById(R.id.listview);

        settingItems = new ArrayList<>();

        settingAdapter = new SettingAdapter(settingItems, getApplicationContext());
        settingAdapter.setOnSettingCheckChangeListener(this);

        listView.setAdapter(settingAdapter);
        listView.setOnItemClickListener(this);

        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);

    }

    /**
     * Builds seven items in a fixed order: notification switch, auto update, weather remind, voice
     * time, feedback, FAQ, about.
     * Click handlers identify items by title, not by position.
     */
    private void refreshSettingItems() {

        settingItems.clear();
        SettingItemBean item = new SettingItemBean();
        item.setSwitchStyle(true);
        item.setTitle(getString(R.string.setting_notification_show_weather));
        // The notification switch is stored as an int with a default of 1, so it reads as on until
        // turned off; any non-zero value counts as on.
        int notificationShow = AndroidUtils.getInt2("weather_setting", getApplicationContext(), "notification_weather_switch", 1);
        item.setSwitch(notificationShow!= 0);
        settingItems.add(item);

        item = new SettingItemBean();
        item.setTitle(getString(R.string.auto_update_setting_title));
        item.setSwitchStyle(false);
        // Auto update and weather remind are shown as open/close labels rather than switches, and
        // both default to open when unset.
        boolean newsOpen = AndroidUtils.getBoolean2("weather_setting", getApplicationContext(), "auto_update_weather_switch", true);
        item.setSwitchTitle(newsOpen ? getString(com.base.adsdk.resources.R.string.qhlock_setting_open) : getString(com.base.adsdk.resources.R.string.qhlock_setting_close));
        settingItems.add(item);

        item = new SettingItemBean();
        item.setTitle(getString(R.string.setting_weather_message_remind));
        item.setSwitchStyle(false);
        boolean remindOpen = AndroidUtils.getBoolean2("weather_setting", getApplicationContext(), "notification_alert_switch", true);
        item.setSwitchTitle(remindOpen ? getString(com.base.adsdk.resources.R.string.qhlock_setting_open) : getString(com.base.adsdk.resources.R.string.qhlock_setting_close));
        settingItems.add(item);

        // The voice item is kept in a field so handleMessage can label it after the alarm query;
        // each rebuild replaces it with a new item.
        item = scheduleVoiceItem = new SettingItemBean();
        item.setTitle(getString(R.string.setting_schedle_tts));
        settingItems.add(item);

        item = new SettingItemBean();
        item.setTitle(getString(R.string.feedback_setting_title));
        settingItems.add(item);

        item = new SettingItemBean();
        item.setTitle(getString(R.string.setting_qa_str));
        settingItems.add(item);

        item = new SettingItemBean();
        item.setTitle(getString(R.string.about_setting_title));
        item.setSwitchStyle(false);
        settingItems.add(item);

        settingAdapter.notifyDataSetChanged();

    }

    public MainSettingNew() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.activity_main_setting_new);
        ActivityWindowUtils.fitContentView(this);

        getWindow().setBackgroundDrawable(null);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are rebuilt before the alarm query starts, so the label set by the query lands on
        // the new voice item.
        refreshSettingItems();
        queryAlarmsAsync();
        AnalyticsTracker.getInstance().onResume(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.back_img) {
            overridePendingTransition(R.anim.weather_detail_in, R.anim.anmi_right_exit);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that ClickThrottle reports as a double click are dropped.
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        // Items are matched by their title string, so the order set in refreshSettingItems does
        // not matter here.
        if (settingItems.get(position).getTitle().equals(getString(R.string.auto_update_setting_title))) {
            startActivity(new Intent(this, AutoUpdateSetting.class));

        } else if (settingItems.get(position).getTitle().equals(getString(R.string.setting_schedle_tts))) {
            // Voice preparation runs at once if both permissions are held. Otherwise the request
            // goes out, and onRequestPermissionsResult prepares the voice after a full grant.
            if (checkAndRequestPermissions()) {
                ForegroundVoice.checkAndPrepareVoice(true, this, false, null);
            }
        } else if (settingItems.get(position).getTitle().equals(getString(R.string.setting_widget))) {
            Toast.makeText(this, "抱歉，视觉暂时未就位，开小差中……", Toast.LENGTH_SHORT).show();
        } else if (settingItems.get(position).getTitle().equals(getString(R.string.about_setting_title))) {
            startActivity(new Intent(this, AboutSetting.class));

        }else if (settingItems.get(position).getTitle().equals(getString(R.string.feedback_setting_title))) {
            startActivity(new Intent(this, FeedbackSetting.class));
            AnalyticsTracker.getInstance().onFeedbackOpened(this);
        } else if (settingItems.get(position).getTitle().equals(getString(R.string.setting_qa_str))) {
            startActivity(new Intent(this, FaqSetting.class));
        } else if (settingItems.get(position).getTitle().equals(getString(R.string.setting_weather_message_remind))) {
            startActivity(new Intent(this, WeatherRemindSetting.class));
        }
    }


    @Override
    public void onSettingChecked(int section, boolean isChecked) {

        // section is the list position reported by the adapter. Only the notification item reacts:
        // it saves 1 or 0, broadcasts the city weather update action and logs the switch change.
        if (settingItems.get(section).getTitle().equals(getString(R.string.setting_notification_show_weather))) {
            int value=isChecked?1:0;
            AndroidUtils.putInt2("weather_setting", getApplicationContext(), "notification_weather_switch", value);
            sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER"));
            AnalyticsTracker.getInstance().onSwitchChanged(this, "notification", isChecked);

        }

    }

    public boolean checkAndRequestPermissions() {
        // Returns false at the first missing permission, after requesting the whole array with
        // request code 10000; returns true only when every permission is granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 10000);
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as not granted, as does any single denial; every request
        // code is handled the same way.
        boolean isNeedOpen = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isNeedOpen = false;
                break;
            }
        }

        if (isNeedOpen) {
            ForegroundVoice.checkAndPrepareVoice(true, this, false, null);
        }
    }

    @Override
    public void handleMessage(Message msg) {

        boolean playDailyVoice = false;
        // Scanning stops at the first enabled alarm; with no enabled alarm, or no cursor, daily
        // voice is recorded as off. Example: rows that are disabled, enabled, disabled give true
        // after two rows.
        while (alarmCursor != null && alarmCursor.moveToNext()) {
            Alarm alarm = new Alarm(alarmCursor);
            if (alarm.enabled) {
                playDailyVoice = true;
                break;
            }
        }

        // The cursor is closed and cleared here, so each query result is read only once.
        if (alarmCursor != null) {
            alarmCursor.close();
            alarmCursor = null;
        }

        // The saved flag reflects only whether any alarm is enabled, and it overwrites any earlier
        // value.
        AndroidUtils.putBoolean2("weather_setting", getApplicationContext(), "schedle_play_weather_voice",
                playDailyVoice);

        if (scheduleVoiceItem != null) {
            scheduleVoiceItem.setSwitchTitle(playDailyVoice ? getString(com.base.adsdk.resources.R.string.qhlock_setting_open) : getString(com.base.adsdk.resources.R.string.qhlock_setting_close));
        }
        settingAdapter.notifyDataSetChanged();

    }

}
