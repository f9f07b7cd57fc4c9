/*
 * Opens life-index detail screens through LauncherWeatherUtils.openLifeInfo and checks which
 * activity class the helper chooses. It also checks the title, description and content texts
 * passed in, and the level icon chosen from the index and the description. With ads off, the full
 * LifeInfoActivity opens with its news list hidden; once ads are enabled, LifeInfoActivityNoNews
 * opens instead.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LauncherWeatherUtils;

@RunWith(RobolectricTestRunner.class)
public class LifeInfoActivityTest {

    /**
     * Passes "T" plus the index as title and "C" plus the index as content so the texts can be
     * matched. It then builds whatever class the recorded intent names, by reflection, because the
     * helper may pick between screens; that cast is the unchecked one.
     */
    @SuppressWarnings("unchecked")
    static Activity open(Activity host, int index, String desc) throws Exception {
        LauncherWeatherUtils.openLifeInfo(host, index, "T" + index, desc, "C" + index);
        Intent i = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /**
     * Compares icons by the resource id the drawable was created from, not by pixels.
     */
    static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.life_info_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void indexDetailShowsTextsAndLevelIconWithOrWithoutNews() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        Activity a = open(host, 0, "舒适"); // ads off (this build): the full screen, its news hidden
        // The class chosen depends on WeatherApp's ad flag, which is still off here and is only
        // switched on further down.
        assertTrue(a instanceof LifeInfoActivity);
        assertEquals("T0", ((TextView) a.findViewById(com.dm.sdk.R.id.title)).getText().toString());
        assertEquals("舒适", ((TextView) a.findViewById(R.id.life_info_desc)).getText().toString());
        assertEquals("C0", ((TextView) a.findViewById(R.id.life_info_content)).getText().toString());
        assertEquals(R.drawable.life_chuanyi_3, icon(a)); // not the 较舒适 icon
        assertEquals(View.GONE, a.findViewById(R.id.newsListView).getVisibility());
        WeatherApp.setAdEnabled(true); // news is off remotely: the screen without news
        Activity b = open(host, 4, "很强");
        assertTrue(b instanceof LifeInfoActivityNoNews);
        assertEquals(R.drawable.life_uv_2, icon(b));
        assertEquals(R.drawable.life_uv_0, icon(open(host, 4, "未知"))); // no level matches
        // Index 2 with 适宜 must give the life_info_xc_datail drawable.
        assertEquals(R.drawable.life_info_xc_datail, icon(open(host, 2, "适宜")));
    }
}
