/*
 * Two static debounce checks, each comparing now with its own last-call timestamp and then
 * overwriting it. Every call therefore restarts its window, even a call that returns true.
 */
package unnamed;

// 点击间隔控制。
public class ClickThrottle {
    public static final int LONG_INTERVAL_MS = 1000;
    public static final int SHORT_INTERVAL_MS = 350;
    public static long lastClickTime = 0L;
    public static long lastTapTime = 0L;

    // 距上次调用不足 1000ms 时返回 true，并记录本次调用时间
    public static boolean isRapidTap() {
        long now = System.currentTimeMillis();
        boolean isRapid = now - lastTapTime < LONG_INTERVAL_MS;
        lastTapTime = now;
        return isRapid;
    }

    // 距上次调用不足 350ms 时返回 true，并记录本次调用时间
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDoubleClick = now - lastClickTime < SHORT_INTERVAL_MS;
        lastClickTime = now;
        return isDoubleClick;
    }
}
