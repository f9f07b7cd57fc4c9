/*
 * Publishes the Application and its context through static accessors, sets night mode and the ad
 * flag from resources, and in every process initializes Variables, AdPrefs, the WebView data
 * directory and the TT ad SDK. Only the process named exactly com.brother.android.weather goes on
 * to initialize Umeng analytics, start SoService, load the weather symbol drawables and, on one of
 * two paths, run StartupTask on a separate thread. The process name comes from /proc first, with
 * the running-process list as a fallback.
 */
package com.base.weather;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDelegate;

import com.baidu.mobads.AdView;
import com.base.lock.SoService;
import com.brother.android.weather.R;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import unnamed.AppExecutors;
import unnamed.ClockWeatherCommon;
import unnamed.ForecastDates;
import unnamed.ForegroundCacheManager;
import unnamed.AdPrefs;
import unnamed.SafeRunner;
import unnamed.LauncherWeatherUtils;
import unnamed.DebugLog;
import unnamed.StartupTask;
import android.text.TextUtils;

public class WeatherApp extends Application {
    public static final String PREFERENCES_NAME = "com.mobile.hiweather_preferences";
    public static final String KEY_HINT_FLAG = "preferences_hint_flag";
    /**
     * Both set in onCreate; the static getters return null before then.
     */
    public static WeatherApp instance;
    public static Context appContext;
    public static boolean debugMode;
    /**
     * Starts true but onCreate overwrites it with the R.bool.is_os_version resource.
     */
    public static boolean adEnabled = true;
    public static boolean testMode;
    public static boolean isLaunched;
    public static boolean isInGooglePlay;
    public static final String TAG = "WeatherApp";
    public String processName;
    public String sdkAppId = "YOUR_APP_ID";
    public String sdkAppKey = "YOUR_APP_KEY";
    public String secondarySdkAppId = "YOUR_SECONDARY_APP_ID";
    public String secondarySdkAppKey = "YOUR_SECONDARY_APP_KEY";

    public static Context getAppContext() {
        return appContext;
    }

    public static WeatherApp getInstance() {
        return instance;
    }

    public static Context getStoredContext() {
        return appContext;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setInstance(WeatherApp weatherApp) {
        instance = weatherApp;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int base_offset = -1;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        setAdEnabled(getApplicationContext().getResources().getBoolean(R.bool.is_os_version));
        // The static context is set early so later init steps and background tasks that call
        // getAppContext see a non-null value.
        setAppContext(getApplicationContext());
        setInstance(this);
        Variables.init(this);
        AdPrefs.init(this);
        // Runs before any WebView use in this process, since the data directory suffix cannot be
        // set once a WebView has been loaded.
        setWebViewDataDirectory();
        initTTAdSdk();
        // Same file and key as PREFERENCES_NAME and KEY_HINT_FLAG, opened in private mode (0);
        // false when the key is unset.
        boolean bool_value = getApplicationContext().getSharedPreferences("com.mobile.hiweather_preferences", 0).getBoolean("preferences_hint_flag", false);
        // processName is still null here on a fresh start, so /proc is read first and the
        // running-process scan is only the fallback.
        if (this.processName == null) {
            this.processName = getProcessName();
        }
        if (this.processName == null) {
            this.processName = findProcessName(this);
        }
        String package_name = this.processName;
        // If neither /proc nor the running-process list names this process, the rest of startup is skipped.
        if (package_name == null) {
            return;
        }
        // Only the process whose name equals the package exactly gets base_offset 0; a process
        // with a suffix after the package name keeps -1 and stops after the SDK setup above.
        if (package_name.equals("com.brother.android.weather")) {
            base_offset = 0;
        }
        if (base_offset == 0) {
            // Sets AUTO page collection, which the first branch below may switch to MANUAL, so
            // this call has to come first.
            initUmeng();
            // The charging lock screen: SoService waits for the charger (refused while the app is in the background).
            SafeRunner.run(new SafeRunner.Task<ComponentName>() {
                @Override
                public ComponentName call() {
                    return startService(new Intent(WeatherApp.this, SoService.class));
                }
            });
            // Exactly one of two paths loads the icons: with the hint flag false and the launcher
            // utils ready they load synchronously on the main thread; otherwise they load on the
            // disk executor together with the foreground cache connection.
            if (!bool_value && LauncherWeatherUtils.isReady()) {
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
                loadWeatherIcons();
            } else {
                AppExecutors.getDiskExecutor().execute(new Runnable() {
                    @Override
                    @RequiresApi(api = 21)
                    public void run() {
                        WeatherApp.this.loadWeatherIcons();
                        ForegroundCacheManager.getInstance().getConnectedInstance(WeatherApp.getAppContext());
                    }
                });
            }
            // This condition is the negation of the one above, so StartupTask runs on its own
            // thread exactly when the icons were loaded on the disk executor.
            if (bool_value || !LauncherWeatherUtils.isReady()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StartupTask.run(WeatherApp.this.getApplicationContext());
                    }
                }).start();
            }
        }
    }

    /**
     * Walks the running processes for one whose pid matches this process and returns its name, or
     * null when none matches.
     */
    private String findProcessName(Context context) {
        if (context == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (appProcess.pid == android.os.Process.myPid()) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Calls SystemProperties.get(String) through reflection; returns defaultValue when the result
     * is empty or when any step throws.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            String value = (String) clz.getMethod("get", String.class).invoke(clz, key);
            DebugLog.debug("SystemProperty ", "value = " + value);
            if (!TextUtils.isEmpty(value)) {
                defaultValue = value;
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static String getProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // String.trim strips every character up to U+0020, which includes the NUL bytes
            // cmdline can hold; an empty file makes readLine return null, and the resulting
            // exception yields null.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // WebView data directories must differ between processes on API 28+
    private void setWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = findProcessName(this);
            // Every process except one named com.baidu.mobads.demo.main gets its own process name
            // as the suffix.
            if (!"com.baidu.mobads.demo.main".equals(name)) {
                WebView.setDataDirectorySuffix(name);
            }
        }
    }

    /**
     * Called in every process, before the process-name check, with multi-process support turned
     * off.
     */
    private void initTTAdSdk() {
        TTAdSdk.init(this, new TTAdConfig.Builder().appId("YOUR_TT_APP_ID").useTextureView(false).appName("天气").titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(true).debug(true).directDownloadNetworkType(4, 5).supportMultiProcess(false).build());
    }

    private void initUmeng() {
        UMConfigure.init(this, "您的appkey", "您的渠道", 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        AdView.setAppSid(Variables.context, "debug");
    }

    public static boolean isAdEnabled() {
        return adEnabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Double-checked under the class lock so the main-thread and disk-executor callers cannot both
     * build the array. The 13 entries map '0'..'9' to indices 0..9, '-' to 10, the degree sign to
     * 11 and '/' to 12.
     */
    private void loadWeatherIcons() {
        if (ForecastDates.dayDrawables == null) {
            synchronized (WeatherApp.class) {
                if (ForecastDates.dayDrawables == null) {
                    Resources ar = getResources();
                    ForecastDates.dayDrawables = new Drawable[]{ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '0').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '1').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '2').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '3').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '4').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '5').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '6').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '7').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '8').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '9').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '-').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '\u00b0').intValue()), ar.getDrawable(ClockWeatherCommon.getSymbolResource(getStoredContext(), '/').intValue())};
                }
            }
        }
    }

    public void onTerminate() {
        super.onTerminate();
    }
}
