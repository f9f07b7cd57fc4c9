/*
 * Screen and bitmap helpers that share process-wide static state: enabled and animating flags, a
 * start and end time, and a notch flag. checkNotch sets hasNotch, which isNotch reads and
 * getBgBitmap uses to add the status bar height, so checkNotch should run on an attached activity
 * before backgrounds are scaled. The bitmap loaders decode resources or files, often at half size.
 * They catch OutOfMemoryError, log it and return whatever bitmap they hold, which may be null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.util.List;

public class ScreenUtil {
    public static boolean enabled = true;

    //是否在动画中
    public static boolean animating = false;

    /**
     * Sticky: checkNotch only ever sets this to true, and nothing clears it.
     */
    public static boolean hasNotch = false;

    /**
     * startTime and endTime are plain stored values; nothing here reads them except their getters.
     */
    public static long startTime = 0L;

    public static long endTime = 0L;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isAnimating() {
        return animating;
    }

    public static void setEndTime(long endTime) {
        ScreenUtil.endTime = endTime;
    }

    public static void setAnimating(boolean animating) {
        ScreenUtil.animating = animating;
    }

    public static void setEnabled(boolean enabled) {
        ScreenUtil.enabled = enabled;
    }

    public static void setStartTime(long startTime) {
        ScreenUtil.startTime = startTime;
    }

    public static long getEndTime() {
        return endTime;
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * 判断是否属于支持的场景类型
     */
    public static boolean isAllowedType(int sceneType, boolean isDay) {
        // Rejects exactly eighteen scene types and accepts every other value, so 8 yields false
        // and 9 yields true.
        if (sceneType == 2
                || sceneType == 3
                || sceneType == 4
                || sceneType == 5
                || sceneType == 8
                || sceneType == 11
                || sceneType == 14
                || sceneType == 17
                || sceneType == 18
                || sceneType == 19
                || sceneType == 21
                || sceneType == 22
                || sceneType == 31
                || sceneType == 33
                || sceneType == 34
                || sceneType == 35
                || sceneType == 36
                || sceneType == 44)
            return false;
        return true;
    }

    /**
     * 生成随机数
     */
    public static int randomInt(int maxValue) {
        // Math.random is in [0, 1), so for a positive maxValue the cast truncates to 0 through
        // maxValue - 1; with maxValue 10, 0.999 gives 9.
        return (int) (maxValue * Math.random());
    }

    public static int[] randomPoint(int maxWidth, int maxHeight) {
        return new int[]{(int) (maxWidth * Math.random()), (int) (maxHeight * Math.random())};
    }

    public static Bitmap getDefaultBlurBitmap(Context context, int picId) {
        Bitmap bitmap = null;
        // Any other exception is swallowed without logging and yields null; only out-of-memory is
        // logged.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height, a quarter of the pixels.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeResource(context.getResources(), picId, options);
            return bitmap;
        } catch (Exception e) {
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.error("wzt", "AnimationUtil getDefaultBlurBitmap occur OOM.");
        }
        return bitmap;
    }

    public static Bitmap loadBlurBitmap(Context context, String blurPath) {
        Bitmap bitmap = null;
        try {
            SceneUtil.ensureBackgroundDir(blurPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(blurPath, options);
            return bitmap;
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.error("wzt", "AnimationUtil getCustomBlurBitmap occur OOM.");
        }
        return bitmap;
    }

    public static Bitmap getCustomBlurBitmap(Context context, String blurPathName) {
        // For blurPathName "rain", this reads internalBgDir followed by rain_blur_custom.jpg.
        String str = SceneUtil.internalBgDir + blurPathName + "_blur_custom.jpg";
        Bitmap bitmap = null;
        try {
            SceneUtil.ensureBackgroundDir(str);
            Bitmap blurBitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            blurBitmap = BitmapFactory.decodeFile(str, options);
            return blurBitmap;
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.error("wzt", "AnimationUtil getCustomBlurBitmap occur OOM.");
        }
        return bitmap;
    }

    public static Bitmap getCustomBgBitmap(Context context, String bgPathName) {
        Bitmap bitmap = null;
        try {
            SceneUtil.ensureBackgroundDir(bgPathName);
            bitmap = BitmapFactory.decodeFile(bgPathName);
            // Stops before scaling when the file did not decode, since createScaledBitmap needs a
            // source bitmap.
            if (bitmap == null) {
                return bitmap;
            }
            // Stretches to the display metrics size. If this step runs out of memory, the unscaled
            // decode is what gets returned.
            bitmap = Bitmap.createScaledBitmap(bitmap, context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels, true);
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.error("wzt", "AnimationUtil getCustomBgBitmap occur OOM.");
        }
        return bitmap;
    }

    public static Bitmap getBgBitmap(Context context, int resourceId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            // On a notched device the target height adds the status bar height, so 2160 plus 80
            // gives 2240. This depends on checkNotch having already set hasNotch.
            bitmap = Bitmap.createScaledBitmap(bitmap, context.getResources().getDisplayMetrics().widthPixels,
                    isNotch() ? (context.getResources().getDisplayMetrics().heightPixels + LauncherWeatherUtils.getStatusBarHeight(context)) : context.getResources().getDisplayMetrics().heightPixels, true);
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.error("wzt", "AnimationUtil getBgBitmap occur OOM.");
        }
        return bitmap;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A large or bigger screen, as the system sorts screen sizes. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取屏幕真实高度，包括导航栏
     */
    public static int getScreenRealHeight(Activity context) {
        Display display = ((WindowManager) context.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        // From API 19, getRealSize includes system decoration areas. Earlier releases fall back to
        // getSize, which leaves them out, so the result there can be smaller.
        if (Build.VERSION.SDK_INT >= 19) {
            display.getRealSize(realSize);
        } else {
            display.getSize(realSize);
        }
        return realSize.y;
    }

    public static boolean isNotch() {
        return hasNotch;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static boolean checkNotch(Activity activity) {
        // The cutout is queried only while hasNotch is false, so a notch once found is remembered
        // and never rechecked.
        if (Build.VERSION.SDK_INT >= 28 && !hasNotch) {
            try {
                // getRootWindowInsets returns null before the decor view is attached. The catch
                // below turns that into a false result, which a later call can retry.
                final DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        hasNotch = true;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return hasNotch;
    }
}
