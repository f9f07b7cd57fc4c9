/*
 * Runs the weather service against a local WeatherServer, then checks the share text and share
 * screenshot built from the city it fetched. The service finds the server through the
 * weather.api.url system property and saves Beijing by its code. Every service intent it starts is
 * fed back into onStartCommand, and the test then awaits the default city's weather condition.
 * ShareContentBuilder's today and tomorrow texts are matched against the served figures, and a
 * null city must give no share. Five views are laid out as a 480-wide column for ScreenShotUtils
 * to capture and save; the save must write a timestamped file and remove an old one with the same
 * prefix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.obvovan.clockweather.StoredCity.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.io.File;

import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.clockweather.view.ForecastDragView;
import net.obvovan.clockweather.view.TodayWeatherView;
import net.obvovan.clockweather.view.TrendWeatherDragView;
import net.obvovan.clockweather.view.TwoDaysWeatherDragView;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

/** J22: the share text of a city the service fetched, and the share screenshot of the weather cards. */
@RunWith(RobolectricTestRunner.class)
public class ShareContentBuilderTest {
    @Test
    public void shareTextAndScreenshotOfTheFetchedCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherInfoManager.WeatherInfo.instance = null; // singletons outlive the previous test's app
        KinshipManager.sInstance = null;
        // Port 0 goes to the constructor and the URL is built from getPort(), so no fixed port
        // number is written into the test.
        WeatherServer server = new WeatherServer(0, new File("stubs/weatherserver/weather-data.txt"));
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
        try {
            WeatherServiceNew service = Robolectric.buildService(WeatherServiceNew.class).create().get();
            service.binder.saveCity(new City(null, "北京", null, "101010100"));
            // Robolectric records startService calls instead of running them, and
            // getNextStartedService pops the next recorded intent. This loop delivers each intent
            // by hand, including any started while an earlier one was being handled, and stops
            // when none are left.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
            await(() -> WeatherInfoManager.getDefaultCity().getWeatherConditionNew());
        } finally {
            // Runs even when the fetch or the wait throws, so no later test sees the property
            // pointing at a stopped server.
            server.stop();
            System.clearProperty("weather.api.url");
        }
        City city = WeatherInfoManager.getDefaultCity();
        // Both labels come from string resources, so the patterns below follow the app's own
        // wording rather than a fixed text.
        String today = app.getString(R.string.weather_share_today), tomorrow = app.getString(R.string.weather_share_tomorrow);
        WeatherNotice todayShare = new ShareContentBuilder().getTodayShare(city, app);
        WeatherNotice tomorrowShare = new ShareContentBuilder().getTomorrowShare(city, app);
        assertTrue(todayShare.getTitle().startsWith(today));
        // The content is also the failure message. Today's pattern allows trailing text after the
        // air quality, while tomorrow's must end there, and the two name the air differently.
        assertTrue(todayShare.getContent(), todayShare.getContent().matches("北京, " + today + ".+, 15℃～27℃, 东北风3级, 空气 良.*"));
        assertTrue(tomorrowShare.getTitle().startsWith(tomorrow));
        assertTrue(tomorrowShare.getContent(), tomorrowShare.getContent().matches("北京, " + tomorrow + ".+, 13℃～22℃, 东风2级, 空气质量 良"));
        // With no city the builder must return null rather than a notice or an exception.
        assertNull(new ShareContentBuilder().getTodayShare(null, app));

        // the cards of the weather screen: today's and the two days' go on top of the poster, forecast and trend below
        LinearLayout cards = new LinearLayout(app);
        cards.setOrientation(LinearLayout.VERTICAL);
        View[] views = {new TodayWeatherView(app, null), new TwoDaysWeatherDragView(app), new ForecastDragView(app), new TrendWeatherDragView(app, null), new View(app)};
        int[] heights = {300, 200, 400, 100, 50};
        for (int i = 0; i < views.length; i++) cards.addView(views[i], new LinearLayout.LayoutParams(480, heights[i]));
        // Width is fixed at 480 and height left unspecified, so the column measures to the sum of
        // its children, 300 + 200 + 400 + 100 + 50 = 1050, and layout uses that height.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cards.layout(0, 0, 480, cards.getMeasuredHeight());
        Bitmap poster = ScreenShotUtils.captureWeatherScreen(cards, Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888), app, "北京");
        // The poster must span the display width, not the 480 pixels of the laid-out cards.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, poster.getWidth());
        File old = new File(ScreenShotUtils.SCREENSHOT_PREFIX + "20000101000000.jpg"), other = new File(WeatherVoicePlayer.screenshotDir + "keep.jpg");
        old.getParentFile().mkdirs();
        old.createNewFile();
        other.createNewFile();
        // Both files are backdated by eleven minutes, so when the save cleans up they differ only
        // in name.
        old.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);
        other.setLastModified(old.lastModified());
        String saved = ScreenShotUtils.saveScreenShot(app, poster);
        // The saved path must be the prefix plus a 14-digit stamp and ".jpg", and the file must
        // hold some bytes.
        assertTrue(saved, saved.matches(ScreenShotUtils.SCREENSHOT_PREFIX + "\\d{14}\\.jpg") && new File(saved).length() > 0);
        // Only the file named with the screenshot prefix is removed; keep.jpg is just as old and
        // must remain.
        assertFalse(old.exists());
        assertTrue(other.exists());
    }
}
