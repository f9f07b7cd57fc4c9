package unnamed;

import android.os.SystemClock;

/** Knows when a list of the app last began to scroll. */
public class ListScrollHelper {
    private static final ListScrollHelper INSTANCE = new ListScrollHelper();
    public long lastScrollStart;

    public static ListScrollHelper getInstance() {
        return INSTANCE;
    }

    public void onScrollStarted() {
        lastScrollStart = SystemClock.uptimeMillis();
    }
}
