/*
 * Wraps ViewPager so that paging can be switched off and a splash RelativeLayout can be slid off
 * screen by animating its rightMargin. setCanScroll gates both touch handling and interception.
 * Interception also returns false when the superclass throws IllegalArgumentException.
 * exitSplashView stores the current margin and starts a 300 ms animator, which moves the margin
 * toward the screen width. isSplashViewVisible treats a margin of 0 or less as showing. The
 * velocity tracker helpers and isNeedScrollSplash together judge whether a right swipe from the
 * left edge should move the splash.
 */
package net.obvovan.clockweather.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import unnamed.AndroidUtils;

/**
 * 可禁止滑动的ViewPager，并控制遮罩的滑出动画
 */

public class WeatherViewPager extends ViewPager {

    public int mTouchSlop;
    /**
     * The starting value of 50 is overwritten in init by the platform's minimum fling velocity.
     */
    public int SNAP_VELOCITY = 50;
    public int mScreenW;
    public float mDownX;
    public float mDownY;
    public boolean mCanScroll = true;
    public RelativeLayout mLayoutSplash;
    public boolean isScrollFull = true;
    /**
     * A single 0-to-1 animator is reused; each frame reads isScrollFull and currentMargin, so both
     * must be set before start().
     */
    public ValueAnimator scrollAnimator;
    public int currentMargin = 0;
    public VelocityTracker mVelocityTracker;
    /**
     * Starts at -1; isNeedScrollSplash allows an edge swipe only once this is 0.
     */
    public int mMoveIndex = -1;//记录加载页滑动的位置

    public WeatherViewPager(Context context) {
        super(context);
        init(context);
    }

    public WeatherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (mCanScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (mCanScroll) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }

    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context.getApplicationContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        //获取手势滑动的最小速度
        SNAP_VELOCITY = configuration.getScaledMinimumFlingVelocity();
        mScreenW = getResources().getDisplayMetrics().widthPixels;

        scrollAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        scrollAnimator.setDuration(300);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mLayoutSplash != null) {
                    float fraction = animation.getAnimatedFraction();
                    RelativeLayout.LayoutParams splashParams = (RelativeLayout.LayoutParams) mLayoutSplash.getLayoutParams();
                    // When isScrollFull is true the margin shrinks from currentMargin to 0;
                    // otherwise it grows to mScreenW. With currentMargin 0, width 1080 and
                    // fraction 0.5 it is 540.
                    if (isScrollFull)
                        splashParams.rightMargin = (int) (currentMargin - (currentMargin) * fraction);
                    else
                        splashParams.rightMargin = (int) (currentMargin + (mScreenW - currentMargin) * fraction);
                    mLayoutSplash.setLayoutParams(splashParams);
                }
            }
        });
    }

    /**
     * 评估是否需要进行遮罩滑动
     */
    private boolean isNeedScrollSplash(RelativeLayout.LayoutParams splashParams, MotionEvent ev, int mMoveTacker) {
        float x = ev.getX();
        int currentxRightMargin = splashParams.rightMargin;

        // A margin strictly between 0 and the screen width means the splash is part way out, so it
        // keeps moving.
        if (currentxRightMargin > 0 && currentxRightMargin < mScreenW) {
            return true;
        } else if (getScrollVelocity() > SNAP_VELOCITY && (x - mDownX) > 0 && mDownX <= AndroidUtils.dpToPx(getContext(), 100.0f) && mMoveTacker == 0 && mMoveIndex == 0) {
            return true;
        }
        return false;
    }

    private int getScrollVelocity() {

        // A unit of 1000 gives pixels per second; the absolute value drops direction, which the
        // caller checks separately.
        mVelocityTracker.computeCurrentVelocity(1000);

        return Math.abs((int) mVelocityTracker.getXVelocity());

    }

    private void recycleVelocityTracker() {

        // Nulling after recycle lets createVelocityTracker obtain a fresh tracker for the next
        // gesture.
        mVelocityTracker.recycle();

        mVelocityTracker = null;

    }

    private void createVelocityTracker(MotionEvent event) {

        if (mVelocityTracker == null) {

            mVelocityTracker = VelocityTracker.obtain();

        }

        mVelocityTracker.addMovement(event);

    }

    public void setCanScroll(boolean canScroll) {
        this.mCanScroll = canScroll;
    }

    public void setLayoutSplash(RelativeLayout layout) {
        mLayoutSplash = layout;
    }

    public void exitSplashView() {
        // setLayoutSplash must have been called first; the animator then slides from the current
        // margin out to the full screen width.
        RelativeLayout.LayoutParams paramsSplash = (RelativeLayout.LayoutParams) mLayoutSplash.getLayoutParams();
        isScrollFull = false;
        currentMargin = paramsSplash.rightMargin;
        scrollAnimator.start();
    }

    public boolean isSplashViewVisible() {
        // No splash layout counts as not visible.
        return mLayoutSplash != null && ((RelativeLayout.LayoutParams) mLayoutSplash.getLayoutParams()).rightMargin <= 0;
    }
}
