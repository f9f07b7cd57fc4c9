/*
 * Drives the weather-correction screen end to end: a city is stored through StoredCity, its daily
 * detail page is opened from a plain host activity, and the correction link there starts the
 * correction screen. The started intent is kept and reused for every later instance. The test
 * checks the hint for an empty choice, a successful vote, and a second instance opened within the
 * throttle window that shows the votes but refuses picks. Once the stored correct_time is moved
 * back, the screen opens for voting again.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.LauncherWeatherUtils;

@RunWith(RobolectricTestRunner.class)
public class WeatherCorrectionActivityTest {

    @Test
    public void reportFromDailyPageShowsVotesThenThrottlesFor15Minutes() throws Exception {
        try (StoredCity stored = new StoredCity(RuntimeEnvironment.getApplication())) {
            // add blocks until the service has stored weather for the city, so the city it returns
            // already has the condition that the daily detail call below needs.
            City city = stored.add("北京", "101010100");
            Activity host = Robolectric.setupActivity(Activity.class);
            LauncherWeatherUtils.openDailyWeatherDetail(0, host, city.getWeatherConditionNew());
            DailyWeatherDetailActivity daily = Robolectric.buildActivity(DailyWeatherDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            daily.mFragmentList.get(0).getView().findViewById(R.id.weather_correction_layout).performClick();
            Intent open = shadowOf(daily).getNextStartedActivity();
            WeatherCorrectionActivity a = Robolectric.buildActivity(WeatherCorrectionActivity.class, open).setup().get();
            assertEquals(city.getCode(), a.city.getCode());
            View submit = a.findViewById(R.id.btn_submit);
            submit.performClick(); // nothing picked: a hint, no report
            assertEquals(a.getString(R.string.you_need_select_a_weather_least), ShadowToast.getTextOfLatestToast());
            GridView grid = a.findViewById(R.id.weather_correct_gridview);
            grid.performItemClick(grid.getChildAt(3), 3, 3); // rain
            submit.performClick();
            // The Boolean form of await idles the main looper every 25 ms and gives up after 400
            // rounds without failing, so a timeout shows up only in the assertions that follow.
            StoredCity.await(() -> submit.getVisibility() == View.GONE);
            assertEquals(a.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
            assertEquals("100", ((TextView) a.findViewById(R.id.tv_proportion)).getText().toString());
            assertEquals(View.VISIBLE, a.findViewById(R.id.correct_error).getVisibility());
            // reopened within 15 minutes: the votes load, submitting stays closed and taps pick nothing
            WeatherCorrectionActivity b = Robolectric.buildActivity(WeatherCorrectionActivity.class, open).setup().get();
            // The second instance is built from the same intent; its vote panel turns visible only
            // after the votes load, so the test waits for that before reading the proportion.
            StoredCity.await(() -> b.findViewById(R.id.correct_percent).getVisibility() == View.VISIBLE);
            assertEquals("100", ((TextView) b.findViewById(R.id.tv_proportion)).getText().toString());
            assertEquals(View.GONE, b.findViewById(R.id.btn_submit).getVisibility());
            GridView grid2 = b.findViewById(R.id.weather_correct_gridview);
            grid2.performItemClick(grid2.getChildAt(1), 1, 1);
            // selectedIndex staying -1 means the tap picked nothing while the throttle holds.
            assertEquals(-1, b.selectedIndex);
            // 15 minutes later it opens again
            b.getSharedPreferences("weather_setting", 0).edit().putLong("correct_time", System.currentTimeMillis() - 900_001).commit();
            WeatherCorrectionActivity c = Robolectric.buildActivity(WeatherCorrectionActivity.class, open).setup().get();
            assertEquals(View.VISIBLE, c.findViewById(R.id.btn_submit).getVisibility());
        }
    }
}
