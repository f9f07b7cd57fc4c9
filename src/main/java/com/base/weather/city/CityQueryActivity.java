/*
 * Lets the user pick a weather city in one of three ways: typing a search, tapping an entry in one
 * of two swipeable three-column grids (hot cities and spots), or auto-locating. Typed text goes
 * through the text watcher into applyQuery, which asks the CityQueryHandler for matches and swaps
 * the pager for a ranked result list. A tapped city either drills into a sub-list or reaches
 * addCity, which hands it to the shared ForegroundCacheManager. Location results come back as
 * cache-listener callbacks or as broadcasts to the inner receiver. A locating dialog with a
 * ten-second timeout message on the AlarmHandler covers the wait. onCreate must build the dialog
 * and register the receiver before locating can start, and onResume attaches the grid adapters
 * that setupPages leaves unset.
 */
package com.base.weather.city;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.clockweather.info.ForegroundReceiver;
import net.obvovan.clockweather.util.BaseActivity;
import net.obvovan.clockweather.util.DialogUtils;
import net.obvovan.clockweather.view.TabPageIndicator;

import unnamed.ActivityWindowUtils;
import unnamed.AnalyticsTracker;
import unnamed.CityQueryHandler;
import unnamed.ForegroundCacheManager;
import unnamed.DebugLog;
import unnamed.AlarmHandler;
import unnamed.AppUtils;
import unnamed.WeatherGlobalUtils;

public class CityQueryActivity extends BaseActivity implements View.OnClickListener, AlarmHandler.MessageCallback, ForegroundCacheManager.CacheListener {
    /**
     * Message codes read by handleMessage. TIMEOUT is posted ten seconds after the locating dialog
     * opens. CANCEL is posted when a location callback reports no current city. DISMISS_DIALOG is
     * posted half a second after a located result is shown.
     */
    public final static int MSG_LOCATE_RESULT     = 3;
    public final static int MSG_LOCATING_CANCEL   = 6;
    public final static int MSG_LOCATING_TIMEOUT  = 7;
    public final static int MSG_DISMISS_DIALOG  = 8;
    public final static String TAG = "WeatherWidget.CityQueryActivity";
    /**
     * Request code sent with the whole permissions array in checkPermissions.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 10000;
    /**
     * Read from the "no_city_choose" intent extra at the end of onCreate, defaulting to false.
     * Only when it is true does startWeatherDetail open the detail screen.
     */
    public boolean noCityChoose = false;

    /**
     * checkPermissions requests all three at once if any one is missing.
     * onRequestPermissionsResult then rechecks only fine location before locating.
     */
    public String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION };

    public EditText queryInput;
    public ImageButton queryExitButton;
    public ListView cityListView;
    public CitySearchAdapter searchAdapter;
    public InputMethodManager inputMethodManager = null;
    /**
     * Static and filled by the static block. Tapping a city whose code is in this set, while its
     * grid shows the top level, loads that city's entries into the grid instead of adding the
     * city.
     */
    public static Set<String> hotCityCodes = new HashSet<String>();
    /**
     * Created lazily, either in onResume or by the first CityGridAdapter constructor. applyQuery
     * does nothing while it is null.
     */
    public CityQueryHandler searchHelper = null;
    /**
     * Shared cache obtained in onCreate, where this activity registers as its listener. onDestroy
     * removes the listener and sets the field to null, and stopLocating checks for null for that
     * reason.
     */
    public ForegroundCacheManager cityRepository;
    /**
     * Built in onCreate before anything can show it. It is dismissed by its cancel area, the
     * timeout, the failure broadcast, finish and onDestroy.
     */
    public Dialog locatingDialog = null;
    /**
     * The two grids in pager order: index 0 is hot cities and index 1 is spots. CityPagerAdapter
     * takes both its page count and its page views from this list.
     */
    public ArrayList<GridView> pageViews;
    public GridView hotCityGrid;
    public GridView hotSpotGrid;
    public CityGridAdapter hotCityAdapter;
    public CityGridAdapter hotSpotAdapter;
    public ViewPager viewPager;
    public TabPageIndicator tabIndicator;
    public TextView noCityText;

    /**
     * Built with this activity as its callback, so every message it sends arrives in handleMessage
     * on this activity.
     */
    public AlarmHandler handler = new AlarmHandler(this);
    public LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * Filled once by loadCityNames during onCreate. CityGridAdapter.getView marks any tile whose
     * name is in this list as selected.
     */
    public ArrayList<String> selectedCityNames = new ArrayList<String>();
    public CityPagerAdapter pagerAdapter;
    public Context activityContext;
    /**
     * Makes the onCitiesLocated analytics call fire at most once per activity. It is set on the
     * first located result that arrives while the cache holds at least one city.
     */
    public boolean locationRequested  = false;

    /**
     * Only afterTextChanged acts, so every edit, including setText, runs applyQuery. The list tap
     * handler removes and re-adds this watcher around its own setText so that the chosen name does
     * not start a new search.
     */
    public TextWatcher queryWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            applyQuery();
        }
    };

    /**
     * Ensures the 500 ms dismiss message is posted only once, even if several located results
     * arrive while the dialog is open.
     */
    public boolean locatedDialogShown = false;

    /**
     * Registered for five actions but handles two of them itself: manual-location success finishes
     * the screen, and location failure shows the timeout toast and closes the dialog. Every action
     * is also passed on to ForegroundReceiver.
     */
    public class LocationReceiver extends ForegroundReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("net.weather.launcher.widget.clockweather.ACTION_MANUAL_LOCATION_CITY_SUCCEED".equals(action)){
                CityQueryActivity.this.finish();
            }else if("net.weather.launcher.widget.clockweather.ACTION_LOCATION_CITY_FAILED".equals(action)){
                String timeOutString = activityContext.getString(R.string.clockweather_locating_timeout);
                AppUtils.showToast(activityContext, timeOutString);
                DialogUtils.dismissDialogSafely(locatingDialog, CityQueryActivity.this);
            }
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onCitiesChanged(List<City> cityList, boolean isCurrentCitiesAdd) {
        if(cityList == null || cityList.size() <= 0){
            return;
        }
        for (int i = 0; i < cityList.size(); i++) {
            City city = cityList.get(i);
            if(city.isAutoLocation()){
                onLocated(isCurrentCitiesAdd , city);
                break;
            }
        }
    }

    @Override
    public void finish(){
        // Dismissing the dialog here means every path that ends the screen also closes the dialog,
        // including addCity and the manual-success broadcast.
        super.finish();
        DialogUtils.dismissDialogSafely(locatingDialog , this );
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(configuration);
            } else {
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    public void onCityChanged(City city, boolean isCurrentCityAdd) {
        // Forwards directly with the same flag; unlike onCitiesChanged, it does not check whether
        // the city is an auto-location city.
        onLocated(isCurrentCityAdd , city);
    }

    @Override
    public void handleMessage(Message msg) {
        // TIMEOUT arrives ten seconds after the dialog opens, so it first checks that the activity
        // still exists. It then asks the cache to stop locating, toasts and dismisses the dialog.
        switch (msg.what) {
        case MSG_LOCATING_TIMEOUT:
            if(!isActivityDestroyed()){
                stopLocating();
                String timeOutString = activityContext .getString(R.string.clockweather_locating_timeout);
                AppUtils.showToast( activityContext , timeOutString);
                DialogUtils.dismissDialogSafely(locatingDialog,CityQueryActivity.this);
            }
            break;
        case MSG_LOCATING_CANCEL:
            // Removing the pending timeout stops a stale timeout toast from appearing after
            // locating has already ended.
            handler.removeMessages(MSG_LOCATING_TIMEOUT);
            DialogUtils.dismissDialogSafely(locatingDialog,CityQueryActivity.this);
            break;
        case MSG_DISMISS_DIALOG:
            // Dialog.dismiss can throw IllegalArgumentException when the window has already gone.
            // That exception is printed and dropped here.
            try {
                if (locatingDialog != null && locatingDialog.isShowing()) {
                    locatingDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
            e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Clearing the text already runs applyQuery's empty branch. The lines after it hide the
        // list and the exit button with GONE instead of INVISIBLE and also close the keyboard.
        case R.id.queryCityExit:
            queryInput.setText("");
            cityListView.setVisibility(View.GONE);
            queryExitButton.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabIndicator.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
            break;
        case R.id.back_img:
            // Finishes when the hot-city grid is at its top level. Otherwise that grid is reset to
            // top level.
            if(hotCityAdapter == null || !hotCityAdapter.navigateUp()){
                finish();
            }
            break;
        case R.id.queryCityText:
            // Logs the search click first, then asks for the keyboard on the input.
            AnalyticsTracker.getInstance().onSearchClick(this);
            inputMethodManager.showSoftInput(queryInput,
                    InputMethodManager.SHOW_IMPLICIT);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog and the receiver must exist before checkPermissions, because that call can go
        // straight on to showing the dialog and locating.
        setupLocatingDialog();
        registerLocationReceiver();
        // Set before the location check, which toasts through this context.
        activityContext = this;
        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.query_city_activity);
        ActivityWindowUtils.fitContentView(this);
        TextView title = (TextView) findViewById(com.dm.sdk.R.id.title);
        findViewById(R.id.divider_line).setVisibility(View.GONE);
        title.setText(R.string.choose_city_activity_title);
        ImageView backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        noCityText = (TextView) findViewById(R.id.noCityText);

        cityRepository = ForegroundCacheManager.getInstance().getConnectedInstance(getApplicationContext());
        // Registered before any locating starts, so located callbacks reach this screen.
        cityRepository.addListener(this);

        // Runtime permission checks apply from API 23 onward. On older versions the location check
        // runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            checkLocationAndLocate();
        }

        setupSearchBox();
        // Must run before the grids render, because their getView reads selectedCityNames.
        loadCityNames();
        setupCityList();
        setupPages();
        readNoCityChoose();
    };

    @Override
    public void onDestroy() {
        // Matches the registerReceiver call made in onCreate.
        unregisterReceiver(locationReceiver);
        DebugLog.log(TAG, "ChangeCityActivity onDestroy");
        if (cityRepository != null) {
            cityRepository.removeListener(this);
        }
        cityRepository = null;
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed before super.onDestroy.
        if(locatingDialog != null && locatingDialog.isShowing()){
            locatingDialog.dismiss();
        }
        super.onDestroy();
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key moves focus to the query input and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            queryInput.setFocusable(true);
            queryInput.requestFocus();
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // While the pager is visible, back first leaves a drilled-in hot-city category. Only
            // the hot-city grid's adapter is checked here.
            if(viewPager.getVisibility() == View.VISIBLE){
                CityGridAdapter adapter = (CityGridAdapter) hotCityGrid.getAdapter();
                if(adapter.isCategorySelected()){
                    adapter.navigateUp();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for(int i = 0 ; i < grantResults.length ; i ++ ){
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                break;
            }
        }
        // Locating goes ahead whenever fine location is granted, whatever the results for the
        // other two permissions.
        int check = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        if(check == PackageManager.PERMISSION_GRANTED){
            checkLocationAndLocate();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log(TAG, "ChangeCityActivity onResume");
        AnalyticsTracker.getInstance().onResume(this);
        // Uses the activity's monitor, the same one addCity holds. The helper is created before
        // refreshHotCityLists, whose adapters and setText("") both need it.
        synchronized (this) {
            if (searchHelper == null) {
                searchHelper = new CityQueryHandler(activityContext);
            }
            refreshHotCityLists();
        }
    };

    private void checkPermissions() {
        // The first missing permission triggers a request for all three and returns. Locating then
        // waits for onRequestPermissionsResult.
        for(String permission : permissions){
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION_PERMISSION);
                return;
            }
        }
        checkLocationAndLocate();
    }

    private void onLocated(boolean isCurrentCityAdd , final City city) {
        // Callbacks can arrive after destruction, so they are ignored at that point.
        if(isActivityDestroyed()) return;
        // On success the timeout is removed and the dialog shows the result. The detail screen
        // then opens when the delayed DISMISS_DIALOG closes the dialog, or at once if no dialog is
        // showing. A false flag posts CANCEL instead.
        if(isCurrentCityAdd){
            handler.removeMessages(MSG_LOCATING_TIMEOUT);
            showLocatedText(city.getCityName() , city.getDistrictName());
            if(!locationRequested){
                if(cityRepository.getCityCount() > 0){
                    AnalyticsTracker.getInstance().onCitiesLocated(this , cityRepository.getCityCount());
                    locationRequested = true;
                }
            }
            if(locatingDialog != null && locatingDialog.isShowing()){
                locatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        startWeatherDetail(city);
                    }
                });
            }else{
                startWeatherDetail(city);
            }
        }else{
            handler.sendEmptyMessage(MSG_LOCATING_CANCEL);
        }
    }

    /**
     * Synchronized on the activity, like the block in onResume. A duplicate city only toasts and
     * stays on the screen. With exactly nine cities stored, a tap toasts "too many" and finishes.
     * Otherwise the city is added and the screen finishes, whatever addCity returns.
     * startWeatherDetail runs afterwards for every non-null city.
     */
    private synchronized void addCity(City city) {
        if(city == null){
            return;
        }
        if (cityRepository.containsCity(city)) {
            String msg = getString(R.string.weather_city_alreadyadded, city.getName());
            AppUtils.showToast(activityContext, msg);
        } else if (cityRepository.getCityCount() == 9) {
            AppUtils.showToast(activityContext, R.string.city_number_too_many);
            finish();
        } else if (cityRepository.addCity(city, getApplicationContext()) > 0) {
            finish();
        }else{
            finish();
        }
        startWeatherDetail(city);
    }

    private void stopLocating() {
        // The cache is null after onDestroy, so a late cancel does nothing.
        if (cityRepository != null) {
            cityRepository.cancelLocation(this);
        }
    }

    /**
     * Acts only when no city is stored. If checkServiceStatus is false and loadCityCount is zero
     * or less, a full auto-locate is requested. Otherwise it only opens the dialog when there is a
     * network connection, or toasts that a network is needed.
     */
    private void checkLocationAndLocate(){
        if (0 == cityRepository.getCityCount()) {
            if (!cityRepository.checkServiceStatus(getApplicationContext()) && cityRepository.loadCityCount(getApplicationContext()) <= 0) {
                requestAutoLocate();
            }  else {
                if (WeatherGlobalUtils.isNetworkConnected(activityContext)) {
                    showLocatingDialog();
                } else {
                    AppUtils.showToast(activityContext, R.string.clockweather_locating_network_is_needed);
                }
            }
        }
    }

    private String getLocaleTag() {
        // Joins language and country with a dash. For example, language "zh" and country "CN" give
        // "zh-CN", and an empty country gives "zh-". The result goes to queryCities as the locale
        // argument.
        Locale l = Locale.getDefault();
        return String.format("%s-%s", l.getLanguage(), l.getCountry());
    }

    private void startWeatherDetail(City city) {
        // Does nothing unless the no_city_choose extra was true. The city's name is sent under the
        // "cityCode" extra, and the new-task and clear-top flags are set.
        if(noCityChoose) {
            Intent intent = new Intent(this, WeatherDetailActivityNew.class);
            intent.putExtra("cityCode",city.getName() );
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void loadCityNames() {
        int cityCount = cityRepository.getCityCount();
        for (int i = 0; i < cityCount; i++) {
            City localCity = cityRepository.getCity(i);
            // A city "A" with district "B" adds "AB". With an empty district, or a district equal
            // to "A", it adds just "A".
            if (TextUtils.isEmpty(localCity.getDistrictName())
                    || localCity.getDistrictName().equals(localCity.getCityName())) {
                selectedCityNames.add(localCity.getCityName());
            } else {
                selectedCityNames.add(localCity.getCityName() + localCity.getDistrictName());
            }

        }
    }

    private void registerLocationReceiver() {
        IntentFilter filter = new IntentFilter();
        // LocationReceiver handles two of these actions itself; the others reach only
        // ForegroundReceiver.
        filter.addAction("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER");
        filter.addAction("net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED");
        filter.addAction("net.weather.launcher.widget.clockweather.ACTION_LOCATION_CITY_FAILED");
        filter.addAction("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER_FAILED");
        filter.addAction("net.weather.launcher.widget.clockweather.ACTION_MANUAL_LOCATION_CITY_SUCCEED");
        registerReceiver(locationReceiver , filter);
    }

    private void setupLocatingDialog() {
        locatingDialog = new Dialog(CityQueryActivity.this, R.style.myDialogTheme);
        locatingDialog.setContentView(R.layout.alertdialog_locationing);
        WindowManager.LayoutParams lp = locatingDialog.getWindow().getAttributes();
        // Stretches the dialog to the full screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        locatingDialog.getWindow().setAttributes(lp);
        LinearLayout cancelLayout = (LinearLayout) locatingDialog
                .findViewById(R.id.cancel_layout);
        // The cancel area stops locating in the cache and closes the dialog. showLocatedText makes
        // this area unclickable once a result is shown.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityQueryActivity.this.stopLocating();
                DialogUtils.dismissDialogSafely(locatingDialog,CityQueryActivity.this);
            }
        });
        // Non-cancelable, so the back key does not close the dialog while locating runs.
        locatingDialog.setCancelable(false);
    }

    private void readNoCityChoose() {
        if(getIntent() != null) {
            noCityChoose = getIntent().getBooleanExtra("no_city_choose",false);
        }
    }

    private void setupPages() {
        pageViews = new ArrayList<GridView>();
        LayoutInflater inflater = getLayoutInflater();
        // Both grids use the same layout, and no adapter is set here. refreshHotCityLists attaches
        // the adapters in onResume.
        hotCityGrid = (GridView) inflater.inflate(R.layout.city_query_grid_list_item , null);
        hotSpotGrid = (GridView) inflater.inflate(R.layout.city_query_grid_list_item , null);

        pageViews.add(hotCityGrid);
        pageViews.add(hotSpotGrid);

        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        pagerAdapter = new CityPagerAdapter();

        viewPager.setAdapter(pagerAdapter);
        tabIndicator = ((TabPageIndicator) findViewById(R.id.tabpageindicator));
        tabIndicator.setViewPager(viewPager);
        for(final GridView grid : pageViews){
            grid.setNumColumns(3);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    CityGridAdapter adapter = (CityGridAdapter) grid.getAdapter();
                    // The tag comes from CityGridAdapter.getView. The auto tile carries either the
                    // placeholder or the stored auto-location city.
                    City city = (City) v.getTag();
                    // Position 0 of a top-level grid is the auto-location tile, which requests
                    // locating. A listed hot-city code at the top level drills into that city.
                    // Anything else is added.
                    if (position == 0 && city.isAutoLocation()) {
                        requestAutoLocate();
                    } else if (city != null && hotCityCodes.contains(city
                            .getCode()) && ! adapter.isCategorySelected() ) {
                        adapter.loadCities(city.getName());
                    } else {
                        DebugLog.log(TAG, "select hot city: " + city);
                        addCity(city);
                    }
                }
            });
        }
    }

    private void setupCityList() {
        cityListView = (ListView) findViewById(R.id.cityList);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getView stores the City as the tag of the radioText1 view, and that tag is read
                // back here.
                City city = getCityTag(view, position);
                queryInput.removeTextChangedListener(queryWatcher);
                queryInput.setText(city.getName());
                queryInput.selectAll();
                queryInput.addTextChangedListener(queryWatcher);
                addCity(city);
                DebugLog.log(TAG, "select city from query list: " + city);
            }
        });
        cityListView.setScrollbarFadingEnabled(true);
    }

    private void setupSearchBox() {
        queryInput = (EditText) findViewById(R.id.queryCityText);
        queryExitButton = (ImageButton) findViewById(R.id.queryCityExit);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Together with clearFocus, this keeps the keyboard closed when the screen opens.
        inputMethodManager.hideSoftInputFromWindow(queryInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        queryExitButton.setOnClickListener(CityQueryActivity.this);
        queryInput.addTextChangedListener(queryWatcher);
        queryInput.clearFocus();
        queryInput.setOnClickListener(this);

    }

    private void refreshHotCityLists() {
        // Adapters are rebuilt only when they are missing or empty, so a drilled-in category
        // survives a resume.
        if (hotCityAdapter == null || hotCityAdapter.isEmpty()) {
            hotCityAdapter = new CityGridAdapter(CityQueryActivity.this , R.layout.text_grid_item_location , false);
        }
        if (hotSpotAdapter == null || hotSpotAdapter.isEmpty()) {
            hotSpotAdapter = new CityGridAdapter(CityQueryActivity.this , R.layout.text_grid_item_location, true);
        }
        hotCityGrid.setAdapter(hotCityAdapter);
        hotSpotGrid.setAdapter(hotSpotAdapter);

        // This setText runs applyQuery's empty branch; searchHelper already exists because
        // onResume creates it first.
        queryInput.setText("");
        cityListView.setVisibility(View.GONE);
        queryExitButton.setVisibility(View.GONE);
        noCityText.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabIndicator.setVisibility(View.VISIBLE);
        // 隐藏软件盘
        inputMethodManager.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
    };

    private void requestAutoLocate() {
        // While the dialog is showing, a second tap does not start another locate.
        if (this.locatingDialog != null && this.locatingDialog.isShowing()) {
            return;
        }
        // At most one auto-location city is kept, so a second one is refused with the "already
        // added" toast.
        if (cityRepository.hasAutoLocationCity()) {
            String autoLocation = getString(R.string.auto_location);
            String msg = getString(R.string.weather_city_alreadyadded, autoLocation);
            AppUtils.showToast(activityContext, msg);
            return;
        }
        if (WeatherGlobalUtils.isNetworkConnected(activityContext)) {
            showLocatingDialog();
        } else {
            AppUtils.showToast(activityContext, R.string.clockweather_locating_network_is_needed);
            return;
        }
        // Reached only after the dialog is shown with its timeout. The activity is passed to the
        // cache as the requester.
        cityRepository.requestLocate(this);
    };

    private void showLocatingDialog() {
            // The dialog opens at time t, and TIMEOUT fires at t + 10000 ms unless onLocated or
            // CANCEL removes it first.
            locatingDialog.show();
            locatingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    stopLocating();
                }
            });
            handler.sendEmptyMessageDelayed(MSG_LOCATING_TIMEOUT, 10 * 1000);
    }

    private void showLocatedText(String city ,String district ) {
        // Only updates a dialog that is showing. The cancel area becomes unclickable, the icons
        // swap, a fixed success text is set, and "city district" replaces the cancel label.
        if(locatingDialog != null && locatingDialog.isShowing()){
            TextView locationText = (TextView) locatingDialog.findViewById(R.id.locationing_text);
            ImageView titleImage = (ImageView) locatingDialog.findViewById(R.id.title_location_img);
            ImageView subImage = (ImageView) locatingDialog.findViewById(R.id.sub_location_img);
            LinearLayout viewById = (LinearLayout) locatingDialog.findViewById(R.id.cancel_layout);
            TextView cancelLocation = (TextView) locatingDialog.findViewById(R.id.cancel_location);
            viewById.setClickable(false);
            titleImage.setVisibility(View.GONE);
            subImage.setVisibility(View.VISIBLE);
            locationText.setText("定位成功！");
            cancelLocation.setText(city + " " + district);
            if(!locatedDialogShown){
                handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 500);
                locatedDialogShown = true;
            }
        }
    }

    private void applyQuery() {
        if(searchHelper == null) {
            return;
        }
        // The keyword is lowercased before the query, the sort and the adapter's startsWith
        // checks.
        final String keyword = queryInput.getText().toString().toLowerCase();
        if (searchAdapter == null) {
            searchAdapter = new CitySearchAdapter(this, R.layout.text_list_item);
        }
        // Empty input switches back to the pager and hides the list, the no-result text and the
        // exit button.
        if (keyword == null || keyword.length() == 0) {
            cityListView.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            tabIndicator.setVisibility(View.VISIBLE);
            noCityText.setVisibility(View.INVISIBLE);
            queryExitButton.setVisibility(View.INVISIBLE);
            return;
        }
        ArrayList<City> cities = (ArrayList<City>) searchHelper.queryCities(keyword, getLocaleTag());
        // Collections.sort is stable. Cities whose city name and district name both contain the
        // keyword move to the front, and the rest keep the handler's order. For example, results
        // [P, Q] where only Q matches in both names become [Q, P].
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                boolean lhsMatch = lhs.getCityName().contains(keyword) && lhs.getDistrictName().contains(keyword);
                boolean rhsMatch = rhs.getCityName().contains(keyword) && rhs.getDistrictName().contains(keyword);
                if(lhsMatch && !rhsMatch){
                    return -1;
                }
                if(rhsMatch && !lhsMatch){
                    return 1;
                }
                return 0;
            }
        });
        searchAdapter.setCities(cities);
        searchAdapter.setKeyword(keyword);
        cityListView.setAdapter(searchAdapter);
        cityListView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.INVISIBLE);
        tabIndicator.setVisibility(View.INVISIBLE);
        // An empty result shows the no-city text in place of the list, while the pager stays
        // hidden.
        if(cities == null || cities.isEmpty()){
            noCityText.setVisibility(View.VISIBLE);
            cityListView.setVisibility(View.INVISIBLE);

        }else{
            noCityText.setVisibility(View.INVISIBLE);
            cityListView.setVisibility(View.VISIBLE);
        }
    }

    private City getCityTag(View view, int position) {
        // Reads the City that CitySearchAdapter.getView stored as the tag of the radioText1 view.
        TextView textView1 = (TextView) view.findViewById(R.id.radioText1);
        return (City) textView1.getTag();
    }

    /**
     * Holds the five text views of one search row. It is stored as the row's tag so that recycled
     * rows skip findViewById.
     */
    public static class CityViewHolder {
        public TextView districtView;
        public TextView separatorView;
        public TextView nameView;
        public TextView parentView;
        public TextView dashView;
    }

    /**
     * Highlights the part of each row that the keyword starts. The district is checked first, then
     * the name, then the parent, and the first match gets the keyword colour and size.
     */
    public class CitySearchAdapter extends ArrayAdapter<City> {
        public final int layoutRes;
        public final LayoutInflater inflater;
        public String keyword = "";

        public CitySearchAdapter(Context context, int layoutRes) {
            super(context, layoutRes, new ArrayList<City>());
            this.layoutRes = layoutRes;
            this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setCities(Collection<City> cities) {
            // Clears the adapter first, so a null collection leaves an empty list. Each add
            // notifies the list through ArrayAdapter's default notify-on-change.
            clear();
            if (cities != null) {
                for (City city : cities) {
                    add(city);
                }
            }
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CityViewHolder holder;
            if (view == null) {
                view = inflater.inflate(layoutRes, parent, false);
                holder = new CityViewHolder();
                // The holder fields map radioText4 to the district, radioText5 to the separator,
                // radioText1 to the name, radioText3 to the parent and radioText2 to the dash.
                holder.districtView = (TextView) view.findViewById(R.id.radioText4);
                holder.separatorView = (TextView) view.findViewById(R.id.radioText5);
                holder.nameView = (TextView) view.findViewById(R.id.radioText1);
                holder.parentView = (TextView) view.findViewById(R.id.radioText3);
                holder.dashView = (TextView) view.findViewById(R.id.radioText2);
                view.setTag(holder);
            } else {
                holder = (CityViewHolder) view.getTag();
            }
            City city = getItem(position);
            // The parent colour is reset before the branches, so a matching branch can set it.
            holder.parentView.setTextColor(getResources()
                    .getColor(R.color.dialog_text_sublevel));

            if (city.getDistrictName().startsWith(keyword)) {
                // When the name equals the district, the name and dash are hidden so the same text
                // appears only once.
                if (city.getName().equals(city.getDistrictName())) {
                    holder.nameView.setVisibility(View.GONE);
                    holder.dashView.setVisibility(View.GONE);
                    holder.districtView.setTextColor(getResources()
                            .getColor(R.color.title_return_day_night));
                    holder.districtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.query_list_keyword_size));
                    holder.parentView.setTextColor(getResources()
                            .getColor(R.color.dialog_text_sublevel));
                    holder.parentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.query_list_normalword_size));
                } else {
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.dashView.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(getResources()
                            .getColor(R.color.dialog_text_sublevel));
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.query_list_normalword_size));
                    holder.districtView.setTextColor(getResources()
                            .getColor(R.color.title_return_day_night));
                    holder.districtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.query_list_keyword_size));
                    holder.parentView.setTextColor(getResources()
                            .getColor(R.color.dialog_text_sublevel));
                    holder.parentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.query_list_normalword_size));
                }
            } else if (city.getName().startsWith(keyword)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.dashView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(getResources()
                        .getColor(R.color.title_return_day_night));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.query_list_keyword_size));
                holder.districtView
                        .setTextColor(getResources().getColor(R.color.dialog_text_sublevel));
                holder.districtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.query_list_normalword_size));
                holder.parentView.setTextColor(getResources()
                        .getColor(R.color.dialog_text_sublevel));
                holder.parentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.query_list_normalword_size));
            } else if (city.getParentName().startsWith(keyword)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.dashView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(getResources()
                        .getColor(R.color.dialog_text_sublevel));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.query_list_normalword_size));
                holder.districtView.setTextColor(getResources()
                        .getColor(R.color.dialog_text_sublevel));
                holder.districtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.query_list_normalword_size));
                holder.parentView.setTextColor(getResources()
                        .getColor(R.color.title_return_day_night));
                holder.parentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.query_list_keyword_size));
            }
            // The dash colour is reset after the branches.
            holder.districtView.setText(city.getDistrictName());
            holder.separatorView.setText("-");
            holder.nameView.setText(city.getName());
            holder.nameView.setTag(city);
            holder.parentView.setText(city.getParentName());
            holder.dashView.setText("-");
            holder.dashView.setTextColor(getResources()
                    .getColor(R.color.dialog_text_sublevel));
            return view;
        }
    }

    /**
     * category is null at the top level. Any other value means the grid shows a sub-list or the
     * spots list.
     */
    public class CityGridAdapter extends ArrayAdapter<City> {
        public final int layoutRes;
        public final LayoutInflater inflater;
        public String category = null;
        public CityGridAdapter(Context context, int layoutRes , boolean isHotSpot) {
            super(context, layoutRes, new ArrayList<City>());
            this.layoutRes = layoutRes;
            this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The list is loaded straight away. The spots adapter loads "spots" and the hot-city
            // adapter loads the top level. A missing helper is created first because loadCities
            // needs it.
            if (isEmpty()) {
                if (searchHelper == null) {
                    searchHelper = new CityQueryHandler(context);
                }
                if(isHotSpot){
                    loadCities("spots");
                }else{
                    loadCities(null);
                }

            }
        }

        public boolean isCategorySelected() {
            return category != null;
        }

        /**
         * Returns true and reloads the top level only when a category is set. The back handlers
         * use the return value to decide whether to finish.
         */
        public boolean navigateUp(){
            if(category != null){
                loadCities(null);
                return true;
            }
            return false;
        }

        public void loadCities(String cityName) {
            // The category is set to the argument, so the spots grid keeps "spots" and always
            // reports isCategorySelected as true. A tap in that grid therefore never drills
            // further.
            this.category = cityName;
            clear();
            List<City> hotCities = null;
            if(TextUtils.isEmpty(cityName)){
                // The top level always starts with a placeholder auto-location City at position 0,
                // followed by the hot cities.
                City autoLocation = new City(null,null,null,null);
                autoLocation.setAutoLocation(true);
                add(autoLocation);
                hotCities = searchHelper.getHotCities();
            } else if (cityName.equals("spots")) {
                hotCities = searchHelper.getHotspots();
            } else {
                hotCities = searchHelper.queryCities(cityName,getLocaleTag());
            }
            DebugLog.log(TAG, "hotcities size:" + hotCities.size() + " cityName:" + cityName);
            for (City city : hotCities) {
                add(city);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The auto tile shows the stored auto-location city's district in blue with the
            // location icon, and carries that city as its tag; otherwise it shows the
            // auto-location label. Other tiles show their name and are marked selected when the
            // name is in selectedCityNames.
            City city = getItem(position);
            if (view == null) {
                view = inflater.inflate(layoutRes, parent, false);
            }
            TextView textView = (TextView) view.findViewById(R.id.name);
            ImageView imageView = (ImageView) view.findViewById(R.id.location_img);
            if (city.isAutoLocation()) {
                if (cityRepository.hasAutoLocationCity()) {
                    City currentCity = cityRepository.getAutoLocationCity();
                    textView.setText(currentCity.getDistrictName());
                    textView.setTextColor(getResources().getColor(R.color.os_blue));
                    imageView.setVisibility(View.VISIBLE);
                    view.setTag(cityRepository.getAutoLocationCity());
                } else {
                    textView.setText(getString(R.string.auto_location));
                    textView.setTextColor(getResources().getColor(R.color.hot_city_text_color));
                    imageView.setVisibility(View.GONE);
                    view.setTag(city);
                }
                view.setBackgroundResource(R.drawable.hot_city_bg);
            } else {
                textView.setText(city.getName());
                textView.setTextColor(getResources().getColor(R.color.hot_city_text_color));
                view.setTag(city);
                view.setBackgroundResource(R.drawable.hot_city_bg);
                imageView.setVisibility(View.GONE);
                // selectedCityNames may hold city+district strings, so only stored cities saved
                // under their plain name match a tile here.
                if (selectedCityNames.contains(city.getName())) {
                    view.setBackgroundResource (R.drawable.hot_city_bg_selected);
                    textView.setTextColor(getResources().getColor(R.color.os_blue));
                }
            }
            return view;
        }

    }

    public class CityPagerAdapter extends PagerAdapter {
        /**
         * Titles are in the same order as pageViews: hot cities first, then spots.
         */
        public String[] titles = { getString(R.string.city_querytitle_hotCity) , getString(R.string.city_querytitle_hotSpots) };

        public CityPagerAdapter() {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    static{
        // Seeds the set of codes that drill into a sub-list when tapped in the top-level hot-city
        // grid.
        CityQueryActivity.hotCityCodes.add("101010100");
    }

}
