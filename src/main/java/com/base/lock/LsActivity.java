/*
 * Runs the lock-screen charging page: it shows time, date and a charging estimate, and cycles a
 * single ad item inside a container. onResume calls requestAd, which throttles loads using
 * counters and timestamps kept in AdPrefs and reschedules itself through adRunnable on the main
 * Handler. AdLoader results reach adLoadListener, are filtered by selectAd and are posted to the
 * views by showAd. A click on the ad reads the button's current label to choose install, open,
 * cancel or download, and download progress and state come back through updateProgress and
 * refreshState on the same Handler. onPause stops the refresh loop, and the back key is swallowed.
 */
package com.base.lock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.lock.ad.AdEvent;
import com.base.lock.ad.AdState;
import com.base.lock.event.EventManager;
import com.base.lock.ui.PopupMenu;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

import unnamed.AdInfo;
import unnamed.AdLoader;
import unnamed.AdViewListener;
import unnamed.AdInstaller;
import com.base.weather.WeatherApp;
import unnamed.CacheFiles;
import unnamed.ChargeTimeCalculator;
import unnamed.CryptoUtil;
import unnamed.DeviceInfoUtils;
import unnamed.DownloadCache;
import unnamed.ImageLoader;
import unnamed.DebugLog;
import unnamed.AdPrefs;
import unnamed.ReportCallback;
import unnamed.ResourceUtils;
import unnamed.SystemInfo;
import unnamed.AndroidUtils;
import com.umeng.analytics.MobclickAgent;
import unnamed.AppExecutors;

/**
 * 锁屏界面主控Activity，负责广告加载、展示、下载以及系统事件的监听管理。
 */
public class LsActivity extends SwipeBackActivity implements OnClickListener, AdViewListener {

    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches this activity.
     */
    public final StatusReceiver statusReceiver = new StatusReceiver(this);
    /**
     * The ad on screen; null until the first showAd runnable runs. onClickAd swaps in a copy
     * before a download, and updateProgress compares callbacks against this field by identity.
     */
    public AdInfo currentAd;
    public ImageView adCloseView;
    public ImageView adIconView;
    public ImageView adPicView;
    public TextView adNameView;
    public View adItemView;
    public ViewGroup rootLayout;
    public LinearLayout adContainer;
    public TextView timeView;
    public TextView dateView;
    public Button downloadButton;
    public ProgressBar progressBar;
    public TextView adTagView;
    public TextView chargingDescView;
    /**
     * Source labels of ads the user has clicked to download; selectAd skips ads carrying one of
     * these labels. It only grows for the life of this activity.
     */
    public HashSet<String> installedPackages;
    public Handler handler;
    public PopupMenu popupMenu;

    /**
     * Stamps the current ad with the raw screen position and time of the press and of the release
     * on the ad or its button.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currentAd.setClickDownTime(System.currentTimeMillis());
                    currentAd.setClickDownX((int) event.getRawX());
                    currentAd.setClickDownY((int) event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    currentAd.setClickUpTime(System.currentTimeMillis());
                    currentAd.setClickUpX((int) event.getRawX());
                    currentAd.setClickUpY((int) event.getRawY());
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires after ACTION_UP.
            return false;
        }
    };
    /**
     * True from the start of a download until a new ad is shown, a cancel, or a CANCELLED or
     * FAILURE refresh; while true, onClickAd starts no new download.
     */
    public boolean downloading = false;
    /**
     * Time in ms when showAd last ran; requestAd waits until the ad interval has passed since this
     * moment.
     */
    public volatile long lastShowTime = 0;
    /**
     * 广告加载回调，用于处理选中的广告展示逻辑。
     */
    public final ReportCallback adLoadListener = new ReportCallback() {
        @Override
        public void onLoaded(List<AdInfo> selectedAds) {
            // Runs on both success and failure, so a "fcls" flag set during the load closes the
            // screen either way.
            checkForceClose();
            AdInfo ado = selectAd(selectedAds);
            if (ado != null) {
                showAd(ado);
                DebugLog.e("ado: " + ado);
            }
        }

        @Override
        public void onFail() {
            DebugLog.e("load ad failed");
            checkForceClose();
        }
    };
    /**
     * Kept only in memory, so each new activity starts at 0 and its first request passes the
     * frequency check.
     */
    public volatile long lastRequestTime = 0;
    public final Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            requestAd();
        }
    };

    private void initViews() {
        rootLayout = (ViewGroup) findViewById(ResourceUtils.getViewId("qhlock_root"));
        timeView = (TextView) findViewById(ResourceUtils.getViewId("qhlock_view_time"));
        dateView = (TextView) findViewById(ResourceUtils.getViewId("qhlock_view_date"));
        Typeface tf = SystemInfo.getTypeface();
        if (tf != null) {
            timeView.setTypeface(tf);
        }
        chargingDescView = (TextView) findViewById(ResourceUtils.getViewId("qhlock_view_charging_desc"));
        findViewById(ResourceUtils.getViewId("qhlock_charging_setting_btn")).setOnClickListener(this);
        adContainer = (LinearLayout) findViewById(ResourceUtils.getViewId("qhlock_ad_container"));

        popupMenu = new PopupMenu(this, rootLayout); // 初始化 popupMenu
    }

    /**
     * Returns the real display height minus the height the default display reports, e.g. 1920 real
     * and 1794 reported gives 126. It gives 0 when getRealHeight falls back to the reported
     * height.
     */
    private int getStatusBarHeight() {
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int realScreenHeight = getRealHeight(screenHeight);
        return realScreenHeight - screenHeight;
    }

    /**
     * Calls Display.getRealMetrics by reflection; any exception is logged and the passed height is
     * returned unchanged.
     */
    private int getRealHeight(int defaultHeight) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            return dm.heightPixels;
        } catch (Exception e) {
            DebugLog.d(e);
        }
        return defaultHeight;
    }

    private void createAdView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        adItemView = inflater.inflate(ResourceUtils.getLayoutId("qhlock_charging_view_ad_item"), null, false);
        // Stays INVISIBLE until showAd reveals it. requestAd only stops for GONE, so an invisible
        // item still triggers requests.
        adItemView.setVisibility(View.INVISIBLE);
        adItemView.setOnClickListener(this);
        adItemView.setOnTouchListener(touchListener);
        adIconView = (ImageView) adItemView.findViewById(ResourceUtils.getViewId("qhlock_iv_icon"));
        adNameView = (TextView) adItemView.findViewById(ResourceUtils.getViewId("qhlock_tv_name"));
        downloadButton = (Button) adItemView.findViewById(ResourceUtils.getViewId("qhlock_bt_down"));
        downloadButton.setOnClickListener(this);
        downloadButton.setOnTouchListener(touchListener);
        adPicView = (ImageView) adItemView.findViewById(ResourceUtils.getViewId("qhlock_iv_pic"));
        progressBar = (ProgressBar) adItemView.findViewById(ResourceUtils.getViewId("qhlock_pb_progress"));
        adTagView = (TextView) adItemView.findViewById(ResourceUtils.getViewId("qhlock_tv_ad"));
        adCloseView = (ImageView) adItemView.findViewById(ResourceUtils.getViewId("qhlock_iv_ad_close"));
        adCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the pending refresh and sets the item to GONE, which makes every later
                // requestAd return at once for this activity.
                handler.removeCallbacks(adRunnable);
                adItemView.setVisibility(View.GONE);
            }
        });
        adContainer.addView(adItemView);
    }

    private void initAdViews() {
        createAdView();
        adjustBottomMargin();
    }

    private void initHandler() {
        handler = new Handler();
        installedPackages = new HashSet<>();
    }

    private void checkForceClose() {
        boolean forceClose = AdPrefs.getBoolean("fcls", false);
        if (forceClose) {
            DebugLog.e("force close lock screen");
            // finish is posted to the Handler, so it runs on the main thread whatever thread the
            // loader calls back on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LsActivity.this.finish();
                }
            });
        }
    }

    /**
     * 跳过包名已被点击过的广告，挑选合适的广告。
     *
     * @param adList 待选择的广告集合
     * @return 可展示的广告信息
     */
    private AdInfo selectAd(List<AdInfo> adList) {
        // Returns the first ad whose label is empty or not yet in installedPackages. For labels
        // [a, "", b] with a already present, the "" ad is returned. A null list or all-present
        // labels gives null.
        if (adList == null) {
            return null;
        }
        for (AdInfo ad : adList) {
            String packageName = ad.getSourceLabel();
            if (TextUtils.isEmpty(packageName)) {
                return ad;
            } else if (installedPackages.contains(packageName)) {
                continue;
            } else {
                return ad;
            }
        }
        return null;
    }

    private void scheduleRunnable(Runnable runnable, long delay) {
        // Removing first keeps at most one pending copy of the runnable, so repeated calls don't
        // stack refreshes.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delay);
    }

    private void registerStatusReceiver() {
        statusReceiver.register();
    }

    private void reportUserAllow(final boolean positive) {
        AppExecutors.getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DebugLog.e("reportUserAllow");
            }
        });
    }

    /**
     * 重置控制拉取计数的相关配置。
     */
    private void resetConfig() {
        DebugLog.e("reset config");
        // After removal the getters fall back to their defaults: request count 0, limit 16,
        // frequency 3 minutes, window 6 hours, and "fcls" false.
        String[] keys = new String[]{"fcls", "adrsht", "mxadrqc", "adrqc", "mcct"};
        AdPrefs.removeKeys(keys);
    }

    private synchronized void requestAd() {
        // GONE is set only by the close icon, so a closed ad stops all further loading.
        if (adItemView.getVisibility() == View.GONE) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // "lcrt" marks the start of the counting window. A clock set backwards resets the window
        // start to now.
        long lastTime = AdPrefs.getLong("lcrt", 0);
        if (currentTime < lastTime) {
            AdPrefs.putLong("lcrt", currentTime);
        }
        // The window defaults to 6 hours (21,600,000 ms). On first use "lcrt" is 0, so the window
        // always starts fresh and resetConfig clears every counter, "mcct" included.
        long controlTime = AdPrefs.getLong("mcct", 6 * 60 * 60 * 1000);
        if (currentTime - lastTime >= controlTime) {
            AdPrefs.putLong("lcrt", currentTime);
            resetConfig();
        }
        // A negative stored count is clamped back to 0.
        int requestCount = AdPrefs.getInt("adrqc", 0);
        if (requestCount < 0) {
            requestCount = 0;
            AdPrefs.putInt("adrqc", 0);
        }
        // A negative limit clamps to 0, which blocks every request. When the limit is reached the
        // loop stops rescheduling, so only a later onResume tries again.
        int requestLimit = Math.max(0, AdPrefs.getInt("mxadrqc", 16));
        if (requestCount >= requestLimit) {
            handler.removeCallbacks(adRunnable);
            return;
        }

        // With no ad shown, the interval is 4 minutes (240,000 ms); otherwise the current ad's
        // expire time is used as the interval in ms.
        long adInterval;
        if (currentAd == null) {
            adInterval = 4 * 60 * 1000;
        } else {
            adInterval = currentAd.getExpireTime();
        }
        // For example, with an ad shown 1 minute ago and a 4-minute interval, the else branch
        // waits 3 minutes (180,000 ms).
        long displayInterval = currentTime - lastShowTime;
        if (displayInterval >= adInterval) {
            long requestInterval = currentTime - lastRequestTime;
            // For example, an "adrsht" of 60,000 is raised to 120,000, and a missing value gives
            // 180,000.
            long requestFrequency = Math.max(2 * 60 * 1000, // 最小2分钟
                    AdPrefs.getLong("adrsht", 3 * 60 * 1000));// 默认3分钟
            if (requestInterval >= requestFrequency) {
                // The time and count are stored before loading, so a failed load still uses up one
                // request from the window's limit.
                lastRequestTime = currentTime;
                requestCount = requestCount + 1;
                AdPrefs.putInt("adrqc", requestCount);
                AdLoader.getInstance().loadAd(adLoadListener);
                // Reschedules after the full ad interval, so the next attempt comes when this ad
                // would expire.
                scheduleRunnable(adRunnable, adInterval);
            } else {
                long waitTime = requestFrequency - requestInterval;
                DebugLog.e("wait time: " + waitTime);
                scheduleRunnable(adRunnable, waitTime);
            }
        } else {
            long waitTime = adInterval - displayInterval;
            DebugLog.e("wait time: " + waitTime);
            scheduleRunnable(adRunnable, waitTime);
        }
    }

    private void showAd(final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }

        // The loader may call back off the main thread, so every view change and field update is
        // posted to the Handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                lastShowTime = System.currentTimeMillis();
                currentAd = adInfo;
                // A newly shown ad is not downloading, so the flag is cleared here.
                downloading = false;
                // Only INVISIBLE is changed, so an item closed to GONE stays hidden even if an ad
                // still arrives.
                if (adItemView.getVisibility() == View.INVISIBLE) {
                    adItemView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(currentAd.getSourceLabel())) {
                    MobclickAgent.onEvent(LsActivity.this, "ad_source", currentAd.getSourceLabel());
                }

                currentAd.setShowTime(System.currentTimeMillis());
                EventManager.getInstance().postEvent(AdEvent.DISPLAY, currentAd);

                ImageLoader.getInstance().display(adInfo.getIconUrl(), adIconView,
                        ResourceUtils.getDrawable("qhlock_icon_def_lock_page"));
                ImageLoader.getInstance().display(adInfo.getImageUrl(), adPicView,
                        ResourceUtils.getDrawable("qhlock_pic_def_lock_page"));
                adNameView.setText(adInfo.getTitle());
                // The button label comes from the ad's "button" extra, or else the default
                // download string. An empty label keeps the previous text.
                String btnText = adInfo.getExtraOr("button",
                        ResourceUtils.getStringValue("qhlock_state_download"));
                if (!TextUtils.isEmpty(btnText)) {
                    downloadButton.setText(btnText);
                }
                downloadButton.setBackgroundResource(ResourceUtils
                        .getDrawableId("qhlock_charging_shape_lock_btn_down"));
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                adTagView.setText("广告");
            }
        });
    }

    public static AdInfo getCurrentAd(LsActivity activity) {
        return activity.currentAd;
    }

    /**
     * 屏幕实际高度大于可用高度时，调整底部按钮的上下边距。
     */
    private void adjustBottomMargin() {
        int statusBarHeight = getStatusBarHeight();
        DebugLog.e("statusBarHeight " + statusBarHeight);
        if (statusBarHeight > 0) {
            final View bottomButton = findViewById(ResourceUtils.getViewId("qhlock_view_bottom_btn"));
            // The change is posted to the view so that its layout params exist when they are
            // edited. It moves 10 dp from the top margin to the bottom margin.
            bottomButton.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomButton.getLayoutParams();
                    lp.topMargin -= AndroidUtils.dpToPx(LsActivity.this, 10);
                    lp.bottomMargin += AndroidUtils.dpToPx(LsActivity.this, 10);
                    bottomButton.requestLayout();
                }
            });
        }
    }

    private void showMobileDialog(final Context ctx, final AdInfo currAd, final HashSet<String> installedPackages) {
        // The dialog is sized after show() to 5/6 of the screen width, e.g. 1080 px gives 900.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, ResourceUtils.getStyleId("dialog")).create();
        View myView = getLayoutInflater().inflate(ResourceUtils.getLayoutId("qhlock_dialog_userallow"), null);
        alertDialog.setView(myView, 0, 0, 0, 0);
        alertDialog.show();
        int width = LsActivity.this.getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = width - width / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(params);
        Button nageitve = (Button) myView.findViewById(ResourceUtils.getViewId("dialog_nageitve"));
        Button positive = (Button) myView.findViewById(ResourceUtils.getViewId("dialog_positive"));
        TextView dialogTxt = (TextView) myView.findViewById(ResourceUtils.getViewId("dialog_warnmessage"));
        dialogTxt.setText("当前处于移动网络,是否继续下载?");
        positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.e("positive");
                downloading = true;
                // Starts the download with the ad passed in, without the copy that the direct path
                // in onClickAd makes.
                startDownload(ctx, currAd, installedPackages);
                alertDialog.dismiss();
                reportUserAllow(true);
            }
        });
        nageitve.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.e("nagetive");
                alertDialog.dismiss();
                reportUserAllow(false);
            }
        });
    }

    private void startDownload(Context ctx, AdInfo ado, HashSet<String> installedPackages) {
        // The CLICKED event and the label entry happen once per ad object; a retry only resets the
        // state and reruns the task. The added label makes selectAd skip this app's ads later.
        if (!ado.isClicked()) {
            ado.setClicked(true);
            String sourceLabel = ado.getSourceLabel();
            if (!TextUtils.isEmpty(sourceLabel)) {
                installedPackages.add(sourceLabel);
            }
            EventManager.getInstance().postEvent(AdEvent.CLICKED, ado);
        }
        ado.setState(AdState.DOWNLOADING);
        refreshState();
        // The task runs on the disk executor; its failure and progress return through refreshState
        // and updateProgress.
        runDownloadTask(ado);
    }

    private void runDownloadTask(AdInfo ado) {
        DownloadTask dt = new DownloadTask(this, ado);
        AppExecutors.getDiskExecutor().execute(dt);
    }

    /**
     * 更新充电进度与剩余充电时间文本。
     *
     * @param charging true 表示当前正在充电
     * @param level    当前电量百分比
     */
    public void updateChargingInfo(boolean charging, int level, int now) {
        if (charging) {
            chargingDescView.setVisibility(View.VISIBLE);
            // The estimate is given in minutes, e.g. 135 gives "2 hours 15 minutes", 60 gives "60
            // minutes", 1500 (25 hours) gives the "more than 24 hours" text, and 0 or less leaves
            // the text empty.
            int remainTime = ChargeTimeCalculator.estimateRemainingMinutes(this, now, level);

            String remainingChargeTimeDate = "";
            if (remainTime > 60) {
                int hour = remainTime / 60;
                if (hour > 24) {
                    remainingChargeTimeDate = "剩余充电时间大于<font color=\"#96ff0b\">24</font>小时";
                } else {
                    remainingChargeTimeDate = "剩余充电时间<font color=\"#96ff0b\">" + hour + "</font>小时"
                            + "<font color=\"#96ff0b\">" + remainTime % 60 + "</font>分钟";
                }
            } else if (remainTime > 0) {
                remainingChargeTimeDate = "剩余充电时间<font color=\"#96ff0b\">" + remainTime + "</font>分钟";
            }
            // At level 100 the estimate is replaced by the unplug message.
            if (level < 100) {
                chargingDescView.setText(Html.fromHtml(remainingChargeTimeDate));
            } else {
                chargingDescView.setText("充电完成，请拔掉电源");
            }
        } else {
            chargingDescView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新时间与日期文本。
     */
    public void updateTimeDate() {
        String time = SystemInfo.getTimeText();
        timeView.setText(time);
        String date = SystemInfo.getDateText();
        dateView.setText(date);
    }

    @Override
    public void updateProgress(final AdInfo ai, final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Drops callbacks for any other ad object, such as the one replaced by a copy, and
                // any that arrive after the state has left DOWNLOADING, e.g. after a cancel.
                if (ai != null && ai == currentAd) {
                    if (ai.getState() == AdState.DOWNLOADING) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                }
            }
        });
    }

    @Override
    public void refreshState() {
        // Maps the ad state to the button label, background and progress bar. onClickAd reads
        // those labels back to decide what a tap does, so the two must use the same strings.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentAd == null) {
                    return;
                }
                DebugLog.e("state: " + currentAd.getState());
                switch (currentAd.getState()) {
                    case DOWNLOADED:
                        downloadButton.setText(ResourceUtils.getStringValue("qhlock_state_install"));
                        downloadButton.setBackgroundResource(ResourceUtils
                                .getDrawableId("qhlock_shape_lock_btn_install"));
                        progressBar.setVisibility(View.GONE);
                        break;
                    case INSTALLED:
                        downloadButton.setText(ResourceUtils.getStringValue("qhlock_state_open"));
                        downloadButton.setBackgroundResource(ResourceUtils
                                .getDrawableId("qhlock_shape_lock_btn_open"));
                        progressBar.setVisibility(View.GONE);
                        break;
                    case DOWNLOADING:
                        downloadButton.setText(ResourceUtils.getStringValue("qhlock_state_cancel"));
                        downloadButton.setBackgroundResource(ResourceUtils
                                .getDrawableId("qhlock_shape_lock_btn_open"));
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case CANCELLED:
                    case FAILURE:
                        String btnText = currentAd.getExtraOr("button", ResourceUtils.getStringValue("qhlock_state_download"));
                        if (!TextUtils.isEmpty(btnText)) {
                            downloadButton.setText(btnText);
                        }
                        downloadButton.setBackgroundResource(ResourceUtils
                                .getDrawableId("qhlock_charging_shape_lock_btn_down"));
                        progressBar.setVisibility(View.GONE);
                        progressBar.setProgress(0);
                        downloading = false;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public Resources getResources() {
        // Resources from ResourceUtils take precedence, so all the qhlock_ lookups resolve there;
        // the activity's own resources are used only when that returns null.
        Resources res = ResourceUtils.getResources();
        return res != null ? res : super.getResources();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getViewId("qhlock_charging_setting_btn")) {
            // Vertical popup offset in dp, 46 when getStatusBarHeight is nonzero and 51 otherwise,
            // then converted to px.
            int offset = getStatusBarHeight() > 0 ? 46 : 51;
            popupMenu.showAtLocation(view, AndroidUtils.dpToPx(this, 15), AndroidUtils.dpToPx(this, offset));
        } else if (view.getId() == ResourceUtils.getViewId("qhlock_bt_down")
                || view.getId() == ResourceUtils.getViewId("qhlock_v_ad")) {
            onClickAd();
        }
    }

    private void onClickAd() {
        if (currentAd == null) {
            return;
        }
        // The button text stands in for the ad's state here: install, open and cancel each act and
        // return, and any other label falls through to start a download.
        String btnText = downloadButton.getText().toString();
        if (!TextUtils.isEmpty(btnText)) {
            if (btnText.equals(ResourceUtils.getStringValue("qhlock_state_install"))) {
                AdInstaller.getInstance().install(currentAd);
                sendBroadcast(SystemInfo.createInstallIntent(currentAd.getCacheFile().getAbsolutePath(),
                        currentAd.getSourceLabel(), ResourceUtils.getPackageName()));
                return;
            } else if (btnText.equals(ResourceUtils.getStringValue("qhlock_state_open"))) {
                DeviceInfoUtils.launchApp(WeatherApp.getAppContext(), currentAd);
                return;
            } else if (btnText.equals(ResourceUtils.getStringValue("qhlock_state_cancel"))) {
                currentAd.setState(AdState.CANCELLED);
                refreshState();
                downloading = false;
                // Uses the same MD5-of-click-URL key as the file name given to the cache in
                // DownloadTask.
                String cacheKey = CryptoUtil.md5String(currentAd.getClickUrl());
                DownloadCache.getInstance().removeEntry(cacheKey);
                return;
            }
        }

        // With neither Wi-Fi nor 4G connected, or with a download already running, a tap does
        // nothing.
        if (!downloading && (DeviceInfoUtils.isWifiConnected() || DeviceInfoUtils.is4GConnected())) {
            // oo==2 时在移动网络下先询问用户是否继续下载
            if (AdPrefs.getInt("oo", 1) == 2 && DeviceInfoUtils.is4GConnected()) {
                showMobileDialog(this, currentAd, installedPackages);
                return;
            }
            downloading = true;
            // The copy becomes currentAd before the download starts, so progress for this download
            // matches currentAd by identity. A null copy stops the click.
            AdInfo new_ado = currentAd.copy();
            currentAd = new_ado;
            if (currentAd == null) {
                return;
            }
            startDownload(this, currentAd, installedPackages);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window shows over the keyguard and turns the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Log.e("JAD", "onCreate()");
        try {
            // If the parent's onCreate throws, the activity finishes before any view or receiver
            // is set up.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            Log.e("JAD", e.getMessage());
            finish();
            return;
        }
        setContentView(ResourceUtils.getLayoutId("qhlock_activity_charging"));
        // The Handler and installedPackages are created first, because the ad views, loader
        // callbacks and requestAd all use them.
        initHandler();
        initViews();
        initAdViews();
        updateTimeDate();
        registerStatusReceiver();
        AdInstaller.getInstance().register(this);
        CacheFiles.cleanOldApks();
        CacheFiles.trimImageCache();
    }

    @Override
    public void onDestroy() {
        DebugLog.e("onDestroy");
        if (popupMenu != null) { // 关闭 PopupWindow
            popupMenu.dismiss();
        }
        statusReceiver.unregister();
        AdInstaller.getInstance().unregister(this);
        SystemInfo.releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and ignored, so the key cannot leave this screen.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        DebugLog.e("onPause");
        super.onPause();
        // Stops the refresh loop while the page is hidden; onResume restarts it through requestAd.
        handler.removeCallbacks(adRunnable);
    }

    @Override
    public void onResume() {
        DebugLog.e("onResume");
        super.onResume();
        requestAd();
    }
}
