/*
 * Static helpers for an Android app: preference writes to one private preferences file, dialogs
 * and toasts, size and date formatting, character copying, bitmap decoding and scaling with
 * out-of-memory fallbacks, package and network queries, and two integer lookup maps. Every named
 * setter goes through a put*Pref method, and each showDialog overload delegates to the
 * ten-argument form. All showToast variants share lastToast, so each new toast cancels the one
 * before. decodeScaledResource chains a bounds pass, a sampled decode with optional
 * applyLowMemoryOptions, and scaleBitmapSafe, which retries once after forceGc. Static blocks fill
 * parentMap and altParentMap through putMany, and getMappedValue reads them.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    /**
     * Multiplied as int: 1024 cubed is 1073741824, which still fits in an int before it is widened
     * to long.
     */
    public static final long GIGABYTE = 1024 * 1024 * 1024;

    public static final long MEGABYTE = 1024 * 1024;

    public static final long KILOBYTE = 1024;

    /**
     * Not final; every put*Pref reads it at call time, so reassigning it sends later writes to a
     * different preferences file.
     */
    public static String prefsName = "screenlock_main_preferences";

    public static final String vibratePrefKey = "pref_key_screen_lock_unlock_vibrate";

    public static final String visiblePatternPrefKey = "lock_pattern_visible_pattern";

    public static final String weatherPrefKey = "weather";

    public static final String weatherInfoPrefKey = "weather_info";


    /**
     * Shared by all showToast overloads so each call can cancel the toast shown by the previous
     * one; it holds the last Toast until replaced.
     */
    public static Toast lastToast;

    /**
     * DecimalFormat支持的格式描述如下：
     * "0" 数字占位符 - 用0来保证长度，如果要显示的数位在格式“0”的个数小于格式中的位数，则显示前面的0，反之则无任何影响，必须注意，在小数点之后的数，如果“0”的个数少于格式中的位数，那么会进行四舍五入，显示与位数相同个数的小数，如果大于格式中的位数，则按照格式的位数显示
     * "#" 数字占位符 - 如果要显示的位数在格式中“#”的个数小于格式中“#”的位数，则不按格式的位数显示，会把有效数字显示出来，必须注意多于小数点之后的数字格式是按照“#”来格式化的，也就是说，按“#”的个数和其后一位进行四舍五入，而小数点后面只会显示有效数字
     * "." 小数分隔符 - 在模式的中间位置放置，则删除末尾的.号
     * "," 分组分隔符 - 假如有","则是以3个数字为组分隔，例如1,076,741,823就分成了四组，""中间的逗号
     * ";" 格式分隔符 - 用于分隔正数和负数的格式
     * "-" 负数前缀 - 标示负数的前缀
     * "%" 百分比前缀 - 格式化时先乘以100，然后在格式化成数字
     * "\u2030" 千分符前缀 - 格式化时先乘以1000，然后在格式化成数字
     * "¤" 货币符号 - 将根据语言地区适配成不同的货币符号显示
     * "E" 指数符号 - 把数字显示成科学计数法
     */
    public static final DecimalFormat sizeFormat = new DecimalFormat("#0.#");

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, which leaves
     * installed false; a found package sets it true.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            if (pm.getApplicationInfo(packageName, 0) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    public static boolean isExternalStorageMounted() {
        return android.os.Environment.MEDIA_MOUNTED
                .equals(android.os.Environment.getExternalStorageState());
    }

    /**
     * Null and already recycled bitmaps are skipped, so calling this twice on the same bitmap is
     * harmless.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Each put*Pref method opens the file named by prefsName in MODE_PRIVATE, writes one key and
     * calls commit, which writes synchronously; its boolean result is not checked.
     */
    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setWeatherInfo(Context context, String weatherInfo) {
        putStringPref(context, weatherInfoPrefKey, weatherInfo);
    }

    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The Boolean is unboxed when passed to putBooleanPref, so a null argument throws
     * NullPointerException; the same holds for the two setters below.
     */
    public static void setVibrateEnabled(Context context, Boolean enable) {
        putBooleanPref(context, vibratePrefKey, enable);
    }

    public static void setVisiblePatternEnabled(Context context, Boolean enable) {
        putBooleanPref(context, visiblePatternPrefKey, enable);
    }

    public static void setWeatherEnabled(Context context, Boolean enable) {
        putBooleanPref(context, weatherPrefKey, enable);
    }

    /**
     * Overloads fill unused slots with null, which the ten-argument form reads as "leave out";
     * this one shows only title and message.
     */
    public static AlertDialog showDialog(Context context, CharSequence title,
                                         CharSequence message) {
        return showDialog(context, title, message, null, (DialogInterface.OnClickListener) null,
                null, null, null, null, null);
    }

    public static AlertDialog showDialog(Context context, CharSequence title,
                                         CharSequence message, CharSequence positiveButtonText,
                                         DialogInterface.OnClickListener positiveListener) {
        return showDialog(context, title, message, positiveButtonText,
                positiveListener, null, null, null, null, null);
    }

    public static AlertDialog showDialog(Context context, CharSequence title,
                                         CharSequence message, DialogInterface.OnCancelListener cancelListener) {
        return showDialog(context, title, message, null, null,
                null, null, null, null, cancelListener);
    }

    public static AlertDialog showDialog(Context context, CharSequence title,
                                         CharSequence message, CharSequence positiveButtonText,
                                         DialogInterface.OnClickListener positiveListener,
                                         CharSequence negativeButtonText,
                                         DialogInterface.OnClickListener negativeListener) {
        return showDialog(context, title, message, positiveButtonText,
                positiveListener, negativeButtonText, negativeListener,
                null, null, null);
    }

    public static AlertDialog showDialog(Context context, CharSequence title,
                                         CharSequence message, CharSequence positiveButtonText,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnCancelListener cancelListener) {
        return showDialog(context, title, message, positiveButtonText,
                positiveListener, null, null,
                null, null, cancelListener);
    }

    public static AlertDialog showDialog(Context context, CharSequence title,
                                         CharSequence message, CharSequence positiveButtonText,
                                         DialogInterface.OnClickListener positiveListener,
                                         CharSequence negativeButtonText,
                                         DialogInterface.OnClickListener negativeListener,
                                         DialogInterface.OnCancelListener cancelListener) {
        return showDialog(context, title, message, positiveButtonText,
                positiveListener, negativeButtonText, negativeListener,
                null, null, cancelListener);
    }

    /**
     * Builds and shows an AlertDialog and returns it, or null when the context is a finishing
     * Activity or when showing throws.
     */
    public static AlertDialog showDialog(Context context, CharSequence title,
                                         CharSequence message, CharSequence positiveButtonText,
                                         DialogInterface.OnClickListener positiveListener,
                                         CharSequence negativeButtonText,
                                         DialogInterface.OnClickListener negativeListener,
                                         CharSequence neutralButtonText,
                                         DialogInterface.OnClickListener neutralListener,
                                         DialogInterface.OnCancelListener cancelListener) {
        // Checked before anything is built, so a finishing Activity gets no dialog and callers
        // must handle null.
        if (isActivityFinishing(context)) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);
        // A button appears only when its text is non-null; a listener passed with null text is
        // dropped.
        if (positiveButtonText != null)
            builder.setPositiveButton(positiveButtonText, positiveListener);
        if (negativeButtonText != null)
            builder.setNegativeButton(negativeButtonText, negativeListener);
        if (neutralButtonText != null)
            builder.setNeutralButton(neutralButtonText, neutralListener);
        if (cancelListener != null)
            builder.setOnCancelListener(cancelListener);
        // Returning true consumes KEYCODE_SEARCH so the search key does nothing while the dialog
        // is up; other keys return false and keep their default handling, so back still cancels.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽搜索键
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Any Throwable from show, errors included, is logged under the tag Lock and turned into a
        // null return instead of propagating.
        try {
            return builder.show();
        } catch (Throwable ex) {
            android.util.Log.e("Lock", "Failed to show the dialog.", ex);
            return null;
        }
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, 0);
    }

    /**
     * duration 1 selects LENGTH_LONG and any other value, including the 0 used by the two-argument
     * overload, selects LENGTH_SHORT. The toast is built on the application context rather than
     * the context passed in.
     */
    public static void showToast(Context context, int resId, int duration) {
        if (lastToast != null) {
            // Cancelling the previous toast first keeps at most one toast from this class on
            // screen at a time.
            lastToast.cancel();
        }
        Toast toast = Toast.makeText(context.getApplicationContext(),
                resId, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        lastToast = toast;
        lastToast.show();
    }

    public static void showToast(Context context, String text) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        Toast toast = Toast.makeText(context.getApplicationContext(),
                text, Toast.LENGTH_SHORT);
        lastToast = toast;
        lastToast.show();
    }

    /**
     * Gravity is applied with zero x and y offsets, and the duration is always short.
     */
    public static void showToast(Context context, String text, int gravity) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        lastToast.setGravity(gravity, 0, 0);
        lastToast.show();
    }

    /**
     * Thresholds are strict, so a size equal to a unit drops to the smaller one: 1024 gives
     * "1024B" and 1048576 gives "1024K". For example, 1536 exceeds KILOBYTE, 1536 / 1024 = 1.5,
     * and sizeFormat gives "1.5K"; 2048 gives "2K" because the optional decimal is dropped.
     */
    public static String formatSize(long size) {
        if (size > GIGABYTE) {
            return sizeFormat.format(((float) size) / GIGABYTE) + "G";
        }
        if (size > MEGABYTE) {
            return sizeFormat.format(((float) size) / MEGABYTE) + "M";
        }
        if (size > KILOBYTE) {
            return sizeFormat.format(((float) size) / KILOBYTE) + "K";
        }
        return size + "B";
    }

    /**
     * Adds "?" when the URL has no question mark yet, otherwise "&"; name and value are appended
     * as given. For example, ("a?x=1", "y", "2") gives "a?x=1&y=2".
     */
    public static String appendQueryParam(String url, String name, String value) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = (url.indexOf("?") == -1);
        if (first) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        sb.append(name).append("=").append(value);
        return sb.toString();
    }

    /**
     * Zeroes hour, minute, second and millisecond in the default time zone and returns a new Date;
     * the argument itself is not modified.
     */
    public static Date truncateToDay(Date day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Copies everything first, then returns -1 instead of a truncated count when more than
     * Integer.MAX_VALUE characters were copied.
     */
    public static int copyCount(Reader input, Writer output) throws IOException {
        long count = copyLong(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * The InputStream is decoded with InputStreamReader's default charset; the count is discarded,
     * and neither stream is closed or flushed here.
     */
    public static void copyStream(InputStream input, Writer output) throws IOException {
        copyCount(new InputStreamReader(input), output);
    }

    /**
     * Reads in 4096-char chunks until read returns -1, writing exactly the number of chars each
     * read returned; the total is kept in a long so it cannot overflow an int.
     */
    public static long copyLong(Reader input, Writer output) throws IOException {
        char[] buffer = new char[4096];
        long count = 0;
        for (int read = input.read(buffer); -1 != read; read = input.read(buffer)) {
            output.write(buffer, 0, read);
            count += read;
        }
        return count;
    }

    /**
     * One retry after forceGc; if the second attempt also runs out of memory, that
     * OutOfMemoryError reaches the caller.
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            forceGc();
            return Bitmap.createBitmap(width, height, config);
        }
    }

    /**
     * use bitmap.setDensity()
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int dstWidth, int dstHeight,
                                      Bitmap.Config config) {
        // Draws the whole source into a new bitmap of the target size with dithering and
        // anti-aliasing, so the result is stretched when the aspect ratios differ.
        try {
            Bitmap scaledBitmap = createBitmapSafe(dstWidth, dstHeight, config);
            // Copying the density keeps the scaled bitmap drawn at the same density class as the
            // source.
            scaledBitmap.setDensity(bitmap.getDensity());
            Canvas canvas = new Canvas(scaledBitmap);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            return scaledBitmap;
        } catch (OutOfMemoryError e) {
            // Catches an OutOfMemoryError from either createBitmapSafe attempt and returns the
            // unscaled source, so callers can tell by identity that no resize happened.
            return bitmap;
        }
    }

    /**
     * Same single retry after forceGc as createBitmapSafe; a second OutOfMemoryError propagates.
     */
    public static Bitmap scaleBitmapSafe(Bitmap bitmap, int dstWidth, int dstHeight,
                                         boolean filter) {
        try {
            return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, filter);
        } catch (OutOfMemoryError e) {
            forceGc();
            return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, filter);
        }
    }

    /**
     * sampleSize is passed unchanged, so 2, for example, decodes roughly half the width and
     * height; lowMemory adds the RGB_565 settings from applyLowMemoryOptions.
     */
    public static Bitmap decodeSampledResource(Resources res, int id, int sampleSize,
                                               boolean lowMemory) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Set inSampleSize
        options.inSampleSize = sampleSize;
        if (lowMemory) {
            applyLowMemoryOptions(options);
        }
        // Decode bitmap with inSampleSize set
        return BitmapFactory.decodeResource(res, id, options);
    }

    /**
     * Bitmaps carrying a nine-patch chunk become stretchable NinePatchDrawables with bounds
     * matching the bitmap; others become plain BitmapDrawables. Null in gives null out.
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null)
            return new BitmapDrawable(bitmap);
        NinePatch patch = new NinePatch(bitmap, chunk, null);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    @SuppressWarnings("deprecation")
    public static void installApk(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses a file Uri with the package archive MIME type; the result of the started activity
        // comes back to the Activity under requestCode.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Contexts that are not Activities are never treated as finishing.
     */
    public static boolean isActivityFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
    /**
     * True if any network reports connected or connecting; a missing ConnectivityManager or a null
     * network list yields false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo[] nis = cm.getAllNetworkInfo();
        if (nis == null) {
            return false;
        }

        for (NetworkInfo ni : nis) {
            if (ni.isConnectedOrConnecting()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Throws NameNotFoundException when the package is not installed; the assets come from that
     * package's own context.
     */
    public static AssetManager getPackageAssets(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        Context otherContext = context.createPackageContext(packageName, 0);
        return otherContext.getAssets();
    }

    /**
     * 按本地日期计算 from 与 to 相差的天数
     */
    public static int daysBetween(Date from, Date to) {
        // Null on either side gives 0 rather than throwing.
        if (from == null || to == null)
            return 0;

        final Date first = truncateToDay(from);
        final Date last = truncateToDay(to);
        // Both dates are cut to local midnight, then from minus to is divided by one day and
        // rounded, so a from later than to gives a positive result, and rounding absorbs days of
        // 23 or 25 hours. For example, from at 10:00 and to at 23:00 two days earlier give 2;
        // swapped, they give -2.
        return (int) Math.round((first.getTime() - last.getTime()) / (double) DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Decodes a resource near maxWidth by maxHeight with a power-of-two sample size, then scales
     * it to exactly that size; returns null on any failure.
     */
    public static Bitmap decodeScaledResource(Context context, int resId, int maxWidth,
                                              int maxHeight, boolean lowMemory) {
        Resources res = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        Bitmap bitmap = null;
        try {
            BitmapFactory.decodeResource(res, resId, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int scale = 1;
            // Halves while either halved side would still be at least its limit. For example,
            // 4000x3000 with limits 1000x1000 goes to 2000x1500 (scale 2), then 1000x750 (scale
            // 4); 500 and 375 are both below the limits, so scale stays 4.
            while (true) {
                if (width / 2 < maxWidth && height / 2 < maxHeight) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            // New Options so inJustDecodeBounds is false again and the real decode allocates
            // pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;

            if (lowMemory) {
                applyLowMemoryOptions(options);
            }

            bitmap = BitmapFactory.decodeResource(res, resId, options);

            // Stretches to exactly maxWidth by maxHeight, so the aspect ratio is not kept; in the
            // example above, 1000x750 becomes 1000x1000.
            Bitmap scaledBitmap = scaleBitmapSafe(bitmap, maxWidth, maxHeight, true);
            // Recycles the sampled bitmap only when scaling returned a different object, so the
            // returned bitmap is never recycled here.
            if (scaledBitmap != bitmap) {
                recycleBitmap(bitmap);
            }
            bitmap = scaledBitmap;
        } catch (Throwable e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Any exception from the service lookup or from getDeviceId yields an empty string.
     */
    public static String getDeviceId2(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        } catch (Exception ex) {
        }

        return "";
    }


    /**
     * @param context
     * @return 例如zh_CN
     */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }


    /**
     * Mutates and returns the given options, or a new instance when null is passed; RGB_565 stores
     * two bytes per pixel without alpha instead of four.
     */
    public static BitmapFactory.Options applyLowMemoryOptions(BitmapFactory.Options inOptions) {
        BitmapFactory.Options options = inOptions;
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        options.inInputShareable = true;

        return options;
    }

    /**
     * Returns the mapped value when code is a key; otherwise returns CODE_2 for a positive code or
     * when isWeeklyHero is set, and NO_VALUE in all other cases. For example, with parentMap, 36
     * gives CODE_8, 99 gives CODE_2, and -1 with isWeeklyHero false gives NO_VALUE.
     */
    public static int getMappedValue(Map<Integer, Integer> map, int code, boolean isWeeklyHero) {
        if (map.containsKey(code)) {
            return map.get(code);
        } else if (code > 0) {
            return CODE_2;
        } else if (isWeeklyHero) {
            return CODE_2;
        } else {
            return NO_VALUE;
        }
    }

    /**
     * Looks the key up among the other package's string resources; an unknown package or key,
     * where getIdentifier returns 0 and getString throws, ends as null.
     */
    public static String getRemoteString(Context context, String packageName, String stringKey) {
        String ret = null;
        try {
            Context remoteContext = context.createPackageContext(packageName, 0);
            Resources resource = remoteContext.getResources();
            int keyId = resource.getIdentifier(stringKey, "string", packageName);
            ret = resource.getString(keyId);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * System.gc only requests a collection, so the retries that follow it can still fail.
     */
    public static void forceGc() {
        System.gc();
    }

    /**
     * Uses HOUR_OF_DAY in the calendar's own time zone.
     */
    public static boolean isNight(Calendar calendar) {
        return isNightHour(calendar.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Reads the hour in the default time zone.
     */
    public static boolean isNight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return isNight(cal);
    }

    /**
     * 18点至次日5点（含）视为夜间
     */
    public static boolean isNightHour(int hour) {
        return hour >= 18 || hour <= 5;
    }

    public static final int CODE_300 = 300;

    public static final int CODE_301 = 301;

    /**
     * Returned by getMappedValue when nothing matches.
     */
    public static final int NO_VALUE = -1;

    public static boolean enabled = false;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    public static final int CODE_7 = 7;

    public static final int CODE_8 = 8;

    public static final int CODE_9 = 9;

    public static final int CODE_10 = 10;

    public static final int CODE_11 = 11;

    public static final int CODE_12 = 12;

    public static final int CODE_13 = 13;

    public static final int CODE_14 = 14;

    public static final int CODE_15 = 15;

    public static final int CODE_16 = 16;

    public static final int CODE_17 = 17;

    public static final int CODE_18 = 18;

    /**
     * 把 keys 中的每一项都映射到 value
     */
    public static void putMany(Map<Integer, Integer> map, Integer value, Integer[] keys) {
        // Null or empty keys do nothing; each put overwrites any earlier value for that key, so a
        // key listed twice keeps the last value.
        if (keys == null || keys.length <= 0) {
            return;
        }
        for (Integer key : keys) {
            map.put(key, value);
        }
    }

    /**
     * Filled by the static block below: keys 0 through 43 each appear once, mapped to values 1
     * through 18.
     */
    public static Map<Integer, Integer> parentMap = new HashMap<Integer, Integer>();

    static {
        // A block that refers to a map by simple name must stay after that map's declaration;
        // static initializers run in textual order, so the map already exists when the block runs.
        putMany(parentMap, CODE_1, new Integer[]{0});
        putMany(parentMap, CODE_2, new Integer[]{CODE_1});
        putMany(parentMap, CODE_3, new Integer[]{CODE_2});
        putMany(parentMap, CODE_4, new Integer[]{CODE_7, 21, 19});
        putMany(parentMap, CODE_5, new Integer[]{CODE_8, 22});
        putMany(parentMap, CODE_6, new Integer[]{CODE_9, 23});
        putMany(parentMap, CODE_7, new Integer[]{CODE_10, CODE_11, CODE_12, 24, 25});
        putMany(parentMap, CODE_8, new Integer[]{CODE_3, 36});
        putMany(parentMap, CODE_9, new Integer[]{CODE_4, 35, 37, 38});
        putMany(parentMap, CODE_10, new Integer[]{CODE_6, 40,41,42, 43,});
        putMany(parentMap, CODE_11, new Integer[]{CODE_14, 26 });
        putMany(parentMap, CODE_12, new Integer[]{CODE_15, 27 });
        putMany(parentMap, CODE_13, new Integer[]{CODE_16, 28 });
        putMany(parentMap, CODE_14, new Integer[]{CODE_17 });

        putMany(parentMap, CODE_15, new Integer[]{CODE_13});
        putMany(parentMap, CODE_16, new Integer[]{CODE_18});
        putMany(parentMap, CODE_17, new Integer[]{20, 29, 30, 31, 32,33, 34, 39});
        putMany(parentMap, CODE_18, new Integer[]{CODE_5});

    }

    /**
     * Covers the same keys 0 through 43, each once, but collapses them onto seven values: 1, 2, 3,
     * 5, 12, 16 and 17.
     */
    public static Map<Integer, Integer> altParentMap = new HashMap<Integer, Integer>();

    static {
        putMany(altParentMap, CODE_1, new Integer[]{0});
        putMany(altParentMap, CODE_2, new Integer[]{CODE_1});
        putMany(altParentMap, CODE_3, new Integer[]{CODE_2});
        putMany(altParentMap, CODE_5, new Integer[]{CODE_3, CODE_4,CODE_5, CODE_7, CODE_8, CODE_9,
                CODE_10, CODE_11, CODE_12, 19, 21, 22, 23, 24, 25, 35, 36, 37, 38});
        putMany(altParentMap, CODE_12, new Integer[]{CODE_6, CODE_13, CODE_14, CODE_15, CODE_16, CODE_17, 26, 27, 28,
                40, 41, 42, 43});

        putMany(altParentMap, CODE_16, new Integer[]{CODE_18});
        putMany(altParentMap, CODE_17, new Integer[]{20, 29, 30, 31, 32,33, 34, 39});
    }
}
