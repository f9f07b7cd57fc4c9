package net.obvovan.clockweather.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import unnamed.DragLayoutController;

/**
 * One city's page: a header (today's weather) over the cards that a DragLayoutController stacks and lets the user
 * reorder by holding a card's title. Scrolls vertically with fling.
 */
public class WeatherView extends ViewGroup {
    /** content height */
    public int mTotalHeight;
    public int mVisibleH;
    public int mVisibleW;
    /** pull-to-refresh room below the content; the page's SwipeRefreshLayout refreshes, so none */
    public int mRefreshH = 0;
    /** the scroll position a drag's auto-scroll stops at going up */
    public int mRevertLineY = 0;
    /** the city's page index */
    public int mPosition;
    public View mHeader;
    public DragLayoutController mController;
    public OverScroller mScroller;
    public VelocityTracker mVelocityTracker;
    public int mTouchSlop;
    public int mMaxFling;
    public float mDownY;
    public float mLastY;
    public boolean mBeingDragged;

    public WeatherView(Context context) {
        super(context);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public void setHeader(View header) {
        mHeader = header;
        addView(header);
    }

    public void setController(DragLayoutController controller) {
        mController = controller;
    }

    public int getPosition() {
        return mPosition;
    }

    private int getMaxScroll() {
        return Math.max(0, mTotalHeight - mVisibleH - mRefreshH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mVisibleW = MeasureSpec.getSize(widthMeasureSpec);
        mVisibleH = MeasureSpec.getSize(heightMeasureSpec);
        if (mHeader != null) {
            measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(mVisibleW, mVisibleH);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        if (mHeader != null) {
            top = mHeader.getMeasuredHeight();
            mHeader.layout(0, 0, mHeader.getMeasuredWidth(), top);
        }
        mTotalHeight = top + (mController == null ? 0 : mController.measureAndLayout(top, 0));
        if (getScrollY() > getMaxScroll()) {
            scrollTo(0, getMaxScroll());
        }
    }

    /** The controller sees every event first; while it drags a card it keeps them. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mController != null && mController.onTouch(ev, getScrollY())) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mBeingDragged = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mBeingDragged = true;
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = getScrollY() + (int) (mLastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(y, getMaxScroll())));
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                mScroller.fling(0, getScrollY(), 0, -(int) mVelocityTracker.getYVelocity(), 0, 0, 0, getMaxScroll());
                postInvalidateOnAnimation();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mBeingDragged = false;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /** Lets a SwipeRefreshLayout around the page refresh only at the top. */
    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 : getScrollY() < getMaxScroll();
    }
}
