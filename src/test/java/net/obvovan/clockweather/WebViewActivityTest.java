/*
 * Checks the two layouts of WebViewActivity. An ordinary page URL loads into the web view under a
 * visible title bar whose return button finishes the activity. The news URL hides that bar and
 * shows a floating back button instead.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.brother.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Calls the activity's static open with the application as context, then builds the activity
     * from the intent that open started, so each call relies on that start still being pending.
     */
    static WebViewActivity open(Application app, String url) {
        WebViewActivity.open(app, url);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void h5PageLoadsItsUrlAndTheNewsPageUsesTheFloatingBack() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity a = open(app, "http://127.0.0.1/h5/page.html");
        assertEquals("http://127.0.0.1/h5/page.html", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_webview).getVisibility());
        a.findViewById(R.id.return_btn).performClick();
        assertTrue(a.isFinishing());
        WebViewActivity news = open(app, "http://toutiao.eastday.com/");
        assertEquals(View.GONE, news.findViewById(R.id.title_webview).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.btn_web_back).getVisibility());
    }
}
