/*
 * Shows a swipeable guide built from guideImages and then leaves for WeatherDetailActivityNew.
 * onCreate builds one pager page per image, shows the confirm button only on the last page, and
 * retargets the launching intent at the detail screen in prepareTargetIntent. The button, the back
 * key and a left swipe of at least a quarter screen width on the last page all leave through
 * goToDetail. With guideImages empty there are no pages and no button, and the last-page check
 * compares against -1, so only the back key leaves.
 */
package com.base.weather.splash;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brother.android.weather.R;

import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.clockweather.util.BaseActivity;

import unnamed.AnalyticsTracker;
import unnamed.ActivityWindowUtils;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra holding intent flags that prepareTargetIntent adds to the detail intent; it reads as 0
     * when absent.
     */
    public static final String MAIN_ACTIVITY_FLAG = "main_activity_flag";

    public ViewPager viewPager = null;
    public GuidePagerAdapter pagerAdapter;
    public View[] guidePages;
    /**
     * Index of the selected page, kept by onPageSelected and read by the swipe check.
     */
    public int currentPage;
    public ImageView[] roundIndicators;
    /**
     * Built once in onCreate and started by goToDetail.
     */
    public Intent targetIntent;

    /**
     * The page count comes from this array. guidePages is sized from it, and roundIndicators always
     * has three slots for the three indicator views that are looked up.
     */
    public int[] guideImages = new int[]{};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setupWindow sets the content view, so the layout inflates with
        // it.
        this.setTheme(R.style.Common);

        ActivityWindowUtils.setFullScreen(true, this);
        this.setupWindow();
        this.initViews();
        // An empty hook called between view setup and building the target intent.
        this.onExtraSetup();
        this.prepareTargetIntent();
    }

    public void setupWindow() {
        this.setContentView(R.layout.splash_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ActivityWindowUtils.setImmersive(this.getWindow());
        }
    }

    public void initViews() {
        this.roundIndicators = new ImageView[3];
        this.roundIndicators[0] = (ImageView) this.findViewById(R.id.round1);
        this.roundIndicators[1] = (ImageView) this.findViewById(R.id.round2);
        this.roundIndicators[2] = (ImageView) this.findViewById(R.id.round3);

        this.viewPager = (ViewPager) this.findViewById(R.id.viewpager_welcome);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        this.guidePages = new View[this.guideImages.length];

        for (int index = 0; index < this.guideImages.length; ++index) {
            this.guidePages[index] = layoutInflater.inflate(R.layout.layout_guide_child, this.viewPager, false);
            ImageView imageView = (ImageView) this.guidePages[index].findViewById(R.id.img_guide_bg);
            imageView.setImageResource(this.guideImages[index]);
            // Only the last page makes its confirm button visible (visibility 0) and sends its
            // clicks to onClick.
            if (index == this.guideImages.length - 1) {
                View button = this.guidePages[index].findViewById(R.id.btn_guide_sure);
                button.setVisibility(0);
                button.setOnClickListener(this);
            }
        }

        this.pagerAdapter = new GuidePagerAdapter(this.guidePages);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dims every indicator, then highlights the one at position; position indexes the
                // three-slot array directly, so the page count must stay within three.
                currentPage = position;
                for (int i = 0; i < roundIndicators.length; i++) {
                    roundIndicators[i].setImageResource(R.drawable.round_small_white_transparent50);
                }
                roundIndicators[position].setImageResource(R.drawable.round_small_white);
            }
        });
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            public float downX;
            public float downY;
            public float upX;
            public float upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 0 (down) records the start point; action 1 (up) checks for an exit swipe.
                int action = event.getAction();
                if (action != 0) {
                    if (action == 1) {
                        this.upX = event.getX();
                        this.upY = event.getY();
                        WindowManager windowManager = (WindowManager) SplashActivity.this
                                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        int screenWidth = windowManager.getDefaultDisplay().getWidth();

                        // Swiping left on the last page leaves the guide.
                        if (SplashActivity.this.currentPage == guidePages.length - 1) {
                            // Leaves when the leftward drag reaches a quarter of the screen width.
                            // For example, a width of 1080 gives 270, so a drag from 900 to 600
                            // (300) exits.
                            if (this.downX - this.upX >= screenWidth / 4) {
                                goToDetail();
                            }
                        }
                    }
                } else {
                    this.downX = event.getX();
                    this.downY = event.getY();
                }

                // Returning false lets the ViewPager still receive the touch and turn pages
                // normally.
                return false;
            }
        });
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Applies the same font-scale reset as the entry screen, but without an API level check.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(newConfig);
            } else {
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_sure:
                goToDetail();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not return to the previous screen; it leaves the guide for details, like the
        // confirm button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goToDetail();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().onResume(this);
    }

    public void onExtraSetup() {
    }

    /**
     * overridePendingTransition after finish sets the enter and exit animations for this switch.
     */
    public void goToDetail() {
        startActivity(targetIntent);
        finish();
        overridePendingTransition(R.anim.weather_detail_in, R.anim.anmi_right_exit);
    }

    /**
     * Reuses the intent that started this screen, adding the flags stored under
     * MAIN_ACTIVITY_FLAG, and falls back to a new Intent when there is none. Either way it is
     * pointed at WeatherDetailActivityNew, so its extras carry over.
     */
    public void prepareTargetIntent() {
        this.targetIntent = this.getIntent();
        if (this.targetIntent != null) {
            int flags = this.targetIntent.getIntExtra(MAIN_ACTIVITY_FLAG, 0);
            targetIntent.addFlags(flags);
        } else {
            targetIntent = new Intent();
        }

        targetIntent.setClass(this, WeatherDetailActivityNew.class);
    }

    /**
     * Serves the prebuilt page views. instantiateItem adds the page to the pager and returns the
     * view itself as the key, isViewFromObject matches that key by identity, and destroyItem
     * removes the view again.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        public View[] pages;

        public GuidePagerAdapter(View[] pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            try {
                // Nothing is removed when there are no pages; any error during removal is printed
                // and ignored.
                if (this.pages.length > 0) {
                    ((ViewPager) container).removeView(this.pages[position]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // A null page array counts as zero pages.
            return this.pages != null ? this.pages.length : 0;
        }

        @Override
        public Object instantiateItem(View view, int index) {
            if (view == null) return null;
            ViewPager pager = (ViewPager) view;
            pager.addView(this.pages[index], 0);
            return this.pages[index];
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }


}
