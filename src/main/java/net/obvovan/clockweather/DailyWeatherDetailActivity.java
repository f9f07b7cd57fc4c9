/*
 * Shows a swipeable, day-by-day weather detail screen for one saved city. onCreate binds the views
 * first, then reads the city index, first page and location flag from the launching intent. It
 * loads that city's daily list through DailyDataProvider and builds one fragment per day, which
 * WeatherPagerAdapter and ScrollTabPageIndicator present as tabbed pages. getCity,
 * getDailyDetails, getDayData and getAdList expose this state to other code. The screen also
 * forces default font scaling, applies a blurred scene background, can open the air-quality
 * screen, and reports pause, resume and refresh events to AnalyticsTracker.
 */
package net.obvovan.clockweather;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obvovan.clockweather.util.DialogUtils;
import net.obvovan.clockweather.util.NotificationSettingUtils;
import net.obvovan.clockweather.view.ScrollTabPageIndicator;

import unnamed.ActivityWindowUtils;
import unnamed.LauncherWeatherUtils;
import unnamed.DetailItem;
import unnamed.ForegroundCacheManager;
import com.umeng.analytics.MobclickAgent;
import unnamed.SceneUtil;
import unnamed.DailyDataProvider;
import unnamed.AnalyticsTracker;
import unnamed.WeatherPagerAdapter;

public class DailyWeatherDetailActivity extends FragmentActivity {
    public static final int MSG_REFRESH = 0;
    public static final String TAG = DailyWeatherDetailActivity.class.getSimpleName();
    public List<TTNativeExpressAd> adList;
    /**
     * Position of the city in ForegroundCacheManager, taken from the intent; it is used both to
     * look up the city and to build every day fragment.
     */
    public int cityIndex;
    public TextView cityNameText;
    /**
     * One map per day from DailyDataProvider; entry i backs fragment i in mFragmentList and
     * supplies its "date" and "full_date" values.
     */
    public List<Map<String, String>> dailyList;
    /**
     * This map and dayDataMap are created empty in initData; getDailyDetails and getDayData return
     * null for any day without an entry.
     */
    public Map<String, List<DetailItem>> detailMap;
    public Map<String, Map<String, Object>> dayDataMap;
    public FrameLayout backgroundLayout;
    public ImageView locationImage;
    public ImageView backImage;
    public ViewPager viewPager = null;
    public ScrollTabPageIndicator tabIndicator = null;
    public City city = null;
    public WeatherPagerAdapter adapter = null;
    public Boolean isLocation = false;
    /**
     * Page to show first, from the intent's "index" extra; it is passed to setCurrentItem after
     * the adapter is built.
     */
    public int index = 0;
    public List<Fragment> mFragmentList = new ArrayList();
    public ForegroundCacheManager weatherManager;
    public boolean adShown = false;
    public String title = "";
    /**
     * Only what == 0 (MSG_REFRESH) is acted on, and it reports a refresh of this
     * activity to AnalyticsTracker (onDetailRefresh). Other message codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                AnalyticsTracker.getInstance().onDetailRefresh(DailyWeatherDetailActivity.this);
            }
        }
    };

    /**
     * Opens AqiDetailActivityNew for the current city, or does nothing while city is null, which
     * happens before initData or when the cache has no city at cityIndex. The "city" extra uses
     * the district name and falls back to the city name when the district is null or empty. The
     * index is looked up again through indexOfCity instead of reusing cityIndex.
     */
    public void openAqiDetail() {
        City city = this.city;
        if (city == null) {
            return;
        }
        Intent aqiDetailIntent = new Intent(this, AqiDetailActivityNew.class);
        aqiDetailIntent.putExtra("city", TextUtils.isEmpty(this.city.getDistrictName()) ? this.city.getName() : this.city.getDistrictName());
        aqiDetailIntent.putExtra("cityCode", this.city.getCode());
        aqiDetailIntent.putExtra("isLocation", this.city.isAutoLocation());
        aqiDetailIntent.putExtra("city_index", this.weatherManager.indexOfCity(this.city));
        startActivity(aqiDetailIntent);
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // When the user's font scale is anything other than 1.0, the configuration is reset to
        // defaults so this screen's text keeps its designed size; at a scale of 1.0 the resources
        // are returned untouched.
        if (config.fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= 17) {
                createConfigurationContext(newConfig);
            } else {
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    public List<TTNativeExpressAd> getAdList() {
        return this.adList;
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onCreate(@Nullable Bundle extra) {
        super.onCreate(extra);
        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.daily_detail_main_layout);
        // initViews must run before initData, because initData writes to the text, image, pager
        // and indicator fields that initViews looks up.
        initViews();
        initData();
        setBackground();
        boolean isAdEnable = WeatherApp.adEnabled;
        // The notification reminder is only checked when ads are disabled app-wide.
        if (!isAdEnable) {
            checkNotificationSetting();
        }
        // The ad path needs the remote "magic_switch" parameter to equal "1" and the novice
        // protection period to be over.
        if (MobclickAgent.getConfigParams(this, "magic_switch").equals("1") && LauncherWeatherUtils.isNoviceProtectionOver(this)) {
            showAd();
        }
    }

    private void showAd() {
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause(this);
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void finish() {
        super.finish();
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().onResume(this);
    }

    private void initViews() {
        this.cityNameText = (TextView) findViewById(R.id.cityName);
        this.locationImage = (ImageView) findViewById(R.id.locationImage);
        ImageView imageView = (ImageView) findViewById(R.id.back_img);
        this.backImage = imageView;
        imageView.setImageResource(R.drawable.back_icon);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.backgroundLayout = (FrameLayout) findViewById(R.id.weather_detail_bg);
        this.tabIndicator = (ScrollTabPageIndicator) findViewById(R.id.srcollindicator);
    }

    public City getCity() {
        return this.city;
    }

    public List<DetailItem> getDailyDetails(String day) {
        return this.detailMap.get(day);
    }

    public Map<String, Object> getDayData(String day) {
        return this.dayDataMap.get(day);
    }

    private void initData() {
        this.weatherManager = ForegroundCacheManager.getInstance().getConnectedInstance(getApplicationContext());
        // The launching intent must carry extras, since getExtras returns null without them; a
        // missing int or boolean key reads as 0 or false.
        Bundle extras = getIntent().getExtras();
        String cityName = extras.getString("cityName");
        this.isLocation = Boolean.valueOf(extras.getBoolean("isLocation"));
        this.cityIndex = extras.getInt("cityIndex");
        this.index = extras.getInt("index");
        this.cityNameText.setText(cityName);
        // 0 and 8 are View.VISIBLE and View.GONE, so the location marker only takes up space for
        // an auto-located city.
        if (this.isLocation.booleanValue()) {
            this.locationImage.setVisibility(0);
        } else {
            this.locationImage.setVisibility(8);
        }
        this.city = this.weatherManager.getCity(this.cityIndex);
        this.dailyList = new ArrayList();
        this.detailMap = new HashMap();
        this.dayDataMap = new HashMap();
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                DailyWeatherDetailActivity.this.finish();
            }
        });
        DailyDataProvider.load(this.city);
        List<Map<String, String>> list = DailyDataProvider.getDailyList();
        // A null list from the provider leaves dailyList empty, so no pages are built.
        if (list != null) {
            this.dailyList.addAll(list);
        }
        // Each day gets a fragment that carries its position. For example, seven entries yield
        // fragments 0 to 6, each holding that day's date and full_date plus the city index and
        // location flag.
        for (int i = 0; i < this.dailyList.size(); i++) {
            this.mFragmentList.add(DailyWeatherDatailFragment.newInstance(i, this.dailyList.get(i).get("date"), this.dailyList.get(i).get("full_date"), this.cityIndex, this.isLocation.booleanValue()));
        }
        this.adapter = new WeatherPagerAdapter(getSupportFragmentManager(), this.viewPager, this.mFragmentList, this.dailyList);
        // The first page is set only after the adapter is built around the pager, and the
        // indicator is attached last so its tabs match the pages.
        this.viewPager.setCurrentItem(this.index);
        this.tabIndicator.setViewPager(this.viewPager);
    }

    private void setBackground() {
        int sceneIndex = SceneUtil.getSceneIndex();
        // -1 means no scene, and the layout keeps its own background.
        if (sceneIndex == -1) {
            return;
        }
        String sceneName = SceneUtil.getBackgroundName(sceneIndex);
        // The drawable is found by name: the scene's background name plus "_blur", so a name
        // "rain" would look up "rain_blur".
        int resId = SceneUtil.getDrawableId(getApplicationContext(), sceneName + "_blur");
        this.backgroundLayout.setBackgroundResource(resId);
    }

    private void checkNotificationSetting() {
        Context context = WeatherApp.getAppContext();
        boolean isHasShowAlert = NotificationSettingUtils.isNotificationDisabled(context);
        // A true result means NotificationSettingUtils reports notifications as disabled; only
        // then is the reminder dialog shown.
        if (isHasShowAlert) {
            DialogUtils.showOpenReminderDialog(this);
        }
    }

    @Override // androidx.fragment.app.FragmentActivity
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued MSG_REFRESH so the handler cannot report a refresh for a destroyed
        // activity.
        this.handler.removeCallbacksAndMessages(null);
    }
}
