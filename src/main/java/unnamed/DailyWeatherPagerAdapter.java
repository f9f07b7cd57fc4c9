/*
 * Serves one day-detail fragment per page, built from maps that each give "date" and "full_date",
 * with unit and metric fixed at construction. getItem and primeFragment both record the fragment
 * they build in currentFragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.obvovan.clockweather.DailyWeatherDatailFragment;

public class DailyWeatherPagerAdapter extends FragmentPagerAdapter {
    public int unit;
    public boolean metric;
    public List<Map<String, String>> pages = new ArrayList<>();
    public DailyWeatherDatailFragment currentFragment = null;

    public DailyWeatherPagerAdapter(FragmentManager fragmentManager, int unit, boolean metric) {
        super(fragmentManager);
        this.unit = unit;
        this.metric = metric;
    }
    
    public Map<String, String> getDayData(int i) {
        return this.pages.get(i);
    }

    /**
     * A null list keeps the current pages but still notifies the pager.
     */
    public void setData(List<Map<String, String>> list) {
        if (list != null) {
            this.pages.clear();
            this.pages.addAll(list);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Records the fragment without handing it to the pager.
     */
    public void primeFragment(int i) {
        DailyWeatherDatailFragment fragment = DailyWeatherDatailFragment.newInstance(i, this.pages.get(i).get("date"), this.pages.get(i).get("full_date"), this.unit, this.metric);
	this.currentFragment = fragment;
	fragment.setPosition(i);
    }
    
    @Override
    public int getCount() {
        return this.pages.size();
    }
    
    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls getItem only for positions that have no fragment yet, so
        // currentFragment is the newest page created, not always the visible one.
        DailyWeatherDatailFragment fragment = DailyWeatherDatailFragment.newInstance(i, this.pages.get(i).get("date"), this.pages.get(i).get("full_date"), this.unit, this.metric);
	this.currentFragment = fragment;
	return fragment;
    }
}
