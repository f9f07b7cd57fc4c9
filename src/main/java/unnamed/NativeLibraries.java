/*
 * Passes library names to SoLoader.l once per process under the class lock, trying fb_jpegturbo
 * first on API 16 and below. If the static-webp call throws, initialized stays false and the next
 * call tries again.
 */
package unnamed;

import android.os.Build;

import com.facebook.soloader.SoLoader;

public class NativeLibraries {
    public static boolean initialized = false;

    public static synchronized void loadNativeLibraries() {
        if (NativeLibraries.initialized == false) {
            if (Build.VERSION.SDK_INT <= 16) {
                try {
                    SoLoader.l("fb_jpegturbo");
                } catch (UnsatisfiedLinkError ignored) {
                }
            }
            SoLoader.l("static-webp");
            NativeLibraries.initialized = true;
        }
    }
}
