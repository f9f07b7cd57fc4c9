package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;

import net.obvovan.clockweather.DailyWeatherDatailFragment;

/**
 * 
 * A PagerAdapter over a list of fragments that also listens to the page
 * changes of its ViewPager and forwards them to a PageChangeListener.
 * Each page can carry a data map, obtained by getPageData().
 * 
 */
public class WeatherPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	public List<Fragment> fragments;
	public FragmentManager fragmentManager;
	public ViewPager viewPager;
	public PageChangeListener listener;
	public int currentPosition = 0;
	public List<Map<String, String>> pageData;

	/**
	 * fragments must be set before setAdapter, which asks getCount right away. pageData is
	 * assigned last; if it is null, getPageData returns null.
	 */
	public WeatherPagerAdapter(FragmentManager fragmentManager,
			ViewPager viewPager, List<Fragment> fragments,
			List<Map<String, String>> data) {
		super();
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		// 将定义好的适配器绑定到ViewPager上
		this.viewPager.setAdapter(this);

		// onPageSelected 每一页选中位置的监听
		this.viewPager.setOnPageChangeListener(this);
		pageData = data;

	}

	/**
	 * @return the currentPosition
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * @return the listener
	 */
	public PageChangeListener getListener() {
		return listener;
	}

	/**
	 * Get the data of a page
	 * 
	 * @param position
	 *            page's position
	 * @return page's data , Null if any exception or data not found for the
	 *         position
	 * 
	 */
	public Map<String, String> getPageData(int position) {
		try {
			return pageData.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 销毁指定页面，只移除fragment的视图
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached. The fragment stays added, so instantiateItem reuses it
		// without a new transaction.
		container.removeView(fragments.get(position).getView());

	}

	public void setListener(PageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 获得Fragment集合大小
	 */
	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * 初始化指定页面
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 获取指定位置Fragment
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			// 将fragment添加到Activity中
			try {

				// executePendingTransactions runs the add now, so getView() is ready below. An
				// IllegalStateException is swallowed, and the page may then return a null view.
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.add(fragment, fragment.getClass()
						.getSimpleName());
				fragmentTransaction.commit();
				fragmentManager.executePendingTransactions();

			} catch (IllegalStateException e) {
				// 直接捕获异常，防止程序崩溃
			}

		}
		// 如果获得得到的视图没有被加入到容器中，则把它加入到容器中
		if (fragment.getView() != null) {
			if (fragment.getView().getParent() == null) {
				container.addView(fragment.getView());
			}
		}
		return fragment.getView();

	}

	/**
	 * 页面滚动状态变化的处理
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (this.listener != null) {
			this.listener.onPageScrollStateChanged2(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (this.listener != null) {
			this.listener.onPageScrolled2(position, positionOffset,
					positionOffsetPixels);
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Every fragment in the list must be a DailyWeatherDatailFragment, or this cast throws.
		if (this.fragments.get(position).isAdded()) {
			((DailyWeatherDatailFragment) this.fragments.get(position))
					.showNativeAd();
		}

		currentPosition = position;

		if (this.listener != null) {
			this.listener.onPageSelected2(position);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the fragment's view, so object identity is the match.
		return view == obj;
	}

	/**
	 * 滑动切换的监听
	 */
	public static class PageChangeListener {

		/**
		 * Empty defaults, so subclasses override only the callbacks they need.
		 */
		public void onPageScrollStateChanged2(int state) {
		}

		public void onPageScrolled2(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected2(int position) {
		}
	}
}
