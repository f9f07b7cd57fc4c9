/*
 * Fills the page header from a WeatherConditionNew. The temperature and weather state come from
 * the realtime data, falling back to today's forecast. The header also shows a line with the
 * temperature range, wind and humidity, the update time, the air quality and the first alert
 * title. Views are looked up once in onFinishInflate, so the view must be inflated from a layout
 * holding these ids before updateView is called. updateView keeps the weather in mWcn for the
 * alert's click handler, which does nothing in the simple view.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brother.android.weather.R;

import java.util.List;

import net.obvovan.clockweather.LifeAssistantActivityNew;
import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.launcher.widget.clockweather.bean.AirQuality;
import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;

import unnamed.ForegroundCacheManager;
import unnamed.LauncherWeatherUtils;
import unnamed.WeatherTextUtil;

/** The top of a weather page: current temperature and weather, today's range, wind, humidity, air, alert. */
public class TodayWeatherView extends LinearLayout implements View.OnClickListener {
    public TextView alertView;
    public TextView temperatureView;
    public TextView stateView;
    public TextView infoView;
    public View airContainer;
    public ImageView airIcon;
    public TextView airText;
    public TextView updateTimeView;
    public WeatherConditionNew mWcn;
    public boolean justSimpleView = false;

    public TodayWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        alertView = (TextView) findViewById(R.id.today_alert);
        temperatureView = (TextView) findViewById(R.id.today_temperature);
        stateView = (TextView) findViewById(R.id.today_weather_state);
        infoView = (TextView) findViewById(R.id.today_weather_info);
        airContainer = findViewById(R.id.today_air_container);
        airIcon = (ImageView) findViewById(R.id.today_air_icon);
        airText = (TextView) findViewById(R.id.today_air_text);
        updateTimeView = (TextView) findViewById(R.id.today_update_time);
        alertView.setOnClickListener(this);
        LauncherWeatherUtils.applyNumberTypeface(getContext(), temperatureView);
    }

    /** In the simple view the alert opens nothing. */
    public void setJustSimpleView(boolean simple) {
        justSimpleView = simple;
    }

    /** A null weather shows the no-data text; animate fades the new values in. */
    public void updateView(WeatherConditionNew wcn, boolean animate) {
        mWcn = wcn;
        Context context = getContext();
        String none = context.getString(R.string.weather_detail_no_msg_text);
        RealtimeCityWeather realtime = wcn == null ? null : wcn.getRealtimeWeather();
        WeatherForecastNew today = wcn == null ? null : wcn.getTodayWeatherForecast();
        // The no-data text appears only when both sources are missing; either one alone is enough
        // for the rest of the block.
        if (realtime == null && today == null) {
            temperatureView.setText(none);
            stateView.setText("");
            infoView.setText("");
            updateTimeView.setText("");
        } else {
            // Both sources are passed, and either may be null; the unit string is appended here.
            temperatureView.setText(WeatherTextUtil.getTemperatureText(realtime, today) + context.getString(R.string.temp_unit_s));
            stateView.setText(realtime != null ? realtime.getInfo() : WeatherTextUtil.getWeatherDescription(today));
            // The range comes from the whole condition, so it is added even without realtime data;
            // with an empty range the line starts with two spaces, which trim removes.
            StringBuilder info = new StringBuilder(WeatherTextUtil.getTemperatureRange(wcn));
            if (realtime != null) {
                // text turns null or empty parts into nothing, so the word null never appears;
                // direction and power are joined without a space.
                info.append("  ").append(text(realtime.getWindDirect())).append(text(realtime.getWindPower()));
                if (!TextUtils.isEmpty(realtime.getHumidity())) {
                    info.append("  湿度").append(realtime.getHumidity()).append('%');
                }
            }
            infoView.setText(info.toString().trim());
            updateTimeView.setText(WeatherTextUtil.formatUpTime(context, realtime));
        }
        AirQuality air = wcn == null ? null : wcn.getAirQuality();
        // INVISIBLE rather than GONE keeps the air block's space in the layout.
        airContainer.setVisibility(air == null ? INVISIBLE : VISIBLE);
        if (air != null) {
            airIcon.setImageResource(LauncherWeatherUtils.getAqiIconResId(context, air.getLevel()));
            airText.setText(air.getAQI() + " " + WeatherTextUtil.getAqiLevelText(context, air.getLevel()));
        }
        List<AlertMsg> alerts = wcn == null ? null : wcn.getAlertMsgs();
        if (alerts == null || alerts.isEmpty()) {
            alertView.setVisibility(GONE);
        } else {
            // Only the first alert's title is shown, however many alerts there are.
            alertView.setText(alerts.get(0).mAlertTitle);
            alertView.setVisibility(VISIBLE);
        }
        if (animate) {
            // Uses the platform fade-in animation on the whole header.
            startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        }
    }

    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /** The alert opens the life assistant of this city. */
    @Override
    public void onClick(View v) {
        // The tap does nothing in the simple view or before any weather has been set.
        if (justSimpleView || mWcn == null) {
            return;
        }
        Intent intent = new Intent(getContext(), LifeAssistantActivityNew.class);
        // The activity receives the city's position in the foreground cache, looked up by the
        // condition's city.
        intent.putExtra("cityIndex", ForegroundCacheManager.getInstance().indexOfCity(mWcn.getCity()));
        getContext().startActivity(intent);
    }
}
