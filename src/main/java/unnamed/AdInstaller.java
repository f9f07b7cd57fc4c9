/*
 * A process-wide singleton holding the screens that want install news. The first registration
 * subscribes it to AdEvent.INSTALLED on the UI side, and the last unregistration removes that
 * subscription. Any event refreshes every listener. install opens the system installer on the ad's
 * cached APK; if that throws, it marks the ad failed and refreshes the listeners directly.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.base.lock.ad.AdEvent;
import com.base.lock.ad.AdState;
import com.base.lock.event.EventManager;
import com.base.weather.WeatherApp;

import java.util.ArrayList;

/** Opens the system installer for a downloaded ad and tells the registered screens when its app is installed. */
public class AdInstaller implements EventListener {
    public static final AdInstaller INSTANCE = new AdInstaller();
    public final ArrayList<AdViewListener> listeners = new ArrayList<AdViewListener>();

    public static AdInstaller getInstance() {
        return INSTANCE;
    }

    public synchronized void register(AdViewListener listener) {
        // The subscription is made only on the change from zero listeners to one.
        if (listeners.isEmpty()) {
            EventManager.getInstance().registerUi(AdEvent.INSTALLED, this);
        }
        // A listener that is already present is ignored, so the list size stays a true count for
        // unregister.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(AdViewListener listener) {
        // Removing a listener that was never registered returns false and so leaves the
        // subscription in place.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            EventManager.getInstance().unregisterListener(AdEvent.INSTALLED, this);
        }
    }

    public void install(AdInfo ad) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.fromFile needs a non-null file; a null cacheFile throws and ends up in the
            // catch.
            intent.setDataAndType(Uri.fromFile(ad.getCacheFile()), "application/vnd.android.package-archive");
            // NEW_TASK is required because the application context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WeatherApp.getAppContext().startActivity(intent);
        } catch (Exception e) {
            DebugLog.e("AdInstaller", "can't install " + ad.getSourceLabel(), e);
            ad.setState(AdState.FAILURE);
            // The failure is reported through onEvent with NONE; onEvent ignores both arguments
            // and only refreshes the listeners.
            onEvent(AdEvent.NONE, ad);
        }
    }

    @Override
    public synchronized void onEvent(Object event, Object value) {
        // The method is synchronized, so register and unregister from other threads wait until
        // every listener has been refreshed.
        for (AdViewListener listener : listeners) {
            listener.refreshState();
        }
    }
}
