/*
 * Shows the saved weather cities in a draggable list and lets the user reorder them, pick a
 * default city, add cities and open a city's detail screen. Cities and their weather come from a
 * shared ForegroundCacheManager, which calls back into this screen when the list, order or weather
 * changes. Each callback rebuilds the shared cityItems list, which the adapter and the list view
 * both read. Refresh results are counted down in pendingCount and reported through messageHandler
 * as a toast. The broadcast receiver is registered in onResume and unregistered in onPause, and
 * the destroyed flag keeps callbacks from touching views after onDestroy.
 */
package com.base.weather.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.HightQualityActivity;
import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.clockweather.info.ForegroundReceiver;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.util.DialogUtils;
import net.obvovan.clockweather.util.NotificationSettingUtils;
import net.obvovan.clockweather.view.DragRecyclerView;
import net.obvovan.clockweather.view.adapter.CityManagerAdapter;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import unnamed.ActivityWindowUtils;
import unnamed.AnalyticsTracker;
import unnamed.AlarmHandler;
import unnamed.CityItem;
import unnamed.ForegroundCacheManager;
import unnamed.LauncherWeatherUtils;
import unnamed.DebugLog;
import unnamed.RecyclerTouchListener;
import unnamed.AppUtils;

public class CityManageActivityNew extends HightQualityActivity implements net.obvovan.clockweather.view.DragRecyclerView.CityDragListener, AlarmHandler.MessageCallback, ForegroundCacheManager.CacheListener {

    public static final int MSG_START_UPDATE = 7;
    public static final int MSG_UPDATE_ERROR = 9;
    public static final int MSG_UPDATE_FINISHED = 8;
    public static final String START_FROM_WEATHER_DETAIL = "start_from_weather_detail";
    public static final String HAS_RESORT_CITY = "has_resort_city";
    public static final String TAG = "CityManageActivity";
    /**
     * 120000 ms is two minutes.
     */
    public static final int UPDATE_TIMEOUT_MS = 120000;
    public ImageView addCityButton;
    public ImageView backButton;
    public City currentCity;
    public CityManagerAdapter cityAdapter;
    /**
     * The adapter and the list view are both handed this one list, so it is cleared and refilled
     * in place rather than replaced.
     */
    public final List<CityItem> cityItems = new ArrayList<>();
    public DragRecyclerView cityListView;
    public String defaultCityText;
    public View dragTip;
    public boolean editMode;
    public TextView editFinishButton;
    public RelativeLayout editFinishLayout;
    public ImageView editButton;
    public ForegroundReceiver foregroundReceiver = new ForegroundReceiver();
    public Animation refreshAnimation;
    public ForegroundCacheManager weatherManager;
    public ItemTouchHelper itemTouchHelper;
    public TextView titleView;
    /**
     * Counts refresh callbacks still expected; onCityChanged decrements it and reports once it
     * drops to zero or below.
     */
    public int pendingCount;
    public boolean orderChanged = false;
    /**
     * Set once the manager accepts a new city order; openDetailFromExtras passes it on as the
     * has_resort_city extra.
     */
    public boolean cityOrderPending = false;
    public boolean hasPendingUpdate;
    /**
     * Set first thing in onDestroy so that manager and handler callbacks arriving afterwards
     * return at once.
     */
    public boolean destroyed;
    public final AlarmHandler messageHandler = new AlarmHandler(this);
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the pending refresh count so that the next completed callback reports
            // straight away.
            setPendingCount(CityManageActivityNew.this, 0);
        }
    };
    public final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            isOrderChanged(CityManageActivityNew.this);
            return true;
        }
    };
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handleItemClick(CityManageActivityNew.this, position);
        }
    };

    public CityManageActivityNew() {
        super();
        pendingCount = 0;
    }

    /**
     * Edit mode swaps the top bar: it shows the finish controls and hides the edit and add
     * buttons, or the reverse. The adapter is told so its rows can change with it. Every control
     * toggled here must already be bound by bindViews.
     */
    private void applyEditMode(boolean flag) {
        editMode = flag;
        if (editMode) {
            editFinishButton.setVisibility(View.VISIBLE);
            editFinishLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            addCityButton.setVisibility(View.GONE);
            titleView.setText(R.string.change_city_edit_title);
        } else {
            editFinishButton.setVisibility(View.GONE);
            editFinishLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            addCityButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.change_city_activity_title);
        }
        cityAdapter.setEditMode(editMode);
    }

    /**
     * Brings cityItems in line with the manager. Cities without weather data get a null
     * temperature, info id -1 and no auto-location mark.
     */
    private void rebuildCityItems() {
        // Only one city was added: append it instead of rebuilding the whole list
        if (cityItems.size() + 1 == weatherManager.getCityCount()) {
            int i = weatherManager.getCityCount() - 1;
            String s = ((City) weatherManager.getCity(i)).getName();
            WeatherConditionNew weathercondition = weatherManager.getCity(i).getWeatherConditionNew();
            CityItem cityitem;
            if (weathercondition != null) {
                // The weather fields are read only after the null check above, because cities not
                // yet refreshed have no condition.
                String s1 = ((WeatherConditionNew) weatherManager.getCity(i).getWeatherConditionNew()).getRealtimeWeather().getTemperature();
                boolean flag = weatherManager.getCity(i).isAutoLocation();
                int j = weatherManager.getCity(i).getWeatherConditionNew().getRealtimeWeather().getInfoId();
                cityitem = new CityItem(s, s1, j, flag);
            } else {
                cityitem = new CityItem(s, null, -1, false);
            }
            cityItems.add(cityitem);
        } else {
            cityItems.clear();
            for (int k = 0; k < weatherManager.getCityCount(); k++) {
                String s2 = ((City) weatherManager.getCity(k)).getName();
                WeatherConditionNew weathercondition1 = weatherManager.getCity(k).getWeatherConditionNew();
                CityItem cityitem1;
                if (weathercondition1 != null) {
                    String s3 = ((WeatherConditionNew) weatherManager.getCity(k).getWeatherConditionNew()).getRealtimeWeather().getTemperature();
                    boolean flag1 = weatherManager.getCity(k).isAutoLocation();
                    int l = weatherManager.getCity(k).getWeatherConditionNew().getRealtimeWeather().getInfoId();
                    cityitem1 = new CityItem(s2, s3, l, flag1);
                } else {
                    cityitem1 = new CityItem(s2, null, -1, false);
                }
                cityItems.add(cityitem1);
            }

        }
    }

    /**
     * Rows store their city index as an Integer view tag; a missing view or any other tag type
     * gives null, which callers treat as "no row".
     */
    public static Integer getCityIndexFromTag(View view) {
        if (view == null) {
            return null;
        } else {
            Object obj = view.getTag();
            if (obj instanceof Integer) {
                return (Integer) obj;
            } else {
                return null;
            }
        }
    }

    /**
     * Static accessors such as this one let the anonymous listeners reach the activity's state
     * through an explicit instance argument.
     */
    public static int setPendingCount(CityManageActivityNew _this, int newCount) {
        _this.pendingCount = newCount;
        return newCount;
    }

    public static boolean isOrderChanged(CityManageActivityNew _this) {
        return _this.orderChanged;
    }

    public static void handleItemClick(CityManageActivityNew _this, int i) {
        _this.selectCity(i);
    }

    public static boolean isEditMode(CityManageActivityNew _this) {
        return _this.editMode;
    }

    public static void returnToDetail(CityManageActivityNew _this) {
        _this.openDetailFromExtras();
    }

    public static void setEditMode(CityManageActivityNew _this, boolean flag) {
        _this.applyEditMode(flag);
    }

    public static Integer getCityIndex(View view) {
        return getCityIndexFromTag(view);
    }

    public static ForegroundCacheManager getWeatherManager(CityManageActivityNew _this) {
        return _this.weatherManager;
    }

    public static void launchDetail(Activity activity, Intent intent, boolean flag) {
        launchWithFlags(activity, intent, flag);
    }

    public static DragRecyclerView getCityListView(CityManageActivityNew _this) {
        return _this.cityListView;
    }

    private void checkNotificationSettings() {
        boolean flag = NotificationSettingUtils.isNotificationDisabled(WeatherApp.getStoredContext());
        if (flag) {
            DialogUtils.showOpenReminderDialog(this);
        }
    }

    /**
     * Acts only when the activity was opened with from_detail set to true; otherwise back
     * navigation just closes this screen.
     */
    private void openDetailFromExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.getBoolean("from_detail", false)) {
            return;
        }
        boolean flag = cityOrderPending;
        Intent intent = new Intent(this, WeatherDetailActivityNew.class);
        intent.putExtra("FROM_CITYMANAGER", true);
        // The city code is sent only if the remembered city is still in the manager, since it may
        // have been deleted here.
        if (currentCity != null && weatherManager.containsCity(currentCity)) {
            String s = currentCity.toString();
            intent.putExtra("cityCode", s);
        }
        launchWithFlags(this, intent, flag);
        overridePendingTransition(R.anim.weather_detail_in, R.anim.anmi_left_exit);
    }

    /**
     * Does nothing without a network. The expected-callback count is set to the number of cities
     * before the refresh starts, so each city's result counts down once.
     */
    private void refreshCities(long l) {
        if (!LauncherWeatherUtils.isNetworkAvailable(this)) {
            return;
        }
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        pendingCount = weatherManager.getCityCount();
        if (pendingCount > 0) {
            weatherManager.refreshAll();
        }
    }

    private void loadCurrentCity() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // A missing extra gives index -1. Any exception from the lookup is caught and
                // leaves currentCity as it was.
                int i = bundle.getInt("current_city_index", -1);
                currentCity = weatherManager.getCity(i);
            } catch (Exception _ex) {
            }
        } else {
            // With no extras at all, no city is remembered and the detail screen gets no city
            // code.
            currentCity = null;
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the back arrow only leaves edit mode; outside it, it returns to the
                // detail screen when opened from there, then closes.
                if (editMode) {
                    applyEditMode(false);
                } else {
                    returnToDetail(CityManageActivityNew.this);
                    CityManageActivityNew.this.finish();
                }
            }
        });
        titleView = (TextView) findViewById(com.dm.sdk.R.id.title);
        titleView.setText(R.string.change_city_activity_title);
        editButton = (ImageView) findViewById(R.id.edit_btn);
        editButton.setVisibility(View.VISIBLE);
        addCityButton = (ImageView) findViewById(R.id.add_city_btn);
        addCityButton.setVisibility(View.VISIBLE);
        editFinishButton = (TextView) findViewById(R.id.edit_finish);
        LauncherWeatherUtils.applyMediumTypeface(this, editFinishButton);
        editFinishLayout = (RelativeLayout) findViewById(R.id.edit_finish_layout);
        editFinishButton.setVisibility(View.GONE);
        editFinishLayout.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditMode(CityManageActivityNew.this, true);
            }
        });
        editFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditMode(CityManageActivityNew.this, false);
            }
        });
        editFinishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditMode(CityManageActivityNew.this, false);
            }
        });
        // Opens the city search screen; the new city reaches this list through onCitiesChanged or
        // the refresh in onResume.
        addCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().onAddCityClicked(CityManageActivityNew.this);
                Intent intent = new Intent(getApplicationContext(), CityQueryActivity.class);
                CityManageActivityNew.this.startActivity(intent);
            }
        });
        dragTip = findViewById(R.id.drag_tip);
        initRefreshAnimation();
    }

    private void initRecyclerView() {
        cityListView = (DragRecyclerView) findViewById(R.id.recent_weather_slideview);
        cityListView.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new CityManagerAdapter(weatherManager.getCityCount(), this);
        cityAdapter.setItemTouchHelper(cityListView.getItemTouchHelper());
        cityListView.setAdapter(cityAdapter);
        cityAdapter.setCities(cityItems);
        cityListView.setData(cityItems);
        cityListView.setCityManagerListener(this);
        cityListView.addOnItemTouchListener(new RecyclerTouchListener(cityListView) {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewholder) {
                // Taps are ignored in edit mode, and so are rows whose index tag is missing or -1.
                if (isEditMode(CityManageActivityNew.this)) {
                    return;
                }
                Integer integer = getCityIndex(view);
                if (integer == null) {
                    return;
                }
                int i = ((Integer) integer).intValue();
                Activity activity = CityManageActivityNew.this;
                Intent intent = new Intent(activity, WeatherDetailActivityNew.class);
                if (i != -1) {
                    int j = getWeatherManager(CityManageActivityNew.this).getCityCount();
                    // Bounds check against the live city count, because a row may still show a
                    // city the manager has already removed.
                    if (j > i) {
                        String s = getWeatherManager(CityManageActivityNew.this).getCity(i).toString();
                        intent.putExtra("cityCode", s);
                        launchDetail(activity, intent, false);
                        // The detail screen is started with NEW_TASK and CLEAR_TOP and this screen
                        // finishes, so back from detail does not return here.
                        activity.finish();
                        activity.overridePendingTransition(R.anim.weather_detail_in, R.anim.anmi_left_exit);
                    }
                }
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewholder) {
                // Drag to reorder starts on long press only outside edit mode.
                if (!isEditMode(CityManageActivityNew.this)) {
                    getCityListView(CityManageActivityNew.this).getItemTouchHelper().startDrag(viewholder);
                }
            }
        });
    }

    private void initRefreshAnimation() {
        refreshAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.weather_refresh_rotate);
        LinearInterpolator linearinterpolator = new LinearInterpolator();
        refreshAnimation.setInterpolator(linearinterpolator);
        // -1 repeats forever (Animation.INFINITE) and mode 1 restarts each turn
        // (Animation.RESTART), giving a continuous spin.
        refreshAnimation.setRepeatCount(-1);
        refreshAnimation.setRepeatMode(1);
        refreshAnimation.setFillAfter(true);
    }

    /**
     * Paired with unregisterReceiver in onPause; onResume calls this each time, so it must not run
     * twice without a pause in between.
     */
    private void registerCityReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER");
        intentfilter.addAction("net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED");
        intentfilter.addAction("net.weather.launcher.widget.clockweather.ACTION_LOCATION_CITY_FAILED");
        intentfilter.addAction("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER_FAILED");
        registerReceiver(foregroundReceiver, intentfilter);
    }

    /**
     * Picking the current default does nothing. Otherwise the index must be in range and the
     * manager must accept the change before the list is redrawn and a toast names the new default.
     */
    private void selectCity(int i) {
        Context context = getApplicationContext();
        int j = weatherManager.getDefaultCityIndex(context);
        if (i == j) {
            return;
        }
        if (i >= 0) {
            int k = weatherManager.getCityCount();
            if (i < k && weatherManager.setDefaultCity(i, getApplicationContext())) {
                currentCity = weatherManager.getCity(i);
                cityAdapter.notifyDataSetChanged();
                String s = String.format(defaultCityText, ((City) currentCity).getName());
                AppUtils.showToast(this, s);
            }
        }
    }

    /**
     * setFlags replaces any flags already on the intent with NEW_TASK and CLEAR_TOP. The resort
     * extra is added only when flag is true, and it is never set to false.
     */
    public static void launchWithFlags(Activity activity, Intent intent, boolean flag) {
        int i = Intent.FLAG_ACTIVITY_NEW_TASK;
        int j = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        int k = i | j;
        intent.setFlags(k);
        if (flag) {
            intent.putExtra("has_resort_city", true);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCityOrderChanged(int ai[]) {
        if (destroyed) {
            return;
        }
        orderChanged = false;
        boolean flag = false;
        if (ai != null) {
            int i = ai.length;
            flag = false;
            // Example: [0, 2, 1] stops at position 1 because 2 differs from 1, so flag is true. An
            // identity array such as [0, 1, 2], or an empty or null one, leaves the order alone.
            if (i != 0) {
                int j = ai.length;
                int k = 0;
                do {
                    flag = false;
                    if (k >= j) {
                        break;
                    }
                    int l = ai[k];
                    if (l != k) {
                        flag = true;
                        break;
                    }
                    k++;
                } while (true);
            }
            // Only a real change is sent to the manager, and cityOrderPending is set only if the
            // manager reports success.
            if (flag && weatherManager.reorderCities(ai, getApplicationContext())) {
                cityOrderPending = true;
            }
        }
        // Scroll state 0 is RecyclerView.SCROLL_STATE_IDLE. Notifying during a scroll or a layout
        // pass can throw, so in those cases the redraw is skipped.
        if (cityAdapter != null && cityListView.getScrollState() == 0 && !cityListView.isComputingLayout()) {
            cityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCitiesChanged(List<City> list, boolean flag) {
        if (destroyed) {
            return;
        }
        rebuildCityItems();
        if (cityAdapter != null) {
            // The item count is updated before the new items are handed over, so the adapter's
            // count matches the list it shows.
            cityAdapter.setItemCount(weatherManager.getCityCount());
            cityAdapter.setCities(cityItems);
            cityListView.setData(cityItems);
        }
        if (list != null) {
            AnalyticsTracker.getInstance().onCityCountChanged(this, list.size());
        }
    }

    @Override
    public void onCityChanged(City city, boolean flag) {
        if (destroyed) {
            return;
        }
        int i = weatherManager.getCityCount();
        AnalyticsTracker.getInstance().onCityCountChanged(this, i);
        if (flag) {
            int l = pendingCount - 1;
            pendingCount = l;
            if (l <= 0) {
                // 8 matches MSG_UPDATE_FINISHED.
                messageHandler.sendEmptyMessage(8);
            }
            return;
        } else {
            int k = pendingCount - 1;
            pendingCount = k;
            if (k <= 0) {
                // 9 matches MSG_UPDATE_ERROR.
                messageHandler.sendEmptyMessage(9);
            }
            return;
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (destroyed) {
            return;
        }
        int i = message.what;
        if (i != 7) switch (i) {
            default:
                return;

            // Failure: the timeout is cancelled, an error toast is shown and rows are redrawn with
            // the data they already have.
            case 9:
                messageHandler.removeCallbacks(timeoutRunnable);
                String s = getString(R.string.load_weather_error);
                AppUtils.showToast(this, s);
                if (cityAdapter != null) {
                    cityAdapter.notifyDataSetChanged();
                }
                return;

            // Success: the timeout is cancelled, a toast is shown and cityItems is rebuilt so that
            // new temperatures appear.
            case 8:
                messageHandler.removeCallbacks(timeoutRunnable);
                String s1 = getString(R.string.widget_update_weather_finished);
                AppUtils.showToast(this, s1, 17);
                if (cityAdapter != null) {
                    rebuildCityItems();
                    cityAdapter.setCities(cityItems);
                    cityListView.setData(cityItems);
                }
                return;

            case 7:
                messageHandler.removeCallbacks(timeoutRunnable);
                long l = 120000L;
                messageHandler.postDelayed(timeoutRunnable, l);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DebugLog.log("CityManageActivity", "onCreate");
        // API level 26 and above require startForegroundService for a service started while the
        // app may be in the background.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent(this, WeatherServiceNew.class);
            startForegroundService(intent);
        } else {
            Intent intent2 = new Intent(this, WeatherServiceNew.class);
            startService(intent2);
        }
        boolean flag = true;
        ActivityWindowUtils.setStatusBar(flag, this);
        ForegroundCacheManager foregroundcachemanager = ForegroundCacheManager.getInstance();
        // The listener is registered before loadCurrentCity and before the views exist; callbacks
        // that check cityAdapter for null allow for this window.
        weatherManager = foregroundcachemanager.getConnectedInstance(getApplicationContext());
        weatherManager.addListener(this);
        loadCurrentCity();
        setContentView(R.layout.change_city_activity1);
        ActivityWindowUtils.fitContentView(this);
        getWindow().setBackgroundDrawable(null);
        // The default-city toast template must be loaded before selectCity can format it.
        loadDefaultCityText();
        bindViews();
        // Must follow bindViews and loadDefaultCityText, and needs weatherManager for the starting
        // item count.
        initRecyclerView();
        if (!WeatherApp.adEnabled) {
            checkNotificationSettings();
        }
    }

    @Override
    public void onDestroy() {
        // Listener removal comes before weatherManager is nulled, so the manager stops calling
        // back into a screen without a manager.
        destroyed = true;
        ForegroundCacheManager foregroundcachemanager = weatherManager;
        if (foregroundcachemanager != null) {
            foregroundcachemanager.removeListener(this);
        }
        weatherManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent) {
        // The search key is consumed so that it has no effect on this screen.
        if (i == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (i == KeyEvent.KEYCODE_BACK) {
            // Back leaves edit mode first; a second back then goes to the detail screen, if opened
            // from there, before the default handling.
            if (editMode) {
                applyEditMode(false);
                return true;
            }
            openDetailFromExtras();
        }
        return super.onKeyUp(i, keyevent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent lets loadCurrentCity read the new extras instead of those from the first
        // launch.
        setIntent(intent);
        loadCurrentCity();
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log("CityManageActivity", "onPause");
        // Leaving the screen drops any outstanding refresh count, so results that arrive later do
        // not act on an old count.
        pendingCount = 0;
        unregisterReceiver(foregroundReceiver);
        AnalyticsTracker.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        DebugLog.log("CityManageActivity", "onResume");
        pendingCount = 0;
        super.onResume();
        // Rebuilds the rows on every return, picking up cities added on the search screen or
        // changed elsewhere while paused.
        if (cityAdapter != null) {
            cityAdapter.setItemCount(weatherManager.getCityCount());
            rebuildCityItems();
            cityAdapter.setCities(cityItems);
            cityListView.setData(cityItems);
        }
        AnalyticsTracker.getInstance().onResume(this);
        registerCityReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void loadDefaultCityText() {
        defaultCityText = getString(R.string.clockweather_citymanage_setdefault);
    }

}
