/*
 * A widget skin whose child views are built in code by initViewField. That call must come before
 * any update method, since the updates write into the views it creates. The host passes time, city
 * and weather through IWidgetContent. Taps go to onClick, which either starts the clock intent or
 * sends a detail broadcast keyed by mWidgetId.
 */
package net.obvovan.launcher.widget.clockweather.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.weather.data.entity.City;

import java.util.HashMap;
import java.util.Map;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.widget.WidgetUtils;
import net.obvovan.launcher.widget.clockweather.R;

import unnamed.ClockWeatherCommon;
import unnamed.IWidgetContent;
import unnamed.ThemeManager;
import unnamed.WidgetTheme;
import unnamed.WidgetViewHelper;

/**
 * The built-in skin, laid out in code: clock, weather icon, then city, weather with temperature and
 * date. Taps: clock opens the clock app, city the city manager, the rest the weather detail.
 */
public class WidgetContentDefault extends LinearLayout implements IWidgetContent, View.OnClickListener {
    public long mWidgetId;
    /**
     * Clock text size in sp; a subclass can change it in its constructor, before initViewField
     * reads it for both the clock and the icon size.
     */
    public float mTimeSize = 48;
    public TextView mTime, mCity, mWeather, mDate;
    public ImageView mIcon;
    /**
     * Refilled by ThemeManager.putWeather on each weather update; only the keys "weather",
     * "temperature" and "icon" are read back.
     */
    public final Map<String, String> mValues = new HashMap<>();

    public WidgetContentDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    private TextView addText(LinearLayout parent, float size) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        text.setOnClickListener(this);
        parent.addView(text);
        return text;
    }

    @Override
    public void initViewField() {
        mTime = addText(this, mTimeSize);
        mIcon = new ImageView(getContext());
        // The icon is a square sized from the clock size times the screen density: 48 at density 3
        // gives 144 px.
        int side = (int) (mTimeSize * getResources().getDisplayMetrics().density);
        addView(mIcon, new LayoutParams(side, side));
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        addView(column);
        mCity = addText(column, 16);
        mWeather = addText(column, 14);
        mDate = addText(column, 14);
        mIcon.setOnClickListener(this);
        // The layout itself also listens, so a tap on empty space falls into onClick's last
        // branch.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The clock starts the clock intent and the city sends the
        // collapse broadcast. The icon, weather, date and the layout itself send the expand
        // broadcast.
        if (v == mTime) {
            getContext().startActivity(WidgetUtils.getClockIntent(getContext()));
        } else if (v == mCity) {
            WidgetViewHelper.sendCollapseDetailBroadcast(getContext(), mWidgetId);
        } else {
            WidgetViewHelper.sendExpandDetailBroadcast(getContext(), mWidgetId);
        }
    }

    @Override
    public void setWidgetId(long widgetId) {
        mWidgetId = widgetId;
    }

    @Override
    public void setWidgetTheme(WidgetTheme theme) {
    }

    @Override
    public void updateTimeView(Time time) {
        // is24HourFormat follows the user's system setting. In 12-hour form "hh:mm" has no AM/PM
        // marker, so 13:05 shows as 01:05.
        mTime.setText(DateFormat.format(DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "hh:mm", time.toMillis(false)));
    }

    @Override
    public void updateDateView() {
        // Reads the current system clock, not the Time given to updateTimeView.
        mDate.setText(DateFormat.format("MM/dd EEE", System.currentTimeMillis()));
    }

    @Override
    public void updateCityView(City city) {
        // A null city shows the not-set string instead of a name.
        mCity.setText(city == null ? getContext().getString(R.string.clockweather_city_not_set) : city.getName());
    }

    @Override
    public void updateWeatherView(WeatherConditionNew weather) {
        ThemeManager.putWeather(getContext(), mValues, weather);
        // String concatenation turns a key that putWeather left out into the text "null".
        mWeather.setText(mValues.get("weather") + " " + mValues.get("temperature"));
        // The "icon" value is a file name; removing ".png" gives the resource name that
        // getDrawableId looks up, so "sunny.png" becomes "sunny". A missing "icon" key makes
        // replace throw.
        mIcon.setImageResource(ClockWeatherCommon.getDrawableId(getContext(), mValues.get("icon").replace(".png", "")));
    }

    @Override
    public void updateDataView() {
    }

    @Override
    public void onDestroy() {
    }
}
