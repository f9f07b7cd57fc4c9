/*
 * Fills a card with one inflated item per hourly forecast, showing the hour, a day or night icon
 * and the temperature with its unit. The row container is inflated in initContentView;
 * refreshContent rebuilds the whole row from mWcn each time the card is dirty, clearing the old
 * items first.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brother.android.weather.R;

import java.util.List;

import net.obvovan.launcher.widget.clockweather.bean.HourlyForcast;

import unnamed.ClockWeatherCommon;

/** The hourly forecast: hour, weather icon and temperature of each hour in a row that scrolls sideways. */
public class ForecastDragView extends BaseDragView {
    /**
     * Set in initContentView during the base constructor; it has no initializer, so it keeps that
     * value.
     */
    public LinearLayout hourlyContainer;

    public ForecastDragView(Context context) {
        super(context);
    }

    public ForecastDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTitleString() {
        return "逐小时预报";
    }

    @Override
    public void initContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.forecast_drag_view, this, false);
        setContentView(view);
        hourlyContainer = (LinearLayout) view.findViewById(R.id.hourly_container);
    }

    @Override
    protected void refreshContent() {
        refreshTrendShow();
    }

    /** Rebuilds the row of hours from the current weather; no hours hide the card. */
    public void refreshTrendShow() {
        // Cleared first so a refresh never appends to the previous hours.
        hourlyContainer.removeAllViews();
        List<HourlyForcast> hours = mWcn == null ? null : mWcn.getHourlyForcast();
        // An empty list hides the card as well; the loop then simply adds nothing.
        setVisibility(hours == null || hours.isEmpty() ? GONE : VISIBLE);
        if (hours == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (HourlyForcast hour : hours) {
            // Hour 7 is shown as 07:00; the icon uses the night variant whenever isNightTime
            // returns true for that hour.
            View item = inflater.inflate(R.layout.hourly_item, hourlyContainer, false);
            ((TextView) item.findViewById(R.id.hourly_hour)).setText(String.format("%02d:00", hour.hour));
            ((ImageView) item.findViewById(R.id.hourly_icon)).setImageDrawable(
                    getIconDrawable(getContext(), hour.infoId, ClockWeatherCommon.isNightTime(hour.hour, 0)));
            ((TextView) item.findViewById(R.id.hourly_temp)).setText(hour.temperature + getContext().getString(R.string.temp_unit_s));
            hourlyContainer.addView(item);
        }
    }
}
