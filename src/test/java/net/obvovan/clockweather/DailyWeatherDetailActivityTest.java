/*
 * Seeds one stored city and opens its daily detail screen through LauncherWeatherUtils, building
 * the started activity from the intent the host recorded. It then checks the pager of day pages:
 * the city name, the page count and starting page, and each page's weather text. On tomorrow's
 * page it checks the lunar date and yi/ji lines, which are computed independently with the same
 * lunar library, and the detail grid. Tapping the grid's last cell must open the AQI detail
 * screen.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LauncherWeatherUtils;

@RunWith(RobolectricTestRunner.class)
public class DailyWeatherDetailActivityTest {

    /**
     * Casts whatever view has this id to TextView, so a missing id or a view of another type
     * throws instead of failing an assert.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dayPagesShowForecastLunarDayGridAndAqiDetail() throws Exception {
        // StoredCity is held in try-with-resources so it is closed even when an assertion fails.
        try (StoredCity stored = new StoredCity(RuntimeEnvironment.getApplication())) {
            City city = stored.add("北京", "101010100");
            Activity host = Robolectric.setupActivity(Activity.class);
            // Under Robolectric startActivity only records the intent, so it is read back from the
            // host's shadow and built by hand on the next line.
            LauncherWeatherUtils.openDailyWeatherDetail(1, host, city.getWeatherConditionNew());
            DailyWeatherDetailActivity a = Robolectric.buildActivity(DailyWeatherDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            // Runs any work posted to the main looper during setup before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("北京", text(a.getWindow().getDecorView(), R.id.cityName));
            assertEquals(3, a.viewPager.getAdapter().getCount()); // yesterday is not a page
            assertEquals(1, a.viewPager.getCurrentItem());
            // today: day and night differ; tomorrow: the same weather all day
            assertEquals("多云转阴", text(a.mFragmentList.get(0).getView(), R.id.today_weather_textview));
            View page = a.mFragmentList.get(1).getView();
            assertEquals("小雨", text(page, R.id.today_weather_textview));
            // The expected lunar text follows the date the test runs on, taken as now plus one day
            // to match the tomorrow page at index 1.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            Lunar lunar = Solar.fromCalendar(c).getLunar();
            assertEquals("农历" + lunar.getYearInGanZhi() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese() + "日",
                    text(page, R.id.lunar_calendar));
            assertEquals(String.join(" ", lunar.getDayYi()), text(page, R.id.calendar_yi));
            assertEquals(String.join(" ", lunar.getDayJi()), text(page, R.id.calendar_ji));
            GridView grid = page.findViewById(R.id.gridview_daily);
            int n = grid.getAdapter().getCount();
            assertEquals(5, n); // wind of day and night, and tomorrow's air quality
            assertEquals("60", ((unnamed.DetailItem) grid.getAdapter().getItem(4)).value);
            // The last position is passed as both position and id, along with the child view at
            // that position; the click only records the AQI intent.
            grid.performItemClick(grid.getChildAt(n - 1), n - 1, n - 1);
            Intent aqi = shadowOf(a).getNextStartedActivity();
            assertEquals(AqiDetailActivityNew.class.getName(), aqi.getComponent().getClassName());
            Activity detail = Robolectric.buildActivity(AqiDetailActivityNew.class, aqi).setup().get();
            assertEquals("北京", detail.getTitle().toString());
            // The check only needs "AQI 82" somewhere among the texts StoredCity.texts collects
            // under the decor view, not in one particular view.
            assertTrue(StoredCity.texts(detail.getWindow().getDecorView()).contains("AQI 82"));
        }
    }
}
