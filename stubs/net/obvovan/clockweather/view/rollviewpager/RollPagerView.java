// Stand-in for RollViewPager's RollPagerView (a view library no registry serves): a ViewPager that turns its
// pages by itself every play delay, with the slide taking the set animation duration.
package net.obvovan.clockweather.view.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import unnamed.PagerView;

public class RollPagerView extends RelativeLayout {
    public interface HintViewDelegate {
        void setCurrentPosition(int position, PagerView pagerView);
        void initView(int pagerNum, int position, PagerView pagerView);
    }

    private final ViewPager viewPager;
    private HintViewDelegate hintViewDelegate;
    private int delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            handler.postDelayed(this, delay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintViewDelegate != null) hintViewDelegate.setCurrentPosition(position, null);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setHintViewDelegate(HintViewDelegate delegate) {
        hintViewDelegate = delegate;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        startPlay();
    }

    public void setPlayDelay(int delay) {
        this.delay = delay;
        startPlay();
    }

    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    return (float) Math.sin(t * Math.PI / 2);
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private void startPlay() {
        handler.removeCallbacks(next);
        if (delay > 0 && viewPager.getAdapter() != null) handler.postDelayed(next, delay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handler.removeCallbacks(next);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) startPlay();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
