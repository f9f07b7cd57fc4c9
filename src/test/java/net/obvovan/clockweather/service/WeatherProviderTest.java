package net.obvovan.clockweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.base.weather.data.entity.City;

import java.io.File;

import net.obvovan.launcher.widget.clockweather.WeatherServiceNewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {

    @Test
    public void providerReturnsStoredCityAndWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServiceNewTest.settle();
        WeatherServer server = new WeatherServer(0, new File("stubs/weatherserver/weather-data.txt"));
        // The property carries the server's actual port to the weather requests.
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
        City city = new City(null, "北京", null, "101010100");
        long id;
        try {
            id = WeatherInfoManager.addCity(city);
            WeatherInfoManager.updateCityWeather(city, false);
            // Polls until an UPDATE_CITY_WEATHER broadcast carries this city's code, looking
            // through a copied array of the broadcasts sent so far.
            WeatherServiceNewTest.await(() -> {
                for (Intent i : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
                    if ("101010100".equals(i.getStringExtra("bundle_city_code")) && i.getAction().endsWith("UPDATE_CITY_WEATHER")) return i;
                }
                return null;
            });
        } finally {
            server.stop();
            System.clearProperty("weather.api.url");
            WeatherServiceNewTest.settle();
        }
        ContentResolver cr = app.getContentResolver();
        String base = "content://com.brother.clockweather/";
        Cursor c = cr.query(Uri.parse(base + "city"), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        assertEquals("101010100", c.getString(c.getColumnIndexOrThrow("city_code")));
        // The only stored city is flagged as the default, with is_default 1.
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("is_default")));
        assertEquals(1, cr.query(Uri.parse(base + "city/" + id), null, null, null, null).getCount());
        c = cr.query(Uri.parse(base + "weather/" + id), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(23, c.getInt(c.getColumnIndexOrThrow("realtime_temp")));
        c = cr.query(Uri.parse(base + "forecast/" + id), null, null, null, null);
        // Four forecast rows, ordered so the first row's date comes before the last row's.
        assertEquals(4, c.getCount());
        c.moveToFirst();
        long first = c.getLong(c.getColumnIndexOrThrow("forecast_date"));
        c.moveToLast();
        assertTrue(first < c.getLong(c.getColumnIndexOrThrow("forecast_date")));
        c = cr.query(Uri.parse(base + "alert/" + id), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("大风黄色预警", c.getString(c.getColumnIndexOrThrow("alert_title")));
        // A weather path with no id throws IllegalArgumentException; insert returns null and
        // delete returns 0, and the city is still there afterwards.
        assertThrows(IllegalArgumentException.class, () -> cr.query(Uri.parse(base + "weather"), null, null, null, null));
        assertNull(cr.insert(Uri.parse(base + "city"), new ContentValues()));
        assertEquals(0, cr.delete(Uri.parse(base + "city/" + id), null, null));
        assertEquals(1, cr.query(Uri.parse(base + "city"), null, null, null, null).getCount());
    }
}
