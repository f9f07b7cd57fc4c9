/*
 * Renders the 52 style home-screen weather widget, which adds a lunar date and three forecast rows
 * to the current condition, and binds its tap targets. onReceive decides from the action and an
 * optional city code whether to redraw, then calls requestUpdate for every placed instance of this
 * provider. requestUpdate builds a WidgetUpdateParams and runs a WidgetRefreshTask with
 * mUpdateHandler on the inherited executor. Message 103 on that handler builds fresh RemoteViews,
 * fills them through renderWeather and renderForecastDay, binds clicks through setClickIntents and
 * pushes the views to the ids in the params. renderWeather sets p.weatherState, which the click
 * binding reads, so it must run first.
 */
package net.obvovan.clockweather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.base.weather.data.entity.City;
import com.base.weather.splash.EntryActivity;
import com.brother.android.weather.R;

import java.util.Date;
import java.util.List;

import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.WeatherNotification;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;
import net.obvovan.launcher.widget.clockweather.bean.AirQuality;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;
import net.obvovan.launcher.widget.clockweather.util.FullCalendar;

import unnamed.ClockWeatherCommon;
import unnamed.ForecastDates;
import unnamed.DebugLog;
import unnamed.LauncherWeatherUtils;
import unnamed.WidgetRefreshTask;
import unnamed.WeatherTextUtil;
import unnamed.WidgetUpdateParams;

/**
 * 天气小部件（Default style）
 *
 */
public class WidgetProvider52 extends WidgetBaseProvider {

    public static final String LOG_TAG = "DefaultWidget52";
    /**
     * Returned by getWidgetPrefix for this style.
     */
    public static final String ID_PREFIX = "widget52_";

    /**
     * The no-argument Handler constructor ties handling to the Looper of the thread that creates
     * this provider, so the RemoteViews work below does not run on the executor.
     */
    public final Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 103 is acted on. Click targets are bound from p.weatherState after
                // renderWeather assigns the state for the current data.
                case 103: {
                    // msg.obj must be this request's WidgetUpdateParams, otherwise the cast
                    // throws. Its manager and ids choose which widgets are updated.
                    WidgetUpdateParams p = (WidgetUpdateParams) msg.obj;
                    // A fresh RemoteViews replaces the whole widget content on updateAppWidget, so
                    // the lunar date, current weather and forecast rows are all set again on each
                    // pass.
                    RemoteViews views = new RemoteViews(p.appContext.getPackageName(),
                            R.layout.widget_standard_layout_52_new);
                    // 不显示加载进度条
                    views.setViewVisibility(R.id.widget_standard_load_52, View.GONE);
                    // 尝试获取当前最新的天气数据
                    final City defCity = WeatherInfoManager.getDefaultCity();
                    // The default city is re-read when the message is handled. A null city means a
                    // null condition and the NO_CITY path.
                    final WeatherConditionNew weatherCondition = defCity == null ? null : defCity
                            .getWeatherConditionNew();
                    fillWeatherViews(WidgetProvider52.this, p.appContext.getResources(),
                            defCity, weatherCondition, p, views);
                    // 设置时钟和天气的点击事件
                    bindClickIntents(WidgetProvider52.this, p.appContext, views, p.weatherState);

                    // 更新小部件UI
                    p.appWidgetManager.updateAppWidget(p.appWidgetIds, views);
                    break;
                }
            }
        }
    };

    /**
     * Static entry for the handler. It forwards to the private setClickIntents.
     */
    public static void bindClickIntents(WidgetProvider52 widgetProvider, Context context, RemoteViews views,
            WidgetUtils.WeatherState weatherState) {
        widgetProvider.setClickIntents(context, views, weatherState);
    }

    /**
     * Static entry for the handler. It forwards to the private renderWeather, which fills the
     * views and assigns p.weatherState on each of its three paths.
     */
    public static void fillWeatherViews(WidgetProvider52 widgetProvider,Resources resources, City defCity,
            WeatherConditionNew weatherCondition, WidgetUpdateParams p,
            RemoteViews views) {
        widgetProvider.renderWeather(resources, defCity, weatherCondition, p, views);
    }

    /**
     * 渲染天气数据。
     * 
     * @param defCity 默认城市，可以为null（默认城市信息尚未初始化）
     * @param weatherCondition 当前城市天气信息
     */
    private void renderWeather(Resources res, final City defCity,
            final WeatherConditionNew weatherCondition, WidgetUpdateParams p,
            RemoteViews views) {

        // When DateOutOfRangeException is thrown, cd stays null, and renderForecastDay then sets
        // only icons, skipping weekday and temperature text.
        FullCalendar cd = null;
        try {
            views.setTextViewText(R.id.standard_widget_nongli, ForecastDates.getLunarDate(p.appContext));//农历日期
            // The calendar built here is used only for weekday labels in renderForecastDay.
            cd = new FullCalendar(p.appContext,false,false,true,false);
        } catch (FullCalendar.DateOutOfRangeException e) {
            e.printStackTrace();
        }
        // 显示当前天气状况、温度。
        if (defCity == null) {
            // 尚未设置默认城市或城市不可用（被删除）
            p.weatherState = WidgetUtils.WeatherState.NO_CITY;
            // 天气信息
            views.setTextViewText(R.id.widget52_weather_info, "请设置");
            // With no city, only the icon, prompt and city texts are set. The AQI badge and the
            // forecast rows are not touched.
            views.setImageViewResource(R.id.widget52_weather_img, R.drawable.clockweather_w_face);
            // 城市信息
            views.setTextViewText(R.id.widget52_city_view, "城市");
        } else {
            // 城市信息
            CharSequence cityName = !TextUtils.isEmpty(defCity.getDistrictName()) ? defCity
                    .getDistrictName() : defCity.getName();
            // The district name is preferred. An empty or null district falls back to getName.
            views.setTextViewText(R.id.widget52_city_view, cityName);

            // 天气状况信息
            if (weatherCondition == null || weatherCondition.getRealtimeWeather() == null) {
                // 尚未获取过当前城市的天气数据缓存
                p.weatherState = WidgetUtils.WeatherState.NO_WEATHER;
                // Without a cached realtime reading, the refresh icon is shown and no forecast
                // rows are rendered. setClickIntents then binds the weather views to the refresh
                // service.
                views.setImageViewResource(R.id.widget52_weather_img,
                        R.drawable.clockweather_w_refresh);
                views.setTextViewText(R.id.widget52_weather_info,
                        res.getString(R.string.clockweather_error_noWeatherDataShort));
            } else {
                p.weatherState = WidgetUtils.WeatherState.HAS_WEATHER;
                WeatherCondition.WeatherProfileItem.HourRange hourRange = WeatherTextUtil.getHourRange(weatherCondition
                        .getTodayWeatherForecast());
                // Any range other than DAY, including null, selects the night icon.
                boolean isNight = hourRange != WeatherCondition.WeatherProfileItem.HourRange.DAY;
                RealtimeCityWeather currentInfo = weatherCondition.getRealtimeWeather();
                views.setImageViewResource(R.id.widget52_weather_img,
                        ClockWeatherCommon.getWidgetImageResource(p.appContext,
                                currentInfo.getInfoId(), isNight));

                String tempUnit = res.getString(R.string.temp_unit);
                // For example, condition "Sunny" with temperature 25 gives "Sunny 25" followed by
                // the temp_unit string.
                String temp = currentInfo.getTemperature() + tempUnit;
                views.setTextViewText(R.id.widget52_weather_info, currentInfo.getInfo() + " "
                        + temp);

               final AirQuality airQuality = weatherCondition.getAirQuality();
               // Nested branches are used instead of an early return, so the forecast rows below
               // still render when the AQI badge is hidden.
               if (airQuality == null || airQuality.getAQI() == 0) {
                   views.setViewVisibility(R.id.widget52_weather_aqi,View.GONE);
               } else {
                   int airQualityLevel = airQuality.getLevel();
                   // A level of 0 or below hides the badge. A positive level indexes both resource
                   // arrays.
                   if (airQualityLevel <= 0) {
                       views.setViewVisibility(R.id.widget52_weather_aqi,View.GONE);
                   } else {
                       
                       String[] airQualityLevels  = p.appContext.getResources().getStringArray(R.array.array_aqi_level);
                       // The level is the array index. For example, level 3 shows
                       // array_aqi_level[3] on the background from array_aqi_level_bg[3].
                       views.setTextViewText(R.id.widget52_weather_aqi,airQualityLevels[airQualityLevel]);
    
                       TypedArray airQualityLevelBackgrounds  = p.appContext.getResources().obtainTypedArray(R.array.array_aqi_level_bg);
                       // 0 is returned when the entry has no resource. recycle returns the pooled
                       // TypedArray, so it must come after the read and the array must not be used
                       // afterwards.
                       int background = airQualityLevelBackgrounds.getResourceId(airQualityLevel,0);
                       airQualityLevelBackgrounds.recycle();
                       // The background is set by method name, because RemoteViews offers no
                       // direct setter for it.
                       views.setInt(R.id.widget52_weather_aqi, "setBackgroundResource", background);
                       views.setViewVisibility(R.id.widget52_weather_aqi,View.VISIBLE);
    
                   }
               }
               
               //刷新天气预报
               final List<WeatherForecastNew> forecasts = weatherCondition.getWeatherForecasts();
               // A null list leaves all three forecast rows untouched. An empty list still renders
               // three rows, each with the default icon.
               if (null != forecasts) {
                   int size = forecasts.size();
                   int index = -1;
                   WeatherForecastNew defaultWf = null;
                   Date now = new Date();
                   // Stops at the first entry whose isTommorrow(now) holds. defaultWf follows each
                   // visited entry, so without a match it ends as the last element.
                   for (int i = 0; i < size; i++) {
                       WeatherForecastNew wf = forecasts.get(i);
                       defaultWf = wf;
                       if(wf.isTommorrow(now)) {
                           index = i;
                           break;
                       }
                   }
                   int prev;
                   WeatherForecastNew next;
                 //刷新预报1（未找到明天时使用最后一条预报）
                   prev = index > -1 ? index : size - 1;
                   // The defaultWf fallback is taken only when prev is out of range, which happens
                   // just for an empty list: prev is -1 and defaultWf is null.
                   next = (prev > -1 && prev < size) ? forecasts.get(prev) : defaultWf;
                   // Slot 0 renders even when next is null, showing the face icon and, when cd
                   // exists, the no-data text.
                   renderForecastDay(res, cd, next, 0,views,p);
                   
                   
                 //刷新预报2 
                   prev = prev + 1;
                   // With index -1 (no tomorrow found), prev starts at the last entry, so slots 1
                   // and 2 are empty. Example with 5 entries: tomorrow at 2 shows 2, 3, 4;
                   // tomorrow at 4 shows 4 and then two empty slots; no match shows 4 and two empty slots.
                   next = (prev > -1 && prev < size) ? forecasts.get(prev) : null;
                   renderForecastDay(res, cd, next, 1,views,p);
                   
                 //刷新预报3
                   prev = prev + 1;
                   // Same rule as slot 1, one entry further on. An out-of-range position gives
                   // null and a default row.
                   next = (prev > -1 && prev < size) ? forecasts.get(prev) : null;
                   renderForecastDay(res, cd, next, 2,views,p);
               }
            }
        }
    }
    
    /**
     * Fills one forecast row picked by index: 0 and 1 map to the day1 and day2 views, and any
     * other value goes to day3. Icons always use the daytime variant, and a null forecast gets the
     * face icon. Weekday and temperature text are written only when cd is not null.
     */
    private void renderForecastDay(Resources res, FullCalendar cd,
            WeatherForecastNew forecast, int index, RemoteViews views, WidgetUpdateParams p) {

        if(forecast != null) {
            //设置天气预报天气图标
            if(index == 0) {
                views.setImageViewResource(R.id.day1_image,
                        ClockWeatherCommon.getWidgetImageResource(p.appContext,
                                forecast.getDayForecastInfo().getInfoId(), false));
            } else if(index == 1) {
                views.setImageViewResource(R.id.day2_image,
                        ClockWeatherCommon.getWidgetImageResource(p.appContext,
                                forecast.getDayForecastInfo().getInfoId(), false));
            } else {
                views.setImageViewResource(R.id.day3_image,
                        ClockWeatherCommon.getWidgetImageResource(p.appContext,
                                forecast.getDayForecastInfo().getInfoId(), false));
            }
        } else {
            //无预报数据时显示默认图标
            if(index == 0) {
                views.setImageViewResource(R.id.day1_image, R.drawable.clockweather_w_face);
            } else if(index == 1) {
                views.setImageViewResource(R.id.day2_image, R.drawable.clockweather_w_face);
            } else {
                views.setImageViewResource(R.id.day3_image, R.drawable.clockweather_w_face);
            }
        }
        
        if(cd != null) {
            //设置星期
            try {
                // The offset passed is index + 1, so slots 0, 1 and 2 ask for 1, 2 and 3. The
                // label depends only on the slot, not on which forecast entry fills it.
                String dayOfWeek = cd.getWeekDayText(index + 1);
                // A null label leaves the layout's text in place. Any exception is caught, so the
                // temperature text below is still set.
                if (dayOfWeek != null) {
                    if(index == 0) {
                        views.setTextViewText(R.id.day1_week, dayOfWeek);
                    } else if(index == 1) {
                        views.setTextViewText(R.id.day2_week, dayOfWeek);
                    } else {
                        views.setTextViewText(R.id.day3_week, dayOfWeek);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            //设置天气文字
            CharSequence info = forecastTemperatureText(p.appContext,forecast);
            if(index == 0) {
                views.setTextViewText(R.id.day1_weather, info);
            } else if(index == 1) {
                views.setTextViewText(R.id.day2_weather, info);
            } else {
                views.setTextViewText(R.id.day3_weather, info);
            }
                
            
        }
     }
    
    /**
     * 预报信息格式
     */
    private String forecastTemperatureText(Context context, WeatherForecastNew forecast) {
        // Joins low and high with "~" and appends the unit. For example, low 3 and high 12 give
        // "3~12" followed by temp_unit. A null forecast, or empty text, returns
        // weather_detail_no_msg_text instead, so the result is never null.
        String forecastText = null;
        String lowTemp, highTemp;
        if (forecast != null) {
            highTemp = String.valueOf(forecast.getHighTemperature());
            lowTemp = String.valueOf(forecast.getLowTemperature());
            if (TextUtils.isEmpty(lowTemp) || TextUtils.isEmpty(highTemp)) {
                forecastText = null;
            } else {
                StringBuffer buffer = new StringBuffer(lowTemp);
                buffer.append("~").append(highTemp).append(context.getString(R.string.temp_unit));
                forecastText = buffer.toString();
            }
        } else {
            forecastText = null;
        }

        if (forecastText == null) {
            forecastText = context.getString(R.string.weather_detail_no_msg_text);
        }
        return forecastText;
    }

    /**
     * Clock, am/pm and date taps are bound on every pass, while city and weather views follow
     * weatherState. Each PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so intents
     * equal under filterEquals share one PendingIntent, and its extras are replaced with the
     * newest ones.
     */
    private void setClickIntents(Context context, RemoteViews views, WidgetUtils.WeatherState weatherState) {
        Intent nullIntent = new Intent("com.example.donothing");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, nullIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 点击时钟和日期的事件
        Intent clockIntent = WidgetUtils.getClockIntent(context);
        // The am/pm and time views use the same clockIntent and request code, so they resolve to
        // one shared PendingIntent.
        views.setOnClickPendingIntent(R.id.widget52_ampm_view, PendingIntent.getActivity(context, 0,
                clockIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.widget52_time_view, PendingIntent.getActivity(context, 0,
                clockIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.widget52_date_view, PendingIntent.getActivity(context, 0,
                ClockWeatherCommon.getCalendarIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // 启动活动的PendingIntent
        Intent launchHwIntent = new Intent(context, EntryActivity.class);
        // NEW_TASK is required to start an activity from outside an activity context. CLEAR_TOP
        // brings an existing EntryActivity forward and removes what sits above it.
        launchHwIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle extras = new Bundle();
        // The extras tell EntryActivity that the launch came from a widget, and which style
        // ("widget_52").
        extras.putInt("key_notification", EntryActivity.NOTIFY_WIDGET);
        extras.putString("key_widget_detail", "widget_52");
        launchHwIntent.putExtras(extras);
        PendingIntent launchHwPI = PendingIntent.getActivity(context, 0, launchHwIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 启动联网刷新的PendingIntent
        Intent refreshIntent = new Intent("net.weather.clockweather.ACTION_STANDARD_WIDGET_REFRESH_WEATHER").setClass(context, WeatherServiceNew.class);
        // The intent is explicit to WeatherServiceNew with the refresh action, so NO_WEATHER taps
        // start that service directly.
        PendingIntent refreshPI = PendingIntent.getService(context, 0,
                refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 根据不同状态设置点击信息
        switch (weatherState) {
            // HAS_WEATHER and NO_CITY open EntryActivity from the same four views. NO_WEATHER
            // sends those four to the refresh service instead.
            case HAS_WEATHER:
                // 城市信息
                views.setOnClickPendingIntent(R.id.widget52_city_view, launchHwPI);
                // 天气信息
                views.setOnClickPendingIntent(R.id.widget52_weather_view, launchHwPI);
                views.setOnClickPendingIntent(R.id.widget52_weather_img, launchHwPI);
                views.setOnClickPendingIntent(R.id.widget52_weather_info, launchHwPI);
                break;
            case NO_WEATHER:
                // 缺少指定默认城市缓存的天气状况，点击直接尝试联网刷新。
                views.setOnClickPendingIntent(R.id.widget52_city_view, refreshPI);
                views.setOnClickPendingIntent(R.id.widget52_weather_view, refreshPI);
                views.setOnClickPendingIntent(R.id.widget52_weather_img, refreshPI);
                views.setOnClickPendingIntent(R.id.widget52_weather_info, refreshPI);
                break;
            case NO_CITY:
                // 启动首页APP
                views.setOnClickPendingIntent(R.id.widget52_weather_view, launchHwPI);
                views.setOnClickPendingIntent(R.id.widget52_weather_img, launchHwPI);
                views.setOnClickPendingIntent(R.id.widget52_weather_info, launchHwPI);
                views.setOnClickPendingIntent(R.id.widget52_city_view, launchHwPI);
                break;

            default:
                break;
        }
    }

    @Override
    public String getWidgetPrefix() {
        return ID_PREFIX;
    }

    @Override
    public void requestUpdate(final Context context, final AppWidgetManager appWidgetManager,
            final int[] appWidgetIds) {
        // The base provider's requestUpdate runs before this style queues its own task.
        super.requestUpdate(context, appWidgetManager, appWidgetIds);

        StringBuffer sb = new StringBuffer();
        // The id list exists only for the log line. Ids 7 and 9 give "7, 9, ", with a trailing
        // separator.
        for (int id : appWidgetIds) {
            sb.append(id).append(", ");
        }
        // 区分多个实例的名称, 便于调试.
        DebugLog.log(LOG_TAG, " widget52 app id = " + sb.toString());

        // 初始化并异步执行天气数据更新任务
        WidgetUpdateParams p = new WidgetUpdateParams(++requestCounter,
                appWidgetIds, context, appWidgetManager);
        // The task receives mUpdateHandler and runs on executor; requestCounter is incremented
        // before it is passed in.
        WidgetRefreshTask wkTask = new WidgetRefreshTask(mUpdateHandler, p);
        executor.execute(wkTask);
    }

    /**
     * May start WeatherServiceNew, then runs the base handling, then redraws all placed instances
     * when the action concerns what the widget shows.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(LOG_TAG, "standard widget 52 on receive && action = " + intent.getAction());
        SharedPreferences spf = context.getSharedPreferences("com.mobile.hiweather_preferences",
                Context.MODE_PRIVATE);
        boolean isFirst = spf.getBoolean("preferences_hint_flag", false);
        // The service starts when preferences_hint_flag is stored as true or LauncherWeatherUtils
        // is not ready. From API level O, a background start needs startForegroundService.
        if(isFirst || !LauncherWeatherUtils.isReady()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, WeatherServiceNew.class));
            } else {
                context.startService(new Intent(context, WeatherServiceNew.class));
            }
        }
        // super.onReceive runs for every action, between the service start and the redraw
        // decision.
        super.onReceive(context, intent);
        String action = intent.getAction();
        boolean refreshWidget = false;
        // Widget-update, no-city and city-list-changed actions always redraw. Actions not listed
        // here leave refreshWidget false.
        if ("net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE".equals(action)) {
            refreshWidget = true;
        } else if (WeatherNotification.NO_CITY_MSG_ACTION.equals(action)) {
            refreshWidget = true;
        }else if("net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED".equals(action)) {
            refreshWidget = true;
        } else if("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER".equals(action)
                || "net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA".equals(action)){
            String cityCode = null;
            try {
                // An exception while reading the extra leaves cityCode null, which is then treated
                // like an intent without a city and redraws.
                cityCode = intent.getStringExtra("bundle_city_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A city-specific update redraws only when its code equals the default city's code
            // ignoring case, so "abc" matches "ABC". Any other code, or any code while no default
            // city exists, is ignored.
            if(cityCode != null){
                City defCity = WeatherInfoManager.getDefaultCity();
                if(defCity != null && cityCode.equalsIgnoreCase(defCity.getCode())) {
                    refreshWidget = true;
                }
            } else {
                refreshWidget = true;
            }
        }

        if (refreshWidget) {
            // 获取所有已部署的小部件实例
            AppWidgetManager app = AppWidgetManager.getInstance(context);
            // Ids are fetched for this provider class, so every placed 52 widget is redrawn
            // together. An empty array queues nothing.
            int[] appIds = app.getAppWidgetIds(new ComponentName(context, WidgetProvider52.class));
            // 当前已部署了某种类型小部件，则刷新天气.
            if (appIds.length > 0) {
                requestUpdate(context, app, appIds);
            }
        }
    }

}
