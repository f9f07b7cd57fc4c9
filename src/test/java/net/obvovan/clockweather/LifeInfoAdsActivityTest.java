/*
 * Checks that the ads web screen loads the URL from its url extra and stays open, and that the
 * same intent without that extra gives a screen already finishing after setup.
 */
package net.obvovan.clockweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LifeInfoAdsActivityTest {

    @Test
    public void adsPageLoadsTheUrlExtraAndClosesWithoutOne() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LifeInfoAdsActivity.class).putExtra("url", "http://127.0.0.1/ads");
        LifeInfoAdsActivity a = Robolectric.buildActivity(LifeInfoAdsActivity.class, open).setup().get();
        // The shadow reports the last URL handed to the WebView; Robolectric does no real network
        // load.
        assertEquals("http://127.0.0.1/ads", shadowOf(a.webView).getLastLoadedUrl());
        assertFalse(a.isFinishing());
        // The same intent object is reused with only the extra removed, so nothing else differs
        // for the second launch.
        open.removeExtra("url");
        assertTrue(Robolectric.buildActivity(LifeInfoAdsActivity.class, open).setup().get().isFinishing());
    }
}
