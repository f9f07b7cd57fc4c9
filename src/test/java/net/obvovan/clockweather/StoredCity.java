package net.obvovan.clockweather;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.weather.data.entity.City;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import org.robolectric.Robolectric;

import unnamed.AppExecutors;
import unnamed.ForegroundCacheManager;
import unnamed.KinshipManager;
import weatherserver.WeatherServer;

/** Test fixture: the stand-in server, and a city added through the bound WeatherServiceNew whose weather it fetched. */
public class StoredCity implements AutoCloseable {
    public final WeatherServer server;
    final Application app;
    final WeatherServiceNew service;
    final ForegroundCacheManager fcm = ForegroundCacheManager.getInstance();

    public StoredCity(Application app) throws Exception {
        server = new WeatherServer(0, new File("stubs/weatherserver/weather-data.txt"));
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
        this.app = app;
        reset(); // singletons outlive the previous test's app
        service = Robolectric.buildService(WeatherServiceNew.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherServiceNew.class), service.onBind(new Intent()));
        fcm.getConnectedInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the city as the city screen does and waits for the service to store its weather; returns the cached city. */
    public City add(String name, String code) throws Exception {
        long id = fcm.addCity(new City(null, name, name, code), app);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
        await(() -> {
            synchronized (WeatherInfoManager.getLock()) {
                City c = find(WeatherInfoManager.getCities(), id);
                return c != null && c.getWeatherConditionNew() != null;
            }
        });
        fcm.reloadCities(app);
        return find(fcm.cities, id);
    }

    void reset() {
        WeatherInfoManager.WeatherInfo.instance = null;
        KinshipManager.sInstance = null;
        fcm.service = null;
        fcm.listeners.clear(); // the previous test's screens
        fcm.cities.clear();
    }

    static City find(List<City> cities, long id) {
        for (City c : cities) if (c.getId() == id) return c;
        return null;
    }

    /** Runs the main looper until done holds (background work posts back to it), 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 400 && !done.getAsBoolean(); n++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the answer is there, 20 s at most; fails without one. */
    public static <T> T await(Supplier<T> answer) throws InterruptedException {
        T t = null;
        for (long end = System.currentTimeMillis() + 20000; t == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            t = answer.get();
        }
        assertNotNull(t);
        return t;
    }

    /** All texts shown under the view, one a line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Override
    public void close() throws InterruptedException {
        ThreadPoolExecutor disk = (ThreadPoolExecutor) AppExecutors.getDiskExecutor();
        await(() -> disk.getActiveCount() == 0 && disk.getQueue().isEmpty()); // no work of this test reaches the next
        service.onDestroy();
        reset();
        System.clearProperty("weather.api.url");
        server.stop();
    }
}
