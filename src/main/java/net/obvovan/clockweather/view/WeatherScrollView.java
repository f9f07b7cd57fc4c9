/*
 * Extends ScrollView so that it tells a listener whether the scroll offset has passed the alert
 * area's height, and decides for itself when to claim a vertical drag. onScrollChanged keeps
 * isScrollToBottom up to date, and onInterceptTouchEvent reads it. ACTION_DOWN records the start
 * point and pointer, and ACTION_MOVE measures the drag from there. When setNoAlertMessage(true) is
 * set, that logic is skipped and ScrollView's own interception is used on API levels above 20. A
 * listener must be set before the first scroll change, because onScrollChanged calls it without a
 * null check.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.brother.android.weather.R;

import unnamed.DebugLog;

public class WeatherScrollView extends ScrollView {

    public float mDownPosX;
    public float mDownPosY;
    public int mTouchSlop;
    /**
     * Recorded on ACTION_DOWN and never updated during moves, so both diffs are measured from the
     * down point, not from the previous move.
     */
    public float mInitialMotionX;
    public float mLastMotionY;
    private static final int INVALID_POINTER = -1;
    /**
     * Stays invalid until the first ACTION_DOWN, so a move arriving before any down is ignored.
     */
    public int mActivePointerId = INVALID_POINTER;
    /**
     * True while the offset is below the alert height; only then may a vertical drag be
     * intercepted.
     */
    public boolean isScrollToBottom = true;
    public boolean isNoAlertMessage = false;
    public OnStateChangeListener listener;

    public WeatherScrollView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherScrollView(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public WeatherScrollView(Context context, AttributeSet attr, int default_style) {
        super(context, attr, default_style);
        initView(context);
    }

    private void initView(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        //touchslop是系统所能识别出的被认为是滑动的最小距离
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener){
        this.listener = listener;
    }

    //滚动超过告警区域高度时通知监听者
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // With an alert height of 300 px, t = 300 sets the flag false and reports true, while t =
        // 299 sets it true and reports false. The listener is called on every scroll change, even
        // when the state has not changed.
        if (t >= getResources().getDimensionPixelSize(R.dimen.alert_content_height)){
            isScrollToBottom = false;
            listener.onStateChanged(true);
        }else {
            isScrollToBottom = true;
            listener.onStateChanged(false);
        }
    }

    public interface OnStateChangeListener{
        void onStateChanged(boolean action);
    }

    public void setScrollToBottom(boolean isScrollToBottom){
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float mAlertHeight;
        final int pointIndex;
        final int mPointCount;
        float yDiff = 0;
        float xDiff = 0;

        if (isNoAlertMessage){
            // API levels above 20 defer to ScrollView; older ones never intercept.
            if (Build.VERSION.SDK_INT > 20){
                return super.onInterceptTouchEvent(event);
            }else {
                return false;
            }
        }

        switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下位置和活动指针
                mLastMotionY = event.getY();
                mInitialMotionX = event.getX();
                mActivePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER) {
                    break;
                }
                mAlertHeight = getResources().getDimensionPixelSize(R.dimen.alert_content_height);
                // findPointerIndex gives -1 once the recorded pointer is gone; the clamp below
                // then falls back to index 0, and an index past the count falls back to the last
                // pointer.
                pointIndex = event.findPointerIndex(mActivePointerId);
                mPointCount = event.getPointerCount();

                try {
                    DebugLog.log("WeatherScrollView----->", ""+getY());
                    int activePointerIndex = pointIndex;
                    if (activePointerIndex < 0) {
                        activePointerIndex = 0;
                    } else if (activePointerIndex >= mPointCount && activePointerIndex != 0) {
                        activePointerIndex = mPointCount - 1 ;
                    }
                    //获取滑动差距
                    final float x = event.getX(activePointerIndex);
                    // The int cast truncates the distances to whole pixels before the comparison.
                    xDiff = (int) Math.abs(x - mInitialMotionX);
                    final float y = event.getY(activePointerIndex);
                    yDiff = (int) Math.abs(y - mLastMotionY);

                    // Needs more vertical travel than the slop and a mostly vertical angle. For
                    // example, with slop 24, yDiff 30 and xDiff 20, 30 > 24 and 24 > 20, so the
                    // drag is intercepted if the offset is below the alert height; with xDiff 25
                    // it is not.
                    if (yDiff > mTouchSlop && 0.8f * yDiff > xDiff && isScrollToBottom) {
                        //说明滑动距离大于系统认为的滑动间隙，并且是纵向的
                        requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                } catch (IllegalArgumentException e) {
                }
        }

        if (Build.VERSION.SDK_INT > 20){
            return super.onInterceptTouchEvent(event);
        }else {
            return super.onInterceptTouchEvent(event);
        }

    }

    public void setNoAlertMessage(boolean b){
        isNoAlertMessage = b;
    }
}
