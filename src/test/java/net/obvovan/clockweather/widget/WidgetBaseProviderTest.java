/*
 * Tests the four home-screen widget providers against a local WeatherServer fed from stub data.
 * setUp clears singletons, starts the server and WeatherServiceNew, binds widget ids 1 to 4 to the
 * providers in PROVIDERS order and registers a calendar activity for the date tap. addCity saves a
 * city through the service binder and waits for its update broadcast. update sends
 * APPWIDGET_UPDATE to one provider and waits for a new view, and tap returns what a clicked view's
 * PendingIntent started. The tests check texts and taps with full weather, with no forecast for
 * tomorrow, and with no weather at all.
 */
package net.obvovan.clockweather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static net.obvovan.clockweather.StoredCity.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.TextView;

import com.base.weather.data.entity.City;
import com.base.weather.splash.EntryActivity;
import com.brother.android.weather.R;

import java.io.File;

import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.KinshipManager;
import weatherserver.WeatherServer;

/** J14: the home-screen widgets 4x1, 4x2, 5x1, 5x2, placed by the launcher, for a city the service fetched. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBaseProviderTest {
    /**
     * Entry n-1 is the provider bound to widget id n; IDS uses the same order.
     */
    static final Class<?>[] PROVIDERS = {WidgetProvider41.class, WidgetProvider42.class, WidgetProvider51.class, WidgetProvider52.class};
    /** Per widget: city, weather text, weather icon, clock, date. */
    static final int[][] IDS = {
            {R.id.city_area_41, R.id.weather_info_41, R.id.weather_img_41, R.id.clock_area_41, R.id.calendar_41},
            {R.id.standard_widget_city_view_42, R.id.weather_info_42, R.id.standard_widget_weather_view_42, R.id.standard_widget_time_view_42, R.id.standard_widget_date_view_42},
            {R.id.widget51_city_view, R.id.widget51_weather_view, R.id.widget51_weather_img, R.id.widget51_time_view, R.id.widget51_date},
            {R.id.widget52_city_view, R.id.widget52_weather_info, R.id.widget52_weather_img, R.id.widget52_time_view, R.id.widget52_date_view}};
    static final String BEIJING = "101010100";
    Application app;
    WeatherServer server;
    WeatherServiceNew service;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared so that this test's app gets fresh instances.
        WeatherInfoManager.WeatherInfo.instance = null; // singletons outlive the previous test's app
        KinshipManager.sInstance = null;
        startServer();
        service = Robolectric.buildService(WeatherServiceNew.class).create().get();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Recreating the views on each update gives a new View object, which update relies on to
        // see that the widget changed.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Widget ids start at 1, so id n goes to PROVIDERS[n - 1].
        for (int n = 1; n <= 4; n++) widgets.bindAppWidgetId(n, new ComponentName(app, PROVIDERS[n - 1]));
        // Lets the intent of the date tap resolve to a calendar activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity"));
    }

    void startServer() throws Exception {
        // Port 0 lets the server pick a free port, read back through getPort. startServer is
        // called again after a stop to bring the server back.
        server = new WeatherServer(0, new File("stubs/weatherserver/weather-data.txt"));
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that no later test reaches this server's address.
        System.clearProperty("weather.api.url");
    }

    /** Adds the city through the service as the city screen does and waits for its fetch to end. */
    void addCity(String code) throws Exception {
        service.binder.saveCity(new City(null, "北京", null, code));
        // Robolectric only records service starts, so each one that saveCity causes is run
        // directly on the service.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
        // Matches by prefix, so the failure variant of the update broadcast also ends the wait;
        // the test without a server needs this.
        await(() -> java.util.Arrays.stream(shadowOf(app).getBroadcastIntents().toArray(new Intent[0]))
                .filter(i -> i.getAction().startsWith("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER")
                        && code.equals(i.getStringExtra("bundle_city_code"))).findAny().orElse(null));
    }

    /** The launcher's APPWIDGET_UPDATE for widget n (1..4) to its provider; returns the view the widget then shows. */
    View update(int n) throws Exception {
        // The current view is kept so that its replacement can be recognised by identity.
        View before = widgets.getViewFor(n);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {n});
        // Only the provider bound to widget n gets the broadcast, so the other widgets keep their
        // views.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(update)) {
            if (r.getClass() == PROVIDERS[n - 1]) r.onReceive(app, update);
        }
        // Waits until the manager holds a different view object for widget n.
        return await(() -> widgets.getViewFor(n) != before ? widgets.getViewFor(n) : null);
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps the view; returns the activity or service its PendingIntent started. */
    Intent tap(View widget, int id) {
        widget.findViewById(id).performClick();
        // Idling runs the click handler and the PendingIntent it sends.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Taps that start a service are found only after no activity start was recorded; the
        // result is null if neither was started.
        return started != null ? started : shadowOf(app).getNextStartedService();
    }

    @Test
    public void launcherUpdateShowsFetchedCityAndTapsOpenAppClockAndCalendar() throws Exception {
        addCity(BEIJING);
        // The weather text is read from the fetched data, so the assertion does not depend on its
        // wording.
        String info = WeatherInfoManager.getCityByCode(BEIJING).getWeatherConditionNew().getRealtimeWeather().getInfo();
        for (int n = 1; n <= 4; n++) {
            int[] id = IDS[n - 1];
            View v = update(n);
            assertEquals("北京", text(v, id[0]));
            // The stub's current temperature of 23 is shown after the weather text.
            assertEquals(info + " 23℃", text(v, id[1]));
            Intent open = tap(v, id[2]);
            assertEquals(EntryActivity.class.getName(), open.getComponent().getClassName());
            // n=1 gives "widget_41", n=2 gives "widget_42", n=3 gives 5 and 2-1=1, so "widget_51",
            // and n=4 gives "widget_52".
            assertEquals("widget_" + (n < 3 ? 4 : 5) + (2 - n % 2), open.getStringExtra("key_widget_detail"));
            assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(v, id[3]).getAction());
            assertEquals("com.android.calendar", tap(v, id[4]).getComponent().getPackageName());
        }
        // 4x2 and 5x2 add the lunar date; 4x2 today's range and air quality; 5x2 the next days from tomorrow on
        View v42 = widgets.getViewFor(2), v52 = widgets.getViewFor(4);
        // Both two-row widgets show the same lunar date text.
        assertTrue(text(v42, R.id.standard_widget_nongli_42).startsWith("农历"));
        assertEquals(text(v42, R.id.standard_widget_nongli_42), text(v52, R.id.standard_widget_nongli));
        assertEquals("15~27℃", text(v42, R.id.temp_info_42));
        assertEquals("良", text(v42, R.id.standard_widget_aqi_view_42));
        // The day rows start at tomorrow, and a day with no forecast shows the no-message text.
        assertEquals("13~22℃", text(v52, R.id.day1_weather));
        assertEquals("14~25℃", text(v52, R.id.day2_weather));
        assertEquals(app.getString(R.string.weather_detail_no_msg_text), text(v52, R.id.day3_weather));
    }

    @Test
    public void fiveByTwoLeavesTheNextDaysEmptyWhenNoForecastIsForTomorrow() throws Exception {
        addCity(BEIJING);
        // a stale cache: none of the cached days is tomorrow any more
        WeatherInfoManager.getDefaultCity().getWeatherConditionNew().getWeatherForecasts().removeIf(d -> d.isTommorrow(new java.util.Date()));
        // With the forecast for tomorrow removed, both later day rows stay empty rather than
        // shifting to later days.
        View v52 = update(4);
        assertEquals(app.getString(R.string.weather_detail_no_msg_text), text(v52, R.id.day2_weather));
        assertEquals(app.getString(R.string.weather_detail_no_msg_text), text(v52, R.id.day3_weather));
    }

    @Test
    public void widgetWithoutWeatherTapsRefreshAndFollowsOnlyTheDefaultCity() throws Exception {
        // Stopping the server first makes the fetch fail; addCity still returns because the
        // failure broadcast matches its prefix.
        server.stop();
        addCity(BEIJING);
        // Five slots so that index n is widget n; slot 0 is unused.
        View[] views = new View[5];
        for (int n = 1; n <= 4; n++) {
            views[n] = update(n);
            assertEquals(app.getString(R.string.clockweather_error_noWeatherDataShort), text(views[n], IDS[n - 1][1]));
        }
        // the 4x1 icon opens the app whatever the state; the others ask the service to refresh
        assertEquals(EntryActivity.class.getName(), tap(views[1], IDS[0][2]).getComponent().getClassName());
        // After the loop this holds widget 4's refresh intent, which is reused below.
        Intent refresh = null;
        for (int n = 2; n <= 4; n++) {
            refresh = tap(views[n], IDS[n - 1][2]);
            assertEquals(WeatherServiceNew.class.getName(), refresh.getComponent().getClassName());
        }
        // news of another city changes no widget
        service.sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER").putExtra("bundle_city_code", "101020100"));
        // Nothing changes that can be waited for, so a fixed pause and an idle pass let any
        // handler run before views are compared by identity.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (int n = 1; n <= 4; n++) assertSame(views[n], widgets.getViewFor(n));
        // the refresh fetches the default city, and its news updates every widget
        startServer();
        // Runs the refresh intent that the tap produced.
        service.onStartCommand(refresh, 0, 1);
        for (int n = 1; n <= 4; n++) {
            // k is a final copy of n for the lambda.
            int k = n;
            // await needs a non-null answer, so the empty string marks that the widget shows the
            // temperature.
            await(() -> text(widgets.getViewFor(k), IDS[k - 1][1]).endsWith(" 23℃") ? "" : null);
        }
    }
}
