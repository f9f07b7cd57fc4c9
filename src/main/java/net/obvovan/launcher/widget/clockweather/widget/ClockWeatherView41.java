/*
 * Hosts one launcher clock-weather widget backed by WidgetViewHelper41. init binds the widget id
 * and the helper; onAdded/onResume register a broadcast receiver and load the skin, and
 * onPause/onRemoved release them. updateTheme reads a skin id from the helper, falls back to a
 * default id when it is empty, and rebuilds the IWidgetContent child only when the id changes.
 * Each broadcast action maps to one branch, and the detail/fetch actions act only for this widget
 * id. When access is denied, init leaves mHelper null and mNotGranted set.
 */
package net.obvovan.launcher.widget.clockweather.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.weather.city.CityManageActivityNew;
import com.base.weather.splash.EntryActivity;

import net.obvovan.launcher.widget.clockweather.R;

import unnamed.DebugLog;
import unnamed.DrawableProvider;
import unnamed.IWidgetContent;
import unnamed.AppUtils;
import unnamed.WeatherGlobalUtils;
import unnamed.WidgetViewHelper;
import unnamed.WidgetViewHelper41;

public class ClockWeatherView41 extends RelativeLayout implements DrawableProvider, WidgetViewHelper.WidgetCallback {
    public static final String TAG = "ClockWeatherView41";
    /**
     * Current skin child view; it stays null until applyThemeView succeeds, and data refreshes do
     * nothing before then.
     */
    public IWidgetContent mContentView;

    public IntentFilter mFilter;

    public BroadcastReceiver mReceiver;
    /**
     * Set when access is denied; registerReceiver, onResume and onPause then return early.
     */
    public boolean mNotGranted = false;
    /**
     * Context passed to init, used for toasts and for starting activities from the detail
     * broadcast.
     */
    public Context mLauncherContext;
    public TextView mMsgView;
    public WidgetViewHelper41 mHelper;
    /** 皮肤ID */
    public String mSkinId;
    /**
     * Compared with the widget_view_id extra of detail/fetch broadcasts, and used to look up the
     * skin.
     */
    public long mWidgetId;

    public ClockWeatherView41(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void applyThemeView(String skinId) {
        DebugLog.log(TAG, "applyThemeView, skinId:" + skinId);
        // A loading text shows while the content is created. On success the message view is
        // hidden; on null content it shows an error text and the old child stays.
        mMsgView.setText(getContext().getResources().getString(R.string.clockweather_load_config));
        if (mHelper != null) {
            final IWidgetContent contentView = mHelper.createView(getContext(), skinId, mWidgetId, mHelper);
            if (contentView != null) {
                // The old child is removed and destroyed before the new one is added, keeping a
                // single content child.
                if (mContentView != null) {
                    removeView((View) mContentView);
                    mContentView.onDestroy();
                }
                addView((View) contentView);
                mContentView = contentView;
                mMsgView.setVisibility(GONE);
            } else {
                mMsgView.setText(getContext().getResources().getString(R.string.widget_error_text));
            }
        }
    }

    private Time getTodayTime() {
        Time timeNow = new Time();
        timeNow.setToNow();
        return timeNow;
    }

    /**
     * True only during minute 00:00: 23:59 gives false, 00:00 gives true.
     */
    private boolean isNewDay(final Time paramTime) {
        int hours = paramTime.hour;
        int minutes = paramTime.minute;
        return hours == 0 && minutes == 0;
    }

    private void registerReceiver() {
        if (mNotGranted) {
            return;
        }

        // 创建广播接收器实例
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context paramContext, Intent paramIntent) {
                    String action = paramIntent.getAction();
                    // A single else-if chain, so each action runs exactly one branch. City/weather
                    // and screen-on actions request city and weather but leave time and date
                    // alone.
                    if ("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER".equals(action)
                            || "net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED".equals(action)
                            || "net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA".equals(action)) {
                        {
                            updateCityView();
                            updateWeatherView();
                        }
                    } else if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                        updateAllData();
                    } else if ("net.dynamicui.launcher.WEATHER.DETAIL".equals(action)) {
                        // A missing extra reads as 0, so the broadcast is ignored unless it names
                        // this widget.
                        long widgetId = paramIntent.getLongExtra("widget_view_id", 0);
                        if (widgetId == mWidgetId) {
                            Intent intent = new Intent();
                            intent.setFlags(268435456);
                            // Opens the detail screen by default; only an explicit false opens
                            // city management.
                            boolean showDetailView = paramIntent.getBooleanExtra("showDetailView", true);
                            if (showDetailView) {
                                intent.setClassName(getContext(), EntryActivity.class.getName());
                            } else {
                                DebugLog.log("CRL", "start city manager from ClockWeatherView41");
                                intent.setClassName(getContext(), CityManageActivityNew.class.getName());
                            }
                            intent.addFlags(67108864);
                            mLauncherContext.startActivity(intent);
                        }
                    } else if ("net.dynamicui.launcher.FETCH.WEATHER_DATA_IN_WIDGET".equals(action)) {
                        long widgetId = paramIntent.getLongExtra("widget_view_id", 0);
                        if (widgetId == mWidgetId) {
                            // With no network, shows an error toast and stops. A null helper stops
                            // silently. Otherwise shows a toast and asks the helper to sync the
                            // city.
                            if (!WeatherGlobalUtils.isNetworkConnected(ClockWeatherView41.this.getContext())) {
                                AppUtils.showToast(mLauncherContext, getContext().getString(R.string.load_weather_error));
                                return;
                            }
                            if (mHelper == null) {
                                return;
                            }
                            AppUtils.showToast(mLauncherContext, getContext().getString(R.string.widget_update_weather_now));
                            mHelper.syncCity();
                        }
                    }
                }
            };
        }
        if (mFilter == null) {
            mFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            mFilter.addAction(Intent.ACTION_TIME_CHANGED);
            mFilter.addAction(Intent.ACTION_DATE_CHANGED);
            mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            mFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER");
            mFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED");
            mFilter.addAction("net.dynamicui.launcher.WEATHER.DETAIL");
            mFilter.addAction("net.dynamicui.launcher.FETCH.WEATHER_DATA_IN_WIDGET");
            mFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA");
        }

        // Registration failures are swallowed, which leaves the widget without broadcast updates.
        try {
            getContext().registerReceiver(this.mReceiver, mFilter);
        } catch (Exception e) {
        }
    }

    private void unregisterReceiver() {
        // Exceptions are ignored, so unregistering a receiver that was never registered has no
        // further effect.
        try {
            getContext().unregisterReceiver(this.mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Time and date are set on the content directly; city and weather are only requested from the
     * helper. Does nothing while no content exists.
     */
    private void updateAllData() {
        if (mContentView != null) {
            Time today = getTodayTime();
            mContentView.updateTimeView(today);
            mContentView.updateDateView();
            updateCityView();
            updateWeatherView();
        }
    }

    private void updateCityView() {
        if (mHelper != null) {
            mHelper.requestCity();
        }
    }

    private void updateTheme() {
        if (mHelper != null) {
            // The skin id is the value getCityName returns for this widget id.
            String skinId = mHelper.getCityName(mWidgetId);
            if (TextUtils.isEmpty(skinId)) {
                // 皮肤ID为空时使用默认皮肤
                DebugLog.log(TAG, "applyThemeView, but skinId is empty");
                // Because of this fallback, updateTheme always goes on to build content and
                // refresh data whenever the helper exists.
                skinId = "clockweather_skin_id_default";
            }
            // mSkinId starts null and equalsIgnoreCase(null) is false, so the first call builds
            // content. Later calls rebuild only when the id changes ignoring case.
            if (!skinId.equalsIgnoreCase(mSkinId)) {
                applyThemeView(skinId);
            }
            updateAllData();
            // Stored even when applyThemeView got null content, so the same skin is not tried
            // again until the id changes.
            mSkinId = skinId;
        }
    }

    private void updateWeatherView() {
        if (mHelper != null) {
            mHelper.requestWeather();
        }
    }

    @Override
    public void init(Long widgetId, Context context) {
        mWidgetId = widgetId;
        mLauncherContext = context;
        // Without access no helper is obtained, so helper-guarded calls do nothing and the error
        // text stays.
        mMsgView = (TextView) findViewById(R.id.widget41_msg_text);
        if (!WeatherGlobalUtils.isAccessAllowed(mLauncherContext)) {
            mNotGranted = true;
            mMsgView.setText(R.string.clockweather_neice_error);
            return;
        }
        mHelper = WidgetViewHelper41.getInstance(context);
        // The helper keeps this view under widgetId; onRemoved unregisters it by the id's string
        // form.
        mHelper.registerView(ClockWeatherView41.this, widgetId, (WidgetViewHelper.WidgetCallback) this);
    }

    @Override
    public void onAdded(boolean mIsSmall) {
        registerReceiver();
        updateTheme();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        if (mNotGranted) {
            return;
        }
        unregisterReceiver();
    }

    @Override
    public void onRemoved(boolean mIsSmall) {
        // Not guarded by mNotGranted; the swallowed exception and the null checks handle the
        // denied case.
        unregisterReceiver();
        if (mContentView != null) {
            mContentView.onDestroy();
        }
        if (mHelper != null) {
            mHelper.unregisterView(mWidgetId + "");
        }
    }

    @Override
    public void onResume() {
        if (mNotGranted) {
            return;
        }
        registerReceiver();
        updateTheme();
    }

    @Override
    public void onScreenIn() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOut() {

    }

    @Override
    public void serviceConnected() {
        // Reruns updateTheme when the helper reports its service connected.
        updateTheme();
    }

    @Override
    public void setListViewOnScrollListener(AbsListView.OnScrollListener listener) {
    }

    /**
     * updateCity and updateWeather copy the helper's current city and weather into the content
     * view, while requestCity/requestWeather only ask for new data.
     */
    public void updateCity() {
        if (mHelper != null && mContentView != null) {
            mContentView.updateCityView(mHelper.getCity());
        }
    }

    public void updateWeather() {
        if (mHelper != null && mContentView != null) {
            mContentView.updateWeatherView(mHelper.getWeatherCondition());
        }
    }
}
