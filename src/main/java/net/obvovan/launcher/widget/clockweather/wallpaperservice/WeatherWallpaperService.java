/*
 * Runs an OpenGL live wallpaper in which every engine draws with one shared WeatherRenderer. The
 * renderer is set to draw on request, and while an engine is visible its own single-thread
 * scheduler asks for a frame every 1000 / frameRate ms. A broadcast receiver is registered when an
 * engine is shown and dropped once none is visible. Its change action refreshes the stored scene,
 * sunrise and sunset through saveScene and tells the renderer, and its pause action stops every
 * scheduler and releases the renderer. saveScene writes these values to the
 * "live_wallpaper_setting" preferences, which WallpaperTestDialog also writes.
 */
package net.obvovan.launcher.widget.clockweather.wallpaperservice;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.base.weather.data.entity.City;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.clockweather.service.WeatherInfoManager;
import unnamed.DebugLog;
import unnamed.WeatherRenderer;

public class WeatherWallpaperService extends GLWallpaperService {

    // LiveWallpaper Setting
    public static final String PREFS_NAME = "live_wallpaper_setting";
    public static final String KEY_SCENE_INFO_ID = "scene_infoid";
    public static final String KEY_SUN_RISE = "sun_rise";
    public static final String KEY_SUN_SET = "sun_set";

    // FRAME RATE
    public int frameRate = 50;
    public boolean isVisible = false;
    /**
     * Holds the last visibility reported by any engine, since all engines write to it.
     */
    public boolean visible = true;
    /**
     * Engines are added in onCreateEngine and removed in their onDestroy; anyEngineVisible and the
     * pause action walk this list.
     */
    public ArrayList<WallpaperEngine> engines = new ArrayList<>();
    public WeatherRenderer renderer;
    public static final String ACTION_CHANGE_WALLPAPER = "net.dynamicui.launcher.widget.clockweather.changewallpaper";
    public static final String ACTION_PAUSE_WALLPAPER = "net.dynamicui.launcher.widget.clockweather.pausewallpaper";
    
    public IntentFilter intentFilter;
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CHANGE_WALLPAPER.equals(action)) {
                // The scene is saved even when no renderer exists yet, so the preferences stay
                // current.
                saveScene(context);
                if (renderer == null)
                    return;                
                renderer.changeWallpaper();
            } else if (ACTION_PAUSE_WALLPAPER.equals(action)) {
                for (WallpaperEngine engine: engines) {
                    stopEngine(engine);
                }
                if (renderer != null)
                    renderer.release();
            }
        }
    };
    
    public WeatherWallpaperService() {
        engines.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any engine is created, so stored values already exist when the first
        // renderer is built.
        saveScene(this);
    }

    /** Stores the default city's weather code and today's sunrise and sunset for the renderer. */
    public static void saveScene(Context context) {
        City city = WeatherInfoManager.getDefaultCity();
        WeatherConditionNew weather = city == null ? null : city.getWeatherConditionNew();
        // With no default city or no realtime data the previous stored values are kept unchanged.
        if (weather == null || weather.getRealtimeWeather() == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS).edit()
                .putInt(KEY_SCENE_INFO_ID, weather.getRealtimeWeather().getInfoId());
        WeatherForecastNew today = weather.getTodayWeatherForecast();
        // Sunrise and sunset are written only when both are non-negative, otherwise the older pair
        // stays; each value is treated as minutes, e.g. 375 becomes "06:15".
        if (today != null && today.getSunriseDiff() >= 0 && today.getSunsetDiff() >= 0) {
            editor.putString(KEY_SUN_RISE, hhmm(today.getSunriseDiff())).putString(KEY_SUN_SET, hhmm(today.getSunsetDiff()));
        }
        editor.commit();
    }

    private static String hhmm(int minutes) {
        // Locale.US keeps ASCII digits whatever the device locale, e.g. 1439 gives "23:59".
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        WallpaperEngine engine = new WallpaperEngine();
        engines.add(engine);
        return engine;
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            // Setting the field to null makes the next configureEngine build a new renderer.
            renderer.release();
            renderer = null;
        }
        engines.clear();
        System.gc();
        super.onDestroy();
    }

    public void configureEngine(WallpaperEngine engine) {
        // Check if the system supports OpenGL ES 2.0.
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0;
        // without it the engine gets no renderer.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        if (supportsEs2) {
            // Request an OpenGL ES 2.0 compatible context.
            engine.setEGLContextClientVersion(2);

            // Built once and shared, so every engine draws through the same instance.
            if (renderer == null) {
                renderer = new WeatherRenderer(WeatherWallpaperService.this, null);
            }

            try {
                engine.setRenderer(renderer);
                // render only when requested
                engine.setRenderMode(0);
            } catch (Exception e) {
                DebugLog.error("fu", "setRenderer Error");
            }
        }
    }

    private void startScheduler(WallpaperEngine engine) {
        // Stops a repeated show from starting a second timer for the same engine.
        if (engine.scheduler != null) {
            return;
        }

        engine.scheduler = Executors.newScheduledThreadPool(1);
        // With frameRate 50 the period is 20 ms; frameRate must stay between 1 and 1000 so the
        // integer period is positive.
        engine.scheduler.scheduleAtFixedRate(engine.refreshTask, 0, 1000 / frameRate, TimeUnit.MILLISECONDS);
    }
    
    private void registerActionReceiver() {
        // Built once and reused for every later registration.
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CHANGE_WALLPAPER);
            intentFilter.addAction(ACTION_PAUSE_WALLPAPER);
        }
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33 and above the not-exported flag limits delivery to broadcasts sent by
                // this app.
                registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(actionReceiver, intentFilter);
            }
        } catch (Exception e) {
        }
    }
    
    private void unregisterActionReceiver() {
        try {
            // Unregistering a receiver that is not registered throws, which is swallowed so
            // calling this repeatedly is harmless.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    private boolean anyEngineVisible() {
        for (WallpaperEngine engine : engines) {
            if (engine.isVisible()) {
                return true;
            }
        }
        return false;
    }

    private boolean stopEngine(WallpaperEngine engine) {
        // shutdownNow interrupts the refresh thread, and clearing the field lets startScheduler
        // create a new one later; the result tells whether a timer was running.
        if (engine.scheduler != null) {
            engine.scheduler.shutdownNow();
            engine.scheduler = null;
            return true;
        } else {
            return false;
        }
    }

    public class WallpaperEngine extends
            GLWallpaperService.GLEngine {
        public ScheduledExecutorService scheduler;
        

        public Runnable refreshTask = new Runnable() { 
            @Override
            public void run() {
              // Because the render mode asks for on-demand drawing, these scheduled calls set the
              // frame pace.
              requestRender();
            }
        };

        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            configureEngine(this);
        }

        public void onDestroy() {
            // Removed first so the visibility check and the pause loop no longer see this engine;
            // the renderer is released but the field keeps it for the other engines.
            engines.remove(this);
            stopEngine(this);
            if (renderer != null) {
                renderer.release();
            }
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean _isVisible) {
            visible = _isVisible;
            // Only the hide path with on-demand rendering tears down; showing an engine, or hiding
            // it in another render mode, takes the else branch.
            if (!_isVisible && getRenderMode() == 0) {
                // The receiver stays registered while another engine is still visible.
                if (!anyEngineVisible()) {
                    unregisterActionReceiver();
                }
                // Stops the timer so no frames are requested while the wallpaper is hidden.
                stopEngine(this);
                super.onVisibilityChanged(_isVisible);
                if (renderer != null)
                    renderer.release();
                System.gc();
            } else {
                super.onVisibilityChanged(_isVisible);
                registerActionReceiver();
                startScheduler(this);
            }
        }
    }

    
}
