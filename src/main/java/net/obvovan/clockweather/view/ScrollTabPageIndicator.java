/*
 * Builds one text tab per adapter page when a ViewPager is attached, and keeps the selected tab
 * highlighted and centred as pages change. Labels come from the page title, falling back to the
 * date entry of WeatherPagerAdapter's page data; a tap on a tab moves the pager to that page. The
 * tabs reflect the adapter as it was when setViewPager was called, so a change in the pages needs
 * another call.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

import unnamed.WeatherPagerAdapter;

/** A scrolling row of page tabs (page title, or the page data's "date") kept in step with a ViewPager. */
public class ScrollTabPageIndicator extends HorizontalScrollView {
    private final LinearLayout tabs;
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public ScrollTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so it can no longer change the selection here.
        if (pager != null) pager.removeOnPageChangeListener(pageListener);
        pager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        tabs.removeAllViews();
        // 12dp of horizontal padding per tab, half that vertically.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null && adapter instanceof WeatherPagerAdapter) {
                Map<String, String> data = ((WeatherPagerAdapter) adapter).getPageData(i);
                title = data == null ? null : data.get("date");
            }
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab);
        }
        viewPager.addOnPageChangeListener(pageListener);
        // Highlights the current page at once, since no page-change event fires for it.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
        final View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Posted so the positions are read later, after newly added tabs have had a chance to
            // be laid out. Example: tab left 300, tab width 100 and indicator width 500 scroll to
            // 300 - 200 = 100, which puts the tab in the middle.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
