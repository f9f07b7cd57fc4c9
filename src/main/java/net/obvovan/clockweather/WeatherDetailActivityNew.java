/*
 * Shows one swipeable page for each cached city and keeps those pages in step with
 * ForegroundCacheManager. Each intent, at start or later, sets a target city and may force a
 * rebuild. updatePages then compares the cached list with the pages by city code, rebuilds or only
 * rebinds them, and selects a page. A pull to refresh, or a city with no weather, calls
 * refreshWeather and arms one timeout message on handler; the cache listener callbacks stop the
 * spinner and rebind the pages. onDestroy undoes the registrations made in onCreate.
 */
package net.obvovan.clockweather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.weather.city.CityManageActivityNew;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.info.ForegroundReceiver;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.util.BaseActivity;
import net.obvovan.clockweather.view.TodayWeatherView;
import net.obvovan.clockweather.view.TrendWeatherDragView;
import net.obvovan.clockweather.view.WeatherView;
import net.obvovan.clockweather.view.WeatherViewPager;

import unnamed.ActivityWindowUtils;
import unnamed.AlarmHandler;
import unnamed.DragLayoutController;
import unnamed.DragViewUtils;
import unnamed.ForegroundCacheManager;
import unnamed.KinshipCache;
import unnamed.LauncherWeatherUtils;
import unnamed.ScreenShotUtils;
import unnamed.ShareContentBuilder;
import unnamed.WeatherGlobalUtils;
import unnamed.WeatherNotice;

/**
 * The main weather screen: one page per stored city, each a WeatherView with today's weather over the drag cards.
 * Opens on the city of the extra "cityCode" (City.toString() from the city manager, or a bare name from the
 * city query), else on the default city. Pull to refresh asks the service; its broadcasts come back through
 * ForegroundReceiver and ForegroundCacheManager. The title bar opens the city manager, the family contacts of the city
 * shown, the share sheet, the life assistant and the settings.
 */
public class WeatherDetailActivityNew extends BaseActivity implements View.OnClickListener,
        AlarmHandler.MessageCallback, ForegroundCacheManager.CacheListener, DragLayoutController.OnOrderChangeListener {

    /**
     * True from onCreate until onDestroy; it is static, so it holds whatever the last created or
     * destroyed instance set.
     */
    public static boolean activityCreated = false;

    /**
     * Codes handled in handleMessage; only MSG_REFRESH_TIMEOUT is posted in this class, so the
     * others arrive from code using the public handler.
     */
    public static final int MSG_TREND_SWITCH = 29;
    public static final int MSG_DIALOG_DISMISS = 34;
    public static final int MSG_DIALOG_SHOW = 35;
    public static final int MSG_SHOW_MORE_FORECAST = 36;
    /**
     * Only one timeout is pending at a time: refresh removes it before posting it again
     * REFRESH_TIMEOUT_MS (20 000 ms) later.
     */
    public static final int MSG_REFRESH_TIMEOUT = 100;
    public static final int REFRESH_TIMEOUT_MS = 20 * 1000;
    /**
     * Broadcast with activity_state 0 from onCreate and 1 from onDestroy, addressed only to this
     * package.
     */
    public static final String ACTION_STATE_CHANGED = "net.weather.launcher.widget.clockweather.ACTION_MAIN_ACTIVITY_STATE_CHANGED";

    public final AlarmHandler handler = new AlarmHandler(this);
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public final ForegroundReceiver foregroundReceiver = new ForegroundReceiver();
    /**
     * After updatePages, page i belongs to weatherManager.getCity(i); the adapter, the title and
     * every loop here index this list.
     */
    public final List<CityPage> pages = new ArrayList<CityPage>();
    public ForegroundCacheManager weatherManager;
    public WeatherViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public TextView cityNameView;
    public TextView pageIndexView;
    /** the city to show once the pages are built: the "cityCode" extra */
    public String targetCity;

    /**
     * Everything built for one city: refreshLayout wraps weatherView, which carries todayView as
     * its header and the cards that controller drives.
     */
    public static class CityPage {
        public City city;
        public SwipeRefreshLayout refreshLayout;
        public WeatherView weatherView;
        public TodayWeatherView todayView;
        public DragLayoutController controller;
        /**
         * Set once a fetch was started for a city with no weather, so later rebinds don't start
         * another; a rebuilt page starts with it false again.
         */
        public boolean fetched;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getStatusBarHeight() {
        return LauncherWeatherUtils.getStatusBarHeight(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityCreated = true;
        sendStateChanged(0);
        ActivityWindowUtils.setStatusBar(false, this);
        setContentView(R.layout.activity_weather_detail_new);
        ActivityWindowUtils.fitContentView(this);
        // Read before any page is built, so the cards are created with the stored trend setting.
        TrendWeatherDragView.mShowTrend = WeatherGlobalUtils.getPrefBoolean(this, "trend_weather_show", true);
        cityNameView = (TextView) findViewById(R.id.detail_city_name);
        pageIndexView = (TextView) findViewById(R.id.detail_page_index);
        findViewById(R.id.detail_city_manage).setOnClickListener(this);
        findViewById(R.id.detail_setting).setOnClickListener(this);
        findViewById(R.id.detail_life_assistant).setOnClickListener(this);
        findViewById(R.id.detail_share).setOnClickListener(this);
        findViewById(R.id.detail_kinship).setOnClickListener(this);
        viewPager = (WeatherViewPager) findViewById(R.id.detail_pager);
        pagerAdapter = new CityPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageTitle(position);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ForegroundReceiver.PREFIX + "ACTION_UPDATE_CITY_WEATHER");
        filter.addAction(ForegroundReceiver.PREFIX + "ACTION_UPDATE_CITY_WEATHER_FAILED");
        filter.addAction(ForegroundReceiver.PREFIX + "ACTION_CITY_LIST_CHANGED");
        // From API 33 the flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // out of the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(foregroundReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(foregroundReceiver, filter);
        }
        weatherManager = ForegroundCacheManager.getInstance().getConnectedInstance(getApplicationContext());
        // The listener is added before handleIntent, so callbacks from the reload it starts reach
        // this activity.
        weatherManager.addListener(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Back from the city manager the list may have changed there, so it is read again from the service before
     * the pages are built; has_resort_city (the cities were reordered) builds every page anew.
     */
    private void handleIntent(Intent intent) {
        // Replaced by each intent; null when the extra is absent.
        targetCity = intent.getStringExtra("cityCode");
        if (intent.getBooleanExtra("has_resort_city", false)) {
            for (CityPage page : pages) {
                // Views are released before the list is emptied, and notifyDataSetChanged drops
                // the old pages from the pager, so the next updatePages builds every page anew.
                page.controller.releaseViews();
            }
            pages.clear();
            pagerAdapter.notifyDataSetChanged();
        }
        // Coming from the city manager, the pages are left for the reload below to update.
        if (!intent.getBooleanExtra("FROM_CITYMANAGER", false)) {
            updatePages();
        }
        weatherManager.reloadCities(getApplicationContext());
        showPush(intent.getStringExtra("URL"), intent.getStringExtra("title"), intent.getStringExtra("content"));
    }

    /** A pushed link opens in the web page; a pushed text alone is shown in a dialog. */
    private void showPush(String url, String title, String content) {
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.open(this, url);
        } else if (!TextUtils.isEmpty(content)) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Matches the pages to the cached cities (rebuilding them when the list differs) and shows the target city,
     * else the city shown before, else the default city.
     */
    private void updatePages() {
        int count = weatherManager.getCityCount();
        boolean same = count == pages.size();
        // The loop stops at the first code that differs; e.g. pages A,B against cache A,C leave
        // same false and all pages are rebuilt, while A,B against A,B are only rebound.
        for (int i = 0; same && i < count; i++) {
            same = TextUtils.equals(pages.get(i).city.getCode(), weatherManager.getCity(i).getCode());
        }
        int current = viewPager.getCurrentItem();
        // Taken before a rebuild clears pages: the target city, else the current page's city as
        // City.toString(), else null.
        String wanted = targetCity != null ? targetCity : current < pages.size() ? pages.get(current).city.toString() : null;
        if (!same) {
            for (CityPage page : pages) {
                page.controller.releaseViews();
            }
            pages.clear();
            for (int i = 0; i < count; i++) {
                pages.add(createPage(i));
            }
            pagerAdapter.notifyDataSetChanged();
        }
        // Every page is rebound even when it isn't rebuilt, so weather the cache has read since
        // reaches it.
        for (int i = 0; i < count; i++) {
            bindPage(pages.get(i), weatherManager.getCity(i));
        }
        // With no cities the title shows the not-set text and no page is selected.
        if (count == 0) {
            cityNameView.setText(R.string.clockweather_city_not_set);
            pageIndexView.setText("");
            return;
        }
        int index = findCity(wanted);
        if (index < 0) {
            // When unmatched, the current index is kept if the pages were not rebuilt; otherwise
            // the default city is used, clamped to 0 when it returns a negative index.
            index = same ? current : Math.max(0, weatherManager.getDefaultCityIndex(getApplicationContext()));
        }
        // Cleared so later updates stay on the page shown instead of jumping back to the intent's
        // city.
        targetCity = null;
        // showPageTitle is called directly because setCurrentItem to the index already shown does
        // not fire onPageSelected.
        viewPager.setCurrentItem(index, false);
        showPageTitle(index);
    }

    /** The index of the city given as City.toString() (matched by code) or as a bare name; -1 when absent. */
    private int findCity(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        // A key containing ';' is parsed as a City string and matched by code; any other key must
        // equal a city name exactly, e.g. "Paris" matches only a city named Paris.
        String code = key.indexOf(';') >= 0 ? City.parseString(key).getCode() : null;
        for (int i = 0; i < weatherManager.getCityCount(); i++) {
            City city = weatherManager.getCity(i);
            if (code != null ? TextUtils.equals(code, city.getCode()) : key.equals(city.getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The page's header fills the screen but for the title bar and the two-day card's room below it. */
    private CityPage createPage(int position) {
        final CityPage page = new CityPage();
        page.weatherView = new WeatherView(this);
        // The index the page is built for; any change to the list rebuilds all pages, so it stays
        // equal to the list index.
        page.weatherView.mPosition = position;
        page.todayView = (TodayWeatherView) LayoutInflater.from(this).inflate(R.layout.today_weather_layout, page.weatherView, false);
        // e.g. a 2000 px screen with a 60 px status bar, a 150 px title bar and a 300 px two-day
        // card gives a 1490 px header.
        page.todayView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels - getStatusBarHeight()
                - getResources().getDimensionPixelSize(R.dimen.detail_title_bar_height)
                - getResources().getDimensionPixelSize(R.dimen.two_days_drag_view_height);
        page.weatherView.setHeader(page.todayView);
        page.controller = new DragLayoutController(this, page.weatherView, 0);
        // Cards come in the saved order, which every page shares.
        page.controller.setViewTypes(this, DragViewUtils.getOrder(this));
        page.controller.setOrderChangeListener(this);
        page.weatherView.setController(page.controller);
        page.refreshLayout = new SwipeRefreshLayout(this);
        page.refreshLayout.addView(page.weatherView);
        // A pull refreshes only this page's city.
        page.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(page);
            }
        });
        return page;
    }

    /** A city with no weather yet is fetched once. */
    private void bindPage(CityPage page, City city) {
        page.city = city;
        WeatherConditionNew weather = city.getWeatherConditionNew();
        page.todayView.updateView(weather, false);
        // With weather the cards are filled; without it one fetch is requested, and fetched makes
        // later rebinds skip it.
        if (weather != null) {
            page.controller.setWeather(weather);
        } else if (!page.fetched) {
            page.fetched = true;
            refresh(page);
        }
        page.weatherView.requestLayout();
    }

    private void refresh(CityPage page) {
        // Without a network the spinner stops at once, and neither a request nor a timeout is
        // made.
        if (!LauncherWeatherUtils.isNetworkAvailable(this)) {
            page.refreshLayout.setRefreshing(false);
            Toast.makeText(this, R.string.network_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        page.refreshLayout.setRefreshing(true);
        weatherManager.refreshWeather(page.city);
        // Removing first keeps a single pending timeout; a refresh on a second page restarts the
        // 20 s window for both.
        handler.removeMessages(MSG_REFRESH_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, REFRESH_TIMEOUT_MS);
    }

    private void showPageTitle(int position) {
        // Guards positions past the list, e.g. after the pages were cleared.
        if (position >= pages.size()) {
            return;
        }
        City city = pages.get(position).city;
        // The district name is preferred; the city name is shown only when the district is empty
        // or null.
        cityNameView.setText(TextUtils.isEmpty(city.getDistrictName()) ? city.getName() : city.getDistrictName());
        // e.g. "2/5" on the second of five pages; blank when there is a single page.
        pageIndexView.setText(pages.size() > 1 ? (position + 1) + "/" + pages.size() : "");
    }

    private void sendStateChanged(int state) {
        Intent intent = new Intent(ACTION_STATE_CHANGED);
        intent.setPackage(getPackageName());
        intent.putExtra("activity_state", state);
        sendBroadcast(intent);
    }

    @Override
    public void onCitiesChanged(List<City> list, boolean isNeedAutoLocation) {
        // destroyed is inherited from BaseActivity; callbacks that arrive after destruction are
        // ignored.
        if (!destroyed) {
            updatePages();
        }
    }

    /** The weather of one city was fetched (ok) or failed; the cache has been read again already. */
    @Override
    public void onCityChanged(City city, boolean ok) {
        if (destroyed) {
            return;
        }
        for (CityPage page : pages) {
            // Only a page whose spinner is running and whose city code matches gets the result
            // toast, so updates of other cities stay silent.
            if (city != null && page.refreshLayout.isRefreshing() && TextUtils.equals(city.getCode(), page.city.getCode())) {
                page.refreshLayout.setRefreshing(false);
                Toast.makeText(this, ok ? R.string.load_weather_success : R.string.load_weather_fail, Toast.LENGTH_SHORT).show();
            }
        }
        // Rebinding every page picks up the weather the cache has just read.
        updatePages();
    }

    /** A card was dragged on one page: the others take the saved order too. */
    @Override
    public void onPositionChanged(int position, int scrollY) {
        for (CityPage page : pages) {
            // The page where the drag happened already has the new order.
            if (page.weatherView.getPosition() != position) {
                page.controller.setViewTypes(this, DragViewUtils.getOrder(this));
                page.weatherView.requestLayout();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (destroyed) {
            return;
        }
        switch (msg.what) {
            case MSG_TREND_SWITCH:
                // The trend card of every page follows the switch, not only the page shown.
                for (CityPage page : pages) {
                    page.controller.refreshTrend();
                    page.weatherView.requestLayout();
                }
                break;
            case MSG_SHOW_MORE_FORECAST:
                if (viewPager.getCurrentItem() < pages.size()) {
                    CityPage page = pages.get(viewPager.getCurrentItem());
                    page.controller.showTrendMoreForecast();
                    page.weatherView.requestLayout();
                }
                break;
            case MSG_DIALOG_SHOW:
                // Paging is locked while a dialog is up and unlocked when it closes.
                viewPager.setCanScroll(false);
                break;
            case MSG_DIALOG_DISMISS:
                viewPager.setCanScroll(true);
                break;
            // All spinning pages stop together, each with its own timeout toast.
            case MSG_REFRESH_TIMEOUT:
                for (CityPage page : pages) {
                    if (page.refreshLayout.isRefreshing()) {
                        page.refreshLayout.setRefreshing(false);
                        Toast.makeText(this, R.string.load_weather_timeout, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no pages this is 0: the city manager and life assistant still get it, the family
        // page gets a null city, and sharing is skipped.
        int index = viewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.detail_city_manage:
                Intent manage = new Intent(this, CityManageActivityNew.class);
                manage.putExtra("from_detail", true);
                manage.putExtra("current_city_index", index);
                startActivity(manage);
                break;
            case R.id.detail_setting:
                startActivity(new Intent(this, MainSettingNew.class));
                break;
            case R.id.detail_life_assistant:
                Intent assistant = new Intent(this, LifeAssistantActivityNew.class);
                assistant.putExtra("cityIndex", index);
                startActivity(assistant);
                break;
            case R.id.detail_kinship:
                KinshipCache.openKinshipPage(index < pages.size() ? pages.get(index).city : null, this);
                break;
            case R.id.detail_share:
                if (index < pages.size()) {
                    share(pages.get(index));
                }
                break;
        }
    }

    /**
     * The page's cards as a poster under the screenshot folder, with today's weather text, offered to any app that
     * takes them; the text is left out when there is none for today, the poster when its file can't be written. A city
     * with no weather yet has nothing to share.
     */
    private void share(CityPage page) {
        if (page.city.getWeatherConditionNew() == null) {
            Toast.makeText(this, R.string.clockweather_error_noWeatherDataShort, Toast.LENGTH_SHORT).show();
            return;
        }
        // The poster is drawn from the page's weatherView, using the title bar's city text.
        Bitmap poster = ScreenShotUtils.captureWeatherScreen(page.weatherView, null, this, cityNameView.getText().toString());
        String path = ScreenShotUtils.saveScreenShot(this, poster);
        WeatherNotice notice = new ShareContentBuilder().getTodayShare(page.city, this);
        Intent send = new Intent(Intent.ACTION_SEND);
        // The MIME type is JPEG when the poster was saved; otherwise the share is text only.
        send.setType(path != null ? "image/jpeg" : "text/plain");
        if (path != null) {
            // The file goes out as a content URI from the app's FileProvider under the authority
            // package name + ".share"; the grant flag lets the chosen app read it.
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".share", new File(path)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (notice != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, notice.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, notice.getContent());
        }
        // A null title leaves the chooser with its default heading.
        startActivity(Intent.createChooser(send, null));
    }

    @Override
    public void onDestroy() {
        activityCreated = false;
        sendStateChanged(1);
        // Pending timeouts and other messages are dropped so none run after destruction.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(foregroundReceiver);
        weatherManager.removeListener(this);
        // Each page's card views are released before the activity goes.
        for (CityPage page : pages) {
            page.controller.releaseViews();
        }
        super.onDestroy();
    }

    /** The pages are the cities' views themselves; any change of the list rebuilds them all. */
    public class CityPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's refreshLayout is its outermost view.
            View view = pages.get(position).refreshLayout;
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages,
            // which the rebuilds in updatePages and handleIntent rely on.
            return POSITION_NONE;
        }
    }
}
