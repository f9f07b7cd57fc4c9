/*
 * Forwards session lifecycle and user actions to MobclickAgent through one shared instance.
 * onResume and onPause pass the context straight through. Each action method sends one event with
 * a fixed name and, where arguments allow, a string value built from them. Counts and codes are
 * sent as decimal text, so a count of 3 becomes the value "3".
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import com.umeng.analytics.MobclickAgent;

/** Analytics of sessions and user actions, handed on to MobclickAgent; each action is an event named after it. */
public class AnalyticsTracker {
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() { return INSTANCE; }

    public void onResume(Context context) { MobclickAgent.onResume(context); }
    public void onPause(Context context) { MobclickAgent.onPause(context); }

    /**
     * The event value depends only on networkAvailable: true sends "network" and false sends
     * "no_network".
     */
    public void reportLaunch(Context context, boolean networkAvailable, boolean fromLauncher) {
        MobclickAgent.onEvent(context, "launch", networkAvailable ? "network" : "no_network");
    }
    public void reportEntry(Context context, String source) { MobclickAgent.onEvent(context, "entry", source); }
    public void onNotificationOpened(Context context, int code) { MobclickAgent.onEvent(context, "notify", String.valueOf(code)); }
    public void handleWidgetDetail(Context context, String detail) { MobclickAgent.onEvent(context, "widget_detail", detail); }
    public void onPermissionDenied(Context context) { MobclickAgent.onEvent(context, "permission_denied"); }
    public void onCityCountChanged(Context context, int count) { MobclickAgent.onEvent(context, "city_count", String.valueOf(count)); }
    public void onCitiesLocated(Context context, int count) { MobclickAgent.onEvent(context, "cities_located", String.valueOf(count)); }
    public void onAddCityClicked(Context context) { MobclickAgent.onEvent(context, "add_city"); }
    public void onSearchClick(Context context) { MobclickAgent.onEvent(context, "search_city"); }
    public void onLuckAdClick(Context context, String title) { MobclickAgent.onEvent(context, "luck_ad_click", title); }
    public void onWeatherCorrectionClick(Context context) { MobclickAgent.onEvent(context, "weather_correction"); }
    public void onFeedbackOpened(Context context) { MobclickAgent.onEvent(context, "feedback"); }
    public void onDetailRefresh(Context context) { MobclickAgent.onEvent(context, "detail_refresh"); }
    public void onForecastMoreClick(Context context) { MobclickAgent.onEvent(context, "forecast_more"); }
    public void onAlertShown(Context context, String kind) { MobclickAgent.onEvent(context, "alert_shown", kind); }
    public void onReminderShown(Context context, String kind) { MobclickAgent.onEvent(context, "reminder_shown", kind); }

    public void logAlerts(Context context, String cityName, Map<String, Boolean> alerts) {
        // Sends one event per key whatever its Boolean value, e.g. city "Paris" with {"rain"=true,
        // "wind"=false} sends "Paris: rain" and "Paris: wind". An empty map sends nothing.
        for (String alert : alerts.keySet()) MobclickAgent.onEvent(context, "alert", cityName + ": " + alert);
    }

    public void onSwitchChanged(Context context, String name, boolean on) {
        // The setting name becomes part of the event name, e.g. name "alarm" with on true sends
        // event "switch_alarm" with value "on".
        MobclickAgent.onEvent(context, "switch_" + name, on ? "on" : "off");
    }
}
