/*
 * Renders a theme-driven clock and weather widget through a WidgetEngine by handing it named
 * values (city, date, weekday, time, weather text, picture file name) with setValue.
 * setWidgetTheme must come before initViewField, which builds the engine with a ThemeResolver that
 * reads config, bitmaps and XML from the theme. initViewField then adds the engine's view and sets
 * mInited, and each update method returns early until that flag is set. Clicks inside the engine
 * come back as Messages through the AlarmHandler to handleMessage, which turns the action strings
 * into broadcasts or app launches.
 */
package net.obvovan.launcher.widget.clockweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.weather.data.entity.City;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.clockweather.widget.WidgetUtils;
import net.obvovan.launcher.widget.clockweather.R;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;
import net.obvovan.launcher.widget.clockweather.util.FullCalendar;

import org.w3c.dom.Document;

import unnamed.AlarmHandler;
import unnamed.ClockWeatherCommon;
import unnamed.ForecastDates;
import unnamed.IWidgetContent;
import unnamed.DebugLog;
import unnamed.SystemAppLauncher;
import unnamed.ThemeResolver;
import unnamed.AppUtils;
import unnamed.WeatherTextUtil;
import unnamed.WidgetEngine;
import unnamed.WidgetTheme;
import unnamed.WidgetViewHelper;

public class ThemeView extends RelativeLayout implements IWidgetContent, AlarmHandler.MessageCallback {
    public static final String TAG = "WeatherWidget.ThemeView";
    public long mWidgetId;
    /**
     * Theme behind the resolver; initViewField does nothing while it is null, so setWidgetTheme
     * has to be called first.
     */
    public WidgetTheme mTheme;
    /**
     * Set at the end of initViewField once mEngine exists; the update methods check it so that
     * none of them reaches a null engine.
     */
    public boolean mInited = false;
    public WidgetEngine mEngine;
    /**
     * This view is the handler's MessageCallback, so messages the engine posts through it arrive
     * in handleMessage.
     */
    public AlarmHandler mHandler = new AlarmHandler(this);

    /**
     * Action strings the engine reports for clicks; handleUIEngineMsg compares against these four.
     */
    public static final String WEATHER_ACTION_ONCLICK = "weather_action_weather_onclick";
    public static final String WEATHER_ACTION_CITY_ONCLICK = "weather_action_city_onclick";
    public static final String WEATHER_ACTION_TIME_ONCLICK = "weather_action_time_onclick";
    public static final String WEATHER_ACTION_DATE_ONCLICK = "weather_action_date_onclick";
    /**
     * Keys under which the update methods hand values to mEngine.setValue.
     */
    public static final String WEATHER_DATA_CITY = "weather_data_city";
    public static final String WEATHER_DATA_AIR_QUALITY = "weather_data_air_quality";
    public static final String WEATHER_DATA_PICTURE = "weather_data_picture";
    public static final String WEATHER_DATA_SEASON_BG = "weather_data_season_background";
    public static final String WEATHER_DATA_TEMPERATURE = "weather_data_temperature";
    public static final String WEATHER_DATA_DESCRIPTION = "weather_data_description";
    public static final String WEATHER_DATA_TIME = "weather_data_time";
    public static final String WEATHER_DATA_DATE = "weather_data_date";
    public static final String WEATHER_DATA_WEEK = "weather_data_week";
    public static final String WEATHER_DATA_LUNAR = "weather_data_lunar";
    public static final String WEATHER_DATA_AMPM = "weather_data_ampm";
    
    public ThemeView(Context context) {
        super(context);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ThemeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setWidgetId(long widgetId) {
        this.mWidgetId = widgetId;
    }
    
    @Override
    public void setWidgetTheme(WidgetTheme theme) {
        this.mTheme = theme;
    }
    
    @Override
    public void initViewField() {
        if (mTheme == null) {
            return;
        }

        // The engine receives this view and mHandler, the route by which its click messages come
        // back.
        mEngine = new WidgetEngine(getContext(), this, mHandler);
        mEngine.setResolver(mTheme == null ? null : mResolver);
        // The engine is sized from dimension resources, which getDimension returns in pixels.
        float width = mContext.getResources().getDimension(R.dimen.seasons_clockweather_widget_width);
        float height = mContext.getResources().getDimension(R.dimen.seasons_clockweather_widget_height);
        mEngine.setSize(width, height);
        View engineView = mEngine.getView();
        addView(engineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Set before the first time update, because updateTimeView returns early while mInited is
        // false.
        mInited = true;
        Time t = new Time();
        t.setToNow();
        updateTimeView(t);
    }
    
    /**
     * Lets the engine read the theme's identity, images and layout XML; each method returns "" or
     * null instead of throwing when the theme is absent or a call fails.
     */
    public ThemeResolver mResolver = new ThemeResolver() {
        
        @Override
        public String getId() {
            String rv = "";
            try {
                Map<String, String> infoMap = mTheme.getWidgetConfig();
                if (infoMap != null) {
                    // The id joins package name and version code with a hyphen, e.g. "pkg" and "5"
                    // give "pkg-5"; it stays empty when there is no config map or the remote call
                    // throws.
                    rv = infoMap.get("packageName") + "-"
                            + infoMap.get("versionCode");
                }
            } catch (RemoteException e) {
                DebugLog.debug(TAG, "load remote widget config failed", e);
            }
            return rv;
        }
        
        @Override
        public Bitmap loadBitmap(String path) {
            if (mTheme == null) {
                return null;
            }
            
            try {
                return mTheme.loadBitmap(path);
            } catch (RemoteException e) {
                DebugLog.debug(TAG, "load Bitmap error", e);
            }
            return null;
        }

        @Override
        public Document loadXml() {
            if (mTheme == null) {
                return null;
            }

            try {
                // Parses the raw bytes from the theme as XML; any exception, including a parse
                // error, gives null.
                return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(mTheme.loadXml()));
            } catch (Exception e) {
                DebugLog.debug(TAG, "load xml error", e);
            }
            return null;
        }
    };

    // 显示城市名称
    @Override
    public void updateCityView(City city) {
        if (!mInited) {
            return;
        }
        
        // A null city shows the localized not-set text in place of a name.
        if (city == null) {
            mEngine.setValue(WEATHER_DATA_CITY, mContext.getString(R.string.clockweather_city_not_set));
        } else {
            mEngine.setValue(WEATHER_DATA_CITY, city.getName());
        }
    }

    // 初始化显示日期
    @Override
    public void updateDateView() {
        if (!mInited) {
            return;
        }
        FullCalendar calendar = null;
        
        try {
            // When the date is out of range, a toast is shown and no date values are set, so the
            // previous ones stay.
            calendar = new FullCalendar(getContext(), true);
        } catch (FullCalendar.DateOutOfRangeException e) {
            // toast OUT OF RANGE
			AppUtils.showToast(
					getContext(),
					R.string.clockweather_error_DATE_OUT_OF_RANGE);
            return;
        }
        mEngine.setValue(WEATHER_DATA_WEEK, calendar.getWeekday());
        mEngine.setValue(WEATHER_DATA_DATE,
                DateFormat.format("MM/dd", calendar.getTime()).toString());
        // Festival if non-empty, else solar term if non-empty, else the lunar date.
        String text = TextUtils.isEmpty(calendar.getFestival()) ? (TextUtils.isEmpty(calendar
                .getSolarTerm()) ? calendar.getLunarDate() : calendar.getSolarTerm()) : calendar.getFestival();
        mEngine.setValue(WEATHER_DATA_LUNAR, text);
        
    }

    /**
     * 
     * 初始化天气
     */
    @Override
    public void updateWeatherView(WeatherConditionNew weather) {
        if (!mInited) {
            return;
        }
        doUpdateWeatherView(weather);
    }
    
    @Override
    public void updateTimeView(Time t) {
        if (!mInited) {
            return;
        }
        // 12小时制为 AM/PM hh:mm
        boolean b24 = DateFormat.is24HourFormat(getContext());
        int hour = t.hour;
        // In 12-hour mode the hour is mapped into 1 to 12 with an AM/PM marker: 0 becomes 12 AM,
        // 12 stays 12 PM, 15 becomes 3 PM; in 24-hour mode the AMPM value is left unchanged.
        if (!b24) {
            String ampm = (hour < 12) ? "AM" : "PM";
            mEngine.setValue(WEATHER_DATA_AMPM, ampm);
            if (hour == 0) {
                hour = 12;
            } else if (hour > 12) {
                hour -= 12;
            }
        }
        // Hour and minute go through formatTwoDigits before filling the time format string.
        String hourText = ForecastDates.formatTwoDigits(hour);
        String minuteText = ForecastDates.formatTwoDigits(t.minute);
        mEngine.setValue(WEATHER_DATA_TIME,
                mContext.getString(R.string.clockweather_time_3_0, hourText, minuteText));
    }
    
    private void doUpdateWeatherView(WeatherConditionNew weather) {
        if (weather == null) {
            return;
        }

        // -1 and null mean no data yet; realtime weather fills them first.
        int weatherType = -1;
        String description = null;
        // current weather
        RealtimeCityWeather realTime = weather.getRealtimeWeather();
        if (realTime != null) {
            weatherType = realTime.getInfoId();
            description = realTime.getInfo();
        }

        // today weather
        WeatherForecastNew forecast = weather.getTodayWeatherForecast();
        boolean isNight = false;
        String rangeStr = null;
        if (forecast != null) {
            rangeStr = ClockWeatherCommon.formatRange(forecast.getHighTemperature(),
                    forecast.getLowTemperature());
            // show day or night weather
            WeatherForecastNew.ForecastInfo info = null;
            WeatherCondition.WeatherProfileItem.HourRange range = WeatherTextUtil.getHourRange(forecast);
            if (range == WeatherCondition.WeatherProfileItem.HourRange.NIGHT) {
                info = forecast.getNightForecastInfo();
                isNight = true;
            } else {
                info = forecast.getDayForecastInfo();
            }

            // Forecast info is used only when realtime weather gave no description, so realtime
            // type and text win when present.
            if (description == null && info != null) {
                weatherType = info.getInfoId();
                description = info.getInfo();
            }
        } else {
            // Without a forecast, day or night is decided from the current time.
            isNight = WeatherTextUtil.isNightTime();
        }
        
        // A description from either source is required; without one the no-data state replaces the
        // weather values.
        if (description != null) {
            mEngine.setValue(WEATHER_DATA_DESCRIPTION, description);
            if (!TextUtils.isEmpty(rangeStr)) {
                mEngine.setValue(WEATHER_DATA_TEMPERATURE, getContext().getResources()
                        .getString(R.string.clockweather_temperature_with_oc, rangeStr));
            } else {
                // An empty range clears the temperature so an older value does not remain.
                mEngine.setValue(WEATHER_DATA_TEMPERATURE, "");
            }
            String weatherTypeName = ClockWeatherCommon.getWidgetWeatherName(weatherType, isNight);
            // The picture value is a file name built from the weather type and the night flag,
            // with ".png" added.
            mEngine.setValue(WEATHER_DATA_PICTURE, weatherTypeName + ".png");
        } else {
            setNodataInfo(true);
        }
    }
    
    /**
     * Only a true flag has an effect: it sets the no-data picture and short error text and clears
     * air quality and temperature.
     */
    private void setNodataInfo(boolean flag) {
        if (!mInited) {
            return;
        }
        if (flag) {
            mEngine.setValue(WEATHER_DATA_PICTURE, ClockWeatherCommon.getNoDataWidgetName() + ".png");
            mEngine.setValue(WEATHER_DATA_DESCRIPTION,
                    mContext.getString(R.string.clockweather_error_noWeatherDataShort));
            mEngine.setValue(WEATHER_DATA_AIR_QUALITY, "");
            mEngine.setValue(WEATHER_DATA_TEMPERATURE, "");
        }
    }

    @Override
    public void onDestroy() {
        if (mEngine != null) {
            mEngine.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // message sent by the widget engine
        if (msg.what == 3) {
            String action = msg.getData().getString("msg");
            handleUIEngineMsg(action);
        }
    }

    private void handleUIEngineMsg(String action) {
        // The constant is the receiver of equals, so a null or unknown action matches no branch
        // and does nothing.
        if (WEATHER_ACTION_CITY_ONCLICK.equals(action)) {
            WidgetViewHelper.prepare(getContext());
        } else if (WEATHER_ACTION_ONCLICK.equals(action)) {
            WidgetViewHelper.sendExpandDetailBroadcast(getContext(), mWidgetId);
        } else if (WEATHER_ACTION_TIME_ONCLICK.equals(action)) {
            SystemAppLauncher.openClock(getContext());
        } else if (WEATHER_ACTION_DATE_ONCLICK.equals(action)) {
            // The date page is opened only when a context is available.
            Context context = getContext();
            if (context != null) {
                ClockWeatherCommon.gotoDatePage(context);
            }
        }
    }

    @Override
    public void updateDataView() {
    }
}
