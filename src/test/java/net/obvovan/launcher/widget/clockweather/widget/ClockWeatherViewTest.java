/*
 * Tests the clock-weather views a launcher hosts. setUp starts a local WeatherServer from a stub
 * data file and points the weather API property at it. It saves one city through
 * WeatherServiceNew's binder and replays the service starts this queues until the default city has
 * weather. It then registers WidgetService's binder for its bind action and hosts a
 * ClockWeatherView. The tests await the view's current content child and check its texts and the
 * activity each tap starts. Others download a skin zip from the server into the widget skin
 * folder, then check it in SkinOverview, on the view and under a Turkish locale, or write a zip
 * whose theme file is empty.
 */
package net.obvovan.launcher.widget.clockweather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.obvovan.clockweather.StoredCity.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.weather.city.CityManageActivityNew;
import com.base.weather.data.entity.City;
import com.base.weather.splash.EntryActivity;
import com.brother.android.weather.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.clockweather.service.WidgetService;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;
import net.obvovan.launcher.widget.clockweather.skin.SkinOverview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.CachePaths;
import unnamed.DrawableProvider;
import unnamed.KinshipManager;
import unnamed.Skin;
import unnamed.ThemeManager;
import unnamed.ZipWidgetTheme;
import unnamed.WidgetViewHelper;
import weatherserver.WeatherServer;

/** J15: the clock-weather view a launcher hosts, fed by the bound WidgetService, with the default and a downloaded skin. */
@RunWith(RobolectricTestRunner.class)
public class ClockWeatherViewTest {
    Application app;
    WeatherServer server;
    WeatherServiceNew weather;
    ClockWeatherView view;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted; the skin tests read and write zips under
        // CachePaths.EXTERNAL_ROOT_DIR.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WeatherInfoManager.WeatherInfo.instance = null; // singletons outlive the previous test's app
        // The other singletons and the current theme are cleared as well, so each test starts from
        // no chosen theme.
        KinshipManager.sInstance = null;
        WidgetViewHelper.instance = null;
        ThemeManager.setCurrentTheme(null);
        // Port 0 picks a free port. The stub file path is relative to the directory the tests run
        // in.
        server = new WeatherServer(0, new File("stubs/weatherserver/weather-data.txt"));
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
        weather = Robolectric.buildService(WeatherServiceNew.class).create().get();
        weather.binder.saveCity(new City(null, "北京", null, "101010100"));
        // Robolectric only records started services. Each queued start intent is handed to
        // onStartCommand by hand until the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) weather.onStartCommand(i, 0, 1);
        // Waits until the default city's weather condition is non-null.
        await(() -> WeatherInfoManager.getDefaultCity().getWeatherConditionNew());
        // the launcher binds the widget service and hosts the view
        WidgetService widgetService = Robolectric.buildService(WidgetService.class).create().get();
        Intent bind = new Intent("net.weather.clockweather.service.WidgetService").setPackage(app.getPackageName());
        // The bind intent is matched by its action and package. It is answered with the binder of
        // a created WidgetService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, WidgetService.class), widgetService.onBind(bind));
        // The 4x2 view is hosted with its own message id.
        view = host(new ClockWeatherView(app, null), R.id.widget42_msg_text);
    }

    /** Hosts the view as a launcher does, with the message line it expects in its layout. */
    <V extends android.view.ViewGroup & DrawableProvider> V host(V v, int msgId) {
        TextView msg = new TextView(app);
        msg.setId(msgId);
        // The message line is added before init and onAdded, the same order a launcher hosting the
        // view would use.
        v.addView(msg);
        v.init(1L, app);
        v.onAdded(false);
        return v;
    }

    @After
    public void tearDown() {
        // Pairs with the onAdded call in host.
        view.onRemoved(false);
        server.stop();
        System.clearProperty("weather.api.url");
    }

    /**
     * Clicks a view, then idles the main looper so posted click work runs. It returns the next
     * started activity's explicit class name, or its action when the intent is implicit, as for
     * the alarm list. If no activity was started, the dereference of the null intent throws.
     */
    String tapped(android.view.View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    @Test
    public void boundViewShowsTimeCityAndWeatherAndTapsOpenDetailAndCityManager() throws Exception {
        // Polls until the content child is the default layout and its weather text has been filled
        // in.
        WidgetContentDefault content = await(() -> view.mContentView instanceof WidgetContentDefault
                && ((WidgetContentDefault) view.mContentView).mWeather.getText().length() > 0 ? (WidgetContentDefault) view.mContentView : null);
        String info = WeatherInfoManager.getDefaultCity().getWeatherConditionNew().getRealtimeWeather().getInfo();
        android.text.format.Time now = new android.text.format.Time(); // the framework's clock, as the view reads it
        now.setToNow();
        // The expected pattern follows the system 24-hour setting. The minute is read here and
        // compared with the view's own reading.
        assertEquals(DateFormat.format(DateFormat.is24HourFormat(app) ? "HH:mm" : "hh:mm", now.toMillis(false)), content.mTime.getText().toString());
        assertEquals("北京", content.mCity.getText().toString());
        // The weather line must begin with the realtime info plus a space and must contain 27, a
        // value taken from the stub data.
        assertTrue(content.mWeather.getText().toString(), content.mWeather.getText().toString().startsWith(info + " ") && content.mWeather.getText().toString().contains("27"));
        assertEquals(DateFormat.format("MM/dd EEE", System.currentTimeMillis()), content.mDate.getText().toString());
        // A tap on the city opens the city manager, a tap on the weather opens the entry screen,
        // and a tap on the time opens the alarm list.
        assertEquals(CityManageActivityNew.class.getName(), tapped(content.mCity));
        assertEquals(EntryActivity.class.getName(), tapped(content.mWeather));
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tapped(content.mTime));
        // the 4x1 view, through its own helper, shows the same
        ClockWeatherView41 small = host(new ClockWeatherView41(app, null), R.id.widget41_msg_text);
        WidgetContentDefault41 content41 = await(() -> small.mContentView instanceof WidgetContentDefault41
                && ((WidgetContentDefault) small.mContentView).mWeather.getText().length() > 0 ? (WidgetContentDefault41) small.mContentView : null);
        assertEquals("北京", content41.mCity.getText().toString());
        assertEquals(content.mWeather.getText().toString(), content41.mWeather.getText().toString());
        small.onRemoved(false);
    }

    /** Fetches the stand-in's autumn skin into the widgets' skin folder; returns the zip. */
    File downloadAutumn() throws Exception {
        // The zip is saved in the first widget skin directory under the external root.
        File zip = new File(CachePaths.EXTERNAL_ROOT_DIR + CachePaths.WIDGET_DIRS[0] + "autumn.zip");
        zip.getParentFile().mkdirs();
        // The download path is served by the local WeatherServer, and any existing file there is
        // replaced.
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/weather/download/autumn").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return zip;
    }

    @Test
    public void downloadedSkinPickedInSkinOverviewDrawsOnTheViewWithItsTapAreas() throws Exception {
        File zip = downloadAutumn();
        // A widget_view_id of 1 matches the id passed to init in host.
        Activity skins = Robolectric.buildActivity(SkinOverview.class, new Intent(app, SkinOverview.class).putExtra("widget_view_id", 1L)).setup().get();
        ((SkinOverview) skins).listView.measure(480, 800);
        ((SkinOverview) skins).listView.layout(0, 0, 480, 800);
        // Clicking the second item's container picks the skin. The activity must finish with OK
        // and the skin_id customwidget_42_autumn.
        skins.findViewById(R.id.theme_clockweatherskin_list_item_2_container).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());
        assertEquals("customwidget_42_autumn", shadowOf(skins).getResultIntent().getStringExtra("skin_id"));
        // Picking the skin queues a service start. The recorded intent is delivered by hand before
        // the view resumes.
        weather.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        view.onResume();
        // Polls until the content is a CustomContentView and its 4x2 background image holds a
        // drawable.
        CustomContentView custom = await(() -> view.mContentView instanceof CustomContentView
                && ((ImageView) view.findViewById(R.id.skin_custom_bg_42)).getDrawable() != null ? (CustomContentView) view.mContentView : null);
        // The helper lists three widget functions. Tap areas 1 and 6 must open the alarm list and
        // the entry screen.
        assertEquals(3, WidgetViewHelper.getInstance(app).getWidgetFunctions().size());
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tapped(custom.findViewById(R.id.skin42_area_1)));
        assertEquals(EntryActivity.class.getName(), tapped(custom.findViewById(R.id.skin42_area_6)));
        zip.delete();
    }

    @Test
    public void downloadedSkinDrawsOnATurkishPhone() throws Exception {
        File zip = downloadAutumn();
        // load returns the theme, which must already be valid before the locale changes.
        ZipWidgetTheme theme = new ZipWidgetTheme(0, "autumn", zip.getPath()).load();
        assertTrue(theme.isValid());
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            theme.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(700, 420, android.graphics.Bitmap.Config.ARGB_8888)), 1f);
        } finally {
            // Restores the previous default locale so later tests are unaffected.
            java.util.Locale.setDefault(locale);
            zip.delete();
        }
    }

    @Test
    public void skinWhoseThemeFileHasNoElementIsLeftOutOfSkinOverview() throws Exception {
        File zip = new File(CachePaths.EXTERNAL_ROOT_DIR + CachePaths.WIDGET_DIRS[0] + "blank.zip");
        zip.getParentFile().mkdirs();
        // Writes a zip that holds only a theme.xml with an XML declaration and no element.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("theme.xml"));
            out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n".getBytes("UTF-8"));
        }
        SkinOverview skins = Robolectric.buildActivity(SkinOverview.class, new Intent(app, SkinOverview.class).putExtra("widget_view_id", 1L)).setup().get();
        // No listed skin's package name may end in blank, so the empty-theme zip must be skipped
        // when the skins are loaded.
        for (Skin skin : skins.skins) assertTrue(skin.getPackageName(), !skin.getPackageName().endsWith("blank"));
        zip.delete();
    }
}
