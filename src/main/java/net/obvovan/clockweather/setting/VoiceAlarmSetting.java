/*
 * Shows the voice alarms in a settings list and keeps two parallel lists in step: alarms holds
 * each Alarm read from WidgetDataUpdater's cursor, and items holds the matching row, so one
 * position indexes both. onResume rebuilds both lists each time the screen returns and adds a
 * final row with no alarm. Tapping a row opens VoiceTimeSettingNew with that alarm, or with none
 * for the final row. Toggling a switch writes the new state through WidgetDataUpdater.
 */
package net.obvovan.clockweather.setting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brother.android.weather.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

import net.obvovan.clockweather.voice.Alarm;
import net.obvovan.launcher.widget.clockweather.bean.SettingItemBean;

import unnamed.WidgetDataUpdater;

/** The voice alarms: one row per alarm (switch turns it on/off, tap edits it) and a last row that adds one. */
public class VoiceAlarmSetting extends BaseSettingActivity implements AdapterView.OnItemClickListener,
        SettingAdapter.OnSettingCheckChangeListener, View.OnClickListener {
    private final ArrayList<Alarm> alarms = new ArrayList<>();
    private final ArrayList<SettingItemBean> items = new ArrayList<>();
    private SettingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting_new);
        ((TextView) findViewById(com.dm.sdk.R.id.title)).setText(R.string.setting_schedle_tts);
        findViewById(R.id.back_img).setOnClickListener(this);
        adapter = new SettingAdapter(items, this);
        adapter.setOnSettingCheckChangeListener(this);
        ListView list = (ListView) findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are cleared so that returning from the editor does not append duplicates.
        alarms.clear();
        items.clear();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        Cursor c = WidgetDataUpdater.getAlarmsCursor(getContentResolver());
        while (c.moveToNext()) {
            Alarm alarm = new Alarm(c);
            // For example, 7:05 becomes "07:05 ".
            StringBuilder title = new StringBuilder(String.format("%02d:%02d ", alarm.hour, alarm.minutes));
            boolean[] days = alarm.daysOfWeek.getBooleanArray();
            for (int i = 0; i < 7; i++) {
                if (days[i]) {
                    // Short weekday names are indexed 1 for Sunday through 7 for Saturday.
                    // (i+1)%7+1 maps i=0 to 2 (Monday) and i=6 to 1 (Sunday), so days[] starts on
                    // Monday.
                    title.append(' ').append(weekdays[(i + 1) % 7 + 1]);
                }
            }
            SettingItemBean item = new SettingItemBean();
            item.setTitle(title.toString());
            item.setSwitchStyle(true);
            item.setSwitch(alarm.enabled);
            alarms.add(alarm);
            items.add(item);
        }
        c.close();
        SettingItemBean add = new SettingItemBean();
        add.setTitle(getString(R.string.voice_time));
        items.add(add);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VoiceTimeSettingNew.class);
        // The final row sits at position alarms.size(), so it opens the editor without an alarm.
        if (position < alarms.size()) {
            intent.putExtra("intent.extra.alarm", alarms.get(position));
        }
        startActivity(intent);
    }

    @Override
    public void onSettingChecked(int position, boolean isChecked) {
        // Positions match alarms because only alarm rows are built with a switch.
        alarms.get(position).enabled = isChecked;
        WidgetDataUpdater.setAlarmEnabled(this, alarms.get(position).id, isChecked);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
