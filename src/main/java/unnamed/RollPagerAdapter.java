/*
 * Makes a finite set of pages scroll endlessly. getCount reports Integer.MAX_VALUE whenever there
 * is at least one real page, and each pager position is reduced modulo getRealCount() before a
 * page is built or the hint is updated. Views are cached in scrapViews by real position, and that
 * cache is cleared on every data change. While the pager sits at item 0, it is moved without
 * scrolling to a multiple of the real count near the middle, so the user can swipe both ways from
 * the first page.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.obvovan.clockweather.view.rollviewpager.RollPagerView;

public abstract class RollPagerAdapter extends PagerAdapter {
    public RollPagerView rollPagerView;
    public ArrayList<View> scrapViews = new ArrayList<>();

    public RollPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
        this.rollPagerView.setHintViewDelegate(new HintDelegate());
    }

    private View obtainView(ViewGroup container, int position) {
        for (final View scrapView : scrapViews) {
            if (((int) scrapView.getTag()) == position && scrapView.getParent() == null) {
                return scrapView;
            }
        }
        View addView = createView(container, position);
        addView.setTag(position);
        scrapViews.add(addView);
        return addView;
    }

    private void resetPositionIfNeeded() {
        if (rollPagerView.getViewPager().getCurrentItem() == 0 && getRealCount() > 0) {
            // Example: Integer.MAX_VALUE / 2 is 1073741823. With 4 real pages the remainder is 3,
            // so the pager jumps to 1073741820, which maps to real page 0.
            setViewPagerCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % getRealCount());
        }
    }

    public abstract int getRealCount();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    @Deprecated
    public final int getCount() {
        return getRealCount() <= 0 ? getRealCount() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = obtainView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged,
        // which matches the cleared scrap list.
        return POSITION_NONE;
    }

    public abstract View createView(ViewGroup container, int position);

    @Override
    public void notifyDataSetChanged() {
        scrapViews.clear();
        resetPositionIfNeeded();
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Re-centres as soon as the pager attaches, so a fresh adapter does not start at item 0,
        // where leftward swipes would stop.
        resetPositionIfNeeded();
    }

    // 通过反射直接设置 ViewPager 的当前页，不触发滚动
    private void setViewPagerCurrentItem(int position) {
        try {
            // Writes the private field directly, so no scroll or page-change callback runs. If the
            // field is missing, the error is only printed and the pager stays where it was.
            Field mCurItem = ViewPager.class.getDeclaredField("mCurItem");
            mCurItem.setAccessible(true);
            mCurItem.set(rollPagerView.getViewPager(), position);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public class HintDelegate implements RollPagerView.HintViewDelegate {
        public HintDelegate() {}

        @Override
        public void setCurrentPosition(int position, PagerView pagerView) {
            if (pagerView != null) {
                if (getRealCount() > 0)
                    pagerView.setCurrent(position % getRealCount());
            }
        }

        @Override
        public void initView(int pagerNum, int position, PagerView pagerView) {
            if (pagerView != null) {
                pagerView.initView(getRealCount(), position);
            }
        }
    }
}
