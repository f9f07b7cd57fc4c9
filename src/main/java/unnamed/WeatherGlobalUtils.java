/*
 * Static helpers for a weather widget: reading and writing values in a SharedPreferences file,
 * decoding, cropping and scaling bitmaps, checking how old stored update times are, querying
 * packages, network, users and notifications, and escaping text in the Java properties style.
 * Every preference helper finds its file through getPrefsName, which reads a string resource of
 * the calling package or falls back to DEFAULT_PREFS_NAME. The only exception is
 * getAutoUpdateInterval, which reads a separate private file named by TAG. Asset images go from
 * loadWeatherBitmap to loadAssetBitmap, then to decodeSampledStream or decodeStreamWithOptions,
 * and from there to optimizeDecodeOptions and createScaledBitmapSafe. The class keeps no instance
 * state; the only shared mutable state is the static prefsNameCache map.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.obvovan.clockweather.util.DialogUtils;

/**
 * A set of utility method for weather widget.
 */
public class WeatherGlobalUtils {

    public static final String TAG = "WeatherWidget.Global";

    public static final String JPG_SUFFIX = ".jpg";

    public static final String JPEG_SUFFIX = ".jpeg";

    public static final String PNG_SUFFIX = ".png";

    /**
     * Debug flag.
     */
    public static final boolean DEBUG = false;

    public static final String HTTP_LOG_PATH = "/sdcard/http_log.txt";

    /** The default filename for providing settings. */
    public static final String DEFAULT_PREFS_NAME = "clockweather_preferences";

    /**
     * Static cache shared by every caller, filled by getPrefsName; it is a plain HashMap with no
     * locking.
     */
    public static Map<String, String> prefsNameCache = new HashMap<String, String>();

    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Reads the millisecond timestamp stored by saveLocationUpdateTime; when none was saved, the
     * default 0 produces the epoch Date rather than null.
     */
    public static Date getLocationUpdateTime(Context context) {
        long time = getPrefLong(context, "LOCATION_UPDATE_TIME", 0);
        try {
            return new Date(time);
        } catch (Exception e) {

        }
        return new Date();
    }

    /**
     * Append log line to log file, log record format: yyyyMMdd hh:mm:ss: msg.
     * 
     * @param filePath log file path
     * @param msg Log will be recorded
     */
    public static void appendLogToFile(String filePath, String msg) {
        // A missing parent directory makes the FileOutputStream constructor throw
        // FileNotFoundException, and the method then returns without logging; write and close
        // failures are also swallowed.
        try {

            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd hh:mm:ss", Locale.CHINESE);
            // Each record is the time in the pattern yyyyMMdd hh:mm:ss, which uses a 12-hour clock
            // with no AM/PM marker, then ": ", the message, and the two characters "\n\r" in that
            // order.
            String content = format.format(new Date()) + ": " + msg + "\n\r";

            File file = new File(filePath);

            // The true flag opens the file in append mode, so earlier records are kept and the
            // file is created if it does not exist.
            FileOutputStream fos = new FileOutputStream(file, true);
            if (content != null) {
                try {
                    fos.write(content.getBytes());
                } catch (IOException e) {
                }
            }
            try {
                fos.close();
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
            return;
        }
    }

    /**
     * Get long pref value of a key.
     * 
     * @param context context
     * @param key key
     * @param def default value
     * @return pref value of this key, if key not exist, return def.
     */
    public static long getPrefLong(Context context, String key, long def) {
        // Multi-process mode asks the framework to reload the file when another process has
        // changed it, so values written elsewhere are seen; every getter and setter below opens
        // the file the same way.
        SharedPreferences pref = context.getSharedPreferences(getPrefsName(context),
                Context.MODE_MULTI_PROCESS);
        return pref.getLong(key, def);
    }

    /**
     * Changes the given options in place and returns the same object, or a new one when null is
     * passed. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, so
     * it suits opaque images only.
     */
    public static BitmapFactory.Options optimizeDecodeOptions(BitmapFactory.Options option) {
        if (option == null) {
            option = new BitmapFactory.Options();
        }
        option.inPurgeable = true;
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inDither = false;
        option.inInputShareable = true;
        return option;
    }

    public static int getMidAutumnCount(Context context) {
        return getPrefInt(context, "MID_AUTUMN_COUNT", 0);
    }

    /**
     * Get the system notification manager
     * 
     * @param ctx application context
     * @return the NotificationManager instance
     */
    public static NotificationManager getNotificationManager(Context ctx) {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public static String getPackageStringResource(Context context,
            String packageName, String arg) {
        String resString = null;
        try {
            // Builds a context for the other package so that its resources, not this app's, are
            // searched.
            Context targetContext = context.createPackageContext(packageName, 0);
            Resources resources = targetContext.getResources();
            // getIdentifier returns 0 when the name is unknown; getString(0) then throws, the
            // catch swallows it, and the method returns null.
            int resid = resources.getIdentifier(arg, "string", packageName);
            resString = resources.getString(resid);
        } catch (Exception e) {

        }

        return resString;
    }

    /**
     * Returns 0 when the package is not installed, after logging the error, so a caller cannot
     * tell "absent" from a real version code of 0.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException ex) {
            DebugLog.error(TAG, "Package name " + packageName + " not found.", ex);
            versionCode = 0;
        }
        return versionCode;
    }

    public static String getUrlQueryParam(String url, String param) {
        URL aURL;
        try {
            aURL = new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
        String query = aURL.getQuery();
        String[] queryStrings;
        if (TextUtils.isEmpty(query)) {
            return null;
        } else {
            queryStrings = query.split("&");
            if (queryStrings == null || queryStrings.length == 0) {
                return null;
            }
        }
        for (String arg : queryStrings) {
            // split drops trailing empty parts, so "c=" yields one element and is skipped, and
            // "x=1=2" yields three and is skipped too; only exact key=value pairs count.
            String[] keyVal = arg.split("=");
            if (keyVal == null || keyVal.length != 2) {
                continue;
            }
            String key = keyVal[0];
            String val = keyVal[1];
            if (param.equalsIgnoreCase(key) && !TextUtils.isEmpty(val)) {
                return val;
            }
        }
        return null;
    }

    /**
     * Lookup is by package name; on a miss it reads the clockweather_pref_filename string from the
     * calling package's resources and returns it, or returns DEFAULT_PREFS_NAME when that resource
     * is absent.
     */
    public static String getPrefsName(Context context) {
        String packageName = context.getPackageName();
        if (prefsNameCache.containsKey(packageName)) {
            return prefsNameCache.get(packageName);
        } else {
            // A null Resources makes this return null; getPrefBoolean checks for that, while the
            // other preference helpers pass the name straight to getSharedPreferences.
            if (context.getResources() == null) {
                return null;
            }
            int key = context.getResources().getIdentifier("clockweather_pref_filename",
                    "string", context.getPackageName());
            String filename = null;
            if (key != 0) {
                filename = context.getResources().getString(key);
            }
            if (filename != null) {
                // The resolved name is stored under its own value as the key, not under
                // packageName.
                prefsNameCache.put(filename, filename);
                return filename;
            } else {
                prefsNameCache.put(DEFAULT_PREFS_NAME, DEFAULT_PREFS_NAME);
            }
        }
        return DEFAULT_PREFS_NAME;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics3(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics3(context).widthPixels;
    }

    /**
     * Get string pref value of a key.
     * 
     * @param context context
     * @param key key
     * @param defvalue default value
     * @return pref value of this key, if key not exist, return defvalue.
     */
    public static String getPrefString(Context context, String key, String defvalue) {
        SharedPreferences pref = context.getSharedPreferences(getPrefsName(context),
                Context.MODE_MULTI_PROCESS);
        return pref.getString(key, defvalue);
    }

    public static boolean isJustUpdated(Context context) {
        return getPrefBoolean(context, "JUST_UPDATE", false);
    }

    /**
     * Crops the resource bitmap so that its aspect ratio matches a box as wide as the screen and
     * bitmapHeight tall, keeping full pixel size rather than scaling. Returns null when the
     * resource cannot be decoded.
     */
    public static BitmapDrawable getWeatherBgDrawable(Context mContext, int resId, int bitmapHeight) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        if (srcBitmap == null) {
            return null;
        }
        int screenWidth = getScreenWidth(mContext);
        float sw = 1.0f * screenWidth;
        float bw = 1.0f * bitmapHeight;
        DebugLog.debug(TAG, "getWeatherBgBitmap bitmapHeight = " + bitmapHeight);

        int bitmapWidth = srcBitmap.getWidth();
        int oldHeight = srcBitmap.getHeight();
        float iw = 1.0f * bitmapWidth;
        int newWidth = bitmapWidth;
        int newHeight = oldHeight;
        // Example with screen width 1080 and bitmapHeight 540 (box ratio 2). A 720x720 image
        // (ratio 1) keeps width 720, and the height becomes 540*720/1080 = 360. A 1600x400 image
        // (ratio 4) keeps height 400, and the width becomes 1080*400/540 = 800.
        if (sw / bw > iw / oldHeight) { // 图片下方被截取，此时截取宽度不变
            newHeight = (int) (bw * (iw / sw)); // 新的高度
        } else {
            // 图片左侧被截取，截取高度不变
            newWidth = (int) (sw * (oldHeight * 1.0f / bw));
        }

        DebugLog.debug(TAG, "getWeatherBgBitmap actualBitmapHeight = " + newHeight);
        // The x offset bitmapWidth - newWidth keeps the right-hand part, and y 0 keeps the top. In
        // the 1600x400 example the crop starts at x 800; in the 720x720 example it starts at 0.
        Bitmap newBitmap = Bitmap.createBitmap(srcBitmap, bitmapWidth - newWidth, 0, newWidth,
                newHeight);

        // createBitmap can return the source itself when the crop covers the whole image, so the
        // source is recycled only when a distinct bitmap was made.
        if (!newBitmap.equals(srcBitmap) && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        return new BitmapDrawable(newBitmap);

    }

    /**
     * Shows a cancelable error dialog and returns false when access is denied. Because
     * isAccessAllowed returns true, this currently returns true and shows nothing.
     */
    public static boolean checkNiceAndShowError(final Activity activity) {
        if (!isAccessAllowed(activity)) {
            DialogUtils.createCancelableDialog(activity, null, activity.getString(R.string.clockweather_neice_error),
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog finishes the activity, so the user cannot
                            // continue past the error.
                            activity.finish();
                        }

                    });
            return false;
        }
        return true;
    }

    /**
     * Requests a garbage collection after an out-of-memory error.
     * 
     * @see #createScaledBitmapSafe(Bitmap, int, int, boolean)
     */
    public static void runGcOnOutOfMemory() {
        DebugLog.warn(TAG, "OutOfMemory happens! GC next.");
        System.gc();
    }

    /**
     * Opens the package installer for the file through a file Uri with the APK MIME type; the
     * result comes back to the activity's onActivityResult under requestCode.
     */
    public static void installApkForResult(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    public static boolean isDynamicUiLauncher(Context context) {
        return "com.dravetra.launcher".equals(context.getPackageName());
    }

    /**
     * True when lastUpdateTime is less than 60,000 ms (one minute) in the past; a time in the
     * future also gives a negative difference and counts as recent.
     */
    public static boolean isRecentlyUpdated(Context context, Date lastUpdateTime) {
        final long now = System.currentTimeMillis();
        if (now - lastUpdateTime.getTime() < 1 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 判断天气数据是否已经超过时效性，即距离上次更新时间超过45分钟
     */
    public static boolean isWeatherStale(Context mContext, Date storedDate) {
        long currentTime = System.currentTimeMillis();
        DebugLog.debug("WeatherWidget.WeatherServiceNew", "currentTime = " + currentTime
                + " storedDate.getTime() = " + storedDate.getTime());
        DebugLog.debug("WeatherWidget.WeatherServiceNew", "currentTime - storedDate.getTime() = "
                + (currentTime - storedDate.getTime()));

        // if current time is older than stored time by 45 minutes
        // return true
        long overTimeDefine = 45;
        // 45 minutes is 2,700,000 ms; the difference must be strictly greater, so exactly 45
        // minutes old is still fresh.
        if (currentTime - storedDate.getTime() > overTimeDefine * 60 * 1000) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * The limit is the user interval plus one hour. With the default interval of 1 the limit is 2
     * * 3,600,000 = 7,200,000 ms; the multiplication runs in long because of 60L.
     */
    public static boolean isOverUpdateInterval(Context context, Date storedDate) {
        // update_intervals会一直有效，时效性大于它一点
        if (System.currentTimeMillis() - storedDate.getTime() > (getAutoUpdateInterval(context) + 1)
                * 60L * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as any network reported by getAllNetworkInfo is connected, whatever its type; a
     * missing service, a null array or any Throwable gives false.
     */
    public static boolean isNetworkConnected(Context mContext) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo netInfo : info) {
                    if (netInfo.isConnected()) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    /**
     * Cancel one notification
     * 
     * @param ctx application context
     * @param notificationId ID of the notification.
     */
    public static void cancelNotification(Context ctx, int notificationId) {
        NotificationManager nm = getNotificationManager(ctx);
        if (nm == null) {
            return;
        }
        nm.cancel(notificationId);
    }

    /**
     * Compares the current foreground user id with 0; the id is read twice, once for the log line
     * and once for the result.
     */
    public static boolean isOwnerUser(Context context) {
        DebugLog.warn("isOwnerUser", (ActivityManager.getCurrentUser() == 0) + "");
        return ActivityManager.getCurrentUser() == 0;
    }

    /**
     * 获取所在日期当天开始的时间.也就是0点这个时刻
     */
    public static Date getStartOfDay(Date date) {
        // Calendar.getInstance uses the default time zone and locale, so "midnight" means local
        // midnight on this device.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date newDate = cal.getTime();
        return newDate;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return appInfo != null;
        } catch (NameNotFoundException e) {
            return false; // 目标包从未被安装.
        }
    }

    /**
     * The retry runs with no GC in between, and a second OutOfMemoryError goes up to the caller;
     * createScaledBitmapSafe runs a GC before its retry.
     */
    public static Bitmap createBitmapSafe(int width, int height, Config config) {
        Bitmap dst;
        try {
            dst = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            // Try one more time on OOM error.
            dst = Bitmap.createBitmap(width, height, config);
        }
        return dst;
    }

    public static boolean isPermissionDirOpened(Context context) {
        return getPrefBoolean(context, "pref_dir_permission_opened", false);
    }

    /**
     * Draws the drawable centred in a transparent square of iconSize + 2 pixels, fitting it into
     * iconSize while keeping the aspect ratio where the branches below resize it.
     */
    public static Bitmap drawableToSquareBitmap(Drawable drawable, Context context, int iconSize) {
        final int thickness = 2;
        int realIconSize = iconSize + thickness;
        // The cast throws ClassCastException for any drawable that is not a BitmapDrawable.
        BitmapDrawable bitmapDraw = (BitmapDrawable) drawable;
        Bitmap bitamp = bitmapDraw.getBitmap();
        // A bitmap with no density would report its raw pixel size; giving it the screen metrics
        // makes getIntrinsicWidth/Height scale for the display, and those sizes drive the fitting
        // below.
        if (bitamp.getDensity() == Bitmap.DENSITY_NONE) {
            bitmapDraw.setTargetDensity(context.getResources().getDisplayMetrics());
        }

        int sourceWidth = drawable.getIntrinsicWidth();
        int sourceHeight = drawable.getIntrinsicHeight();
        int destWidth = iconSize;
        int destHeight = iconSize;

        // Examples with iconSize 48. A 20x10 source is below both limits: ratio min(2.4, 4.8) =
        // 2.4 gives 48x24. A 100x50 source is too wide: ratio 2 gives 48x24. A source of 48x30
        // touches the limit on one side, so neither resize runs and it is drawn at 48x48. A zero
        // or negative intrinsic size also keeps 48x48.
        if (sourceWidth > 0 && sourceHeight > 0) {
            // Everything is within the boundary.
            if (iconSize >= sourceWidth && iconSize >= sourceHeight) {
                if (sourceWidth < iconSize && sourceHeight < iconSize) { // Everything is under the boundary.
                    // Free resize.

                    float ratio = Math.min(destWidth * 1.0f / sourceWidth, destHeight * 1.0f
                            / sourceHeight);
                    destWidth = (int) (sourceWidth * ratio);
                    destHeight = (int) (sourceHeight * ratio);
                }
            } else {
                // Resize with ratio
                float ratio = 1.0f * sourceWidth / sourceHeight;
                // A square source larger than iconSize matches neither branch and keeps iconSize x
                // iconSize, which is already the right fit.
                if (sourceWidth > sourceHeight) { // Width > Height && Width above boundary
                    // Width limited to iconSize.
                    destHeight = (int) (iconSize / ratio);
                } else if (sourceHeight > sourceWidth) { // Height > Width && Height above boundary
                    // Height limited to iconSize.
                    destWidth = (int) (iconSize * ratio);
                }
            }
        }

        // An even width leaves an even margin in the even-sized square, so (50 - 46) / 2 = 2
        // splits exactly, where 47 would leave a half pixel.
        if (destWidth % 2 == 1) {
            --destWidth; // This is to make it center aligned.
        }

        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        // The canvas is 2 pixels larger than iconSize, so even a full-size drawable gets a 1-pixel
        // margin on each side.
        Bitmap bitmap = createBitmapSafe(realIconSize, realIconSize, bitmapConfig);

        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        // For the 48x24 case in a 50-pixel square, left = 1 and top = 13.
        int left = (realIconSize - destWidth) / 2;
        int top = (realIconSize - destHeight) / 2;
        drawable.setBounds(left, top, left + destWidth, top + destHeight);

        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Compares the current foreground user with the user this process runs as; getCurrentUserId
     * returns 0 when that lookup fails.
     */
    public static boolean isSameUser(Context context) {
        Context applicationContext = context.getApplicationContext();
        UserManager um = (UserManager) applicationContext
                .getSystemService(Context.USER_SERVICE);
        DebugLog.info("isSameUser", "UserManager " + um.getUserHandle() + ", CurrentUser "
                + getCurrentUserId());
        return (getCurrentUserId() == um.getUserHandle());
    }

    /**
     * Obtains a message for the handler, attaching the object and data when given.
     * 
     * @param uiHandler target handler
     * @param what message code
     * @param data optional data bundle
     * @param obj optional message object
     */
    public static Message obtainMessage(Handler uiHandler, int what,Bundle data, Object obj) {
        // Message.obtain takes a message from the global pool with target and what already set;
        // obj and data are left untouched when null is passed.
        Message msg = Message.obtain(uiHandler, what);
        if (obj != null) {
            msg.obj = obj;
        }
        if (data != null){
            msg.setData(data);
        }
        return msg;
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only media, which has its own state string, gives false.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * This is just like createScaledBitmap of Bitmap, but on out-of-memory
     * error it runs a GC and tries once more.
     * 
     * @see Bitmap#createScaledBitmap(Bitmap, int, int, boolean)
     */
    public static Bitmap createScaledBitmapSafe(Bitmap src, int dstWidth, int dstHeight,
            boolean filter) {
        Bitmap dst;
        try {
            dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        } catch (OutOfMemoryError e) {
            // Runs a GC before the single retry; a second OutOfMemoryError goes up to the caller.
            runGcOnOutOfMemory();
            dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        }
        return dst;

    }

    /**
     * Rejects null, the empty string, the text "null" in any case, and "?", so those placeholder
     * values are treated as missing.
     */
    public static boolean isValidString(String str) {
        if (str == null || str.length() <= 0 || "null".equalsIgnoreCase(str)
                || "?".equalsIgnoreCase(str)) {
            return false;
        }
        return true;
    }

    /**
     * Check if package uninstallable. If not, toast will be shown. else,
     * unistall intent will be returned;
     * 
     * @param context context
     * @param packageName package name
     * @return uninstall intent, null package is not uninstallable.
     */
    public static Intent getUninstallIntent(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            // System apps are refused with a toast and a null result, as are packages that are not
            // installed; the toast is shown from here, so callers only need to check for null.
            boolean intnernalApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (intnernalApp) {
                AppUtils.showToast(context, R.string.uninstall_system_app_alert);
                return null;
            }
        } catch (NameNotFoundException e) {
            AppUtils.showToast(context, R.string.uninstall_app_not_exist_alert);
            return null;
        }
        Intent uninstallIntent = new Intent();
        uninstallIntent.setAction(Intent.ACTION_DELETE);
        // ACTION_DELETE with a package: Uri asks the system package uninstaller to remove that
        // package.
        uninstallIntent.setData(Uri.parse("package:" + packageName));
        return uninstallIntent;
    }

    /**
     * Checks whether a running process has the package name of
     * <code>context</code> as its process name.
     * 
     * @param context context
     * 
     * @return true if such a process is running, false otherwise.
     */
    public static boolean isAppProcessRunning(Context context) {
        // Uses the calling context's package name.
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        String myPackageName = context.getPackageName();
        boolean isRunning = false;
        // The process name must equal the package name exactly, so a process named with a
        // ":suffix" after the package name does not count.
        for (RunningAppProcessInfo processInfo : processes) {
            if (myPackageName.equals(processInfo.processName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Decode specified image input stream to memory with specified sample size,
     * then scale it to the requested size.
     * 
     * @param is image input stream
     * @param reqWidth image decode sample width
     * @param reqHeight image decode sample height
     * @param enableOptimize whether to optimize pixel bytes size to RGB_565
     * @return bitmap object casted from image input stream, null if bitmap
     *         cannot generated from image stream.
     */
    public static Bitmap decodeSampledStream(InputStream is, int reqWidth,
            int reqHeight, boolean enableOptimize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The stream is read once into memory. The first pass fills only outWidth and outHeight
        // and returns no bitmap; the second decode reads the same bytes again for the pixels.
        options.inJustDecodeBounds = true;
        Bitmap dst = null;
        try {
            // Buffering the whole stream allows two decodes, while a stream could be read only
            // once.
            byte[] data = AppUtils2.readAllBytes(is);
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Calculate inSampleSize
            // Raw height and width of image
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;

            // Halves while both halves still reach the request. For an 800x600 image and a 100x100
            // request: 400x300 gives 2, 200x150 gives 4, then 75 < 100 stops, so inSampleSize is 4
            // and the decode is about 200x150.
            while (true) {
                if ((width / 2 < reqWidth) || (height / 2 < reqHeight)) {
                    break;
                }
                inSampleSize *= 2;
                width /= 2;
                height /= 2;
            }

            // Decode bitmap with sampled size
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = inSampleSize;
            // inSampleSize is set before optimizeDecodeOptions, which changes only its own four
            // fields, so the sample size survives.
            decodeOptions = enableOptimize ? optimizeDecodeOptions(decodeOptions) : decodeOptions;
            Bitmap decodeBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    decodeOptions);

            // The result always has exactly reqWidth x reqHeight, so the aspect ratio is not kept
            // when the request differs from the image's ratio; in the 200x150 example the bitmap
            // is stretched to 100x100.
            dst = WeatherGlobalUtils.createScaledBitmapSafe(decodeBitmap, reqWidth,
                    reqHeight, true);
            // The scaled bitmap is the decoded one when no scaling was needed.
            if (decodeBitmap != dst) {
                decodeBitmap.recycle();
            }
        } catch (Exception ex) {
            // Any Exception, including the one thrown when decoding yields no bitmap, is logged,
            // and dst stays null.
            DebugLog.error(TAG, "decodeInputStreamToBitmap failed", ex);
        }
        return dst;
    }

    /**
     * See if connected to Wi-Fi network.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A Wi-Fi connection that is still being set up counts as connected here, unlike
        // isNetworkConnected, which needs isConnected.
        if (network != null && network.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Decode bitmap from resource with specified sample size and optimize pixel
     * bytes size to RGB_565
     * 
     * @param res Resource object
     * @param resId resource id
     * @param sampleSize decode sample size
     * @return bitmap object casted from bundle
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int sampleSize,
            boolean enableOptimize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is applied as given; the framework rounds values that are not powers of
        // two, and 1 or less decodes at full size.
        options.inSampleSize = sampleSize;
        options = enableOptimize ? optimizeDecodeOptions(options) : options;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Whether the given wind direction is the localized no-direction text.
     */
    public static boolean isNoDirectionWind(String dir) {
        // Uses the application's stored context rather than a parameter, so the no-direction text
        // is compared in the app's current locale; a null dir gives false.
        String nodir = WeatherApp.getStoredContext().getResources().getString(
                R.string.trend_wind_nodirection);
        return nodir.equals(dir);
    }

    public static Bitmap decodeStreamWithOptions(InputStream is, boolean enableOptimize) {
        BitmapFactory.Options options = null;
        if (enableOptimize) {
            options = WeatherGlobalUtils.optimizeDecodeOptions(null);
        }
        // With no optimizing, the framework's default decode settings are used through the
        // one-argument overload.
        return options == null ? BitmapFactory.decodeStream(is) : BitmapFactory.decodeStream(is,
                null, options);
    }

    /**
     * Tries the extensions .jpg, .png and .jpeg in that order and returns the first bitmap that
     * decodes, or null when none does; a missing asset fails quietly inside loadAssetBitmap and
     * moves on to the next extension.
     */
    public static Bitmap loadWeatherBitmap(Context context, String packageName, String filename,
            int reqWidth, int reqHeight) {
        // Try jpg first
        Bitmap dest = loadAssetBitmap(context, packageName, filename + JPG_SUFFIX, reqWidth,
                reqHeight);
        if (dest != null)
            return dest;
        // On jpg decode failed, try png.
        dest = loadAssetBitmap(context, packageName, filename + PNG_SUFFIX, reqWidth, reqHeight);
        if (dest != null)
            return dest;

        // On png decode failed, try the jpeg extension as last chance.
        dest = loadAssetBitmap(context, packageName, filename + JPEG_SUFFIX, reqWidth, reqHeight);
        return dest;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    public static Bitmap loadAssetBitmap(Context context, String packageName, String fileName,
            int reqWidth, int reqHeight) {
        InputStream is = null;
        Bitmap dst = null;
        try {
            AssetManager assets = getPackageAssets(context, packageName);
            is = assets.open(fileName);
            // Try get bitmap from filename exactly matched.
            if (reqWidth < 0 || reqHeight < 0) {
                // A negative width or height means "no target size": the image is decoded at full
                // size with RGB_565 options, while 0 or more goes through the sampled and scaled
                // path.
                dst = decodeStreamWithOptions(is, true);
            } else {
                dst = decodeSampledStream(is, reqWidth, reqHeight, true);
            }
        } catch (NameNotFoundException ex) {
            DebugLog.error(TAG, "Name not found [" + fileName + "] on open asset.", ex);
        } catch (IOException ex) {
            DebugLog.error(TAG, "Read asset [" + fileName + "] to bitmap failed.", ex);
        } finally {
            // The stream is passed to FileUtils.closeQuietly on every path, including failures, so
            // callers never own it.
            FileUtils.closeQuietly(is);
        }
        return dst;
    }

    public static void dismissProgressDialog(ProgressDialog pd, Context ctx) {
        // Dismissing a dialog whose activity is finishing is skipped, and a RuntimeException from
        // dismiss is logged, not thrown.
        if (isActivityFinishing(ctx)) {
            DebugLog.warn(TAG, "[Silent Exception] Activity finished. No need to Dismiss progress dialog ");
            return;
        }
        if (pd != null && pd.isShowing()) {
            try {
                pd.dismiss();
            } catch (RuntimeException ex) {
                DebugLog.error(TAG, "[Silent Exception] Dismiss progress dialog failed. ", ex);
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * getDeclaredMethod searches only methods declared on clazz itself, not inherited ones.
     * Lookup, access and argument errors are all wrapped in InvocationTargetException, which is
     * also what invoke throws when the target method itself fails.
     */
    public static <T> T invokeDeclaredMethod(Class<? extends Object> clazz, Object object,
            String methodName, Class<?>[] paramTypes, Object[] paramters)
            throws InvocationTargetException {
        Method method;
        try {
            method = clazz.getDeclaredMethod(methodName, paramTypes);
        } catch (SecurityException e) {
            throw new InvocationTargetException(e);
        } catch (NoSuchMethodException e) {
            throw new InvocationTargetException(e);
        }
        boolean accessibleChanged = false;
        try {
            // Accessibility is raised only when needed and remembered, so the finally block
            // restores exactly what was changed.
            if (!method.isAccessible()) {
                method.setAccessible(true);
                accessibleChanged = true;
            }

            // The cast is unchecked; a wrong T shows up as ClassCastException where the caller
            // assigns the result.
            @SuppressWarnings("unchecked")
            T retVal = (T) method.invoke(object, paramters);
            return retVal;

        } catch (IllegalArgumentException e) {
            throw new InvocationTargetException(e);
        } catch (IllegalAccessException e) {
            throw new InvocationTargetException(e);
        } finally {
            // Runs on success and on failure, so the method never stays accessible after this
            // call.
            if (accessibleChanged && method.isAccessible()) {
                method.setAccessible(false);
            }
        }
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored; every
     * put helper below does the same.
     */
    public static void removePref(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(context),
                Context.MODE_MULTI_PROCESS).edit();
        editor.remove(key);
        editor.commit();
    }

    /*
     * Converts encoded &#92;uxxxx to unicode chars
     * and changes special saved chars to their original forms
     */
    public static String unescapePropertyChars(char[] in, int off, int len, char[] out) {
        // When the buffer is too short, a local array of twice len is used instead
        // (Integer.MAX_VALUE if doubling overflows); the caller's array is not replaced.
        if (out.length < len) {
            int size = len * 2;
            out = new char[size < 0 ? Integer.MAX_VALUE : size];
        }

        char aChar;
        int end = off + len;
        int outLen = 0;

        // Reads from in starting at off, for len characters; off advances as escapes consume extra
        // characters.
        while (off < end) {
            aChar = in[off++];
            if (aChar == '\\') {
                aChar = in[off++];
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = in[off++];
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                        }
                    }
                    out[outLen++] = (char) value;
                } else {
                    // Only t, r, n and f map to control characters; any other escaped character
                    // stands for itself, so "\:" gives ':' and "\\" gives '\'.
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    out[outLen++] = aChar;
                }
            } else {
                out[outLen++] = (char) aChar;
            }
        }
        // Copies only the outLen characters written, so the buffer's unused tail is not included.
        return new String(out, 0, outLen);
    }

    public static void notifyPackageLoaded(Context context, String pkgName) {
        LauncherWeatherUtils.sendPackageLoadedBroadcast(context, pkgName);
    }

    /**
     * Throws NameNotFoundException when the package is not installed; loadAssetBitmap catches it.
     */
    public static AssetManager getPackageAssets(Context context, String packageName)
            throws NameNotFoundException {
        Context targetContext = context.createPackageContext(packageName, 0);
        AssetManager assetManager = targetContext.getAssets();
        return assetManager;
    }

    public static void showNotification(Context ctx, int notificationId,
            Notification notification) {
        if (notification == null) {
            return;
        }
        NotificationManager nm = getNotificationManager(ctx);
        if (nm != null) {
            nm.notify(notificationId, notification);
        }
    }

    /**
     * Reads from its own private file named TAG, not the file from getPrefsName, so putPrefInt
     * does not change it; the default is 1, which isOverUpdateInterval counts in hours.
     */
    public static int getAutoUpdateInterval(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .getInt("auto_update_weather_interval", 1);
    }

    public static void putPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(context),
                Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static long getAvailableStorageSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The int results are widened to long before multiplying, so 4096 blocks of size times
        // 1,000,000 gives 4,096,000,000 without int overflow.
        long availableSize = blockSize * availableBlocks;
        DebugLog.log(TAG, "getAvailaleSize = " + availableSize);
        return availableSize;
    }

    public static void putPrefInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(context),
                Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defVal) {
        String prefsName = getPrefsName(context);
        // Returns false rather than defVal when no file name can be resolved.
        if (prefsName == null) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        return pref.getBoolean(key, defVal);
    }

    public static void saveLocationUpdateTime(Context context) {
        WeatherGlobalUtils
                .putPrefLong(context, "LOCATION_UPDATE_TIME", System.currentTimeMillis());
    }

    public static int getCurrentUserId() {
        int userId = 0;
        try {
            // Any Exception leaves userId at 0, the same id isOwnerUser treats as the owner.
            userId = ActivityManager.getCurrentUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    public static void putPrefLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(context),
                Context.MODE_MULTI_PROCESS).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static int daysBetween(Date start, Date end) {
        // A null date on either side gives 0, the same as two dates on the same day.
        if (start == null || end == null) {
            return 0;
        }
        start = getStartOfDay(start);
        end = getStartOfDay(end);

        long e = start.getTime();
        long s = end.getTime();
        // The result is start minus end in whole days, rounded so that an hour gained or lost to
        // daylight saving does not count: start on the 10th and end on the 7th gives 3, and
        // swapping them gives -3.
        return (int) Math.round((e - s) / (24 * 60 * 60 * 1000.0));
    }

    public static void setMidAutumnCount(Context context, int count) {
        WeatherGlobalUtils.putPrefInt(context, "MID_AUTUMN_COUNT", count);
    }

    /**
     * Fills a fresh DisplayMetrics from the default display of the window service.
     */
    public static DisplayMetrics getDisplayMetrics3(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    public static void putPrefString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(context),
                Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static int getPrefInt(Context context, String key, int defVal) {
        SharedPreferences pref = context.getSharedPreferences(getPrefsName(context),
                Context.MODE_MULTI_PROCESS);
        return pref.getInt(key, defVal);
    }

    public static void setJustUpdated(Context context, boolean yes) {
        WeatherGlobalUtils.putPrefBoolean(context, "JUST_UPDATE",
                yes);
    }

    public static long getApkLastModified(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String publicSrcDir = appInfo.sourceDir;
        // The modification time of the installed APK file; File.lastModified returns 0 if the file
        // cannot be read.
        File file = new File(publicSrcDir);
        return file.lastModified();
    }

    public static ProgressDialog showProgressDialog(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the search key so it cannot act on the dialog; every other key goes on
                // to the default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        // A failure to show, for example with a context that cannot host a window, is logged, and
        // the dialog is still returned, so callers pass it to dismissProgressDialog either way.
        try {
            dialog.show();
        } catch (Exception e) {
            DebugLog.warn(TAG, "showProgressDialog " + e);
        }

        return dialog;
    }

    /**
     * Returns 0 when the package is not installed, matching the value File.lastModified gives for
     * an unreadable file.
     */
    public static long getPackageLastModified(Context context, String packageName) {
        try {
            Context targetContext = context.createPackageContext(packageName, 0);
            return getApkLastModified(targetContext);
        } catch (NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Convert a nibble to a hex character
     * 
     * @param nibble the nibble to convert.
     */
    public static char toHexChar(int nibble) {
        // Masks to the low four bits, so any int is accepted: 0x1B gives 'B'.
        return HEX_DIGITS[(nibble & 0xF)];
    }

    /**
     * A fixed folder under the external storage root; the trailing slash lets getLauncherPath
     * append a bare file name.
     */
    public static String getLauncherDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/360launcher/";
    }

    /**
     * Produces properties-style escaping that unescapePropertyChars reverses: backslash, tab,
     * newline, form feed, carriage return, '#', '!', ':' and '=' get a backslash, and spaces get
     * one at index 0 or when escapeSpace is set.
     */
    public static String escapePropertyString(String original, boolean escapeSpace) {
        // Guess a resulting string length.
        int len = original.length();
        // Doubling covers the common case of one escape per character; if doubling overflows, the
        // value is clamped to Integer.MAX_VALUE.
        int cap = len * 2;
        if (cap < 0) {
            cap = Integer.MAX_VALUE;
        }
        StringBuffer result = new StringBuffer(cap);
        for (int index = 0; index < len; index++) {
            char ch = original.charAt(index);
            // Characters from '>' to '~' need no escaping except the backslash, so this fast path
            // skips the switch.
            if (ch > '=' && ch < 127) {
                if (ch == '\\') {
                    result.append('\\');
                    result.append('\\');
                } else {
                    result.append(ch);
                }
                continue;
            }
            switch (ch) {
                case '\t': {
                    // Horizontal tab is written as \t.
                    result.append('\\');
                    result.append('t');
                    break;
                }

                case '\n': {
                    // Newline is written as \n.
                    result.append('\\');
                    result.append('n');
                    break;
                }

                case '\f': {
                    // Form feed is written as \f.
                    result.append('\\');
                    result.append('f');
                    break;
                }

                case '\r': {
                    // Carriage return is written as \r.
                    result.append('\\');
                    result.append('r');
                    break;
                }

                case '#':
                case '!':
                case ':':
                case '=': {
                    // These characters needs escaping according to the spec.
                    result.append('\\');
                    result.append(ch);
                    break;
                }

                case ' ': {
                    // Spaces need escaping if they are at the start of the
                    // string, or
                    // if the escapeSpace boolean is set.
                    if ((index == 0) || escapeSpace) {
                        result.append('\\');
                    }
                    result.append(' ');
                    break;
                }

                default: {
                    // Printable ASCII from space to '~' passes through unchanged; this covers
                    // characters below '=' such as digits and most punctuation.
                    if (ch >= ' ' && ch <= '~') {
                        result.append(ch);
                    } else {
                        // The rest is unicode encoded as \u1234.
                        result.append('\\');
                        result.append('u');
                        result.append(toHexChar((ch >> 12) & 0xF));
                        result.append(toHexChar((ch >> 8) & 0xF));
                        result.append(toHexChar((ch >> 4) & 0xF));
                        result.append(toHexChar(ch & 0xF));
                    }
                    break;
                }
            }
        }
        return result.toString();
    }

    public static String getLauncherPath(String fileName) {
        return getLauncherDir() + fileName;
    }

    public static void uninstallPackageForResult(Activity activity, String packageName,
            int requestCode) {
        DebugLog.info(TAG, "Try to uninstall package: " + packageName);
        // Toasts for system or missing packages are shown inside getUninstallIntent; here a null
        // intent just means nothing is started.
        Intent uninstallIntent = getUninstallIntent(activity, packageName);
        if (uninstallIntent != null) {
            activity.startActivityForResult(uninstallIntent, requestCode);
        }
    }

    /**
     * Returns true for every context.
     */
    public static boolean isAccessAllowed(Context context) {
        return true;
    }

    /**
     * return true if more than week old, or if now is not after lastCheck.
     */
    public static boolean isOlderThanWeek(long lastCheck, long now) {
        // A clock that has not moved forward, or went backwards, counts as stale, so a check runs
        // again.
        if (now <= lastCheck) {
            return true;
        }
        // One week is 604,800,000 ms, which still fits in an int; exactly one week old returns
        // true.
        if (now - lastCheck < 1000 * 60 * 60 * 24 * 7) {
            return false;
        }
        return true;
    }
}
