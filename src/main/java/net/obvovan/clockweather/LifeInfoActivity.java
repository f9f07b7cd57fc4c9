/*
 * Shows the detail page for one life-index entry, whose type, title, description and content
 * arrive as intent extras, on a scrolling page that can also hold a news feed. onCreate runs in a
 * fixed order. The status bar height is read first, because initViews uses it to size the news
 * list on older platforms; then views are found, then the intent content is written into them. For
 * types 0, 4 and 5 the icon is chosen by matching the end of the description against a level
 * array; types 1 to 3 use fixed drawables. The scroll state shows or hides the refresh icon.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brother.android.weather.R;

import net.obvovan.clockweather.view.NativeCPUView;
import net.obvovan.clockweather.view.WeatherScrollView;

import unnamed.ActivityWindowUtils;
import unnamed.AlarmHandler;
import unnamed.LauncherWeatherUtils;
import com.umeng.analytics.MobclickAgent;
import unnamed.ScreenUtil;

public class LifeInfoActivity extends Activity implements AlarmHandler.MessageCallback, WeatherScrollView.OnStateChangeListener, View.OnClickListener {
    public ImageView  refreshImage;
    public ImageView lifeInfoImage;
    public TextView lifeInfoContent;
    public TextView lifeInfoDesc;
    public TextView titleView;
    public int statusBarHeight;
    public AlarmHandler handler = null;
    public NativeCPUView newsListView;
    public View newsListLine;
    public WeatherScrollView weatherScrollView;
    public NativeCPUView secondNewsListView;

    /**
     * Only types 0, 4 and 5 load the paired level and drawable arrays, and initContentFromIntent
     * calls this only for those types. The drawable array holds a fallback icon at entry 0 and
     * then one icon per level, so it must be one entry longer than the level array. Example: a
     * description ending in the level string at position 2 selects drawable entry 3.
     */
    private int getLifeIconResId(int type, String desc) {
        TypedArray level = null;
        TypedArray icons = null;
        switch (type) {
            case 0:
                level = getResources().obtainTypedArray(R.array.array_life_info_chuanyi_level);
                icons = getResources().obtainTypedArray(R.array.array_life_info_chuanyi_drawable);
                break;
            case 4:
                level = getResources().obtainTypedArray(R.array.array_life_info_uv_level);
                icons = getResources().obtainTypedArray(R.array.array_life_info_uv_drawable);
                break;
            case 5:
                level = getResources().obtainTypedArray(R.array.array_life_info_ganmao_level);
                icons = getResources().obtainTypedArray(R.array.array_life_info_ganmao_drawable);
                break;
        }

        // The drawable index is one past the matched level; 0 when nothing matches
        int index = 0;
        // The first level string that ends the description wins, so when one level is a suffix of
        // another, the earlier position decides.
        for (int i = 0; i < level.length(); i++) {
            if (desc.endsWith(level.getString(i))) {
                index = i + 1;
                break;
            }
        }
        int resId = icons.getResourceId(index, 0);
        // Recycling comes only after the id is read, because a recycled TypedArray can no longer
        // be read.
        level.recycle();
        icons.recycle();
        return resId;
    }

    private void initContentFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        int type = bundle.getInt("index");
        String title = bundle.getString("title");
        String desc = bundle.getString("desc");
        String content = bundle.getString("content");
        titleView.setText(title);
        lifeInfoDesc.setText(desc);
        lifeInfoContent.setText(content);
        if (type == 0 || type == 4 || type == 5) {
            lifeInfoImage.setImageResource(getLifeIconResId(type, desc));
        } else if (type >= 1 && type <= 3) {
            // Types 1 to 3 index a fixed array with type - 1, so type 2 picks the second drawable;
            // types outside 0 to 5 leave the image as the layout set it.
            lifeInfoImage.setImageResource(new int[] {R.drawable.life_info_dy_datail, R.drawable.life_info_xc_datail, R.drawable.life_info_yd_datail}[type - 1]);
        }

        // The handler is built with this activity as its message callback, and it posts message 0
        // after 500 ms.
        handler = new AlarmHandler(this);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    private void initViews() {
        int screenHeight = ScreenUtil.getScreenRealHeight(this);
        lifeInfoImage = (ImageView) findViewById(R.id.life_info_image);
        lifeInfoDesc = (TextView) findViewById(R.id.life_info_desc);
        lifeInfoContent = (TextView) findViewById(R.id.life_info_content);
        titleView = (TextView) findViewById(com.dm.sdk.R.id.title);

        ((ImageView) findViewById(R.id.back_img)).setOnClickListener(this);
        refreshImage = (ImageView) findViewById(R.id.iv_info_refresh);
        refreshImage.setOnClickListener(this);


        newsListView=(NativeCPUView) findViewById(R.id.newsListView);
        // The news list height has three cases. On API 28 and later with a notch, it is the screen
        // height minus the title bar plus a padding dimension. Below API 24, it is the screen
        // height minus the status bar and title bar, which needs statusBarHeight to be set
        // already. Otherwise it is the real screen height minus the city manager title bar.
        if(Build.VERSION.SDK_INT >= 28 && ScreenUtil.checkNotch(this)){
            newsListView.getLayoutParams().height=screenHeight - getResources().getDimensionPixelSize(R.dimen.title_bar_height)+getResources().getDimensionPixelSize(R.dimen.today_temperature_textview_paddingbottom);
        }else if(Build.VERSION.SDK_INT<24){

            newsListView.getLayoutParams().height = screenHeight - statusBarHeight
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        }else{
            newsListView.getLayoutParams().height = ScreenUtil.getScreenRealHeight(this)
                    - getResources().getDimensionPixelSize(R.dimen.city_manager_title_bar_height);
        }


        weatherScrollView=(WeatherScrollView)findViewById(R.id.weather_scrollview);
        weatherScrollView.setOnStateChangeListener(this);

        newsListLine=findViewById(R.id.newsListView_line);
        //  是否展示智能信息流
        String magic_switch = MobclickAgent.getConfigParams(this, "magic_switch");
        // The feed and its divider are shown only when the remote config value is exactly "1" and
        // the novice protection check passes; otherwise both are removed from the layout.
        if (magic_switch.equals("1")&&LauncherWeatherUtils.isNoviceProtectionOver(this)) {
            newsListView.setVisibility(View.VISIBLE);
            newsListLine.setVisibility(View.VISIBLE);
        }else{
            newsListView.setVisibility(View.GONE);
            newsListLine.setVisibility(View.GONE);
        }



    }

    private void initStatusBarHeight() {
        statusBarHeight = LauncherWeatherUtils.getStatusBarHeight(this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onStateChanged(boolean toTop) {
        if(toTop){
            refreshImage.setVisibility(View.VISIBLE);
        }else{
            refreshImage.setVisibility(View.GONE);
        }
    }

    public void resetScrollPosition() {
        weatherScrollView.setScrollToBottom(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the back image is handled here; the refresh icon also sends its clicks to this
        // method but matches no branch.
        if (id == R.id.back_img) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.activity_life_info);
        ActivityWindowUtils.fitContentView(this);

        initStatusBarHeight();
        initViews();
        initContentFromIntent();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
