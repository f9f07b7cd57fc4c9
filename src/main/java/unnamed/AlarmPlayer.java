/*
 * Keeps at most one partial wake lock in a static field. acquireWakeLock and releaseWakeLock are
 * synchronized and work as a pair, so a second acquire before a release does nothing. stop()
 * reaches the voice player only through its static instance and does nothing when there is none.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the CPU awake while a voice alarm fires, and stops the alarm's voice. */
public class AlarmPlayer {
    private static PowerManager.WakeLock cpuWakeLock;

    public static PowerManager.WakeLock createWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "clockweather:voice_alarm");
    }

    public static synchronized void acquireWakeLock(Context context) {
        if (cpuWakeLock == null) {
            cpuWakeLock = createWakeLock(context);
            cpuWakeLock.acquire();
        }
    }

    public static synchronized void releaseWakeLock() {
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
            // Clearing the field lets the next acquire create a fresh lock instead of reusing a
            // released one.
            cpuWakeLock = null;
        }
    }

    public static void stop() {
        if (VoicePlayerManager.instance != null) {
            VoicePlayerManager.instance.stop();
        }
    }
}
