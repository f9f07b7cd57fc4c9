/*
 * Exercises the main weather detail screen against cities stored through StoredCity. It covers
 * paging between cities, the buttons that start other screens, choosing a page from a cityCode
 * extra on create or on a new intent, reused forecast rows, and sharing. The helpers open the
 * activity with an optional cityCode extra and drain the main looper, flatten every text on a
 * page's refresh layout, and click a button and then check the class of the activity it started.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.base.weather.city.CityManageActivityNew;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import unnamed.WeatherVoicePlayer;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityNewTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null cityCode leaves the extra off, and the activity then starts on its first page, as the
     * tests assert.
     */
    ActivityController<WeatherDetailActivityNew> open(String cityCode) {
        Intent i = new Intent(app, WeatherDetailActivityNew.class); // as EntryActivity / CityQueryActivity start it
        if (cityCode != null) i.putExtra("cityCode", cityCode);
        ActivityController<WeatherDetailActivityNew> c = Robolectric.buildActivity(WeatherDetailActivityNew.class, i).setup();
        // Idling after setup lets work that creation posts to the main looper finish, so pages and
        // title texts are filled before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Flattens a page's texts one per line, so the tests can check fragments such as temperatures
     * with contains.
     */
    static String page(WeatherDetailActivityNew a, int i) {
        return StoredCity.texts(a.pages.get(i).refreshLayout);
    }

    /**
     * Fails if the started activity's class differs from opens; a click that starts nothing gives
     * a null intent and a NullPointerException at getComponent.
     */
    static Intent tap(WeatherDetailActivityNew a, int button, Class<?> opens) {
        a.findViewById(button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void pagesShowEachStoredCityAndButtonsOpenTheirScreens() throws Exception {
        try (StoredCity stored = new StoredCity(app)) {
            City beijing = stored.add("北京", "101010100");
            City shanghai = stored.add("上海", "101020100");
            WeatherDetailActivityNew a = open(null).get();
            // Two added cities give two pages; the index label is the current position plus one
            // over the page count, so page 0 reads 1/2.
            assertEquals(2, a.pages.size());
            assertEquals(0, a.viewPager.getCurrentItem());
            assertEquals("北京", a.cityNameView.getText().toString());
            assertEquals("1/2", a.pageIndexView.getText().toString());
            String first = page(a, 0);
            // the stored weather: condition (the db keeps its code, the app names it), alert, forecast, hourly, indexes
            String condition = beijing.getWeatherConditionNew().getRealtimeWeather().getInfo();
            for (String shown : new String[] {"23°", condition, "大风黄色预警", "15~27°", "14:00", "26°", "舒适", "很强"}) {
                assertTrue(shown + " in " + first, first.contains(shown));
            }
            // Moving the pager to index 1 must switch the city name and the index label to the
            // second city.
            a.viewPager.setCurrentItem(1);
            assertEquals("上海", a.cityNameView.getText().toString());
            assertEquals("2/2", a.pageIndexView.getText().toString());
            assertTrue(page(a, 1).contains("18°") && page(a, 1).contains("较冷"));

            Intent manage = tap(a, R.id.detail_city_manage, CityManageActivityNew.class);
            assertTrue(manage.getBooleanExtra("from_detail", false));
            // The city manager and the life assistant both receive the current page index, which
            // is 1 after the pager move above.
            assertEquals(1, manage.getIntExtra("current_city_index", -1));
            tap(a, R.id.detail_setting, MainSettingNew.class);
            assertEquals(1, tap(a, R.id.detail_life_assistant, LifeAssistantActivityNew.class).getIntExtra("cityIndex", -1));

            // the city query sends a bare name, the city manager City.toString() with FROM_CITYMANAGER
            assertEquals(1, open("上海").get().viewPager.getCurrentItem());
            ActivityController<WeatherDetailActivityNew> c = open(null);
            assertEquals(0, c.get().viewPager.getCurrentItem());
            // newIntent on an activity already running must move its existing pager from page 0 to
            // the page of the city given as City.toString().
            c.newIntent(new Intent(app, WeatherDetailActivityNew.class).putExtra("FROM_CITYMANAGER", true).putExtra("cityCode", shanghai.toString()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, c.get().viewPager.getCurrentItem());
            assertEquals("上海", c.get().cityNameView.getText().toString());
        }
    }

    @Test
    public void forecastRowReusedForADayWithoutAirQualityShowsNone() throws Exception {
        try (StoredCity stored = new StoredCity(app)) {
            stored.add("北京", "101010100");
            WeatherDetailActivityNew a = open(null).get();
            // The adapter is asked for rows directly, and the earlier row is passed back as
            // convertView to imitate recycling while scrolling.
            android.widget.ListView list = a.pages.get(0).refreshLayout.findViewById(R.id.forcast_listview);
            // rows: yesterday, today, tomorrow (air 良), the day after (no air quality); scrolling hands a row on
            android.view.View row = list.getAdapter().getView(2, null, list);
            assertEquals("良", ((android.widget.TextView) row.findViewById(R.id.aqi)).getText().toString());
            row = list.getAdapter().getView(3, row, list);
            // The reused row must clear the air-quality text instead of keeping the 良 left over
            // from row 2.
            assertEquals("", ((android.widget.TextView) row.findViewById(R.id.aqi)).getText().toString());
        }
    }

    @Test
    public void shareOffersThePagePosterAndTodaysText() throws Exception {
        try (StoredCity stored = new StoredCity(app)) {
            stored.add("北京", "101010100");
            // the screenshot folder is fixed once per process, as on a device; the sandbox's storage moves per test
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(WeatherVoicePlayer.externalRoot));
            WeatherDetailActivityNew a = open(null).get();
            a.findViewById(R.id.detail_share).performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The shared text must start with the city name; the full text is the failure message.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("北京, 今天"));
            Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("image/jpeg", send.getType());
            Bitmap poster = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(image));
            // The poster must be taller than the page's today view alone.
            assertTrue(poster.getHeight() > a.pages.get(0).todayView.getHeight());
            // a city with no weather yet has nothing to share
            a.pages.get(0).city.setWeatherConditionNew(null);
            a.findViewById(R.id.detail_share).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(app.getString(R.string.clockweather_error_noWeatherDataShort), ShadowToast.getTextOfLatestToast());
        }
    }
}
