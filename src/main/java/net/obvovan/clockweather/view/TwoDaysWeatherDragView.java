package net.obvovan.clockweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brother.android.weather.R;

import java.util.List;

import net.obvovan.clockweather.info.WeatherForecastNew;

import unnamed.LauncherWeatherUtils;
import unnamed.WeatherTextUtil;

/** Today's and tomorrow's forecast side by side; each half opens that day's detail. */
public class TwoDaysWeatherDragView extends BaseDragView {
    public View todayItem;
    public View tomorrowItem;

    public TwoDaysWeatherDragView(Context context) {
        super(context);
    }

    public TwoDaysWeatherDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTitleString() {
        return "今明天气";
    }

    @Override
    public void initContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.two_days_weather_view, this, false);
        setContentView(view);
        todayItem = view.findViewById(R.id.two_days_today);
        tomorrowItem = view.findViewById(R.id.two_days_tomorrow);
        ((TextView) todayItem.findViewById(R.id.two_days_label)).setText(R.string.forecast_today_str);
        ((TextView) tomorrowItem.findViewById(R.id.two_days_label)).setText(R.string.weather_share_tomorrow);
    }

    @Override
    protected void refreshContent() {
        WeatherForecastNew today = mWcn == null ? null : mWcn.getTodayWeatherForecast();
        setVisibility(today == null ? GONE : VISIBLE);
        bind(todayItem, today);
        bind(tomorrowItem, mWcn == null ? null : mWcn.getTommorrowWeatherForecast());
    }

    private void bind(View item, final WeatherForecastNew day) {
        TextView temp = (TextView) item.findViewById(R.id.two_days_temp);
        TextView desc = (TextView) item.findViewById(R.id.two_days_desc);
        ImageView icon = (ImageView) item.findViewById(R.id.two_days_icon);
        if (day == null) {
            temp.setText(R.string.weather_detail_no_msg_text);
            desc.setText("");
            icon.setImageDrawable(null);
            item.setOnClickListener(null);
            return;
        }
        temp.setText(day.getLowTemperature() + "~" + day.getHighTemperature() + getContext().getString(R.string.temp_unit_s));
        desc.setText(WeatherTextUtil.getWeatherDescription(day).replace('\n', ' '));
        icon.setImageDrawable(getIconDrawable(getContext(), day.getDayInfoId(), false));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!justSimpleView) {
                    LauncherWeatherUtils.openDailyWeatherDetail(dayIndex(day), getContext(), mWcn);
                }
            }
        });
    }

    /** The day's row in the forecast list shown by the trend card, which puts yesterday first. */
    private int dayIndex(WeatherForecastNew day) {
        List<WeatherForecastNew> days = mWcn.getWeatherForecasts();
        WeatherForecastNew yesterday = mWcn.getCacheYesterdayWeatherNew();
        return days.indexOf(day) + (yesterday != null && !days.contains(yesterday) ? 1 : 0);
    }
}
