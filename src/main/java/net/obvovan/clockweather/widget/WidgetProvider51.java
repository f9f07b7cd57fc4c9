/*
 * Renders the 51 style home-screen weather widget and binds its tap targets. A redraw starts in
 * onReceive, which for a set of update actions collects every placed instance of this provider and
 * calls requestUpdate. requestUpdate builds a WidgetUpdateParams and hands it, with
 * mUpdateHandler, to a WidgetRenderTask on the inherited executor. When the handler gets message
 * 103, it builds fresh RemoteViews, fills city, condition, temperature and air quality through
 * renderWeather, binds clicks through setClickIntents and pushes the views to every id in the
 * params. renderWeather must run first, because it sets p.weatherState and that value chooses the
 * click targets.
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

import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.WeatherNotification;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;
import net.obvovan.launcher.widget.clockweather.bean.AirQuality;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

import unnamed.ClockWeatherCommon;
import unnamed.DebugLog;
import unnamed.LauncherWeatherUtils;
import unnamed.WeatherTextUtil;
import unnamed.WidgetRenderTask;
import unnamed.WidgetUpdateParams;

/**
 * 天气小部件（Default style）
 *
 */
public class WidgetProvider51 extends WidgetBaseProvider {

    public static final String LOG_TAG = "DefaultWidget51";
    /**
     * Returned by getWidgetPrefix for this style.
     */
    public static final String ID_PREFIX = "widget51_";

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that creates this provider, not on the executor thread.
     */
    public final Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 103 is acted on; any other what value is dropped. Click targets are
                // bound from p.weatherState after renderWeather below assigns the state for the
                // current data.
                case 103: {
                    // msg.obj must hold the WidgetUpdateParams of the request. Anything else
                    // throws ClassCastException here. The ids and manager it carries decide which
                    // widgets receive the views.
                    WidgetUpdateParams p = (WidgetUpdateParams) msg.obj;
                    // A new RemoteViews is built for every message, and updateAppWidget sends it
                    // as the full widget content, so every view state this style needs must be set
                    // again on each pass.
                    RemoteViews views = new RemoteViews(p.appContext.getPackageName(),
                            R.layout.widget_standard_layout_51_new);
                    // 不显示加载进度条
                    views.setViewVisibility(R.id.widget_standard_load_51, View.GONE);
                    // 尝试获取当前最新的天气数据
                    final City defCity = WeatherInfoManager.getDefaultCity();
                    // The default city is read at handling time, not taken from the params, so the
                    // widget shows whatever is current when the message runs. A null city gives a
                    // null condition and leads to the NO_CITY path.
                    final WeatherConditionNew weatherCondition = defCity == null ? null : defCity
                            .getWeatherConditionNew();
                    fillWeatherViews(WidgetProvider51.this,
                            p.appContext.getResources(),
                            defCity,
                            weatherCondition,
                            p,
                            views
                    );
                    // 设置时钟和天气的点击事件
                    bindClickIntents(WidgetProvider51.this, p.appContext, views, p.weatherState);

                    // 更新小部件UI
                    p.appWidgetManager.updateAppWidget(p.appWidgetIds, views);
                    break;
                }
            }
        }
    };

    /**
     * Static entry used by the handler. It only forwards to the private setClickIntents of the
     * given instance.
     */
    public static void bindClickIntents(WidgetProvider51 widgetProvider, Context context, RemoteViews views,
            WidgetUtils.WeatherState weatherState) {
        widgetProvider.setClickIntents(context, views, weatherState);
    }

    /**
     * Static entry used by the handler. It forwards to the private renderWeather, which writes
     * into views and assigns p.weatherState on each of its three paths.
     */
    public static void fillWeatherViews(WidgetProvider51 widgetProvider, Resources resources, City defCity,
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

        // 显示当前天气状况、温度。
        if (defCity == null) {
            // 尚未设置默认城市或城市不可用（被删除）
            p.weatherState = WidgetUtils.WeatherState.NO_CITY;
            // 天气信息
            views.setTextViewText(R.id.widget51_weather_view, "请设置");
            // With no city, the face icon and fixed prompt texts are shown, and the AQI badge is
            // not touched.
            views.setImageViewResource(R.id.widget51_weather_img, R.drawable.clockweather_w_face);
            // 城市信息
            views.setTextViewText(R.id.widget51_city_view, "城市");
        } else {
            // 城市信息
            CharSequence cityName = !TextUtils.isEmpty(defCity.getDistrictName()) ? defCity
                    .getDistrictName() : defCity.getName();
            // The district name is preferred. An empty or null district falls back to getName.
            views.setTextViewText(R.id.widget51_city_view, cityName);

            // 天气状况信息
            if (weatherCondition == null || weatherCondition.getRealtimeWeather() == null) {
                // 尚未获取过当前城市的天气数据缓存
                p.weatherState = WidgetUtils.WeatherState.NO_WEATHER;
                // Without a cached realtime reading, the refresh icon is shown, and
                // setClickIntents later binds these views to the refresh service.
                views.setImageViewResource(R.id.widget51_weather_img,
                        R.drawable.clockweather_w_refresh);
                views.setTextViewText(R.id.widget51_weather_view,
                        res.getString(R.string.clockweather_error_noWeatherDataShort));
            } else {
                p.weatherState = WidgetUtils.WeatherState.HAS_WEATHER;
                WeatherCondition.WeatherProfileItem.HourRange hourRange = WeatherTextUtil.getHourRange(weatherCondition
                        .getTodayWeatherForecast());
                // Every hour range other than DAY counts as night, so a null range from
                // getHourRange also picks the night icon.
                boolean isNight = hourRange != WeatherCondition.WeatherProfileItem.HourRange.DAY;
                RealtimeCityWeather currentInfo = weatherCondition.getRealtimeWeather();
                // The icon resource comes from the condition id together with the day/night flag.
                views.setImageViewResource(R.id.widget51_weather_img,
                        ClockWeatherCommon.getWidgetImageResource(p.appContext,
                                currentInfo.getInfoId(), isNight));

                String tempUnit = res.getString(R.string.temp_unit);
                // The text is the condition, a space, the number and the temp_unit string. For
                // example, condition "Sunny" and temperature 25 give "Sunny 25" followed by the
                // unit.
                String temp = currentInfo.getTemperature() + tempUnit;
                views.setTextViewText(R.id.widget51_weather_view, currentInfo.getInfo() + " "
                        + temp);

               final AirQuality airQuality = weatherCondition.getAirQuality();
               // The badge hides when there is no air-quality object or its AQI is 0. These early
               // returns work only because the badge is the last rendering step; code added below
               // would be skipped whenever the badge hides.
               if (airQuality == null || airQuality.getAQI() == 0) {
                   views.setViewVisibility(R.id.widget51_weather_aqi,View.GONE);
                   return;
               }
               int airQualityLevel = airQuality.getLevel();
               // A level of 0 or below also hides the badge. A positive level is used as an index
               // into both resource arrays.
               if (airQualityLevel <= 0) {
                   views.setViewVisibility(R.id.widget51_weather_aqi,View.GONE);
                   return;
               }
               
               String[] airQualityLevels  = p.appContext.getResources().getStringArray(R.array.array_aqi_level);
               // The level indexes the array directly. For example, level 2 shows
               // array_aqi_level[2] with the background from array_aqi_level_bg[2].
               views.setTextViewText(R.id.widget51_weather_aqi,airQualityLevels[airQualityLevel]);

               TypedArray airQualityLevelBackgrounds  = p.appContext.getResources().obtainTypedArray(R.array.array_aqi_level_bg);
               // getResourceId returns the default 0 when the entry holds no resource. recycle
               // must come after the read, because a TypedArray is pooled and must not be used
               // afterwards.
               int background = airQualityLevelBackgrounds.getResourceId(airQualityLevel,0);
               airQualityLevelBackgrounds.recycle();
               // RemoteViews has no direct background setter, so setBackgroundResource is invoked
               // by name on the remote view.
               views.setInt(R.id.widget51_weather_aqi, "setBackgroundResource", background);
               // Visibility is set on every pass, because a fresh RemoteViews carries only the
               // calls made on it.
               views.setViewVisibility(R.id.widget51_weather_aqi,View.VISIBLE);

            }
        }
    }

    /**
     * Clock and date taps are bound on every pass, while icon, text and city follow weatherState.
     * Each PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so intents that are equal
     * under filterEquals share one PendingIntent, and its extras are replaced with the newest
     * ones.
     */
    private void setClickIntents(Context context, RemoteViews views, WidgetUtils.WeatherState weatherState) {
        // 点击时钟和日期的事件
        views.setOnClickPendingIntent(R.id.widget51_time_view,
                PendingIntent.getActivity(context, 0,
                        WidgetUtils.getClockIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
        );
        views.setOnClickPendingIntent(
                R.id.widget51_date,
                PendingIntent.getActivity(context, 0, ClockWeatherCommon.getCalendarIntent(context),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // 启动活动的PendingIntent
        Intent launchHwIntent = new Intent(context, EntryActivity.class);
        // NEW_TASK is required to start an activity from outside an activity context. CLEAR_TOP
        // brings an existing EntryActivity forward and removes the activities above it.
        launchHwIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle extras = new Bundle();
        // The extras tell EntryActivity that the launch came from a widget, and which style
        // ("widget_51").
        extras.putInt("key_notification", EntryActivity.NOTIFY_WIDGET);
        extras.putString("key_widget_detail", "widget_51");
        launchHwIntent.putExtras(extras);
        PendingIntent launchHwPI = PendingIntent.getActivity(context, 0, launchHwIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 启动联网刷新的PendingIntent
        Intent refreshIntent = new Intent("net.weather.clockweather.ACTION_STANDARD_WIDGET_REFRESH_WEATHER").setClass(context, WeatherServiceNew.class);
        // The intent is explicit to WeatherServiceNew and carries the refresh action, so
        // NO_WEATHER taps start that service without opening any screen.
        PendingIntent refreshPI = PendingIntent.getService(context, 0,
                refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 根据不同状态设置点击信息
        switch (weatherState) {
            // HAS_WEATHER and NO_CITY both open EntryActivity on the same three views. Only
            // NO_WEATHER routes them to the refresh service.
            case HAS_WEATHER:
                // 当前天气信息
                views.setOnClickPendingIntent(R.id.widget51_weather_img, launchHwPI);
                views.setOnClickPendingIntent(R.id.widget51_weather_view, launchHwPI);
                views.setOnClickPendingIntent(R.id.widget51_city_view, launchHwPI);
                break;
            case NO_WEATHER:
                // 缺少指定默认城市缓存的天气状况，点击直接尝试联网刷新。
                views.setOnClickPendingIntent(R.id.widget51_weather_img, refreshPI);
                views.setOnClickPendingIntent(R.id.widget51_weather_view, refreshPI);
                views.setOnClickPendingIntent(R.id.widget51_city_view, refreshPI);
                break;
            case NO_CITY:
                // 启动首页APP
                views.setOnClickPendingIntent(R.id.widget51_weather_img, launchHwPI);
                views.setOnClickPendingIntent(R.id.widget51_weather_view, launchHwPI);
                views.setOnClickPendingIntent(R.id.widget51_city_view, launchHwPI);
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
        // Builds the id list only for the log line. Ids 12 and 15 give "12, 15, ", with a trailing
        // separator.
        for (int id : appWidgetIds) {
            sb.append(id).append(", ");
        }
        // 区分多个实例的名称, 便于调试.
        DebugLog.log(LOG_TAG, "widget51 app id = " + sb.toString());

        // 初始化并异步执行天气数据更新任务
        WidgetUpdateParams p = new WidgetUpdateParams(++requestCounter,
                appWidgetIds, context, appWidgetManager);
        // The task receives mUpdateHandler and runs on executor. Each request takes
        // requestCounter after it is incremented.
        WidgetRenderTask wkTask = new WidgetRenderTask(mUpdateHandler, p);
        executor.execute(wkTask);
    }

    /**
     * May start WeatherServiceNew, then runs the base handling, then redraws every placed instance
     * when the action concerns what the widget shows.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(LOG_TAG, "standard widget 51 on receive && action = " + intent.getAction());
        SharedPreferences spf = context.getSharedPreferences("com.mobile.hiweather_preferences",
                Context.MODE_PRIVATE);
        boolean isFirst = spf.getBoolean("preferences_hint_flag", false);
        // The service starts when the stored preferences_hint_flag is true or LauncherWeatherUtils
        // is not ready. From API level O, a start from the background must use
        // startForegroundService.
        if(isFirst || !LauncherWeatherUtils.isReady()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, WeatherServiceNew.class));
            } else {
                context.startService(new Intent(context, WeatherServiceNew.class));
            }
        }
        // super.onReceive runs for every action, after the service start and before the redraw
        // decision.
        super.onReceive(context, intent);
        String action = intent.getAction();
        boolean refreshWidget = false;
        // Widget-update, no-city and city-list-changed actions always redraw. Any action not
        // listed leaves refreshWidget false.
        if ("net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE".equals(action)) {
            refreshWidget = true;
        } else if (WeatherNotification.NO_CITY_MSG_ACTION.equals(action)) {
            refreshWidget = true;
        } else if("net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED".equals(action)) {
            refreshWidget = true;
        } else if("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER".equals(action)
                || "net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA".equals(action)){
            String cityCode = null;
            // Any exception while reading the extra leaves cityCode null, which then counts as a
            // redraw.
            try {
                cityCode = intent.getStringExtra("bundle_city_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A city-specific update redraws only when its code matches the default city ignoring
            // case. For example, extra "abc" matches code "ABC". A code for another city is
            // ignored, and so is any code while no default city exists. An intent without the
            // extra always redraws.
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
            // Ids are taken for this provider class, so a redraw covers every placed 51 widget.
            // With none placed, nothing is queued.
            int[] appIds = app.getAppWidgetIds(new ComponentName(context, WidgetProvider51.class));
            // 当前已部署了某种类型小部件，则刷新天气.
            if (appIds.length > 0) {
                requestUpdate(context, app, appIds);
            }
        }
    }

}
