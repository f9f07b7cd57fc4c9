/*
 * Refreshes the 4x1 clock-weather widget. onReceive may start WeatherServiceNew, then passes the
 * broadcast to the base class, then picks out the actions that call for a redraw. Each redraw
 * becomes a WidgetRefreshTask on the shared executor, carrying a numbered WidgetUpdateParams.
 * uiHandler takes a message with what 103 and that params object, builds the layout's RemoteViews
 * from the default city's stored weather, and pushes them to every widget id in the request.
 */
package net.obvovan.clockweather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

import unnamed.DebugLog;
import unnamed.LauncherWeatherUtils;
import unnamed.WeatherTextUtil;
import unnamed.WidgetRefreshTask;
import unnamed.WidgetUpdateParams;
import unnamed.ClockWeatherCommon;

/**
 * Runs each refresh on the executor through WidgetRefreshTask and applies the result on the
 * handler's thread. Older results are not discarded.
 */
public class WidgetProvider41 extends WidgetBaseProvider {

    public static final String LOG_TAG = "DefaultWidget41";
    public static final String WIDGET_PREFIX = "widget41_";

    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that creates the provider; RemoteViews are built and applied there.
     */
    public final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Only 103 is acted on; any other message code falls through and does nothing.
                case 103:

                    final WidgetUpdateParams updateParams = (WidgetUpdateParams) msg.obj;

                    RemoteViews remoteViews = new RemoteViews(updateParams.appContext.getPackageName(), R.layout.widget_standard_layout_41_new);
                    // Hides the loading view, so the widget shows content once a result has been
                    // applied.
                    remoteViews.setViewVisibility(R.id.widget_standard_load_41, View.GONE);

                    bindClickActions(updateParams.appContext, remoteViews, updateParams.weatherState);

                    // The default city is read when the message is handled, not when the request
                    // was made, so the newest stored weather is shown.
                    City defaultCity = WeatherInfoManager.getDefaultCity();
                    WeatherConditionNew weatherConditionEx = defaultCity == null?null:defaultCity.getWeatherConditionNew();
                    bindWeatherViews(updateParams.appContext.getResources(), defaultCity, weatherConditionEx, updateParams, remoteViews);

                    //update views
                    updateParams.appWidgetManager.updateAppWidget(updateParams.appWidgetIds, remoteViews);
                    break;
            }
        }
    };

    @Override
    public void requestUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.requestUpdate(context, appWidgetManager, appWidgetIds);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < appWidgetIds.length; i++) {
            sb.append(appWidgetIds[i]);
            sb.append(", ");
        }
        DebugLog.debug(LOG_TAG, " app id = " + sb.toString());

        // Pre-increment makes the first request number 1; the number travels inside the params
        // given to the task.
        long requestTime = ++requestCounter;

        final WidgetUpdateParams updateParams = new WidgetUpdateParams(requestTime, appWidgetIds, context, appWidgetManager);
        final WidgetRefreshTask weatherTask = new WidgetRefreshTask(uiHandler, updateParams);
        // executor is only guaranteed set after the super call above, so that call must come
        // first.
        executor.execute(weatherTask);

    }

    @Override
    public String getWidgetPrefix() {
        return WIDGET_PREFIX;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug(LOG_TAG, "standard widget 41 on receive && action = " + intent.getAction());

        SharedPreferences preferences = context.getSharedPreferences("com.mobile.hiweather_preferences", Context.MODE_PRIVATE);
        boolean hint = preferences.getBoolean("preferences_hint_flag", false);
        // The service is started when the stored hint flag is true or LauncherWeatherUtils reports
        // not ready. From Android O on, startForegroundService is used because background service
        // starts are restricted there.
        if (hint || !LauncherWeatherUtils.isReady()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, WeatherServiceNew.class));
            } else {
                context.startService(new Intent(context, WeatherServiceNew.class));
            }
        }
        // The base class dispatches the standard widget actions, so a system update broadcast
        // reaches requestUpdate through onUpdate; the custom actions below are checked afterwards.
        super.onReceive(context, intent);

        boolean flag = false;
        final String action = intent.getAction();

        // These three actions always cause a redraw.
        if ("net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE".equals(action) || WeatherNotification.NO_CITY_MSG_ACTION.equals(action) || "net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED".equals(action)) {
            flag = true;
        } else if ("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER".equals(action) || "net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA".equals(action)) {
            //更新当前城市天气
            String cityCode = null;
            // Reading the extra is guarded because unparcelling extras can throw. On failure
            // cityCode stays null, and the code below then treats the broadcast as a redraw for
            // any city.
            try {
                cityCode = intent.getStringExtra("bundle_city_code");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With a code, a redraw happens only when it matches the default city's code ignoring
            // case, so abc matches ABC. Without a code, the redraw always happens.
            if (cityCode != null) {
                City mDefaultCity = WeatherInfoManager.getDefaultCity();
                if (mDefaultCity != null && cityCode.equalsIgnoreCase(mDefaultCity.getCode())) {
                    flag = true;
                }
            } else {
                flag = true;
            }
        }

        if (flag) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WidgetProvider41.class);
            // Collects every placed instance of this provider; when none are placed, no task is
            // queued.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds((componentName));
            if (appWidgetIds.length > 0) {
                requestUpdate(context, appWidgetManager, appWidgetIds);
            }
        }
    }


    /**
     * Every PendingIntent here uses request code 0 with FLAG_UPDATE_CURRENT, so a matching
     * existing one gets its extras replaced. FLAG_IMMUTABLE is required for apps targeting Android
     * 12 and later.
     */
    private void bindClickActions(Context context, RemoteViews remoteViews, WidgetUtils.WeatherState state) {

        Intent clock_intent = WidgetUtils.getClockIntent(context);
        PendingIntent clock_pi = PendingIntent.getActivity(context, 0, clock_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.clock_area_41, clock_pi);

        // calendar click event
        Intent cal_intent = ClockWeatherCommon.getCalendarIntent(context);
        PendingIntent cal_pi = PendingIntent.getActivity(context, 0, cal_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.calendar_41, cal_pi);

        // weather click event
        //launch weather
        Intent launchIntent = new Intent(context, EntryActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP brings an
        // existing EntryActivity forward instead of stacking a new one.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("key_notification", EntryActivity.NOTIFY_WIDGET);
        // These extras let EntryActivity tell that the launch came from this widget.
        bundle.putString("key_widget_detail", "widget_41");
        launchIntent.putExtras(bundle);
        PendingIntent weather_pi = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The icon, the weather text and the city label all open the same weather screen.
        remoteViews.setOnClickPendingIntent(R.id.weather_img_41, weather_pi);
        remoteViews.setOnClickPendingIntent(R.id.weather_info_41, weather_pi);
        remoteViews.setOnClickPendingIntent(R.id.city_area_41, weather_pi);

    }

    /**
     * Fills the city and weather views and, as a side effect, records NO_CITY, NO_WEATHER or
     * HAS_WEATHER in updateParams.weatherState.
     */
    private void bindWeatherViews(Resources resources, City defaultCity, WeatherConditionNew weatherConditionEx, WidgetUpdateParams updateParams, RemoteViews remoteViews) {

        RealtimeCityWeather rt;

        boolean is_noon;
        if (defaultCity == null) {
            //No city in widget
            updateParams.weatherState = WidgetUtils.WeatherState.NO_CITY;

            remoteViews.setTextViewText(R.id.weather_info_41, "请设置");
            remoteViews.setImageViewResource(R.id.weather_img_41, R.drawable.clockweather_w_face);
            remoteViews.setTextViewText(R.id.city_area_41, "城市");
        } else {

            // Prefers the district name and falls back to the city name when the district is null
            // or empty.
            String city_name = TextUtils.isEmpty(defaultCity.getDistrictName())?defaultCity.getName(): defaultCity.getDistrictName();
            remoteViews.setTextViewText(R.id.city_area_41, city_name);


            // A city with no condition, or a condition without realtime data, shows the refresh
            // icon and a short no-data message.
            if (weatherConditionEx == null || weatherConditionEx.getRealtimeWeather() == null) {
                //No weather data
                updateParams.weatherState = WidgetUtils.WeatherState.NO_WEATHER;

                remoteViews.setImageViewResource(R.id.weather_img_41, R.drawable.clockweather_w_refresh);
                remoteViews.setTextViewText(R.id.weather_info_41, resources.getString(R.string.clockweather_error_noWeatherDataShort));
            } else {
                //has weather data
                updateParams.weatherState = WidgetUtils.WeatherState.HAS_WEATHER;

                rt = weatherConditionEx.getRealtimeWeather();

                WeatherCondition.WeatherProfileItem.HourRange hourRange = WeatherTextUtil.getHourRange(weatherConditionEx.getTodayWeatherForecast());

                // Any hour range other than DAY sets is_noon to true; the flag selects the icon
                // variant in getWidgetImageResource.
                if (hourRange!=WeatherCondition.WeatherProfileItem.HourRange.DAY)
                {
                    is_noon = true;
                }
                else
                {
                    is_noon = false;
                }

                remoteViews.setImageViewResource(R.id.weather_img_41, ClockWeatherCommon.getWidgetImageResource(updateParams.appContext, rt.getInfoId(), is_noon));
                final String temp_unit =  resources.getString(R.string.temp_unit);
                String mCurTemp = rt.getTemperature() + temp_unit;
                String weather_info = rt.getInfo();
                // Shows the description and the temperature with its unit. For example, a
                // temperature of 25 with unit °C and info Cloudy gives "Cloudy 25°C".
                remoteViews.setTextViewText(R.id.weather_info_41, weather_info + " " + mCurTemp);
            }

        }

    }




}
