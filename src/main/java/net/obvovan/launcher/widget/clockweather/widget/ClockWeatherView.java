/*
 * Hosts one launcher clock-weather widget. init binds it to a widget id and the shared
 * WidgetViewHelper; onAdded/onResume register a broadcast receiver and load the skin, and
 * onPause/onRemoved tear these down. The skin id comes from the helper, with an optional remote
 * WidgetTheme, and updateTheme rebuilds the IWidgetContent child only when that id changes.
 * Broadcasts become content-view updates or helper refresh requests, and custom-content skins send
 * refreshes through submitBackgroundUpdate. When access is denied, init leaves mHelper null and
 * mNotGranted set, so most paths do nothing.
 */
package net.obvovan.launcher.widget.clockweather.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.weather.city.CityManageActivityNew;
import com.base.weather.splash.EntryActivity;

import java.util.Map;

import net.obvovan.launcher.widget.clockweather.R;

import unnamed.DebugLog;
import unnamed.DrawableProvider;
import unnamed.IWidgetContent;
import unnamed.AppUtils;
import unnamed.WeatherGlobalUtils;
import unnamed.WidgetTheme;
import unnamed.WidgetViewHelper;

public class ClockWeatherView extends RelativeLayout implements DrawableProvider, WidgetViewHelper.WidgetCallback {
    /**
     * Highest widgetSpecification value that applyTheme(IBinder) accepts; a theme config that
     * declares 2 or more is refused.
     */
    public static final int SUPPORT_SPECIFICATION = 1;
    public static final String TAG = "ClockWeatherView42";
    /**
     * The skin-specific child view currently added to this layout; it stays null until
     * applyThemeView succeeds, and data refreshes skip it while null.
     */
    public IWidgetContent mContentView;

    /** 当前的主题是否是自定义的 */
    public boolean mCustom = false;
    public IntentFilter mFilter;

    public BroadcastReceiver mReceiver;
    /**
     * Set by init when access is denied; registerReceiver, onResume and onPause then return early.
     */
    public boolean mNotGranted = false;
    /**
     * Context passed to init, used for toasts and for starting activities from the detail
     * broadcast.
     */
    public Context mLauncherContext;
    public TextView mMsgView;
    public WidgetViewHelper mHelper;
    /** 皮肤ID */
    public String mSkinId;
    public WidgetTheme mTheme;
    /**
     * Used to look up this widget's skin and to ignore detail/fetch broadcasts whose
     * widget_view_id names another widget.
     */
    public long mWidgetId;

    public ClockWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void applyThemeView(String skinId) {
        DebugLog.log(TAG, "applyThemeView, skinId:" + skinId);
        // A loading text shows while the content is created. On success the message view is
        // hidden; on null content it switches to an error text and the previous child stays in
        // place.
        mMsgView.setText(getContext().getResources().getString(R.string.clockweather_load_config));
        if (mHelper != null) {
            final IWidgetContent contentView = mHelper.createWidgetContent(getContext(), skinId, mTheme, mWidgetId, mHelper);
            if (contentView != null) {
                // The old content is removed and destroyed before the new one is added, so the
                // layout holds a single content child.
                if (mContentView != null) {
                    removeView((View) mContentView);
                    mContentView.onDestroy();
                }
                addView((View) contentView);
                mContentView = contentView;
                // mCustom picks every later refresh path: custom content gets
                // submitBackgroundUpdate instead of the time, date, city and weather updates.
                if (mContentView instanceof CustomContentView) {
                    mCustom = true;
                } else {
                    mCustom = false;
                }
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
     * Time ticks arrive once a minute, so this is true only on the tick at 00:00: 23:59 gives
     * false, 00:00 gives true, 00:01 gives false.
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
                    // This is not part of the else-if chain below. A time tick also runs through
                    // that chain, where it matches neither the detail nor the fetch action and
                    // does nothing more.
                    if (Intent.ACTION_TIME_TICK.equals(action)) {
                        DebugLog.log(TAG, "time_tick, mCustom:" + mCustom);
                        if (mCustom) {
                            updateCustomData();
                        } else if (mContentView != null) {
                            Time today = getTodayTime();
                            mContentView.updateTimeView(today);
                            // On the midnight tick only the date and weather are refreshed; the
                            // city is not.
                            if (isNewDay(today)) {
                                mContentView.updateDateView();
                                updateWeatherView();
                            }
                        }
                    }
                    // For city/weather and screen-on refresh actions, custom content refreshes its
                    // background; other content asks the helper for city and weather.
                    if ("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER".equals(action)
                            || "net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED".equals(action)
                            || "net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA".equals(action)) {
                        if (mCustom) {
                            updateCustomData();
                        } else {
                            updateCityView();
                            updateWeatherView();
                        }
                    } else if (!Intent.ACTION_DATE_CHANGED.equals(action) && !Intent.ACTION_TIME_CHANGED.equals(action) && !Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                        if ("net.dynamicui.launcher.WEATHER.DETAIL".equals(action)) {
                            // A missing extra reads as 0, so the broadcast is ignored unless it
                            // carries this widget's id.
                            long widgetId = paramIntent.getLongExtra("widget_view_id", 0);
                            if (widgetId == mWidgetId) {
                                Intent intent = new Intent();
                                intent.setFlags(268435456);
                                // Without the extra the detail screen opens; only an explicit
                                // false opens city management.
                                boolean showDetailView = paramIntent.getBooleanExtra("showDetailView", true);
                                if (showDetailView) {
                                    intent.setClassName(getContext(), EntryActivity.class.getName());
                                } else {
                                    DebugLog.log("CRL", "start city manager from ClockWeatherView");
                                    intent.setClassName(getContext(), CityManageActivityNew.class.getName());
                                }
                                intent.addFlags(67108864);
                                mLauncherContext.startActivity(intent);
                            }
                        } else if ("net.dynamicui.launcher.FETCH.WEATHER_DATA_IN_WIDGET".equals(action)) {
                            long widgetId = paramIntent.getLongExtra("widget_view_id", 0);
                            if (widgetId == mWidgetId) {
                                // With no network, shows an error toast and stops. A null helper
                                // stops silently. Otherwise shows a toast and asks the helper to
                                // push the city.
                                if (!WeatherGlobalUtils.isNetworkConnected(ClockWeatherView.this.getContext())) {
                                    AppUtils.showToast(mLauncherContext, getContext().getString(R.string.load_weather_error));
                                    return;
                                }
                                if (mHelper == null) {
                                    return;
                                }
                                AppUtils.showToast(mLauncherContext, getContext().getString(R.string.widget_update_weather_now));
                                mHelper.pushCityToService();
                            }
                        }
                    } else if (mCustom) {
                        updateCustomData();
                    } else {
                        updateAllData();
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
        // Exceptions are ignored, so unregistering a receiver that was never registered, as after
        // a denied init, has no further effect.
        try {
            getContext().unregisterReceiver(this.mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Sets time and date on the content directly but only requests city and weather from the
     * helper; does nothing while no content view exists.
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
            mHelper.submitCityUpdate();
        }
    }

    private void updateTheme() {
        if (mHelper != null) {
            // The skin id is the helper's stored data for this widget id. An empty value keeps the
            // current content and skips the data refresh.
            String skinId = mHelper.getWidgetData(mWidgetId);
            if (TextUtils.isEmpty(skinId)) {
                DebugLog.log(TAG, "applyThemeView, but skinId is empty");
                return;
            }
            // mSkinId starts null and equalsIgnoreCase(null) is false, so the first call always
            // builds content. Later calls rebuild only when the id differs ignoring case, so
            // "Blue" after "blue" keeps the view.
            if (!skinId.equalsIgnoreCase(mSkinId)) {
                applyThemeView(skinId);
            }
            if (mCustom) {
                updateCustomData();
            } else {
                updateAllData();
            }
            // Recorded even when applyThemeView got null content, so the same skin is not tried
            // again until the id changes.
            mSkinId = skinId;
        }
    }

    private void updateWeatherView() {
        if (mHelper != null) {
            mHelper.submitWeatherUpdate();
        }
    }

    public boolean applyTheme(String skinId) {
        // This overload does nothing and reports false.
        return false;
    }

    public void applyTheme(IBinder binder) {
        if (binder == null) {
            return;
        }

        // The binder is wrapped as a WidgetTheme proxy. getConfig is a remote call, and a
        // RemoteException leaves the previous theme in place.
        WidgetTheme theme = WidgetTheme.Stub.asInterface(binder);
        if (theme == null) {
            return;
        }

        Map<String, Object> config = null;
        try {
            config = theme.getConfig();
        } catch (RemoteException e) {
            DebugLog.error(TAG, "load remote widget config failed", e);
            return;
        }

        // A config with widgetSpecification 2 is refused with a toast. A value of 1, a missing key
        // or a non-Integer value is accepted.
        if (theme != null && config != null && config.get("widgetSpecification") instanceof Integer
                && SUPPORT_SPECIFICATION < (Integer) config.get("widgetSpecification")) {
            AppUtils.showToast(getContext(), R.string.clockweather_apply_defaulttheme_for_unsupported_theme_specification);
            return;
        }

        // The new theme reaches the content only when updateTheme rebuilds it, which happens only
        // if the skin id differs from mSkinId.
        mTheme = theme;

        updateTheme();

    }

    @Override
    public void init(Long widgetId, Context context) {
        mWidgetId = widgetId;
        mLauncherContext = context;
        mMsgView = (TextView) findViewById(R.id.widget42_msg_text);
        // Without access the helper is never obtained, so helper-guarded methods do nothing and
        // the message view keeps the error text.
        if (!WeatherGlobalUtils.isAccessAllowed(mLauncherContext)) {
            mNotGranted = true;
            mMsgView.setText(R.string.clockweather_neice_error);
            return;
        }
        mHelper = WidgetViewHelper.getInstance(context);
        // The helper keeps this view under widgetId; onRemoved unregisters it by the id's string
        // form.
        mHelper.registerView(ClockWeatherView.this, widgetId, (WidgetViewHelper.WidgetCallback) this);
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
        // Not guarded by mNotGranted; the swallowed exception and the null checks cover the denied
        // case.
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
        // Reruns updateTheme when the helper reports its service connected, loading the skin and
        // data.
        updateTheme();
    }

    @Override
    public void setListViewOnScrollListener(AbsListView.OnScrollListener listener) {
    }

    /**
     * updateCity, updateCustomView and updateWeather copy the helper's current data into the
     * content view, while the submit calls only request new data.
     */
    public void updateCity() {
        if (mHelper != null && mContentView != null) {
            mContentView.updateCityView(mHelper.getCity());
        }
    }

    /**
     * Used for custom content in place of the time, date, city and weather refresh path.
     */
    public void updateCustomData() {
        if (mHelper != null) {
            mHelper.submitBackgroundUpdate();
        }
    }

    public void updateCustomView() {
        if (mContentView != null) {
            mContentView.updateDataView();
        }
    }

    public void updateWeather() {
        if (mHelper != null && mContentView != null) {
            mContentView.updateWeatherView(mHelper.getWeatherCondition());
        }
    }
}
