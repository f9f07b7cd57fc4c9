/*
 * Ad event listener that acts only when an ad's landing page closes. It holds the ad response and
 * the activity that the cleanup calls need.
 */
package unnamed;

import android.app.Activity;

import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;

public class LandingPageCloseListener implements IOAdEventListener {
    public final XAdNativeResponse response;
    public final Activity activity;

    public LandingPageCloseListener(XAdNativeResponse response, Activity activity) {
        this.response = response;
        this.activity = activity;
    }

    @Override
    public void run(IOAdEvent iOAdEvent) {
        // Any event type other than AdLpClosed is ignored.
        if ("AdLpClosed".equals(iOAdEvent.getType())) {
            com.baidu.mobads.command.b.a.a(this.activity).removeEventListeners("AdLpClosed");
            com.baidu.mobads.command.b.a.a(this.activity).c();
            // The value returned by XAdNativeResponse.B may be null, so it is checked before b()
            // is called on it.
            if (XAdNativeResponse.B(this.response) != null) {
                XAdNativeResponse.B(this.response).b();
            }
        }
    }
}
