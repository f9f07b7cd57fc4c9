/*
 * Drives the live wallpaper end to end under Robolectric. A local WeatherServer serves weather for
 * two city codes from a temporary file, and both cities are fetched into WeatherInfoManager. The
 * wallpaper engine is created, sized and made visible, and the renderer's scene is checked for the
 * first default city. The default is then switched, the change broadcast is sent, and the scene is
 * polled until it becomes a WindScene. Finally the canvas path is exercised: WeatherServiceNew's
 * binder is registered so ForegroundCacheManager can connect, and the centre pixel of a
 * WeatherSurfaceRenderer frame is checked for full opacity.
 */
package net.obvovan.launcher.widget.clockweather.wallpaperservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ConfigurationInfo;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.base.weather.data.entity.City;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ForegroundCacheManager;
import unnamed.RainView;
import unnamed.SceneUtil;
import unnamed.SeasonScene;
import unnamed.WeatherRenderer;
import unnamed.WeatherSurfaceRenderer;
import unnamed.WindScene;
import weatherserver.WeatherServer;

/** J18: the live wallpaper shows the scene of the default city's weather and follows the change broadcast. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherWallpaperServiceTest {
    /**
     * The Robolectric application of the running test, used for the shadowed ActivityManager, the
     * broadcast and service binding.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds a city whose four constructor fields all equal the code and asks for a refresh. It then
     * polls up to 100 times with 50 ms sleeps, about 5 s in all, idling the main looper each time
     * so posted results are delivered. It returns whatever the manager holds for the code, which
     * can still lack weather if the wait runs out.
     */
    static City fetch(String code) throws Exception {
        City city = new City(code, code, code, code);
        WeatherInfoManager.refreshCity(WeatherInfoManager.addCity(city));
        for (int i = 0; i < 100 && (WeatherInfoManager.getCityByCode(code) == null
                || WeatherInfoManager.getCityByCode(code).getWeatherConditionNew() == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return WeatherInfoManager.getCityByCode(code);
    }

    @Test
    public void rainAndSnowScenes() throws Exception {
        File data = File.createTempFile("weather", ".txt");
        // Each city code gets two records, a current one and a daily one, in the line format
        // WeatherServer reads. The bytes are written as UTF-8 because the weather text is not
        // ASCII.
        Files.write(data.toPath(), ("now 900001 17 小雨 18 88 东风 3级\nday 900001 0 17 小雨 20 18 中雨 16 东风 3级 05:00 19:00\n"
                + "now 900002 33 小雪 -2 60 北风 2级\nday 900002 0 33 小雪 0 34 中雪 -5 北风 2级 07:00 17:00\n").getBytes("UTF-8"));
        // Port 0 lets the server pick a free port, which getPort reads back for the API URL
        // property.
        WeatherServer server = new WeatherServer(0, data);
        WeatherInfoManager.WeatherInfo.instance = null; // singletons outlive the previous test's app
        ForegroundCacheManager.getInstance().service = null;
        // This must be set before fetch so the weather requests go to the local server. It is
        // cleared in finally.
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
        try {
            City rain = fetch("900001");
            City snow = fetch("900002");
            // Makes the first fetched city the default before the engine starts, so the first
            // scene is chosen from its weather.
            WeatherInfoManager.setDefaultCityAt(WeatherInfoManager.getCities().indexOf(rain));
            ConfigurationInfo gl = new ConfigurationInfo();
            gl.reqGlEsVersion = 0x20000;
            // Reports an OpenGL ES version through the shadowed ActivityManager before the
            // wallpaper service is set up.
            shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gl);
            WeatherWallpaperService service = Robolectric.setupService(WeatherWallpaperService.class);
            WallpaperService.Engine engine = service.onCreateEngine();
            SurfaceHolder holder = engine.getSurfaceHolder();
            engine.onCreate(holder);
            engine.onSurfaceChanged(holder, 0, 320, 480);
            engine.onVisibilityChanged(true);
            WeatherRenderer renderer = service.renderer;
            // Polls surfaceReady for up to about 2 s. The scene assertion runs even if it never
            // turns true.
            for (int i = 0; i < 100 && !renderer.surfaceReady; i++) Thread.sleep(20);
            assertTrue(renderer.currentScene instanceof SeasonScene);
            WeatherInfoManager.setDefaultCityAt(WeatherInfoManager.getCities().indexOf(snow));
            app.sendBroadcast(new Intent(WeatherWallpaperService.ACTION_CHANGE_WALLPAPER));
            // Idling the main looper delivers the broadcast. The scene switch is then awaited by
            // polling, with the same 2 s limit.
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 100 && !(renderer.currentScene instanceof WindScene); i++) Thread.sleep(20);
            assertTrue(renderer.currentScene instanceof WindScene);
            // Hides and destroys the engine before the canvas check begins.
            engine.onVisibilityChanged(false);
            engine.onDestroy();
            // the animated background on a canvas: the service's binder serves the city list
            WeatherInfoManager.setDefaultCityAt(WeatherInfoManager.getCities().indexOf(rain));
            WeatherServiceNew weatherService = Robolectric.buildService(WeatherServiceNew.class).create().get();
            // Registers the created WeatherServiceNew's binder for its component, so a bindService
            // for that component is answered with it.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherServiceNew.class),
                    weatherService.onBind(new Intent(app, WeatherServiceNew.class)));
            // The result is ignored. The call starts the connection, and the following looper idle
            // delivers the connection callback.
            ForegroundCacheManager.getInstance().getConnectedInstance(app).isReady(app);
            ShadowLooper.idleMainLooper();
            WeatherSurfaceRenderer surface = new WeatherSurfaceRenderer(app, null, false);
            assertTrue(surface.getScene() instanceof RainView);
            surface.changeScene(SceneUtil.getSceneIndex(), true);
            Bitmap frame = surface.nextBitmap;
            // Shifting right by 24 takes the alpha byte of the ARGB pixel, so 0xff means the
            // centre of the drawn frame is fully opaque.
            assertEquals(0xff, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2) >>> 24);
        } finally {
            server.stop();
            System.clearProperty("weather.api.url");
        }
    }
}
