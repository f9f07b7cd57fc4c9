/*
 * Shows a scrolling list of content items from NativeCPUManager inside a drag view, and requests
 * the first page as soon as it is built with a WeatherView. The two-argument constructor calls
 * initNewsView, which finds the list, sizes it, creates the manager with this view as listener and
 * attaches NewsAdapter. It then calls loadAd, and the SDK answers through onAdLoaded, onAdError or
 * onNoAd. nrAdList is shared by the load callback, the adapter and the item click listener.
 * Replacing that list and calling notifyDataSetChanged is how new rows reach the screen.
 */
package net.obvovan.clockweather.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.baidu.mobads.nativecpu.CPUAdRequest;
import com.baidu.mobads.nativecpu.CpuLpFontSize;
import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.clockweather.info.WeatherConditionNew;

import unnamed.LauncherWeatherUtils;
import unnamed.AdInfo;
import unnamed.ScreenUtil;

public class WeatherNewsDragView extends BaseDragView implements NativeCPUManager.CPUAdListener {

    public final static String TAG = WeatherNewsDragView.class.getSimpleName();
    /**
     * Created in initNewsView, so loadAd can only run after initNewsView.
     */
    public NativeCPUManager mCpuManager; //CPU广告管理，用于加载和请求内容
    //广告主id，appsid暂设置为您的appsid,在mobads后台可以查询到
    public String YOUR_APP_ID = "YOUR_APP_ID";

    /**
     * Starts empty, so the list shows no rows until the first successful load; onAdLoaded replaces
     * it as a whole rather than appending to it.
     */
    public List<IBasicCPUData> nrAdList = new ArrayList<>();

    // 请求的频道id
    public int mChannelId = 1001;
    /**
     * Passed to loadAd as the value that method calls removeCount; no shown code changes it from
     * 1.
     */
    public int mPageIndex = 1;

    /**
     * Filled from the activity's status bar height only when the context is a
     * WeatherDetailActivityNew; otherwise it stays 0.
     */
    public int mStatusHeight = 0;
    public WeatherView mWeatherView;

    /**
     * Skips initNewsView and loadAd, so newsListView, adapter and mCpuManager stay null;
     * refreshView(Activity, boolean) returns early in that state.
     */
    public WeatherNewsDragView(Context context) {
        super(context);
    }

    /**
     * The order matters: initNewsView creates mCpuManager, which loadAd uses right after.
     */
    public WeatherNewsDragView(Context context, WeatherView weatherView) {
        super(context);
        mWeatherView = weatherView;
        initNewsView(context);
        //请求广告
        loadAd(mPageIndex);
    }
    public ListView newsListView;
    public NewsAdapter adapter;

    /**
     * Maps an item's download state to a button label; null gives an empty string and non-download
     * items get the details label. A status in 0..100 is shown as progress, so 42 gives the
     * downloading text followed by "42%". The values 101 to 104 each have a fixed label, and
     * anything else, such as -1, falls through to the download label.
     */
    private String getBtnText(IBasicCPUData data) {
        if (data == null){
            return "";
        }
        if (!data.isDownloadApp()) {
            return "查看详情";
        } else {
            int status = data.getDownloadStatus();
            if (status >= 0 && status <= 100) {
                // 下载中
                return "下载中：" + status + "%";
            } else if (status == 101) {
                return "点击安装";
            } else if (status == 102) {
                return "继续下载";
            } else if (status == 103) {
                return "点击启动";
            } else if (status == 104) {
                return "重新下载";
            } else {
                return "点击下载";
            }
        }
    }

    private void initNewsView(Context context) {
        newsListView = (ListView) findViewById(R.id.newsListView);
        newsListView.setCacheColorHint(Color.WHITE);
        adapter = new NewsAdapter(context);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes nrAdList directly; this lines up because the list has
                // no header views and getCount equals the list size. handleClick hands the click
                // to the SDK.
                IBasicCPUData adData = (IBasicCPUData) nrAdList.get(i);
                adData.handleClick(view);
            }
        });
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) newsListView.getLayoutParams();
        // mStatusHeight is filled only for this activity type; otherwise it keeps 0.
        if (context instanceof WeatherDetailActivityNew) {
            mStatusHeight = ((WeatherDetailActivityNew) context).getStatusBarHeight();
        }
        // Both casts need the view's context to be a WeatherDetailActivityNew or they throw
        // ClassCastException. The navigation bar state decides which height formula refreshView
        // uses.
        refreshView((WeatherDetailActivityNew) getContext(),LauncherWeatherUtils.isNavigationBarVisible(getContext(),((WeatherDetailActivityNew) (getContext())).getWindow()));
        // Registering this as listener routes the load results and download status changes to the
        // callbacks below.
        mCpuManager = new NativeCPUManager(context, YOUR_APP_ID, this);
        mCpuManager.setLpFontSize(CpuLpFontSize.REGULAR); // 设置落地页字号
        mCpuManager.setLpDarkMode(false); // 设置落地页夜间模式，默认为false
        // The adapter is attached last; until a load succeeds its getCount reads the empty initial
        // list.
        newsListView.setAdapter(adapter);
    }

    /**
     * Builds a fresh request each call, sets a 10000 ms (10 second) timeout, then asks the manager
     * for channel mChannelId. removeCount is forwarded as the first argument.
     */
    public void loadAd(int removeCount) {
        // 配置自定义参数
        CPUAdRequest.Builder requestBuilder = new CPUAdRequest.Builder();
        requestBuilder.setDownloadAppConfirmPolicy(1);

        CPUAdRequest request = requestBuilder.build();
        mCpuManager.setRequestParameter(request);

        // 如果对SDK  的加载时间有较高要求，可通过set函数设置 SDK 超时时间
        int requestTimeoutMS = 10000;
        mCpuManager.setRequestTimeoutMillis(requestTimeoutMS);

        // 请求广告
        mCpuManager.loadAd(removeCount, mChannelId, true);
    }

    private void makeToast(String toastMsg) {
        Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 广告请求的回调。
     */
    @Override
    public void onAdLoaded(List<IBasicCPUData> adData) {
        // A null or empty result leaves the current rows as they are. A non-empty one replaces
        // them, so a later page would replace the earlier rows instead of adding to them.
        if (adData != null && adData.size() > 0) {
            nrAdList = adData;
            // Without this the ListView keeps its old count and never calls getView for the new
            // items.
            adapter.notifyDataSetChanged();
            makeToast("Load ad success!");
        }
    }

    /**
     * 广告请求异常回调
     */
    @Override
    public void onAdError(String message, int errorCode) {
        String msg = "onAdError reason:" + message + " errorCode=" + errorCode;

        makeToast("onAdError reason:" + message);
    }
    @Override
    public void onNoAd(String message, int errorCode) {
        String msg = "onNoAd reason:" + message;

        makeToast("onNoAd reason:" + message);
    }

    /**
     * 下载状态改变时的回调。
     *
     * @param packageName 下载内容的包名
     */
    @Override
    public void onAdStatusChanged(String packageName) {
        // TextUtils.isEmpty covers both null and "", so no scan runs for either.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (nrAdList != null) {
            int count = nrAdList.size();
            for (int i = 0; i < count; i++) {
                IBasicCPUData nativeResponse = (IBasicCPUData)nrAdList.get(i);
                // Null entries in the SDK list are skipped rather than dereferenced.
                if (nativeResponse == null)
                    continue;
                if (nativeResponse.isDownloadApp()) {
                    String tmpPackageName = nativeResponse.getAppPackageName();
                    if (packageName.equals(tmpPackageName)) {
                        // 匹配的下载项暂不处理
                    }
                }
            }
        }
    }

    /**
     * Reads the outer nrAdList on every call instead of keeping its own copy, so a list swap
     * followed by notifyDataSetChanged is enough to refresh it.
     */
    public class NewsAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public AQuery imageHelper;
        public NewsAdapter(Context c) {
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageHelper = new AQuery(c);
        }

        /**
         * id 1 sets data as text and id 2 loads it as an image URL; empty data hides the view
         * whatever the id.
         */
        private void bindView(View view, String data, int id) {
            if (TextUtils.isEmpty(data)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if (id == 1) {
                    imageHelper.id(view).text(data);
                } else if (id == 2) {
                    imageHelper.id(view).image(data, false, true, 0, 0, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String imageUri, ImageView view, Bitmap loadedBitmap, AjaxStatus from) {
                            // The bitmap is applied only if the view is still visible when the
                            // load finishes, so a view hidden by a later bind does not get a late
                            // image.
                            if (view.getVisibility() == View.VISIBLE) {
                                view.setImageBitmap(loadedBitmap);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getCount() {
            // A null list is treated as zero rows.
            return nrAdList != null ? nrAdList.size() : 0;
        }

        @Override
        public IBasicCPUData getItem(int position) {
            return nrAdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A recycled row keeps its container but loses all its children, and a new
            // NativeCPUView is always built for the item. This way a reused row never shows the
            // previous item's content.
            final IBasicCPUData basicCPUData = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_native_listview_item, null);
            } else {
                ((ViewGroup)convertView).removeAllViews();
            }
            NativeCPUView nerGroup = new NativeCPUView(getContext());

            if (nerGroup != null && nerGroup.getParent() != null) {
                ((ViewGroup)nerGroup.getParent()).removeView(nerGroup);
            }
            nerGroup.setItemData(basicCPUData, imageHelper);

            ((ViewGroup) convertView).addView(nerGroup);

            // The impression is reported each time getView binds the row, including when a row
            // scrolls back into view.
            basicCPUData.onImpression(convertView);

            return convertView;
        }
    }

    /**
     * Pairs a display label with an index; toString returns the label, so it shows as that text
     * wherever toString is used for display.
     */
    public class NewsEntry {
        public String label;
        public int index;

        public NewsEntry(String label, int index) {
            this.label = label;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    @Override
    public String getTitleString() {
        return null;
    }

    @Override
    public boolean isAddTitle() {
        return false;
    }

    @Override
    public boolean isBottomDividerShow() {
        return true;
    }

    @Override
    public void setWeather(WeatherConditionNew condition) {

    }

    @Override
    public void refreshView() {

    }

    public void refreshNews() {

    }

    @Override
    public void release() {

    }

    public void enter() {

    }

    public void leave() {

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void initContentView(Context context) {
        // Inflated without a parent and handed to setContentView; initNewsView later finds
        // newsListView inside this view's hierarchy.
        View info = LayoutInflater.from(context).inflate(R.layout.layout_weather_news_dragview, null, false);
        setContentView(info);
    }
    /**
     * Sets the list height from the real screen height minus a chrome height, and does nothing if
     * the list was never built. On API 28+ with a notch only the title bar height is taken off.
     * Otherwise, with the navigation bar visible, both the top margin and the bar are removed:
     * real height 2340, margin 200 and bar 126 give 2014.
     */
    public void refreshView(Activity activity,boolean isNavigationBar) {
        if (newsListView == null)
            return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) newsListView.getLayoutParams();
        // The cast again requires the context to be a WeatherDetailActivityNew.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ScreenUtil.checkNotch((WeatherDetailActivityNew) getContext())) {
            // 刘海屏适配
            params.height = ScreenUtil.getScreenRealHeight(activity) - getResources().getDimensionPixelSize(R.dimen.detail_title_bar_height);
        }else {
            if (isNavigationBar)
                params.height = ScreenUtil.getScreenRealHeight(activity) - getResources().getDimensionPixelSize(R.dimen.weather_correct_content_title_margin_top) - LauncherWeatherUtils.getNavigationBarHeight(activity);
            else
                params.height = ScreenUtil.getScreenRealHeight(activity) - getResources().getDimensionPixelSize(R.dimen.heigh_40);
            newsListView.setLayoutParams(params);

        }
    }

    /**
     * 用于透传事件
     */
    public void setNewsListOnTouchEvent(MotionEvent event) {
        // Forwards a touch event that arrived elsewhere to the list, so a parent can drive its
        // scrolling; newsListView must already exist.
        newsListView.onTouchEvent(event);
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void setAdShow() {

    }

    @Override
    public void setAdID() {

    }

    @Override
    public void updateAd(AdInfo topic) {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }
}
