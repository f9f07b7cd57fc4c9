/*
 * Reaches the life-assistant alert screen the way a notification tap does, through a
 * package-limited broadcast that carries a city index. With two stored cities, the first city
 * shows a single alert in a pager with no dots. Tapping its content opens the web activity, which
 * shows the alert's local detail. Finishing the screen starts the main weather screen, and the
 * second city's screen hides the pager.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brother.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LifeAssistantActivityNewTest {

    /**
     * Sends the broadcast with the cityIndex extra, idles the main looper so the receiver runs,
     * and then builds the activity that the application was asked to start.
     */
    static LifeAssistantActivityNew open(Application app, int cityIndex) {
        // what the alert notification's tap broadcasts; the bound weather service's receiver starts the screen
        app.sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_START_LIFE_ASSISTANT_ACTIVITY")
                .setPackage(app.getPackageName()).putExtra("cityIndex", cityIndex));
        // Robolectric delivers broadcasts on the main looper, so until it is idled the receiver
        // has not run and no start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // The start is read from the application's shadow, because no activity in this test issued
        // it.
        return Robolectric.buildActivity(LifeAssistantActivityNew.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void alertsRollInPagerAndOneOpensAsMessagePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StoredCity stored = new StoredCity(app)) {
            stored.add("北京", "101010100");
            stored.add("上海", "101020100");
            // Index 0 is the first city added; index 1, opened at the end, is the second.
            LifeAssistantActivityNew a = open(app, 0);
            assertEquals(View.VISIBLE, a.findViewById(R.id.layout_viewpager).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.layout_dot).getVisibility()); // a single alert has no dots
            TextView title = a.findViewById(R.id.tv_title);
            assertEquals("大风黄色预警", title.getText().toString());
            // Only the suffix is compared, so the publish time in front of the annoce_time string
            // may vary.
            assertTrue(((TextView) a.findViewById(R.id.tv_pubtime)).getText().toString().endsWith(a.getString(R.string.annoce_time)));
            ((View) a.findViewById(R.id.tv_content).getParent()).performClick();
            // The tap on the content's parent recorded an intent for the web activity, which is
            // built with that intent so its extras drive the page.
            Intent web = shadowOf(a).getNextStartedActivity();
            LifeAssistantWebActivity w = Robolectric.buildActivity(LifeAssistantWebActivity.class, web).setup().get();
            assertEquals("大风黄色预警", ((TextView) w.findViewById(com.dm.sdk.R.id.title)).getText().toString());
            assertEquals(View.VISIBLE, w.findViewById(R.id.alert_info_layout).getVisibility()); // no link: the local detail
            assertEquals("大风黄色预警", ((TextView) w.findViewById(R.id.alert_content)).getText().toString());
            // closing a screen opened from the notification goes to the main screen
            a.finish();
            // Only the component class of the next recorded start is compared; its extras are not
            // checked.
            assertEquals(WeatherDetailActivityNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // a city without alerts hides the pager
            assertEquals(View.GONE, open(app, 1).findViewById(R.id.layout_viewpager).getVisibility());
        }
    }
}
