/*
 * Drives CityQueryActivity under Robolectric against a StoredCity fixture, which each test opens
 * in try-with-resources so it is closed even when an assertion fails. A test opens the screen
 * through open(), then searches or taps hot cities with tap(). Next, serveUntilWeather() hands the
 * services the app started to the fixture's WeatherServiceNew until WeatherInfoManager holds
 * weather for the chosen code. The main looper is paused, so layout() and the idle calls are what
 * let posted and delayed work run between steps. Assertions then check the started activity,
 * toasts and ForegroundCacheManager's city count.
 */
package com.base.weather.city;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.time.Duration;

import net.obvovan.clockweather.StoredCity;
import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ForegroundCacheManager;

@RunWith(RobolectricTestRunner.class)
public class CityQueryActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** The running WeatherServiceNew that the fixture bound. */
    static WeatherServiceNew service(StoredCity stored) throws Exception {
        // Reads the private field "service" of StoredCity by reflection; getDeclaredField throws
        // NoSuchFieldException if no field of that name exists.
        java.lang.reflect.Field f = StoredCity.class.getDeclaredField("service");
        f.setAccessible(true);
        return (WeatherServiceNew) f.get(stored);
    }

    /** Hands what the app started to the running service, until the city's weather is stored. */
    static void serveUntilWeather(StoredCity stored, String code) throws Exception {
        WeatherServiceNew service = service(stored);
        // StoredCity.await is handed a check that, each time it runs, first delivers every service
        // intent started so far to onStartCommand (flags 0, start id 1) and then asks whether the
        // city with this code exists and has a weather condition; both null checks are needed
        // because the city can be stored before its weather.
        StoredCity.await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
            City c = WeatherInfoManager.getCityByCode(code);
            return c != null && c.getWeatherConditionNew() != null;
        });
        // One more second of main-looper time runs what the app posts once the weather is stored,
        // such as starting the next activity, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Builds the screen with the boolean extra no_city_choose set to noCity; setup() runs create,
     * start and resume, and layout() then gives posted work 100 ms so lists and adapters are
     * filled before the test reads them.
     */
    CityQueryActivity open(boolean noCity) {
        // EntryActivity opens it with no_city_choose when no city is stored; the city manager without
        Intent i = new Intent(app, CityQueryActivity.class).putExtra("no_city_choose", noCity);
        CityQueryActivity a = Robolectric.buildActivity(CityQueryActivity.class, i).setup().get();
        layout();
        return a;
    }

    void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void layout() {
        // Moves the paused main looper's clock on by 100 ms and runs everything that falls due in
        // that time, such as filtering after a text change and list layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the item of the list or grid showing the text. */
    static void tap(AbsListView list, String text) {
        layout();
        // Only rows currently laid out are children, so an item scrolled out of view is not found
        // and the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // A row matches when the text is its whole first line: "北京" matches a row whose texts
            // begin "北京\n" but not one beginning "北京市\n".
            if (StoredCity.texts(v).startsWith(text + "\n")) {
                // Child indexes count from the first visible row, so the adapter position adds
                // getFirstVisiblePosition(); with first visible 4 and child 2 the click goes to
                // position 6.
                int at = list.getFirstVisiblePosition() + i;
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                // Runs the main-thread work the click listener posted before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure message lists every text of the list, to show what was there instead.
        fail(text + " not in " + StoredCity.texts(list));
    }

    @Test
    public void searchListsMatchesAndPickingOneAddsItAndOpensItsWeather() throws Exception {
        try (StoredCity stored = new StoredCity(app)) {
            CityQueryActivity a = open(true);
            // A query with no match shows noCityText.
            a.queryInput.setText("xyz");
            assertEquals(View.VISIBLE, a.noCityText.getVisibility());
            a.queryInput.setText("北京");
            layout();
            assertEquals(View.VISIBLE, a.cityListView.getVisibility());
            // Exactly three results, which must include 海淀 and 朝阳 and leave out 上海.
            assertEquals(3, a.cityListView.getAdapter().getCount());
            String found = StoredCity.texts(a.cityListView);
            assertTrue(found, found.contains("海淀") && found.contains("朝阳") && !found.contains("上海"));
            tap(a.cityListView, "北京");
            // Choosing a city finishes the search screen at once; the detail screen is only looked
            // for after the weather has been served.
            assertTrue(a.isFinishing());
            serveUntilWeather(stored, "101010100");
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(WeatherDetailActivityNew.class.getName(), next.getComponent().getClassName());
            WeatherDetailActivityNew d = Robolectric.buildActivity(WeatherDetailActivityNew.class, next).setup().get();
            assertEquals("北京", d.cityNameView.getText().toString());
            // The first page's today view must show the temperature from the server's data.
            assertTrue(StoredCity.texts(d.pages.get(0).todayView).contains("23°"));
        }
    }

    @Test
    public void hotCitiesOpenSubListAddSecondCityAndRefuseDuplicate() throws Exception {
        try (StoredCity stored = new StoredCity(app)) {
            // With one city already stored, the screen is opened on the add-another path,
            // open(false).
            stored.add("北京", "101010100");
            grant();
            CityQueryActivity a = open(false);
            tap(a.hotCityGrid, "北京"); // a city with districts lists them instead
            assertFalse(a.isFinishing());
            // After the tap the grid's adapter holds three entries with 海淀 at index 1, and the
            // screen stays open.
            assertEquals(3, a.hotCityAdapter.getCount());
            assertEquals("海淀", a.hotCityAdapter.getItem(1).getDistrictName());
            a.findViewById(R.id.back_img).performClick(); // back to the hot cities
            assertFalse(a.isFinishing());
            tap(a.hotCityGrid, "上海");
            assertTrue(a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity()); // not the first city: the caller stays on top
            serveUntilWeather(stored, "101020100");
            // The count reaches two only once the second city's weather has been served.
            assertEquals(2, ForegroundCacheManager.getInstance().getCityCount());
            CityQueryActivity again = open(false);
            tap(again.hotCityGrid, "上海");
            // Tapping a city already stored shows the weather_city_alreadyadded toast formatted
            // with its name and leaves the screen open.
            assertEquals(again.getString(R.string.weather_city_alreadyadded, "上海"), ShadowToast.getTextOfLatestToast());
            assertFalse(again.isFinishing());
        }
    }

    @Test
    public void backArrowFromHotCitySubListKeepsTheHotSpots() throws Exception {
        try (StoredCity stored = new StoredCity(app)) {
            grant();
            CityQueryActivity a = open(false);
            // The first hot spot's name is kept to compare after the sub-list is closed.
            String spot = a.hotSpotAdapter.getItem(0).getName();
            tap(a.hotCityGrid, "北京");
            a.findViewById(R.id.back_img).performClick();
            assertFalse(a.isFinishing());
            assertEquals(spot, a.hotSpotAdapter.getItem(0).getName());
        }
    }

    @Test
    public void searchHighlightsAMatchingProvince() throws Exception {
        try (StoredCity stored = new StoredCity(app)) {
            CityQueryActivity a = open(true);
            a.queryInput.setText("山东");
            layout();
            // The province is read from the radioText3 view of the first row and must be drawn in
            // the title_return_day_night color.
            TextView province = (TextView) a.cityListView.getChildAt(0).findViewById(R.id.radioText3);
            assertEquals("山东", province.getText().toString());
            assertEquals(a.getResources().getColor(R.color.title_return_day_night), province.getCurrentTextColor());
        }
    }

    @Test
    public void locatingAddsTheCityFoundAtTheLocation() throws Exception {
        try (StoredCity stored = new StoredCity(app)) {
            // Sets geocode.api.url to the fixture server's port; the finally block clears it even
            // when an assertion fails, so later tests don't inherit it.
            System.setProperty("geocode.api.url", "http://127.0.0.1:" + stored.server.getPort());
            grant();
            LocationManager lm = app.getSystemService(LocationManager.class);
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            // no passive provider: its copy of the fix would reach a locator thread that the first one has already
            // stopped, which the device drops and Robolectric throws at the caller
            shadowOf(lm).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
            CityQueryActivity a = open(true);
            // With no city stored, the screen starts locating as soon as it opens, with its dialog
            // showing.
            assertTrue(a.locatingDialog.isShowing());
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(31.2);
            here.setLongitude(121.5);
            WeatherServiceNew service = service(stored);
            StoredCity.await(() -> { // the service's locator starts listening
                for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
                // The check passes once any listener is registered for the network provider, so
                // simulateLocation has a receiver for the fix.
                return !shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty();
            });
            shadowOf(lm).simulateLocation(here);
            // Waits first for the located city to be stored, then for its weather.
            StoredCity.await(() -> WeatherInfoManager.getCityByCode("101020100") != null);
            serveUntilWeather(stored, "101020100");
            City located = WeatherInfoManager.getCityByCode("101020100");
            assertTrue(located.isAutoLocation());
            // The located city must be both the automatically located one and the default.
            assertTrue(located.isDefaultCity());
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(WeatherDetailActivityNew.class.getName(), next.getComponent().getClassName());
            // The cityCode extra carries the city's name, not the numeric code.
            assertEquals("上海", next.getStringExtra("cityCode"));
            assertFalse(a.locatingDialog.isShowing());
        } finally {
            System.clearProperty("geocode.api.url");
        }
    }
}
