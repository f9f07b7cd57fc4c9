/*
 * Shows one day's weather detail page: temperature glyphs and day/night weather text, a grid of
 * detail items, lunar calendar lines, a native express ad taken from the host activity, and a
 * two-column grid of luck entries. Most content is bound synchronously in onCreateView from
 * DailyDataProvider maps keyed by dateLabel. Luck entries are read from the Room database on the
 * disk executor, then handed back through WeakHandler, which lays out the grid on the handler's
 * thread. The ad is shared through the host activity's adShown flag, so once one fragment places
 * it, later calls in any fragment skip it. Arguments must be set before onCreate, and views found
 * in onCreateView before any bind method runs.
 */
package net.obvovan.clockweather;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.obvovan.clockweather.ad.lucktelling.LuckAdBean;
import net.obvovan.clockweather.room.entity.WeatherDetailPageLuckAd;
import net.obvovan.clockweather.view.DailyInfoItemView;

import unnamed.AnalyticsTracker;
import net.obvovan.clockweather.room.AppDatabase;
import unnamed.ClockWeatherCommon;
import unnamed.DailyDataProvider;
import unnamed.DetailItem;
import unnamed.DeviceInfo2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ItemFactory;
import unnamed.LauncherWeatherUtils;
import unnamed.LifeInfoConstants;
import unnamed.DebugLog;
import net.obvovan.clockweather.room.dao.WeatherDetailPageLuckAdDao;
import unnamed.LunarCalendarProvider;
import com.umeng.analytics.MobclickAgent;
import android.text.TextUtils;
import unnamed.AppExecutors;

/**
 * Build instances through newInstance: onCreate reads every value back from the arguments, and
 * uses the fields filled by the five-argument constructor only as defaults.
 */
public class DailyWeatherDatailFragment extends Fragment {
    public static final String ARG_POSITION = "position";
    /**
     * Overwritten by every newInstance call with the fragment just built.
     */
    public static DailyWeatherDatailFragment latestInstance = null;

    /**
     * Uses the Looper of the thread that constructs the fragment, and holds the fragment only
     * weakly, so a refresh posted from the disk executor does not keep the fragment reachable.
     */
    public static class WeakHandler extends Handler {
        /**
         * loadLuckAds sends the literal 100 and handleMessage compares against 100, both matching
         * this value.
         */
        public static final int MSG_REFRESH = 100;
        public WeakReference<DailyWeatherDatailFragment> fragmentRef;

        public WeakHandler(DailyWeatherDatailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DailyWeatherDatailFragment fragment = this.fragmentRef.get();
            // Messages other than MSG_REFRESH, and messages arriving after the fragment is
            // collected or detached, are dropped.
            if (fragment != null && fragment.isAdded() && msg.what == 100) {
                fragment.layoutLuckGrid();
            }
        }
    }

    /**
     * Receives the refresh after luck entries load. onDestroy clears its queue.
     */
    public Handler handler = new WeakHandler(this);
    public ImageView adCloseIcon;
    public RelativeLayout adLayout;
    public LinearLayout adViewContainer;
    public TextView calendarDateText;
    public TextView calendarJiText;
    public TextView calendarYiText;
    /**
     * Forwarded to WeatherCorrectionActivity as the "cityIndex" extra.
     */
    public int cityIndex;
    /**
     * Set by bindDailyGrid. DailyItemAdapter reads this field live rather than keeping a copy, and
     * the adapter is only attached when the list is non-null.
     */
    public List<DetailItem> dailyItems;
    public GridView dailyGridView;
    /**
     * Must hold three dash-separated integers (year, month, day), which bindCalendar parses with
     * Integer.parseInt.
     */
    public String dateKey;
    /**
     * Key into both DailyDataProvider maps, and also the text shown in calendar_date.
     */
    public String dateLabel;
    /**
     * Registered in onResume and unregistered in onPause. A matching broadcast only retries
     * showNativeAd, which returns at once once an ad has been placed.
     */
    public BroadcastReceiver adShowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("net.weather.clockweather.WEATHER_DETAIL_AD_SHOW")) {
                DailyWeatherDatailFragment.this.showNativeAd();
            }
        }
    };
    public boolean visibleHint = false;
    /**
     * Shared between threads: the disk executor clears and refills it, then the handler's thread
     * and the click listener read it. LuckAdapter wraps this same instance, so grid positions
     * index it directly.
     */
    public List<LuckAdBean> luckAds = new ArrayList<>();
    /**
     * The clicked grid position picks the bean from luckAds. It opens WebViewActivity with the
     * bean's landing URL and a "detail_page_luck" source tag, then reports the bean's title to
     * AnalyticsTracker.
     */
    public AdapterView.OnItemClickListener luckItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LuckAdBean item = luckAds.get(position);
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.addFlags(268435456);
            intent.putExtra("KEY_URL", item.getLandingUrl());
            intent.putExtra("from_where", "detail_page_luck");
            getActivity().startActivity(intent);
            AnalyticsTracker.getInstance().onLuckAdClick(getActivity(), item.getTitle());
        }
    };
    public LinearLayout luckContainer;
    public GridView luckGridView;
    public FrameLayout luckGridContainer;
    public int position;
    public View rootView;
    public RelativeLayout todayWeatherContainer;

    public TextView solarDateText;
    public ScrollView scrollView;
    public LinearLayout todayTemperatureLayout;
    public TextView todayWeatherText;
    public LinearLayout weatherCorrectionLayout;
    public RelativeLayout tempLayout;
    public TextView lunarDateText;

    public DailyWeatherDatailFragment() {
    }

    /**
     * Reads the default display's pixel height through the window service. onCreateView compares
     * it with 1000.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService("window");
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Leaves the calendar texts as inflated when the factory, dateKey or returned day info is
     * null. A key with fewer than three parts, or non-numeric parts, throws before any text is
     * set.
     */
    private void bindCalendar() {
        ItemFactory calendarFactory = LunarCalendarProvider.getFactory(getActivity().getApplicationContext());
        if (calendarFactory != null) {
            String str = this.dateKey;
            if (str != null) {
                String[] dateStr = str.split("-");
                DeviceInfo2 dayInfo = calendarFactory.create(Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]), Integer.parseInt(dateStr[2]));
                if (dayInfo != null) {
                    this.calendarDateText.setText(this.dateLabel);
                    this.solarDateText.setText(dayInfo.getImei());
                    // The lunar line is assembled from getCarrier, getAndroidId and getOsVersion
                    // as the year, month and day parts, around fixed Chinese labels.
                    this.lunarDateText.setText("农历" + dayInfo.getCarrier() + "年" + dayInfo.getAndroidId() + "月" + dayInfo.getOsVersion() + "日");
                    // The yi and ji values arrive comma-separated and are shown space-separated.
                    this.calendarYiText.setText(dayInfo.getSessionId().replaceAll(",", " "));
                    this.calendarJiText.setText(dayInfo.getUserAgent().replaceAll(",", " "));
                }
            }
        }
    }

    /**
     * Column count and height depend on the item count. With 2 items the grid gets 2 columns and
     * one item-height. With 3 items it gets 3 columns and one item-height. Any other count,
     * including 0, 1 or 9, gets 3 columns and three item-heights, so 9 items fill three full rows.
     */
    private void bindDailyGrid() {
        Map<String, List<DetailItem>> map = DailyDataProvider.getDetailItemsByDate();
        if (map != null) {
            this.dailyItems = map.get(this.dateLabel);
            List<DetailItem> list = this.dailyItems;
            if (list != null) {
                int size = list.size();
                // Width matches the parent. The height set below replaces the wrap-content height
                // in every branch.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                if (size == 2) {
                    this.dailyGridView.setNumColumns(2);
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.daily_item_layout_height);
                } else if (size == 3) {
                    this.dailyGridView.setNumColumns(3);
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.daily_item_layout_height);
                } else {
                    this.dailyGridView.setNumColumns(3);
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.daily_item_layout_height) * 3;
                }
                this.dailyGridView.setLayoutParams(layoutParams);
                this.dailyGridView.setAdapter(new DailyItemAdapter());
                // Casts the host to DailyWeatherDetailActivity, so this fragment must be hosted by
                // that activity.
                this.dailyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The last cell opens the detail page once the grid holds more than three items
                        if (adapterView.getChildCount() > 3 && i == adapterView.getChildCount() - 1) {
                            ((DailyWeatherDetailActivity) DailyWeatherDatailFragment.this.getActivity()).openAqiDetail();
                        }
                    }
                });
            }
        }
    }

    /**
     * Room is queried off the main thread. The view work is then handed back through the handler.
     */
    private void loadLuckAds() {
        AppExecutors.getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Clearing before refilling keeps repeated loads from duplicating entries.
                luckAds.clear();
                WeatherDetailPageLuckAdDao dao = AppDatabase.create(WeatherApp.getStoredContext()).getWeatherDetailPageLuckAdDao();
                // A null DAO yields a null list, and buildLuckAds then falls back to the built-in
                // entries.
                List<WeatherDetailPageLuckAd> ls = dao != null ? dao.getAll() : null;
                List<LuckAdBean> adBeans = buildLuckAds(ls);
                luckAds.addAll(adBeans);
                handler.sendEmptyMessage(100);
            }
        });
    }

    /**
     * Each character of tempRange becomes one symbol image, in order, so a three-character value
     * yields three images. Missing tempRange, dayWeather or nightWeather keys make toString throw.
     */
    private void bindTemperature() {
        Map<String, Map<String, Object>> map = DailyDataProvider.getWeatherByDate();
        if (map != null) {
            Map<String, Object> map2 = map.get(this.dateLabel);
            if (map2 != null) {
                // Clears earlier glyphs so that rebinding replaces them instead of appending.
                this.todayTemperatureLayout.removeAllViews();
                char[] temp = map2.get("tempRange").toString().toCharArray();
                for (char c : temp) {
                    ImageView image = new ImageView(getContext());
                    image.setImageResource(ClockWeatherCommon.getSymbolResource(getContext(), c));
                    this.todayTemperatureLayout.addView(image);
                    // The height is set after addView because a new ImageView has no layout params
                    // until a parent assigns them.
                    image.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.daily_detail_temp_height);
                }
                boolean sameWeather = false;
                String day = map2.get("dayWeather").toString();
                String night = map2.get("nightWeather").toString();
                TextView textView = this.todayWeatherText;
                if (day.equals(night)) {
                    sameWeather = true;
                }
                // When day and night match, that text is shown once. Otherwise it reads day, then
                // the R.string.change text, then night.
                textView.setText(sameWeather ? day : day.concat(getString(R.string.change)).concat(night));
            }
        }
    }

    /**
     * Every call replaces latestInstance. The position, label, key, city index and visibility flag
     * all go into the arguments.
     */
    public static DailyWeatherDatailFragment newInstance(int position, String dateLabel, String dateKey, int cityIndex, boolean visibleHint) {
        DailyWeatherDatailFragment fragment = new DailyWeatherDatailFragment(position, dateLabel, dateKey, cityIndex, visibleHint);
        DailyWeatherDatailFragment.latestInstance = fragment;
        // The arguments repeat the constructor values, so a fragment the framework recreates
        // through the no-argument constructor can restore them in onCreate.
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString("dateLabel", dateLabel);
        args.putString("dateKey", dateKey);
        args.putInt("cityIndex", cityIndex);
        args.putBoolean("visibleHint", visibleHint);
        DailyWeatherDatailFragment.latestInstance.setArguments(args);
        return DailyWeatherDatailFragment.latestInstance;
    }

    /**
     * Copies five fields from each stored row. If nothing was stored, it builds entries from the
     * LifeInfoConstants parallel arrays, indexed up to the DETAIL_URLS length, so the icon, title
     * and description arrays must be at least that long. The final order is whatever LuckAdBean's
     * compareTo defines.
     */
    private List<LuckAdBean> buildLuckAds(List<WeatherDetailPageLuckAd> ls) {
        List<LuckAdBean> adBeans = new ArrayList<>();
        if (ls != null && ls.size() > 0) {
            for (int i = 0; i < ls.size(); i++) {
                WeatherDetailPageLuckAd weatherDetailPageLuckAd = ls.get(i);
                LuckAdBean bean = new LuckAdBean();
                bean.setIconUrl(weatherDetailPageLuckAd.getIconUrl());
                bean.setTitle(weatherDetailPageLuckAd.getTitle());
                bean.setDescription(weatherDetailPageLuckAd.getDescription());
                bean.setLandingUrl(weatherDetailPageLuckAd.getLandingUrl());
                bean.setPriority(weatherDetailPageLuckAd.getPriority());
                adBeans.add(bean);
            }
        }
        // Fall back to the built-in entries when no stored ads exist
        if (adBeans.size() <= 0) {
            String[] _Url = LifeInfoConstants.DETAIL_URLS;
            int[] _IconId = LifeInfoConstants.DETAIL_ICON_IDS;
            int[] _TitleId = LifeInfoConstants.DETAIL_TITLE_IDS;
            int[] _DescId = LifeInfoConstants.DESC_IDS;
            int length = _Url.length;
            for (int i = 0; i < length; i++) {
                LuckAdBean bean2 = new LuckAdBean();
                // Built-in entries carry an icon resource and no icon URL, which sends LuckAdapter
                // down its resource branch.
                bean2.setIconRes(_IconId[i]);
                bean2.setTitle(WeatherApp.getStoredContext().getResources().getString(_TitleId[i]));
                bean2.setDescription(WeatherApp.getStoredContext().getResources().getString(_DescId[i]));
                bean2.setLandingUrl(_Url[i]);
                // Built-in priorities count down from the array length: with 4 URLs they are 4, 3,
                // 2, 1.
                bean2.setPriority(length - i);
                adBeans.add(bean2);
            }
        }
        Collections.sort(adBeans);
        return adBeans;
    }

    /**
     * Rows are the entry count divided by two, rounded up, since the grid holds two per row. Here
     * iconWidth holds size % 2. With 5 entries: 5 / 2 = 2, the remainder is 1, so 3 rows, and the
     * container is 3 item-heights tall. With 0 entries the height is 0.
     */
    private void layoutLuckGrid() {
        int row;
        int size = this.luckAds.size();
        int iconWidth = size % 2;
        int row2 = size / 2;
        if (iconWidth != 0) {
            row = row2 + 1;
        } else {
            row = row2;
        }
        int oneHeight = getResources().getDimensionPixelOffset(R.dimen.daily_luck_grid_item_high);
        ViewGroup.LayoutParams mLayoutParams = this.luckGridContainer.getLayoutParams();
        mLayoutParams.width = -1;
        mLayoutParams.height = oneHeight * row;
        this.luckGridContainer.setLayoutParams(mLayoutParams);
        // A fresh adapter wraps the shared luckAds list on each layout.
        LuckAdapter gtAdapter = new LuckAdapter(getActivity(), this.luckAds);
        this.luckGridView.setAdapter(gtAdapter);
        // The luck section is shown only when the "magic_switch" online config equals "1" and
        // LauncherWeatherUtils reports novice protection as over. In every other case it is gone.
        if (MobclickAgent.getConfigParams(getActivity(), "magic_switch").equals("1") && LauncherWeatherUtils.isNoviceProtectionOver(WeatherApp.getStoredContext())) {
            this.luckContainer.setVisibility(View.VISIBLE);
        } else {
            this.luckContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the framework's status_bar_height dimension by name. getIdentifier returns 0 when
     * it is absent, leaving the result at 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * getArguments must be non-null here, which newInstance guarantees. Each getter falls back to
     * the value the constructor stored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.position = getArguments().getInt(ARG_POSITION);
        this.dateLabel = getArguments().getString("dateLabel", this.dateLabel);
        this.dateKey = getArguments().getString("dateKey", this.dateKey);
        this.cityIndex = getArguments().getInt("cityIndex", this.cityIndex);
        this.visibleHint = getArguments().getBoolean("visibleHint", this.visibleHint);
    }

    /**
     * All views are found before the bind calls at the end, because bindTemperature,
     * bindDailyGrid, bindCalendar and showNativeAd dereference these fields.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.log("DailyWeatherDatailFragment", "onCreateView");
        this.rootView = inflater.inflate(R.layout.daily_detail_layout, container, false);
        this.tempLayout = (RelativeLayout) this.rootView.findViewById(R.id.temp_layout);
        this.todayWeatherContainer = (RelativeLayout) this.rootView.findViewById(R.id.today_weather_container);
        this.scrollView = (ScrollView) this.rootView.findViewById(R.id.scroll_view);
        // setOnScrollChangeListener exists only from API 23. On those versions every scroll
        // retries showNativeAd.
        if (Build.VERSION.SDK_INT >= 23) {
            this.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    DailyWeatherDatailFragment.this.showNativeAd();
                }
            });
        }
        getStatusBarHeight();
        getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        getResources().getDimensionPixelSize(R.dimen.daily_indicator__height);
        if (getScreenHeight() > 1000) {
            getResources().getDimensionPixelSize(R.dimen.daily_item_layout_height);
            getResources().getDimensionPixelSize(R.dimen.daily_calendar__title_height);
            getResources().getDimensionPixelSize(R.dimen.drag_view_padding);
            getResources().getDimensionPixelSize(R.dimen.indicator_marginTop_8);
            getResources().getDimensionPixelSize(R.dimen.life_info_divider_height);
        } else {
            getResources().getDimensionPixelSize(R.dimen.daily_item_layout_height);
            getResources().getDimensionPixelSize(R.dimen.indicator_marginTop_8);
            getResources().getDimensionPixelSize(R.dimen.life_info_divider_height);
        }
        this.todayTemperatureLayout = (LinearLayout) this.rootView.findViewById(R.id.today_temperature);
        this.todayWeatherText = (TextView) this.rootView.findViewById(R.id.today_weather_textview);
        this.weatherCorrectionLayout = (LinearLayout) this.rootView.findViewById(R.id.weather_correction_layout);
        this.weatherCorrectionLayout.setVisibility(8);
        this.weatherCorrectionLayout.setClickable(false);
        this.weatherCorrectionLayout.setEnabled(false);
        // Opens WeatherCorrectionActivity for this fragment's city after reporting the click.
        this.weatherCorrectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().onWeatherCorrectionClick(DailyWeatherDatailFragment.this.getContext());
                Intent intent = new Intent(DailyWeatherDatailFragment.this.getContext(), WeatherCorrectionActivity.class);
                intent.putExtra("cityIndex", DailyWeatherDatailFragment.this.cityIndex);
                DailyWeatherDatailFragment.this.getContext().startActivity(intent);
            }
        });
        this.adLayout = (RelativeLayout) this.rootView.findViewById(R.id.ad_layout);
        this.adViewContainer = (LinearLayout) this.rootView.findViewById(R.id.ad_view);
        this.adCloseIcon = (ImageView) this.rootView.findViewById(R.id.ad_gone);
        this.adCloseIcon.setVisibility(8);
        // Hiding adLayout makes its visibility GONE again. The activity's adShown flag stays true,
        // though, so showNativeAd does not refill it.
        this.adCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyWeatherDatailFragment.this.adLayout.setVisibility(8);
            }
        });
        this.calendarDateText = (TextView) this.rootView.findViewById(R.id.calendar_date);
        this.solarDateText = (TextView) this.rootView.findViewById(R.id.soluar);
        this.lunarDateText = (TextView) this.rootView.findViewById(R.id.lunar_calendar);
        this.calendarYiText = (TextView) this.rootView.findViewById(R.id.calendar_yi);
        this.calendarJiText = (TextView) this.rootView.findViewById(R.id.calendar_ji);
        this.dailyGridView = (GridView) this.rootView.findViewById(R.id.gridview_daily);
        this.luckContainer = (LinearLayout) this.rootView.findViewById(R.id.daily_luck_ll);
        this.luckGridContainer = (FrameLayout) this.rootView.findViewById(R.id.daily_luck_gridview_container);
        this.luckGridView = (GridView) this.rootView.findViewById(R.id.daily_luck_gridview);
        // The listener is attached now, but the adapter arrives later from layoutLuckGrid once
        // loading finishes.
        this.luckGridView.setOnItemClickListener(this.luckItemClickListener);
        bindTemperature();
        bindDailyGrid();
        bindCalendar();
        showNativeAd();
        // Started last, so the handler's refresh finds every luck view already bound.
        loadLuckAds();
        return this.rootView;
    }

    /**
     * Drops a pending refresh so that layoutLuckGrid does not run for a destroyed fragment.
     * handleMessage's isAdded check covers late arrivals.
     */
    @Override
    public void onDestroy() {
        try {
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so this must stay paired with
     * the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(this.adShowReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.weather.clockweather.WEATHER_DETAIL_AD_SHOW");
        getActivity().registerReceiver(this.adShowReceiver, filter);
    }

    /**
     * Three gates apply: the activity has not shown an ad, adLayout is GONE, and the activity's ad
     * list is non-null. It takes element 0 as a TTNativeExpressAd. A failure such as an empty list
     * or a bad cast is caught before adShown is set, so a later scroll or broadcast can retry.
     */
    public void showNativeAd() {
        if (!((DailyWeatherDetailActivity) getActivity()).adShown && this.adLayout.getVisibility() == View.GONE && ((DailyWeatherDetailActivity) getActivity()).getAdList() != null) {
            try {
                // Emptying the container first means it holds at most one ad view.
                if (this.adViewContainer.getChildCount() > 0) {
                    this.adViewContainer.removeAllViews();
                }
                this.adViewContainer.addView(((TTNativeExpressAd) ((DailyWeatherDetailActivity) getActivity()).getAdList().get(0)).getExpressAdView());
                this.adLayout.setVisibility(View.VISIBLE);
                this.adLayout.requestLayout();
                ((DailyWeatherDetailActivity) getActivity()).adShown = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the visibility flag under an empty tag.
        DebugLog.log("", "" + isVisibleToUser);
    }

    /**
     * Updates only the field, not the arguments, so a recreated fragment gets the argument value
     * back.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The framework recreates fragments through the no-argument constructor, so these values
     * persist only through the arguments newInstance sets.
     */
    @SuppressLint("ValidFragment")
    public DailyWeatherDatailFragment(int position, String dateLabel, String dateKey, int cityIndex, boolean visibleHint) {
        this.position = position;
        this.dateLabel = dateLabel;
        this.dateKey = dateKey;
        this.cityIndex = cityIndex;
        this.visibleHint = visibleHint;
    }

    /**
     * Binds each DetailItem into the inflated view. The layout's root must be a DailyInfoItemView
     * for the cast in getView to succeed.
     */
    public class DailyItemAdapter extends BaseAdapter {
        public DailyItemAdapter() {
        }

        @Override
        public DetailItem getItem(int position) {
            return DailyWeatherDatailFragment.this.dailyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                // Inflates with the application context from WeatherApp rather than the activity.
                v = LayoutInflater.from(WeatherApp.getStoredContext()).inflate(R.layout.daily_datail_item, parent, false);
            } else {
                v = convertView;
            }
            ((DailyInfoItemView) v).setLifeInfoData(DailyWeatherDatailFragment.this.dailyItems.get(position));
            return v;
        }

        @Override
        public int getCount() {
            return DailyWeatherDatailFragment.this.dailyItems.size();
        }
    }

    /**
     * A two-per-row adapter that caches its child views in a ViewHolder stored as the item view's
     * tag.
     */
    public class LuckAdapter extends BaseAdapter {
        public List<LuckAdBean> ads;
        public final Context context;
        public final LayoutInflater inflater;

        public class ViewHolder {
            public View bottomLine;
            public TextView descText;
            public ImageView iconView;
            public View rightLine;
            public TextView titleText;

            public ViewHolder() {
            }
        }

        public LuckAdapter(Context context2, List<LuckAdBean> ads2) {
            this.context = context2;
            this.ads = ads2;
            this.inflater = LayoutInflater.from(context2);
        }

        @Override
        public int getCount() {
            if (this.ads != null) {
                return this.ads.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Throws when ads is null, although getCount reports 0 in that case.
            return this.ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View itemView;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                itemView = this.inflater.inflate(R.layout.item_daily_luck_layout, parent, false);
                viewHolder.titleText = (TextView) itemView.findViewById(R.id.daily_luck_title);
                viewHolder.descText = (TextView) itemView.findViewById(R.id.daily_luck_desc);
                viewHolder.iconView = (ImageView) itemView.findViewById(R.id.daily_luck_icon);
                viewHolder.rightLine = itemView.findViewById(R.id.right_line);
                viewHolder.bottomLine = itemView.findViewById(R.id.lifeinfo_item_bottom_line);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            LuckAdBean ad = this.ads.get(position);
            // Stored entries with an icon URL load through Glide, showing the placeholder while
            // loading and on error. Built-in entries use their resource icon.
            if (!TextUtils.isEmpty(ad.getIconUrl())) {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.daily_luck_place_holder).error(R.drawable.daily_luck_place_holder).centerCrop().override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                RequestManager loader = Glide.with(this.context);
                loader.load(ad.getIconUrl()).apply(options).into(viewHolder.iconView);
            } else {
                viewHolder.iconView.setImageResource(ad.getIconRes());
            }
            viewHolder.titleText.setText(ad.getTitle());
            viewHolder.descText.setText(ad.getDescription());
            // Hide the bottom divider on the items of the last row
            int l = getCount();
            // The remainder picks how many items sit on the last row: two when the count is even,
            // one when it is odd.
            int k = l % 2;
            if (k == 0) {
                // Uses count % 2 to find the last row. With 6 items, positions 4 and 5 lose the
                // divider. With 5 items, only position 4 does.
                if (position > l - 1 - 2) {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            } else if (k == 1) {
                if (position > l - 1 - 1) {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            }
            // Odd positions are the right column and drop their right divider. Even positions keep
            // it, matching the two-per-row count used in layoutLuckGrid.
            if (position % 2 == 1) {
                viewHolder.rightLine.setVisibility(View.GONE);
            } else {
                viewHolder.rightLine.setVisibility(View.VISIBLE);
            }
            return itemView;
        }
    }
}
