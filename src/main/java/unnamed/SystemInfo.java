/*
 * Static helpers over Variables.context and the platform: memory figures from ActivityManager, the
 * clock font, lock-screen time and date text, file mode changes, and an intent announcing a ready
 * APK. Each method that reads Variables.context needs it set first.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.system.ErrnoException;
import android.system.Os;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.dravetra.launcher.theme.engine.base.util.Variables;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Device facts and small system jobs of the lock-screen ad code. */
public class SystemInfo {
    /** Broadcast when an ad's APK is ready to install; extras "path", "package". */
    public static final String ACTION_APK_READY = ".action.AD_APK_READY";
    public static final String CLOCK_FONT = "fonts/number-light.ttf";

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static void setFilePermissions(File file, int mode) {
        try {
            // mode is the numeric permission set handed straight to chmod, for example 0644. A
            // failure is only logged.
            Os.chmod(file.getAbsolutePath(), mode);
        } catch (ErrnoException e) {
            DebugLog.warn("SystemInfo", "chmod " + file, e);
        }
    }

    /**
     * A new MemoryInfo is filled on each call, so getTotalMemory and getAvailableMemory each query
     * the system once.
     */
    public static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) Variables.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() { return memoryInfo().totalMem; }
    public static long getAvailableMemory() { return memoryInfo().availMem; }
    /**
     * Unlike the two methods above, this is the JVM heap's free space, not device memory.
     */
    public static long getFreeMemory() { return Runtime.getRuntime().freeMemory(); }
    public static String getPlatform() { return "android"; }

    public static Typeface getTypeface() { return FontLoader.load(Variables.context, CLOCK_FONT); }
    public static void releaseResources() { FontLoader.CACHE.remove(CLOCK_FONT); }

    public static String getTimeText() {
        Context context = Variables.context;
        // Follows the user's 24-hour setting: 21:05 shows as 21:05 or as 9:05, with no am/pm
        // marker.
        return DateFormat.format(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm", System.currentTimeMillis()).toString();
    }

    public static String getDateText() {
        // Shows weekday and date without the year, in the device locale.
        return DateUtils.formatDateTime(Variables.context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR);
    }

    public static Intent createInstallIntent(String apkPath, String packageName, String selfPackage) {
        // For a package p the action is p.action.AD_APK_READY, and setPackage limits delivery to
        // that package.
        return new Intent(selfPackage + ACTION_APK_READY).setPackage(selfPackage)
                .putExtra("path", apkPath).putExtra("package", packageName);
    }
}
