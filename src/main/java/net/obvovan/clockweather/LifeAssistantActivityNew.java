/*
 * Shows one city's weather alerts and reminders as an auto-rolling pager above a list of native
 * feed items. onCreate reads a city index from the launching intent, turns that city's alert
 * messages, merged with extra messages from LifeAssistantFetcher, into AppInfo entries, then
 * builds the views and one indicator dot per entry; the pager adapter reads alertInfos directly,
 * so entries are filled before the views are built. The feed is requested at the end of initViews
 * and arrives through the NativeCPUManager listener callbacks, which replace cpuAds and refresh
 * CpuAdapter. When opened from a warning notification, closing also starts the weather detail
 * screen.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.nativecpu.CPUAdRequest;
import com.baidu.mobads.nativecpu.CpuLpFontSize;
import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.util.DialogUtils;
import net.obvovan.clockweather.util.NotificationSettingUtils;
import net.obvovan.clockweather.view.NativeCPUView;
import net.obvovan.clockweather.view.WeatherScrollView;
import net.obvovan.clockweather.view.rollviewpager.RollPagerView;
import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;
import net.obvovan.launcher.widget.clockweather.bean.AppInfo;

import unnamed.ActivityWindowUtils;
import com.androidquery.callback.AjaxStatus;
import unnamed.RollPagerAdapter;
import com.androidquery.callback.BitmapAjaxCallback;
import unnamed.LauncherWeatherUtils;
import unnamed.ForegroundCacheManager;
import unnamed.AppExecutors;
import unnamed.ScreenUtil;
import unnamed.LifeAssistantFetcher;
import unnamed.ForecastDates;
import unnamed.AndroidUtils;
import com.bumptech.glide.Glide;
import unnamed.AnalyticsTracker;
import com.androidquery.AQuery;

/**
 * Serves as its own click listener, scroll-state listener for the collapsing header, and listener
 * for feed results from NativeCPUManager.
 */
public class LifeAssistantActivityNew extends Activity implements WeatherScrollView.OnStateChangeListener, View.OnClickListener, NativeCPUManager.CPUAdListener {
    public static final String TAG = LifeAssistantActivityNew.class.getSimpleName();
    /**
     * Set to the size of the merged message list; stays 0 when there is no weather data or the
     * merge returns null.
     */
    private int alertCount = 0;
    private City city = null;
    private WeatherConditionNew weatherCondition;
    private int statusBarHeight;
    private ForegroundCacheManager cityManager;
    /**
     * One entry per merged message, in the same order, so a pager position is also an index into
     * this list.
     */
    private ArrayList<AppInfo> alertInfos = new ArrayList<AppInfo>();
    private ImageView backImage;
    private WeatherScrollView weatherScrollView;
    private RelativeLayout viewPagerLayout;
    private RollPagerView rollPagerView;
    private LinearLayout dotLayout;
    private LayoutInflater inflater;
    private ArrayList<ImageView> dotViews;
    private AlertPagerAdapterNew alertPagerAdapter;
    private ImageView refreshImage;
    private Animation refreshAnimation;
    private List<AlertMsg> alertMsgs = new ArrayList<>();
    private final int minInterval = 100;
    private final int maxInterval = 3000;
    /**
     * Becomes true when any merged message has type 3 or lower; onCreate then checks whether
     * notifications are turned off.
     */
    private boolean hasWarning = false;
    /**
     * Read from the "from_warning_notification" extra; decides whether finish() opens the weather
     * detail screen.
     */
    private boolean fromWarningNotification = false;
    private NativeCPUManager cpuAdManager;
    private ListView newsListView;
    private CpuAdapter adapter;
    private int adPlaceId = 1022;
    private int adScene = 1;
    private String cpuAdId = "YOUR_APP_ID";
    /**
     * Replaced as a whole by onAdLoaded; both CpuAdapter and the list's item click index into it
     * by position.
     */
    private List<IBasicCPUData> cpuAds = new ArrayList<>();
    private LinearLayout topLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(true, this);

        setContentView(R.layout.activity_life_assistant_new);

        ActivityWindowUtils.fitContentView(this);

        // Order matters: the city must load before its alerts are converted, and the views must
        // exist before initDots fills the dot row and hides the pager.
        initStatusBarHeight();
        loadCityFromIntent();
        loadAlertMessages();
        initViews();
        initDots();

        // The reminder dialog is shown only when a warning-type message exists and this is not the
        // Google Play build.
        if (hasWarning && !WeatherApp.isInGooglePlay){
            checkNotificationSetting();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the back image has an action here; clicks from the refresh image reach this method
        // but match no branch.
        if (viewId == R.id.back_img) {
            this.finish();
        }
    }

    @Override
    public void onStateChanged(boolean isCollapsed) {
        // The refresh icon is visible only while the scroll view reports its collapsed state.
        if (isCollapsed) {
            refreshImage.setVisibility(View.VISIBLE);
        } else {
            refreshImage.setVisibility(View.GONE);
        }
    }

    private void checkNotificationSetting() {
        Context context = WeatherApp.getStoredContext();
        if (NotificationSettingUtils.isNotificationDisabled(context)) {
            // 有预警，但通知未打开
            DialogUtils.showOpenReminderDialog(LifeAssistantActivityNew.this);
        }
    }

    @Override
    public void finish() {
        // The detail screen is started before this activity finishes, so it opens whenever the
        // page was launched from a warning notification.
        if (fromWarningNotification) {
            Intent intent = new Intent(this, WeatherDetailActivityNew.class);
            startActivity(intent);
        }
        super.finish();
    }


    /**
     * Leaves alertInfos empty and returns when the city has no weather data, which makes initDots
     * hide the pager.
     */
    private void loadAlertMessages() {
        if (weatherCondition == null) {
            return;
        }

        alertInfos.clear();
        alertMsgs.clear();
        final List<AlertMsg> alertMsgList = weatherCondition.getAlertMsgs();
        alertMsgs.addAll(alertMsgList);

        // The merged list replaces alertMsgs; if it is null, alertCount keeps its old value and
        // the conversion loop below is skipped, so no entries are shown.
        List<AlertMsg> newsMsgList = LifeAssistantFetcher.mergeMessages(getApplicationContext(), alertMsgs);
        alertMsgs = newsMsgList;
        if (newsMsgList != null) {
            alertCount = newsMsgList.size();
        }

        if (alertMsgs != null) {
            for (AlertMsg alertMsg : alertMsgs) {
                String time;
                int icon;
                // Types 0 to 2 are warnings with an icon from LauncherWeatherUtils, type 3 is a
                // reminder with a fixed icon, and both format mPubTime; any other type keeps its
                // pubTime text as is and uses a generic icon. Example: type 3 gives
                // kindly_reminder_big and sets hasWarning; type 5 gives alertcontent_18_3 and
                // leaves hasWarning alone.
                if (alertMsg.type <= 2) {
                    time = ForecastDates.formatMonthDayTimeEnglish(this, alertMsg.mPubTime);
                    icon = LauncherWeatherUtils.getAlertContentResId(alertMsg, this);
                    hasWarning = true;
                } else if (alertMsg.type == 3) {
                    time = ForecastDates.formatMonthDayTimeEnglish(this, alertMsg.mPubTime);
                    icon = R.drawable.kindly_reminder_big;
                    hasWarning = true;
                } else {
                    time = alertMsg.pubTime;
                    icon = R.drawable.alertcontent_18_3;
                }

                // If a resource lookup throws NotFoundException, the entry is rebuilt with the
                // alert1 icon so the message is still listed.
                try {
                    AppInfo appInfo = new AppInfo(alertMsg.mAlertTitle, time + getString(R.string.annoce_time), alertMsg.content, icon, weatherCondition.getCity(), alertMsg.type, alertMsg.mAlertAdvice, alertMsg.alarmTp2, alertMsg.mAlertLink);
                    alertInfos.add(appInfo);
                } catch (Resources.NotFoundException e) {
                    AppInfo appInfo = new AppInfo(alertMsg.mAlertTitle, time + getString(R.string.annoce_time), alertMsg.content, R.drawable.alert1, weatherCondition.getCity(), alertMsg.type, alertMsg.mAlertAdvice, alertMsg.alarmTp2, alertMsg.mAlertLink);

                    alertInfos.add(appInfo);
                }
            }
        }

        // Analytics run on the disk executor and use the city's own messages before the merge; all
        // their contents are joined into one key mapped to true, e.g. contents "A" and "B" give
        // the key "AB".
        AppExecutors.getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(alertMsgList.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < alertMsgList.size(); i++) {
                        sb.append(alertMsgList.get(i).content);
                    }

                    Map<String, Boolean> infoMap = new HashMap<String, Boolean>();
                    infoMap.put(sb.toString(), true);
                    AnalyticsTracker.getInstance().logAlerts(LifeAssistantActivityNew.this, weatherCondition.getCity().getCityName(), infoMap);
                }

            }
        });
    }

    /**
     * cityManager is set before the early returns; a missing intent or extras leaves city and
     * weatherCondition null, so the page shows no alerts.
     */
    private void loadCityFromIntent() {
        cityManager = ForegroundCacheManager.getInstance().getConnectedInstance(getApplicationContext());
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            Bundle data = intent.getExtras();
            if (data == null) {
                return;
            }

            fromWarningNotification = data.getBoolean("from_warning_notification", false);

            // getInt yields 0 when the extra is missing, so the first stored city is shown.
            int cityIndex = data.getInt("cityIndex");
            // 根据index获取需要展示的城市
            city = cityManager.getCity(cityIndex);
            if (city != null) {
                weatherCondition = city.getWeatherConditionNew();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Real screen height, including system bars; used for the list height in the first two
        // branches below.
        int height = ScreenUtil.getScreenRealHeight(this);

        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);
        ((TextView) findViewById(com.dm.sdk.R.id.title)).setText(R.string.life_assistant);

        refreshImage = (ImageView) findViewById(R.id.iv_info_refresh);
        refreshImage.setOnClickListener(this);
        // The animation is attached while the icon is hidden; onStateChanged shows the icon when
        // the header collapses.
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.anmi_refresh_enter);
        refreshImage.setAnimation(refreshAnimation);
        refreshImage.setVisibility(View.GONE);
        topLayout = (LinearLayout) findViewById(R.id.layout_top);

        newsListView = (ListView) findViewById(R.id.newsListView);
        adapter = new CpuAdapter(this);

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight onto cpuAds because the list has no header or footer
                // views.
                IBasicCPUData adItemData = cpuAds.get(i);
                adItemData.handleClick(view);
            }
        });

        // Passing this as listener routes feed results to onAdLoaded, onNoAd and the other
        // callbacks below.
        cpuAdManager = new NativeCPUManager(this, cpuAdId, this);
        /**
         * 设置广告信息流字体大小
         *
         */
        cpuAdManager.setLpFontSize(CpuLpFontSize.REGULAR);

        /**
         * 设置广告信息流中标签文本颜色是否是白色，当APP背景换深色时候，设定为true。
         *
         */
        cpuAdManager.setLpDarkMode(false);

        newsListView.setAdapter(adapter);

        // The list height is set by hand: on Android P and later with a notch it is the real
        // height minus the title bar plus a bottom padding; below API 24 it also subtracts the
        // status bar; otherwise it subtracts the city-manager title bar. Example for the
        // API-below-24 branch: real height 2340, status bar 60, title bar 150 gives 2130.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ScreenUtil.checkNotch(this)){
            // 适配刘海屏

            newsListView.getLayoutParams().height = height
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height) + getResources().getDimensionPixelSize(R.dimen.today_temperature_textview_paddingbottom);
        }else if (Build.VERSION.SDK_INT < 24){
            newsListView.getLayoutParams().height = height - statusBarHeight
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        }else {
            newsListView.getLayoutParams().height = ScreenUtil.getScreenRealHeight(this)
                    - getResources().getDimensionPixelSize(R.dimen.city_manager_title_bar_height);
        }

        weatherScrollView = (WeatherScrollView) findViewById(R.id.weather_scrollview);
        weatherScrollView.setOnStateChangeListener(this);

        inflater = LayoutInflater.from(this);
        rollPagerView = (RollPagerView) findViewById(R.id.viewpager);
        // The pager advances every 2000 ms, each slide animating for 1000 ms.
        rollPagerView.setPlayDelay(2000);
        rollPagerView.setAnimationDurtion(1000);
        //设置适配器
        alertPagerAdapter = new AlertPagerAdapterNew(rollPagerView);
        rollPagerView.setAdapter(alertPagerAdapter);
        viewPagerLayout = (RelativeLayout) findViewById(R.id.layout_viewpager);
        dotLayout = (LinearLayout) findViewById(R.id.layout_dot);
        // Filled by initDots with one view per alert entry.
        dotViews = new ArrayList<ImageView>();

        // 加载广告
        loadCpuAd(adScene);
    }

    /**
     * No entries: the scroll view is told there is no alert and the pager is hidden; one entry:
     * only the dot row is hidden; two or more: one dot is added per entry with a 3 dp end margin.
     */
    private void initDots() {
        if (alertInfos.size() <= 0) {
            weatherScrollView.setNoAlertMessage(true);   // 没有预警信息
            viewPagerLayout.setVisibility(View.GONE);
        } else {
            if (alertInfos.size() > 1) {
                for (int i = 0; i < alertInfos.size(); i++) {
                    ImageView view = new ImageView(this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMarginEnd(AndroidUtils.dpToPx(this, 3.0F));
                    view.setLayoutParams(params);
                    dotViews.add(view);
                    dotLayout.addView(view);

                }
            } else {
                dotLayout.setVisibility(View.GONE);
            }

        }
    }

    private void initStatusBarHeight() {
        statusBarHeight = LauncherWeatherUtils.getStatusBarHeight(this);
    }

    /**
     * Pages are built from alertInfos in the outer activity, so its count follows that list's
     * current size.
     */
    public class AlertPagerAdapterNew extends RollPagerAdapter {
        public AlertPagerAdapterNew(RollPagerView rollPagerView) {
            super(rollPagerView);
        }

        @Override
        public int getRealCount() {
            if (alertInfos != null) {
                return alertInfos.size();
            } else {
                return 0;
            }
        }

        public class TextAlertHolder {
            public TextView title;
            public TextView content;
            public TextView pubTime;
            public ImageView alertIcon;
        }

        public class SingleImageHolder {
            public ImageView image;
        }

        @Override
        public View createView(ViewGroup container, final int position) {
            View view = null;
            TextAlertHolder textHolder = null;
            SingleImageHolder imageHolder = null;
            int viewType = getViewType(position);

            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.layout_alert_view, container, false);
                    textHolder = new TextAlertHolder();
                    textHolder.title = (TextView) view.findViewById(R.id.tv_title);
                    textHolder.content = (TextView) view.findViewById(R.id.tv_content);
                    textHolder.pubTime = (TextView) view.findViewById(R.id.tv_pubtime);
                    textHolder.alertIcon = (ImageView) view.findViewById(R.id.iv_alert);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Text pages always open the detail page, while image pages below do
                            // nothing when their skip link is empty.
                            AppInfo alertInfo = alertInfos.get(position);
                            {
                                LauncherWeatherUtils.openLifeAssistantWeb(LifeAssistantActivityNew.this, alertInfo);
                            }
                        }
                    });
                    view.setTag(textHolder);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.layout_alert_single_image, container, false);
                    imageHolder = new SingleImageHolder();
                    imageHolder.image = (ImageView) view.findViewById(R.id.iv_image);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppInfo alertInfo = alertInfos.get(position);
                            if (TextUtils.isEmpty(alertInfo.getSkipLink())) {
                                return;
                            }
                            LauncherWeatherUtils.openLifeAssistantWeb(LifeAssistantActivityNew.this, alertInfo);
                        }
                    });
                    view.setTag(imageHolder);
                    break;
            }

            switch (viewType) {
                case 0:
                    textHolder.content.setText(alertInfos.get(position).getDetail());
                    textHolder.pubTime.setText(alertInfos.get(position).getTime());
                    // Types above 3 show the subtitle and load a remote image with Glide; lower
                    // types show the title and the local icon resource chosen when the entry was
                    // built.
                    if (alertInfos.get(position).getType() > 3) {
                        textHolder.title.setText(alertInfos.get(position).getSubTitle());
                        Glide.with(LifeAssistantActivityNew.this).load(alertInfos.get(position).getImageUrl()).into(textHolder.alertIcon);
                    } else {
                        textHolder.title.setText(alertInfos.get(position).getTitle());
                        textHolder.alertIcon.setImageDrawable(LifeAssistantActivityNew.this.getResources().getDrawable(alertInfos.get(position).getIcon()));
                    }
                    break;
                case 1:
                    Glide.with(LifeAssistantActivityNew.this).load(alertInfos.get(position).getImageUrl()).into(imageHolder.image);
                    break;
            }
            return view;
        }

        public int getViewType(int position) {
            int viewType;
            // Only types above 4 get the image-only layout, so a type 4 entry uses the text layout
            // with its subtitle and remote image.
            if (alertInfos.get(position).getType() > 4) {  // 显示一张图片
                viewType = 1;
            } else {
                viewType = 0;
            }
            return viewType;
        }
    }

    /************************* CPU信息流广告 ***********************/

    public class CpuAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        /**
         * Handed to every NativeCPUView so the feed item can load its images.
         */
        public AQuery imageLoader;

        public CpuAdapter(Context mContext) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new AQuery(mContext);
        }

        @Override
        public int getCount() {
            // Reports 0 when cpuAds is null.
            return cpuAds != null ? cpuAds.size() : 0;
        }

        @Override
        public IBasicCPUData getItem(int i) {
            return cpuAds.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is emptied and a new NativeCPUView is added on every bind, and the
            // impression is reported each time a row is bound.
            IBasicCPUData adItemData = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_native_listview_item, (ViewGroup) null);
            } else {
                ((ViewGroup) convertView).removeAllViews();
            }

            NativeCPUView cpvView = new NativeCPUView(LifeAssistantActivityNew.this);
            if (cpvView.getParent() != null) {
                ((ViewGroup) cpvView.getParent()).removeView(cpvView);
            }
            cpvView.setItemData(adItemData, imageLoader);

            ((ViewGroup) convertView).addView(cpvView);
            adItemData.onImpression(convertView);
            return convertView;
        }

        private void bindCell(View cellView, String url, int cellType) {
            if (TextUtils.isEmpty(url)) {
                cellView.setVisibility(View.GONE);
            } else {
                cellView.setVisibility(View.VISIBLE);
                if (cellType == 1) {
                    imageLoader.id(cellView).image(url);
                } else {
                    if (cellType == 2) {
                        imageLoader.id(cellView).image(url, false, true, 0, 0, new BitmapAjaxCallback() {
                            @Override
                            public void callback(String imageUri, ImageView imageView, Bitmap loadedImage, AjaxStatus status) {
                                if (imageView.getVisibility() == View.VISIBLE) {
                                    imageView.setImageBitmap(loadedImage);
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * The request sets the app-download confirmation policy to 1 and a custom user id, waits at
     * most 10000 ms, and asks for adPlaceId in the given scene; results come back through the
     * listener methods below.
     */
    public void loadCpuAd(int scene) {
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1).setCustomUserId("123456789abcdefg");
        CPUAdRequest adRequest = builder.build();
        // 设置广告请求自定义参数
        cpuAdManager.setRequestParameter(adRequest);
        // 设置广告请求超时时间
        cpuAdManager.setRequestTimeoutMillis(10000);
        cpuAdManager.loadAd(scene, adPlaceId, true);
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> feedsList) {
        // A null or empty result keeps the list already shown.
        if (feedsList == null || feedsList.size() <= 0) {
            return;
        }
        cpuAds = feedsList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAdError(String s, int i) {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdStatusChanged(String appPackageName) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        if (cpuAds == null) {
            return;
        }
        int nSize = cpuAds.size();
        for (int i = 0; i < nSize; i++) {
            IBasicCPUData basicCPUData = cpuAds.get(i);
            if (basicCPUData == null) {
                continue;
            }
            if (basicCPUData.isDownloadApp() && appPackageName.equals(basicCPUData.getAppPackageName())) {
                // 下载类广告状态变更，暂不处理
            }
        }
    }

    @Override
    public void onNoAd(String s, int i) {
        String reason = "onNoAd reason:" + s;
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }
}
