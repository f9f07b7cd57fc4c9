/*
 * Routes a cold start to the right first screen. When LauncherWeatherUtils.isReady() holds and the
 * agreement flag is unset, it shows the agreement dialog; otherwise it starts the weather service
 * and runs the phone-state permission step before routing. Routing goes through
 * switchToEntryDelayed, which posts switchEntryTask. That task polls ForegroundCacheManager every
 * 100 ms until its service is set, then opens CityQueryActivity when no city is stored or
 * WeatherDetailActivityNew otherwise. The active flag, cleared in onPause and set in onResume,
 * makes each launch method only finish while the activity is not in front, and onDestroy removes
 * pending tasks and messages. Notification extras and the referrer go to AnalyticsTracker along
 * the way.
 */
package com.base.weather.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.base.weather.WeatherApp;
import com.base.weather.city.CityQueryActivity;
import com.brother.android.weather.R;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.clockweather.util.BaseActivity;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import unnamed.AnalyticsTracker;
import unnamed.ActivityWindowUtils;
import unnamed.AgreementHelper;
import unnamed.AlarmHandler;
import unnamed.AppExecutors;
import unnamed.DebugLog;
import unnamed.ForegroundCacheManager;
import unnamed.LauncherWeatherUtils;
import unnamed.AndroidUtils;
import unnamed.ResultDispatcher;
import unnamed.StartupTask;
import unnamed.WeatherGlobalUtils;

/**
 * Implements AlarmHandler.MessageCallback through handleMessage, which acts on the what codes this
 * class sends to its own AlarmHandler; the ResultDispatcher.Listener callback onResult is left
 * empty.
 */
public class EntryActivity extends BaseActivity implements ResultDispatcher.Listener, AlarmHandler.MessageCallback {

    /**
     * Extra that marks a widget launch in onCreate; under notification type 7 it also carries the
     * widget value passed to AnalyticsTracker.handleWidgetDetail.
     */
    public static final String KEY_WIDGET_DETAIL = "key_widget_detail";
    public static final String KEY_NO_CITY_CHOOSE = "no_city_choose";
    /**
     * Values of the KEY_NOTIFICATION int extra read by handleNotificationExtras; an absent extra
     * reads as 0 and matches none of them.
     */
    public static final int NOTIFY_DEFAULT_ALERT = 1;
    public static final int NOTIFY_DEFAULT_REMINDER = 2;
    public static final int NOTIFY_REMINDER = 3;
    public static final int NOTIFY_URL_ALERT = 4;
    public static final int NOTIFY_URGENT_ALERT = 5;
    public static final int NOTIFY_ONGOING_WEATHER = 6;
    public static final int NOTIFY_WIDGET = 7;
    public static final int NOTIFY_NEGATIVE_SCREEN = 8;
    public static final int NOTIFY_SPECIAL_REMINDER = 9;
    public static final String KEY_NOTIFICATION = "key_notification";
    private static final String LOG_TAG = "EntryActivity";
    /**
     * Key in the foreground_pref store for the last package version code recorded by
     * switchToEntryDelayed; it reads as -1 when never stored.
     */
    public static final String KEY_SPLASH_GUIDE_VERSION = "key_show_splash_guide_version";
    public static final int DELAY_SHORT_MS = 500;
    public static final int DELAY_LONG_MS = 3000;
    /**
     * Reads as true until the first onCreate stores false; the value read before that write is
     * copied into WeatherApp.isLaunched.
     */
    public static final String KEY_IS_FIRST_OPEN = "is_first_open";

    public final String primaryAdId = "1145";
    public final String secondaryAdId = "1142";
    public FrameLayout fragmentContainer;
    /**
     * Carries the numbered messages and the routing runnables, so onDestroy can remove them all
     * from this one handler.
     */
    public AlarmHandler handler = new AlarmHandler(this);
    public ForegroundCacheManager splashConfig;
    public AlertDialog securityDialog;
    /**
     * Set in initViews and read by the analytics calls, including those that onPause and onResume
     * run on a background executor.
     */
    public WeakReference<Context> contextRef;
    /**
     * Static weak handle on the latest created instance, set in onCreate and cleared in onDestroy;
     * volatile so other threads see each update.
     */
    public static volatile WeakReference<EntryActivity> currentInstance = null;
    /**
     * Final routing step, posted by switchToEntryDelayed. It reposts itself every 100 ms with no
     * retry limit, so it stops only by routing or by onDestroy removing it.
     */
    public Runnable switchEntryTask = new Runnable() {
        public void run() {
            splashConfig = ForegroundCacheManager.getInstance().getConnectedInstance(EntryActivity.this.getApplicationContext());
            // The city list is filled only once the service is bound, so wait for the bind.
            if (splashConfig.service == null) {
                handler.postDelayed(this, 100L);
                return;
            }

            // A count of 0 means no saved city, so the user picks one first; any other count opens
            // the detail screen.
            if (splashConfig.getCityCount() == 0) {
                launchCityQuery();
            } else {
                launchWeatherDetail();
            }
        }
    };
    public Runnable startSplashTask = new Runnable() {
        public void run() {
            launchSplash();
        }
    };
    /**
     * Guards message 1 so the permission step runs at most once per instance, even if that message
     * arrives again.
     */
    public boolean permissionRequested = false;
    /**
     * scheduleNextStep and handleMessage use the literal values of these codes: 1 runs the
     * permission step, 2 starts the weather service and 3 restarts routing.
     */
    public final int MSG_NONE = 0;
    public final int MSG_LOAD_AD = 1;
    public final int MSG_START_SERVICE = 2;
    public final int MSG_SWITCH_ENTRY = 3;
    /**
     * These push fields stay empty unless a type 4 notification sets them; Bundle.getString then
     * stores null for any missing key.
     */
    public String pushUrl = "";
    public String pushTitle = "";
    public String pushContent = "";
    /**
     * Cleared in onPause and set in onResume; each launch method checks it before opening another
     * screen.
     */
    public boolean active = true;
    public boolean canJump = true;

    /**
     * LinkMovementMethod must be set for the ClickableSpan links to receive taps; without it the
     * spans are only colored.
     */
    private void setSecurityHintText(TextView text) {
        String securityString = getString(R.string.security_hint);
        String weatherAgreement = getString(R.string.str_dialog_user_license);
        String weatherPrivacyPolicy = getString(R.string.str_dialog_privacy_policy);

        SpannableStringBuilder styledText = buildSecurityText(securityString, weatherAgreement,
                weatherPrivacyPolicy);
        text.setMovementMethod(LinkMovementMethod.getInstance());


        text.setText(styledText);
    }

    /**
     * Colors the license and policy phrases blue and makes them clickable, with link index 0 for
     * the license and 1 for the policy. All four spans are set inside one try, so a phrase missing
     * from the hint text makes setSpan throw on its -1 start; the exception is printed and that
     * span and every later one are skipped.
     */
    private SpannableStringBuilder buildSecurityText(String text, String licenseText, String policyText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        ForegroundColorSpan licenseColor = new ForegroundColorSpan(getResources().getColor(R.color.os_blue));
        ForegroundColorSpan policyColor = new ForegroundColorSpan(getResources().getColor(R.color.os_blue));
        int[] licenseRange = findRange(text, licenseText);
        int[] policyRange = findRange(text, policyText);
        try {
            builder.setSpan(new MyClickableSpan(0), licenseRange[0], licenseRange[1], 34);
            builder.setSpan(licenseColor, licenseRange[0], licenseRange[1], 34);
            builder.setSpan(new MyClickableSpan(1), policyRange[0], policyRange[1], 34);
            builder.setSpan(policyColor, policyRange[0], policyRange[1], 34);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    // Start and end index of part within text.
    private int[] findRange(String text, String part) {
        // indexOf gives -1 when part is absent, which yields the range {-1, length - 1}; for
        // example, part "B" in "A and B" gives {6, 7}.
        int start = text.indexOf(part);
        return new int[]{start, part.length() + start};
    }

    /**
     * Starts routing with no delay; called once the permission is held or granted.
     */
    public void proceedImmediately() {
        switchToEntryDelayed(0L);
    }

    /**
     * Full screen is applied only from API 24 up, and before the splash layout is set.
     */
    public void setupLayout() {
        if (Build.VERSION.SDK_INT >= 24) {
            ActivityWindowUtils.setFullScreen(true, this);
        }
        this.setContentView(R.layout.layout_splash);
    }

    public void initViews() {
        this.fragmentContainer = (FrameLayout) this.findViewById(R.id.default_fragment);
        this.contextRef = new WeakReference<Context>(this);
    }

    /**
     * A skip and the ad timing out both start routing at once; clicks and shows leave routing
     * unchanged.
     */
    private void setSplashAdListener(TTSplashAd ad) {
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdSkip() {
                switchToEntryDelayed(0L);
            }

            @Override
            public void onAdTimeOver() {
                switchToEntryDelayed(0L);
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }
        });
    }

/**
 * Holds routing behind READ_PHONE_STATE on API 23 and up. When the check is not 0 (granted), it
 * requests the permission with code 100 and routing resumes in onRequestPermissionsResult;
 * otherwise, and always below API 23, it routes at once.
 */
private void loadAd() {
    DebugLog.d(LOG_TAG, "loadAd gui");
    int sdkInt = Build.VERSION.SDK_INT;
    if (sdkInt >= 23) {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 100);
        } else {
            proceedImmediately();
        }
    } else {
        proceedImmediately();
    }
}

    /**
     * Runs StartupTask with the application context on a new thread off the main thread; called
     * after the agreement is accepted or when no dialog is needed.
     */
    private void initSdkInBackground() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                StartupTask.run(getApplicationContext());
            }
        }).start();
    }

    /**
     * Opens the city picker with KEY_NO_CITY_CHOOSE set to true and finishes. When the activity is
     * no longer active it only finishes, so no screen opens while the user is elsewhere.
     */
    private void launchCityQuery() {
        if (!active) {
            finish();
            return;
        }
        Intent intent = new Intent(this, CityQueryActivity.class);
        intent.putExtra(KEY_NO_CITY_CHOOSE, true);
        startActivity(intent);
        finish();
    }

    private void launchWeatherDetail() {
        if (!active) {
            finish();
            return;
        }
        // Forwards the push URL, title and content under the keys URL, title and content; a
        // SecurityException from startActivity only finishes this activity.
        try {
            Intent intent = new Intent();
            intent.setClass(this, WeatherDetailActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("URL", pushUrl);
            bundle.putString("title", pushTitle);
            bundle.putString("content", pushContent);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.anmi_null, R.anim.anmi_null);
            finish();
        } catch (SecurityException e) {
            finish();
        }
    }

    private void launchSplash() {
        if (!active) {
            finish();
            return;
        }
        Intent intent = new Intent();
        // The intent is freshly made, so the stored MAIN_ACTIVITY_FLAG value is 0; SplashActivity
        // adds that value back onto the intent it later starts.
        intent.putExtra(SplashActivity.MAIN_ACTIVITY_FLAG, intent.getFlags());
        intent.setFlags(0);
        intent.setClass(this, SplashActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anmi_right_enter, R.anim.anmi_left_exit);
        finish();
    }

    /**
     * Reports which notification opened the app, keyed on the KEY_NOTIFICATION int. Type 4 also
     * copies the push fields read by launchWeatherDetail, type 7 reports the widget value ("" when
     * absent) and type 8 reports a NegativeScreen entry.
     */
    private void handleNotificationExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            switch (bundle.getInt(KEY_NOTIFICATION)) {
                case NOTIFY_DEFAULT_ALERT:
                    AnalyticsTracker.getInstance().onNotificationOpened(this, NOTIFY_DEFAULT_ALERT);
                    break;
                case NOTIFY_DEFAULT_REMINDER:
                    AnalyticsTracker.getInstance().onNotificationOpened(this, NOTIFY_DEFAULT_REMINDER);
                    break;
                case NOTIFY_REMINDER:
                    AnalyticsTracker.getInstance().onNotificationOpened(this, NOTIFY_REMINDER);
                    break;
                case NOTIFY_URL_ALERT:
                    pushUrl = bundle.getString("URL");
                    pushTitle = bundle.getString("title");
                    pushContent = bundle.getString("content");
                    AnalyticsTracker.getInstance().onNotificationOpened(this, NOTIFY_URL_ALERT);
                    break;
                case NOTIFY_URGENT_ALERT:
                    AnalyticsTracker.getInstance().onNotificationOpened(this, NOTIFY_URGENT_ALERT);
                    break;
                case NOTIFY_ONGOING_WEATHER:
                    AnalyticsTracker.getInstance().onNotificationOpened(this, NOTIFY_ONGOING_WEATHER);
                    break;
                case NOTIFY_WIDGET:
                    String value = bundle.getString(KEY_WIDGET_DETAIL, "");
                    AnalyticsTracker.getInstance().handleWidgetDetail(this, value);
                    break;
                case NOTIFY_NEGATIVE_SCREEN:
                    AnalyticsTracker.getInstance().reportEntry(contextRef.get(), "NegativeScreen");
                    break;
                case NOTIFY_SPECIAL_REMINDER:
                    AnalyticsTracker.getInstance().onNotificationOpened(this, NOTIFY_SPECIAL_REMINDER);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports the launch with the current network state. On API 22 and up it then reports the
     * referrer's encoded authority as the entry source, or "unknown" when there is none; below API
     * 22 no entry source is sent.
     */
    private void reportReferrer() {
        boolean networkAvailable = WeatherGlobalUtils.isNetworkConnected(getApplicationContext());
        AnalyticsTracker.getInstance().reportLaunch(contextRef.get(), networkAvailable, true);
        if (Build.VERSION.SDK_INT >= 22) {
            Uri referrer = getReferrer();
            if (referrer != null) {
                String referrerHost = referrer.getEncodedAuthority();
                AnalyticsTracker.getInstance().reportEntry(contextRef.get(), referrerHost);
            } else {
                AnalyticsTracker.getInstance().reportEntry(contextRef.get(), "unknown");
            }
        }
    }

    // Shows the privacy agreement dialog; returns false when it was already accepted.
    private boolean showSecurityDialog(Context context, boolean isChecked) {
        DebugLog.d(LOG_TAG, "isChecked : " + isChecked);
        if (isChecked) {
            return false;
        }
        // The checkbox starts checked, and its state becomes the saved flag on accept, so
        // unchecking it brings the dialog back on the next start.
        View view = LayoutInflater.from(context).inflate(R.layout.security_hint_dialog, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.security_hint_dailog_checkbox);
        checkBox.setChecked(true);
        setSecurityHintText((TextView) view.findViewById(R.id.security_content));
        securityDialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.weather_security_hint_title))
                .setIcon(0)
                .setView(view)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Every key is consumed by returning true, so back cannot simply dismiss
                        // the dialog; back finishes the activity instead.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                        }
                        return true;
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining finishes the activity and ends the whole process.
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setPositiveButton(getString(R.string.hint_agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting sets manual page collection, saves the flag and goes straight
                        // to the city picker before starting SDK setup; the service and permission
                        // steps of scheduleNextStep are not run on this path.
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
                        saveHintFlag(checkBox);
                        launchCityQuery();
                        initSdkInBackground();
                    }
                })
                .create();
        // Touches outside cannot cancel the dialog, and it is shown only while the activity is not
        // finishing.
        securityDialog.setCanceledOnTouchOutside(false);
        if (!securityDialog.isShowing()) {
            DebugLog.d(LOG_TAG, "before bulider.show");
            if (!isFinishing()) {
                securityDialog.show();
            }
        }
        return true;
    }

    /**
     * Sends message 2 at once to start the weather service and message 1 after 100 ms for the
     * permission step that leads to routing. The notification extras are read here, before message
     * 1 is handled, so the push fields are set by the time launchWeatherDetail runs.
     */
    private void scheduleNextStep() {
        this.handler.sendEmptyMessage(2);
        this.handler.sendEmptyMessageDelayed(1, 100L);
        this.handleNotificationExtras();
        this.reportReferrer();
    }

   
    /**
     * Compares the stored guide version (default -1) with the package version code and stores the
     * current code when the stored one is lower. For example, stored -1 with code 50 stores 50,
     * and the next start sees 50 < 50 as false. Both branches then post switchEntryTask after
     * delay ms, so routing is the same either way.
     */
    public void switchToEntryDelayed(long delay) {
        DebugLog.d(LOG_TAG, "switchEntry");
        int packageVersion = WeatherGlobalUtils.getPackageVersionCode(this, this.getPackageName());
        boolean showGuideWelcomePage =
                AndroidUtils.getInt2("foreground_pref", this, KEY_SPLASH_GUIDE_VERSION, -1) < packageVersion;

        if (showGuideWelcomePage) {
            AndroidUtils.putInt2("foreground_pref", this, KEY_SPLASH_GUIDE_VERSION, packageVersion);
            this.handler.postDelayed(switchEntryTask, delay);
        } else {
            this.handler.postDelayed(switchEntryTask, delay);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * When the font scale is not 1 on API 21 and up, the configuration is reset to defaults, which
     * sets fontScale back to 1, so this screen's text ignores the system font size.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (Build.VERSION.SDK_INT >= 21 && res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(newConfig);
            } else {
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    @Override
    public void onResult(ResultDispatcher.Result result) {
    }

    /**
     * Code 1 runs the permission step once; code 2 starts WeatherServiceNew, as a foreground
     * service from API 26; code 3 restarts routing with no delay. Other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!permissionRequested) {
                    permissionRequested = true;
                    loadAd();
                }

                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, WeatherServiceNew.class));
                } else {
                    startService(new Intent(this, WeatherServiceNew.class));
                }

                break;
            case 3:
                switchToEntryDelayed(0L);
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A widget launch resets the activity_destory preference to 0 and opens details at once
        // when WeatherDetailActivityNew has its created flag set. finish() does not return from
        // onCreate, so the rest of the method still runs.
        if (intent!=null && intent.hasExtra(KEY_WIDGET_DETAIL)) {
            WeatherGlobalUtils.putPrefInt(getApplicationContext(), "activity_destory", 0);
            Log.e("YYYYYY", "WeatherDetailActivityNew.isActivityActive = " + WeatherDetailActivityNew.activityCreated);
            if (WeatherDetailActivityNew.activityCreated) {
                launchWeatherDetail();
            }
        }
        DebugLog.d(LOG_TAG, "onCreate");
        currentInstance = new WeakReference<EntryActivity>(this);

        this.setupLayout();
        this.initViews();
        SharedPreferences sp = getSharedPreferences("com.mobile.hiweather_preferences", Context.MODE_PRIVATE);
        boolean isChecked = sp.getBoolean("preferences_hint_flag", false);
        // isChecked is false inside this branch, so showSecurityDialog returns true and startup
        // waits for the user's choice. When the flag is set or the launcher utilities are not
        // ready, startup and SDK setup run at once.
        if (LauncherWeatherUtils.isReady() && !isChecked) {
            boolean showHint =showSecurityDialog(this, isChecked);
            if (!showHint) {
                scheduleNextStep();
            }
        } else {
            scheduleNextStep();
            initSdkInBackground();

        }
        // The first-open value is read before it is cleared, so WeatherApp.isLaunched is true only
        // on the first start.
        WeatherApp.isLaunched = sp.getBoolean(KEY_IS_FIRST_OPEN, true);
        if (WeatherApp.isLaunched) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(KEY_IS_FIRST_OPEN, false);
            edit.apply();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes routing and steps that are still pending, so that no screen is launched after
        // this activity is destroyed.
        this.handler.removeCallbacks(this.startSplashTask);
        this.handler.removeCallbacks(this.switchEntryTask);
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        // Dismissing an open dialog keeps its window from outliving the destroyed activity.
        if (securityDialog != null && securityDialog.isShowing()) {
            securityDialog.dismiss();
        }
        if (currentInstance != null) {
            try {
                currentInstance.clear();
            } catch (Exception e) {
                DebugLog.e(LOG_TAG, e.toString());
            }

            currentInstance = null;
        }
    }

    /**
     * Stores the checkbox state as preferences_hint_flag, which onCreate, onPause and onResume
     * read back.
     */
    private void saveHintFlag(CheckBox checkBox) {
        boolean isChecked = checkBox.isChecked();
        SharedPreferences sp = getSharedPreferences("com.mobile.hiweather_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("preferences_hint_flag", isChecked);
        edit.apply();
    }


    /**
     * Clearing active makes any routing that fires while paused finish instead of opening a
     * screen. The analytics pause report is sent on the scheduled executor only when the agreement
     * is accepted or the launcher utilities are not ready.
     */
    @Override
    public void onPause() {
        super.onPause();
        active = false;
        SharedPreferences sp = getApplicationContext().getSharedPreferences("com.mobile.hiweather_preferences",
                Context.MODE_PRIVATE);
        boolean isChecked = sp.getBoolean("preferences_hint_flag", false);
        if (isChecked || !LauncherWeatherUtils.isReady()) {
            AppExecutors.getScheduledExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.getInstance().onPause(contextRef.get());
                }
            });
        }
    }

    /**
     * Only request code 100 from loadAd is handled. An empty result array counts as a denial; the
     * first denied entry reports, shows a toast and stops the loop. Routing starts here only when
     * every entry is 0 (granted).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length == 0) {
                DebugLog.warn(LOG_TAG, "grantResults is empty!");
                AnalyticsTracker.getInstance().onPermissionDenied(this);
            } else {
                boolean isGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != 0) {
                        isGranted = false;
                        AnalyticsTracker.getInstance().onPermissionDenied(this);
                        Context context = getApplicationContext();
                        String msg = getString(R.string.denied_required_permission);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                if (isGranted) {
                    proceedImmediately();
                }
            }
        }
    }

    /**
     * When set, onResume opens details as soon as the activity is active again.
     */
    public boolean pendingDetailOpen = false;

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(LOG_TAG, "onResume");
        active = true;
        if (pendingDetailOpen) {
            launchWeatherDetail();
        }

        overridePendingTransition(R.anim.anmi_null, R.anim.anmi_null);

        // Uses the same condition as onPause to decide whether to report to analytics.
        if (getApplicationContext().getSharedPreferences("com.mobile.hiweather_preferences",
                Context.MODE_PRIVATE).getBoolean("preferences_hint_flag", false) ||
                !LauncherWeatherUtils.isReady()) {
            AppExecutors.getScheduledExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.getInstance().onResume(contextRef.get());
                }
            });
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * linkIndex 0 opens the license and 1 the policy through AgreementHelper, matching the values
     * buildSecurityText assigns.
     */
    public class MyClickableSpan extends ClickableSpan {
        public int linkIndex;

        public MyClickableSpan(int url) {
            this.linkIndex = url;
        }

        @Override
        public void onClick(View textView) {
            AgreementHelper.openLicenseOrPolicy(EntryActivity.this, linkIndex);
        }

    }

}
