/*
 * Refreshes the 4x2 clock-weather widget. Its broadcast handling matches the 4x1 provider and adds
 * a theme-changed action. Each request raises latestRequestId before a WidgetRefreshTask is
 * queued. uiHandler applies a result only when its requestTime still equals latestRequestId.
 * buildWeatherViews fills the lunar date, city, weather, temperature range and air-quality badge,
 * and records a weather state. bindClickActions then uses that state to choose what the city and
 * icon views do when tapped.
 */
package net.obvovan.clockweather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import unnamed.DebugLog;
import unnamed.LauncherWeatherUtils;
import unnamed.WeatherTextUtil;
import unnamed.WidgetRefreshTask;
import unnamed.ForecastDates;
import unnamed.WidgetUpdateParams;
import unnamed.ClockWeatherCommon;

public class WidgetProvider42 extends WidgetBaseProvider {

    public static final String LOG_TAG = "DefaultWidget42";
    public static final String WIDGET_PREFIX = "widget42_";

    public final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 103:
                    final WidgetUpdateParams updateParams = (WidgetUpdateParams) msg.obj;

                    long requestTime = updateParams.requestTime;
                    // Skips any result that is not from the newest request on this instance. For
                    // example, if request 1 finishes after request 2 was issued, request 1 is
                    // skipped and only request 2's views are applied.
                    if (requestTime != latestRequestId) {
                        break;
                    }

                    // Views are built before click actions are bound because building sets
                    // updateParams.weatherState, which bindClickActions switches on.
                    RemoteViews remoteViews = buildWeatherViews(updateParams, R.layout.widget_standard_layout_42_new);
                    if (remoteViews != null) {
                        bindClickActions(updateParams.appContext, remoteViews, updateParams.weatherState);
                        //update views
                        updateParams.appWidgetManager.updateAppWidget(updateParams.appWidgetIds, remoteViews);
                    }

                    break;
            }
        }
    };

    @Override
    public String getWidgetPrefix() {
        return WIDGET_PREFIX;
    }

    private RemoteViews buildWeatherViews(WidgetUpdateParams updateParams, int layoutId) {
        RemoteViews remoteViews = new RemoteViews(updateParams.appContext.getPackageName(), layoutId);
        // The lunar date is filled in whatever the city or weather state.
        String lunarDate = ForecastDates.getLunarDate(updateParams.appContext);

        remoteViews.setTextViewText(R.id.standard_widget_nongli_42, lunarDate);
        remoteViews.setViewVisibility(R.id.widget_standard_load_42, View.GONE);

        City defaultCity = WeatherInfoManager.getDefaultCity();
        WeatherConditionNew weatherConditionEx = defaultCity == null ? null : defaultCity.getWeatherConditionNew();

        // With no default city, the temperature range and AQI badge are hidden and the placeholder
        // icon and texts are shown.
        if (defaultCity == null) {
            //No city in widget
            updateParams.weatherState = WidgetUtils.WeatherState.NO_CITY;

            remoteViews.setTextViewText(R.id.weather_info_42, "请设置");
            remoteViews.setViewVisibility(R.id.temp_info_42, View.GONE);
            remoteViews.setViewVisibility(R.id.standard_widget_aqi_view_42, View.GONE);
            remoteViews.setImageViewResource(R.id.standard_widget_weather_view_42, R.drawable.clockweather_w_face);
            remoteViews.setTextViewText(R.id.standard_widget_city_view_42, "城市");
        } else {
            // Prefers the district name, falling back to the city name when the district is null
            // or empty.
            String city_name = TextUtils.isEmpty(defaultCity.getDistrictName()) ? defaultCity.getName() : defaultCity.getDistrictName();
            remoteViews.setTextViewText(R.id.standard_widget_city_view_42, city_name);

            // A missing condition or missing realtime data gives the refresh icon and short error
            // text, and hides the range and AQI views.
            if (weatherConditionEx == null || weatherConditionEx.getRealtimeWeather() == null) {
                //No weather data
                updateParams.weatherState = WidgetUtils.WeatherState.NO_WEATHER;

                remoteViews.setImageViewResource(R.id.standard_widget_weather_view_42, R.drawable.clockweather_w_refresh);
                remoteViews.setViewVisibility(R.id.temp_info_42, View.GONE);
                remoteViews.setViewVisibility(R.id.standard_widget_aqi_view_42, View.GONE);
                remoteViews.setTextViewText(R.id.weather_info_42, updateParams.appContext.getResources().getString(R.string.clockweather_error_noWeatherDataShort));
            } else {
                //has weather data
                updateParams.weatherState = WidgetUtils.WeatherState.HAS_WEATHER;

                RealtimeCityWeather rt = weatherConditionEx.getRealtimeWeather();
                boolean is_noon;
                WeatherCondition.WeatherProfileItem.HourRange hourRange = WeatherTextUtil.getHourRange(weatherConditionEx.getTodayWeatherForecast());
                // Any hour range other than DAY sets is_noon to true, which picks the icon variant
                // passed to getWidgetImageResource.
                if (hourRange != WeatherCondition.WeatherProfileItem.HourRange.DAY) {
                    is_noon = true;
                } else {
                    is_noon = false;
                }

                remoteViews.setImageViewResource(R.id.standard_widget_weather_view_42, ClockWeatherCommon.getWidgetImageResource(updateParams.appContext, rt.getInfoId(), is_noon));
                String temp_unit = updateParams.appContext.getResources().getString(R.string.temp_unit);
                String mCurTemp = rt.getTemperature() + temp_unit;
                String weather_info = rt.getInfo();
                remoteViews.setTextViewText(R.id.weather_info_42, weather_info + " " + mCurTemp);

                // A null range hides the range view, so no stale value stays visible.
                String temperatureRange = WeatherTextUtil.getTemperatureRange(weatherConditionEx);
                if (temperatureRange != null) {
                    remoteViews.setTextViewText(R.id.temp_info_42, temperatureRange);
                    remoteViews.setViewVisibility(R.id.temp_info_42, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.temp_info_42, View.GONE);
                }

                //aqi
                AirQuality airQuality = weatherConditionEx.getAirQuality();
                // The badge shows only when air quality exists, its AQI is non-zero, and its level
                // is above zero. The level indexes both array_aqi_level for the text and
                // array_aqi_level_bg for the background. For example, level 2 takes entry 2 of
                // each array. getResourceId falls back to 0 when the entry is not a resource.
                if (airQuality != null && airQuality.getAQI() != 0) {
                    int level = airQuality.getLevel();
                    if (level > 0) {
                        remoteViews.setTextViewText(R.id.standard_widget_aqi_view_42, updateParams.appContext.getResources().getStringArray(R.array.array_aqi_level)[level]);
                        TypedArray aqiLevelBg = updateParams.appContext.getResources().obtainTypedArray(R.array.array_aqi_level_bg);
                        remoteViews.setInt(R.id.standard_widget_aqi_view_42, "setBackgroundResource", aqiLevelBg.getResourceId(level, 0));
                        // A TypedArray from obtainTypedArray must be recycled after use.
                        aqiLevelBg.recycle();
                        remoteViews.setViewVisibility(R.id.standard_widget_aqi_view_42, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.standard_widget_aqi_view_42, View.GONE);
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.standard_widget_aqi_view_42, View.GONE);
                }

            }

        }
        return remoteViews;

    }

    private void bindClickActions(Context context, RemoteViews remoteViews, WidgetUtils.WeatherState state) {

        // A broadcast PendingIntent for a fixed action; it becomes the city view's tap target when
        // no city is set.
        PendingIntent empty_intent = PendingIntent.getBroadcast(context, 0, new Intent("com.example.donothing"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent clock_intent = WidgetUtils.getClockIntent(context);
        PendingIntent clock_pi = PendingIntent.getActivity(context, 0, clock_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.standard_widget_time_view_42, clock_pi);

        // calendar click event
        Intent cal_intent = ClockWeatherCommon.getCalendarIntent(context);
        PendingIntent cal_pi = PendingIntent.getActivity(context, 0, cal_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.standard_widget_date_view_42, cal_pi);


        Intent launchWeatherIntent = new Intent(context, EntryActivity.class);
        launchWeatherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("key_notification", EntryActivity.NOTIFY_WIDGET);
        bundle.putString("key_widget_detail", "widget_42");
        launchWeatherIntent.putExtras(bundle);
        PendingIntent weatherIntent = PendingIntent.getActivity(context, 0, launchWeatherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // An explicit intent to WeatherServiceNew with the refresh action, wrapped with getService
        // so a tap starts the service directly.
        Intent refreshIntent = new Intent("net.weather.clockweather.ACTION_STANDARD_WIDGET_REFRESH_WEATHER").setClass(context, WeatherServiceNew.class);
        PendingIntent refreshIntentPi = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Relies on buildWeatherViews having set the state, since switching on a null enum throws.
        // With no city, the icon opens the app and the city view gets the empty intent. Without
        // weather, both views start a refresh. With weather, both open the app.
        switch (state) {
            case NO_CITY:
                remoteViews.setOnClickPendingIntent(R.id.standard_widget_weather_view_42, weatherIntent);
                remoteViews.setOnClickPendingIntent(R.id.standard_widget_city_view_42, empty_intent);

                break;
            case NO_WEATHER:
                remoteViews.setOnClickPendingIntent(R.id.standard_widget_city_view_42, refreshIntentPi);
                remoteViews.setOnClickPendingIntent(R.id.standard_widget_weather_view_42, refreshIntentPi);

                break;
            case HAS_WEATHER:
                remoteViews.setOnClickPendingIntent(R.id.standard_widget_city_view_42, weatherIntent);
                remoteViews.setOnClickPendingIntent(R.id.standard_widget_weather_view_42, weatherIntent);

                break;
        }

    }

    @Override
    public void requestUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.requestUpdate(context, appWidgetManager, appWidgetIds);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < appWidgetIds.length; i++) {
            sb.append(appWidgetIds[i]);
            sb.append(", ");
        }
        DebugLog.debug(LOG_TAG, "42 app id = " + sb.toString());

        // Pre-increment both tags this request and marks it as the newest, so any result already
        // in flight becomes outdated for uiHandler.
        long requestTime = ++latestRequestId;

        final WidgetUpdateParams updateParams = new WidgetUpdateParams(requestTime, appWidgetIds, context, appWidgetManager);
        final WidgetRefreshTask weatherTask = new WidgetRefreshTask(uiHandler, updateParams);
        // executor is only guaranteed set after the super call above, so that call must come
        // first.
        executor.execute(weatherTask);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug(LOG_TAG, "42 onReceive && action = " + intent.getAction());

        SharedPreferences preferences = context.getSharedPreferences("com.mobile.hiweather_preferences", Context.MODE_PRIVATE);
        boolean hint = preferences.getBoolean("preferences_hint_flag", false);
        // The service is started when the stored hint flag is true or LauncherWeatherUtils reports
        // not ready. startForegroundService is used from Android O on because of background start
        // limits.
        if (hint || !LauncherWeatherUtils.isReady()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, WeatherServiceNew.class));
            } else {
                context.startService(new Intent(context, WeatherServiceNew.class));
            }
        }

        // The base class dispatches the standard widget actions, so a system update reaches
        // requestUpdate through onUpdate before the custom actions are checked.
        super.onReceive(context, intent);

        boolean flag = false;
        final String action = intent.getAction();
        if ("net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE".equals(action) || WeatherNotification.NO_CITY_MSG_ACTION.equals(action) || "net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED".equals(action)) {
            flag = true;
        } else if ("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER".equals(action) || "net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA".equals(action)) {
            //更新当前城市天气
            String cityCode = null;
            // Reading the extra is guarded because unparcelling can throw. On failure cityCode
            // stays null, which below means a redraw for any city.
            try {
                cityCode = intent.getStringExtra("bundle_city_code");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With a code, a redraw happens only when it matches the default city's code ignoring
            // case. A broadcast without a code always redraws.
            if (cityCode != null) {
                City mDefaultCity = WeatherInfoManager.getDefaultCity();
                if (mDefaultCity != null && cityCode.equalsIgnoreCase(mDefaultCity.getCode())) {
                    flag = true;
                }
            } else {
                flag = true;
            }

        } else if ("net.weather.clockweather.ACTION_STANDARD_WIDGET_THEME_ChANGED".equals(action)) {
            flag = true;
        }

        if (flag) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WidgetProvider42.class);
            // Collects every placed 4x2 instance; when none are placed, no task is queued.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds((componentName));
            if (appWidgetIds.length > 0) {
                requestUpdate(context, appWidgetManager, appWidgetIds);
            }
        }
    }

}
