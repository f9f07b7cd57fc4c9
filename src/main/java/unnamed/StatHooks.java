/*
 * Static hooks that pass activity resume, pause and stop, key presses, clicks and custom events to
 * the Tracker singleton. Each forwarded event is dropped when Guard reports blocked or Tracker
 * reports opted out. The lifecycle hooks also do nothing unless their enabled flag is true.
 * trackEvent checks only the opt-out, and setFeedTrackStrategy forwards with no checks at all.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mobstat.MtjConfig;

public class StatHooks {
    public static void trackActivityResume(Activity activity, boolean enabled) {
        if (enabled) {
            // Guard is checked first. Because || short-circuits, Tracker's opt-out state is not
            // consulted when Guard already blocks.
            if (Guard.instance().isBlocked() || Tracker.instance().isOptedOut()) {
                return;
            }
            Tracker.instance().onActivityResume(activity);
        }
    }

    public static void trackActivityPause(Activity activity, boolean enabled) {
        if (enabled) {
            if (Guard.instance().isBlocked() || Tracker.instance().isOptedOut()) {
                return;
            }
            Tracker.instance().onActivityPause(activity);
        }
    }

    public static void trackActivityStop(Activity activity, boolean enabled) {
        if (enabled) {
            if (Guard.instance().isBlocked() || Tracker.instance().isOptedOut()) {
                return;
            }
            Tracker.instance().onActivityStop(activity);
        }
    }

    public static void trackKeyEvent(KeyEvent keyEvent) {
        if (Guard.instance().isBlocked() || Tracker.instance().isOptedOut()) {
            return;
        }
        Tracker.instance().onKeyEvent(keyEvent);
    }

    public static void trackClick(View view, Activity activity) {
        if (Guard.instance().isBlocked() || Tracker.instance().isOptedOut()) {
            return;
        }
        Tracker.instance().onClick(view, activity);
    }

    public static void setFeedTrackStrategy(MtjConfig.FeedTrackStrategy feedTrackStrategy) {
        // No opt-out or Guard check, so the strategy is stored even while tracking is off.
        Tracker.instance().setFeedStrategy(feedTrackStrategy);
    }

    public static void trackEvent(String str) {
        // Only the opt-out is checked here; Guard is not consulted for custom events.
        if (Tracker.instance().isOptedOut()) {
            return;
        }
        Tracker.instance().onEvent(str);
    }
}
