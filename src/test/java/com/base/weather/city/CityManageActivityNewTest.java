/*
 * Tests the city management screen in one test against a real weather.db: StoredCity seeds two
 * cities and a running WeatherServiceNew, the activity is built as if opened from the detail
 * screen, and the test drags a row, sets a default and deletes rows, each time checking the
 * database, the foreground cache or the list. Edits sent to the service only apply once serve
 * hands it the intents the screen started; row and touch read field a, so they work only after the
 * activity is built.
 */
package com.base.weather.city;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brother.android.weather.R;

import java.lang.reflect.Field;
import java.time.Duration;

import net.obvovan.clockweather.StoredCity;
import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ForegroundCacheManager;

@RunWith(RobolectricTestRunner.class)
public class CityManageActivityNewTest {
    final Application app = RuntimeEnvironment.getApplication();
    CityManageActivityNew a;

    /** name:is_default per row of weather.db's city table, in city_order. */
    String stored() {
        // Reads the file directly and read only, so the result shows what was committed, not what
        // the screen holds in memory.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("weather.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder b = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT city_name, is_default FROM city ORDER BY city_order", null)) {
            while (c.moveToNext()) b.append(c.getString(0)).append(':').append(c.getInt(1)).append(' ');
        }
        db.close();
        return b.toString().trim();
    }

    View row(int i, int id) {
        return a.cityListView.getChildAt(i).findViewById(id);
    }

    /** Sends a touch to the list at the middle of the view, in the list's coordinates. */
    void touch(int action, View v, float dy) {
        // Touches are in list coordinates, so the view's window position minus the list's, plus
        // half the view's size, gives its centre, shifted down by dy.
        int[] at = new int[2], list = new int[2];
        v.getLocationInWindow(at);
        a.cityListView.getLocationInWindow(list);
        long now = SystemClock.uptimeMillis();
        a.cityListView.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at[0] - list[0] + v.getWidth() / 2f, at[1] - list[1] + v.getHeight() / 2f + dy, 0));
        // Each step advances the main looper's clock, 50 ms between moves and 1000 ms after the
        // release so delayed work it starts can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_UP ? 1000 : 50));
    }

    /** Hands what the screen started to the running service, waits for weather.db to read as expected. */
    void serve(WeatherServiceNew service, String expected) throws Exception {
        // Robolectric records started services without running them, so each queued intent is fed
        // to the service by hand until the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
        StoredCity.await(() -> expected.equals(stored()));
        // Asserting again after the wait makes a mismatch report the actual rows.
        assertEquals(expected, stored());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list lays out anew
    }

    @Test
    public void listsReordersSetsDefaultAndDeletesThroughTheService() throws Exception {
        try (StoredCity cities = new StoredCity(app)) {
            cities.add("北京", "101010100");
            cities.add("上海", "101020100");
            // The running service is a private field of StoredCity, read by reflection so its
            // intents can be fed to it.
            Field running = StoredCity.class.getDeclaredField("service");
            running.setAccessible(true);
            WeatherServiceNew service = (WeatherServiceNew) running.get(cities);
            // as the main screen's city button opens it, on the first page
            a = Robolectric.buildActivity(CityManageActivityNew.class, new Intent(app, CityManageActivityNew.class)
                    .putExtra("from_detail", true).putExtra("current_city_index", 0)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, a.cityListView.getChildCount());
            String list = StoredCity.texts(a.cityListView);
            assertTrue(list, list.contains("北京") && list.contains("上海") && list.contains("23°") && list.contains("18°"));

            a.editButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View handle = row(0, R.id.mgr_swipe_btn), first = a.cityListView.getChildAt(0);
            touch(MotionEvent.ACTION_DOWN, handle, 0);
            // Six moves of 0.3 row heights add up to 1.8, and the release at 1.8 drops the first
            // row's handle below the second row.
            for (int i = 1; i <= 6; i++) touch(MotionEvent.ACTION_MOVE, handle, first.getHeight() * 0.3f * i);
            touch(MotionEvent.ACTION_UP, handle, first.getHeight() * 1.8f);
            // The order swapped while is_default stayed on 北京, and it is already stored without
            // serve, so the drag writes the database without the service.
            assertEquals("上海:0 北京:1", stored());
            ForegroundCacheManager fcm = ForegroundCacheManager.getInstance();
            assertEquals("上海", fcm.getCity(0).getName());
            assertEquals(0, fcm.getCity(0).getOrder());
            assertEquals(1, fcm.getCity(1).getOrder());

            row(0, R.id.change_default_city).performClick(); // 上海 becomes the default
            serve(service, "上海:1 北京:0");

            row(1, R.id.mgr_item_delete).performClick(); // 北京 goes
            serve(service, "上海:1");
            assertEquals(1, a.cityListView.getChildCount());
            // With one city left, delete shows the toast and the row stays in the database.
            row(0, R.id.mgr_item_delete).performClick(); // the last city stays
            assertTrue(ShadowToast.showedToast(a.getString(R.string.delete_city_toast)));
            assertEquals("上海:1", stored());

            // back to the main screen: its cities were reordered, the city shown there (北京) is gone
            a.editFinishButton.performClick();
            a.backButton.performClick();
            Intent back = shadowOf(a).getNextStartedActivity();
            assertEquals(WeatherDetailActivityNew.class.getName(), back.getComponent().getClassName());
            assertTrue(back.getBooleanExtra("FROM_CITYMANAGER", false));
            assertTrue(back.getBooleanExtra("has_resort_city", false));
            assertNull(back.getStringExtra("cityCode"));
        }
    }
}
