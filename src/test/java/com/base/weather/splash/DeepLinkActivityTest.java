package com.base.weather.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.brother.android.weather.R;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.obvovan.clockweather.StoredCity;
import net.obvovan.clockweather.TargetCityWeatherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    WeatherServer server;

    /** Starts what the manifest resolves the link to, returns what it starts next. */
    Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // get(0) takes the first activity the manifest resolves the link to and throws if none
        // does; the next line fails the test unless that is DeepLinkActivity.
        String name = app.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name;
        assertEquals(DeepLinkActivity.class.getName(), name);
        DeepLinkActivity a = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        assertTrue(a.isFinishing());
        // Null when DeepLinkActivity started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for done while the main looper's clock moves on (the screen posts delayed messages). */
    static void await(BooleanSupplier done) throws InterruptedException {
        StoredCity.await(() -> {
            // Each poll advances the paused looper by 25 ms so delayed messages fire; without it,
            // a state set by a delayed post would never be seen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            return done.getAsBoolean();
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("weather.api.url");
        // Only the tests that started a server have one to stop.
        if (server != null) server.stop();
    }

    @Test
    public void linkShowsNamedCityWeatherAndPullRefreshesIt() throws Exception {
        // Built with port 0; the URL then uses whatever port getPort reports.
        server = new WeatherServer(0, new File("stubs/weatherserver/weather-data.txt"));
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
        Intent next = open("clockweather://com.brother.clockweather?cityName=北京&backType=1");
        assertEquals(TargetCityWeatherActivity.class.getName(), next.getComponent().getClassName());
        // The backType query parameter reaches the weather screen as the int extra 1.
        assertEquals(1, next.getIntExtra("backType", 0));
        TargetCityWeatherActivity t = Robolectric.buildActivity(TargetCityWeatherActivity.class, next).setup().get();
        await(() -> t.weatherLoaded);
        assertTrue(t.weatherLoaded);
        assertEquals("北京", t.titleView.getText().toString());
        String shown = StoredCity.texts(t.getWindow().getDecorView());
        // Both the temperature and the condition text must appear somewhere in the window.
        assertTrue(shown, shown.contains("23") && shown.contains("多云"));
        t.todayWeatherView.updateView(null, false);
        t.refreshLayout.setRefreshing(true); // the pull, as the layout does before calling its listener
        t.onRefresh();
        // The refresh counts as done once the spinner stops; the latest toast must then be
        // load_weather_success.
        await(() -> !t.refreshLayout.isRefreshing());
        assertTrue(StoredCity.texts(t.todayWeatherView).contains("多云"));
        assertEquals(t.getString(R.string.load_weather_success), ShadowToast.getTextOfLatestToast());
        t.backImg.performClick(); // backType 1: back only closes the screen
        assertTrue(t.isFinishing());
        assertNull(shadowOf(t).getNextStartedActivity());
    }

    @Test
    public void failedPullRefreshStopsTheSpinner() throws Exception {
        server = new WeatherServer(0, new File("stubs/weatherserver/weather-data.txt"));
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
        TargetCityWeatherActivity t = Robolectric.buildActivity(TargetCityWeatherActivity.class,
                open("clockweather://com.brother.clockweather?cityName=北京")).setup().get();
        await(() -> t.weatherLoaded);
        server.stop(); // the network drops before the pull
        t.refreshLayout.setRefreshing(true);
        t.onRefresh();
        await(() -> !t.refreshLayout.isRefreshing());
        assertFalse(t.refreshLayout.isRefreshing());
        assertTrue(StoredCity.texts(t.todayWeatherView).contains("多云")); // the shown weather stays
    }

    @Test
    public void noCityNameOpensEntryAndUnknownCityReturnsThere() throws Exception {
        // A link without cityName goes straight to EntryActivity.
        assertEquals(EntryActivity.class.getName(), open("clockweather://com.brother.clockweather?backType=1").getComponent().getClassName());
        TargetCityWeatherActivity t = Robolectric.buildActivity(TargetCityWeatherActivity.class,
                open("clockweather://com.brother.clockweather?cityName=无此城")).setup().get();
        // The intent is caught in a one-element array because the lambda can only capture
        // effectively final locals.
        Intent[] entry = new Intent[1];
        await(() -> (entry[0] = shadowOf(t).getNextStartedActivity()) != null);
        assertEquals(EntryActivity.class.getName(), entry[0].getComponent().getClassName());
        // The return to EntryActivity carries key_notification 8, and the weather screen never
        // gets a current city.
        assertEquals(8, entry[0].getIntExtra("key_notification", 0));
        assertNull(t.currentCity);
    }
}
