/*
 * Static helpers for a weather app: network and device checks, system bar and screen measurements,
 * turning point lists into smooth cubic Paths, starting the weather detail screens, picking alert
 * drawables, and hashing the device ID and package signatures. Most methods stand alone, but some
 * feed each other: openLifeInfo relies on isNoviceProtectionOver, which uses getFirstInstallTime;
 * getDeviceIdMd5 hashes what getDeviceImei returns; getSignatureHashes combines
 * getPackageSignatures with getSignatureHash; hasNavigationBar consults getMainKeysProperty. State
 * shared across calls sits in the static DATE_FORMAT used by writeLog and the typeface cached by
 * applyMediumTypeface. The two alert lookups can also rewrite the AlertMsg passed to them.
 */
package unnamed;


import com.umeng.analytics.MobclickAgent;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.obvovan.clockweather.DailyWeatherDetailActivity;
import net.obvovan.clockweather.LifeAssistantWebActivity;
import net.obvovan.clockweather.LifeInfoActivity;
import net.obvovan.clockweather.LifeInfoActivityNoNews;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;
import net.obvovan.launcher.widget.clockweather.bean.AppInfo;

public class LauncherWeatherUtils {

    /**
     * Tag passed to DebugLog by isDeviceGtS5830.
     */
    public static final String LOG_TAG = "Launcher.Global";
    public static final boolean DEBUG = false;

    /**
     * Fixed ID that callers can pass to cancelNotification.
     */
    public static final int WEATHER_NOTIFY_ID = 71;

    /**
     * Package name that getLauncherPackages moves to the front of its result.
     */
    public static final String LAUNCHER_PACKAGE = "com.dravetra.launcher";

    /**
     * Algorithm names that getSignatureHashes matches with equals() before calling
     * getSignatureHash; any other name gives an "error!" entry.
     */
    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_SHA1 = "SHA1";
    public static final String ALGORITHM_SHA256 = "SHA256";

    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * Returned by getVersionCode when the package cannot be found.
     */
    public static final int NO_VALUE = -1;
    /**
     * Collator for the default locale, created once when the class loads.
     */
    public static final Collator COLLATOR = Collator.getInstance();
    /**
     * Shared formatter for the timestamp at the start of each writeLog line, for example "24-03-05
     * 14:07:09".
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    /**
     * Lazily created by applyMediumTypeface and reused on later calls; null until the first call.
     */
    public static Typeface sansTypeface = null;

    /**
     * False for any Context that is not an Activity, such as an Application context.
     */
    public static boolean isActivityFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /** The language the app's resources are shown in, e.g. "zh". */
    public static String getLanguage(Context context, String packageName) {
        // Reads the locale from the given context's resource configuration; the packageName
        // argument does not affect the result.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * True as soon as any network reported by getAllNetworkInfo is connected or connecting,
     * whatever its type; a missing manager or a null array gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (mgr == null) {
            return connected;
        }
        NetworkInfo[] netInfos = mgr.getAllNetworkInfo();
        if (netInfos == null) {
            return connected;
        }
        int length = netInfos.length;
        int i = 0;
        while (i < length) {
            if (netInfos[i].isConnectedOrConnecting()) {
                connected = true;
                break;
            }
            i++;
        }
        return connected;
    }

    public static boolean isNotEmpty(String string) {
        return !isEmptyString(string);
    }

    /**
     * The literal text "null" counts as empty, along with null and "", so isNotEmpty("null") is
     * false.
     */
    public static boolean isEmptyString(String str) {
        if (str == null) {
            return true;
        }
        return "".equals(str) || "null".equals(str);
    }

    /**
     * Both Build values are lowercased and checked for the same fixed prefix; a match on either
     * the model or the manufacturer is enough.
     */
    public static boolean isOppoDevice(Context context) {
        boolean isOppo = false;
        String sBuildModel = Build.MODEL;
        String sBuildManufacturer = Build.MANUFACTURER;
        String model = sBuildModel.toLowerCase();
        String manufacturer = sBuildManufacturer.toLowerCase();
        if (!TextUtils.isEmpty(model) && model.startsWith("oppo")) {
            return true;
        }
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.startsWith("oppo")) {
            isOppo = true;
        }
        return isOppo;
    }

    public static boolean isPortrait(Context context) {
        return isPortraitConfiguration(context.getResources().getConfiguration());
    }

    public static boolean isPortraitConfiguration(Configuration config) {
        // A null configuration counts as portrait, and so does every orientation value other than
        // 2.
        return config == null || config.orientation != 2;
    }

    public static boolean isDeviceGtS5830() {
        DebugLog.log(LOG_TAG, Build.MODEL + " === model=====device====" + Build.DEVICE);
        // Compares Build.DEVICE exactly, case included, against one fixed device string after
        // logging the model and device.
        return !Build.DEVICE.equals("GT-S5830") ? false : true;
    }

    public static boolean isNoviceProtectionOver(Context context) {
        // While WeatherApp.isLaunched is set, protection never counts as over, whatever the remote
        // config holds.
        if (WeatherApp.isLaunched) {
            return false;
        }
        // Reads the threshold from MobclickAgent online config; if the key is missing or empty,
        // protection counts as over at once.
        String protectionTime = MobclickAgent.getConfigParams(context, "novice_protection");
        if (TextUtils.isEmpty(protectionTime)) {
            return true;
        }
        // protection time is given in hours since the first install
        if ((System.currentTimeMillis() - getFirstInstallTime(context)) / 3600000L >= Integer.valueOf(protectionTime).intValue()) {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnectedOrConnecting(Context context) {
        boolean connected = false;
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectMgr == null) {
            return false;
        }
        // Asks for network type 1 directly, so this can be true even when that network is not the
        // active one and is still only connecting.
        NetworkInfo info = connectMgr.getNetworkInfo(1);
        if (info != null && info.isConnectedOrConnecting()) {
            connected = true;
        }
        return connected;
    }

    public static boolean isWifiActive(Context context) {
        try {
            // Unlike isWifiConnectedOrConnecting, only the active network counts, and it must be
            // fully connected with type 1. Any exception, including a null manager, ends up as
            // false.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (info != null && info.isConnected() && 1 == info.getType()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // The first path holds the curve up to the second point, the second path the rest.
    public static Path[] createSmoothPaths(float curveTension, ArrayList<Point> pointList) {
        // Each point is joined to the one before it by a cubic Bezier whose control points come
        // from its neighbours. The first control point is m + (c - n) * tension and the second is
        // c - (o - m) * tension, where c is the current point, m the previous, n the one before
        // that and o the next. An empty list gives two empty paths. With one point, path1 holds
        // only a moveTo and path2 is empty.
        Path[] paths = new Path[2];
        Path path1 = new Path();
        Path path2 = new Path();
        int cnt = pointList.size();
        // The NaN values mark slots not yet filled. Only the first pass reads them from the list;
        // after that the shift at the end of the loop keeps them filled.
        float cx = Float.NaN;
        float cy = Float.NaN;
        float mx = Float.NaN;
        float my = Float.NaN;
        float nx = Float.NaN;
        float ny = Float.NaN;
        float ox = Float.NaN;
        float oy = Float.NaN;
        for (int i = 0; i < cnt; i++) {
            Point current;
            Point next;
            Point old;
            Point moment;
            if (Float.isNaN(cx)) {
                current = pointList.get(i);
                cx = current.x;
                cy = current.y;
            }
            if (Float.isNaN(mx)) {
                if (i > 0) {
                    moment = pointList.get(i - 1);
                    mx = moment.x;
                    my = moment.y;
                } else {
                    mx = cx;
                    my = cy;
                }
            }
            // Near the start, missing earlier points are filled by repeating the oldest known
            // point. For i=1 this makes n equal m, so the first tangent uses only c - m.
            if (Float.isNaN(nx)) {
                if (i > 1) {
                    old = pointList.get(i - 2);
                    nx = old.x;
                    ny = old.y;
                } else {
                    nx = mx;
                    ny = my;
                }
            }
            if (i < cnt - 1) {
                next = pointList.get(i + 1);
                ox = next.x;
                oy = next.y;
            } else {
                ox = cx;
                oy = cy;
            }
            if (i == 0) {
                path1.moveTo(cx, cy);
            } else if (i == 1) {
                // Trace with tension 0.25 and points (0,0), (10,0), (20,10): at i=1, c=(10,0) and
                // m=n=(0,0). The first control point is (0+10*0.25, 0) = (2.5,0), the second is
                // (10-20*0.25, 0-10*0.25) = (5,-2.5), and the curve ends at (10,0).
                path1.cubicTo(mx + ((cx - nx) * curveTension), my + ((cy - ny) * curveTension), cx - ((ox - mx) * curveTension), cy - ((oy - my) * curveTension), cx, cy);
                // path2 starts where path1 ends, so drawing both back to back gives one continuous
                // curve.
                path2.moveTo(cx, cy);
            } else {
                path2.cubicTo(mx + ((cx - nx) * curveTension), my + ((cy - ny) * curveTension), cx - ((ox - mx) * curveTension), cy - ((oy - my) * curveTension), cx, cy);
            }
            // Shifts the window one point forward: n takes m, m takes c, and c takes the next
            // point o, which becomes the current point on the next pass.
            nx = mx;
            ny = my;
            mx = cx;
            my = cy;
            cx = ox;
            cy = oy;
        }
        paths[0] = path1;
        paths[1] = path2;
        return paths;
    }

    public static Path createSmoothPath(float curveTension, ArrayList<Point> pointList) {
        float mx;
        float my;
        float nx;
        // Works like createSmoothPaths but puts every segment into one Path. mx2, my2 and nx2 hold
        // the shifted values between passes, and mx, my and nx are filled from them at the top of
        // each pass.
        Path path = new Path();
        int cnt = pointList.size();
        float cx = Float.NaN;
        float cy = Float.NaN;
        float mx2 = Float.NaN;
        float my2 = Float.NaN;
        float nx2 = Float.NaN;
        float ny = Float.NaN;
        float ox = Float.NaN;
        float oy = Float.NaN;
        int i = 0;
        while (i < cnt) {
            Point current;
            Point next;
            Point old;
            Point moment;
            if (Float.isNaN(cx)) {
                current = pointList.get(i);
                cx = current.x;
                cy = current.y;
            }
            if (Float.isNaN(mx2)) {
                if (i > 0) {
                    moment = pointList.get(i - 1);
                    mx = moment.x;
                    my = moment.y;
                } else {
                    mx = cx;
                    my = cy;
                }
            } else {
                mx = mx2;
                my = my2;
            }
            if (Float.isNaN(nx2)) {
                if (i > 1) {
                    old = pointList.get(i - 2);
                    nx = old.x;
                    ny = old.y;
                } else {
                    nx = mx;
                    ny = my;
                }
            } else {
                nx = nx2;
            }
            if (i < cnt - 1) {
                next = pointList.get(i + 1);
                ox = next.x;
                oy = next.y;
            } else {
                ox = cx;
                oy = cy;
            }
            // The first point only sets the start; every later point adds one cubic segment ending
            // on it, so n points give n-1 segments.
            if (i == 0) {
                path.moveTo(cx, cy);
            } else {
                path.cubicTo(mx + ((cx - nx) * curveTension), my + ((cy - ny) * curveTension), cx - ((ox - mx) * curveTension), cy - ((oy - my) * curveTension), cx, cy);
            }
            i++;
            mx2 = cx;
            my2 = cy;
            nx2 = mx;
            ny = my;
            cx = ox;
            cy = oy;
        }
        return path;
    }

    public static void sendPackageLoadedBroadcast(Context context, String packageName) {
        // The receiver gets the package name in the "package_name" extra.
        Intent i = new Intent("com.dravetra.launcher.ACTION_PACKAGE_LOADED");
        i.putExtra("package_name", packageName);
        context.sendBroadcast(i);
    }

    public static void applyBlurBackground(Context context, View view) {
        // An index of -1 means no scene is selected, and the view's background is left as it is.
        // Otherwise the scene's background name with "_blur" appended is looked up as a drawable.
        int idx = SceneUtil.getSceneIndex();
        if (idx != -1) {
            String blurBackgroundName = SceneUtil.getBackgroundName(idx) + "_blur";
            view.setBackgroundResource(SceneUtil.getDrawableId(context, blurBackgroundName));
        }
    }

    public static boolean setPrivateField(Object obj, Class objClass, String strName, Object objValue) {
        boolean success = true;
        Field field = null;
        Boolean isAccess = null;
        try {
            // getDeclaredField searches only objClass itself, not its superclasses, so a field
            // inherited from a parent needs the parent class passed in.
            field = objClass.getDeclaredField(strName);
            // The original accessible flag is saved before it is forced on, so it can be restored
            // afterwards whether or not set() succeeds.
            isAccess = Boolean.valueOf(field.isAccessible());
            field.setAccessible(true);
            field.set(obj, objValue);
        } catch (Throwable th) {
            if (!(field == null || isAccess == null)) {
                field.setAccessible(isAccess.booleanValue());
            }
            success = false;
        }
        if (!(field == null || isAccess == null)) {
            field.setAccessible(isAccess.booleanValue());
        }
        return success;
    }

    public static void setNavigationBarColor(int color, Window mWindow) {
        // The window flags are changed on every SDK level, but the color itself is applied only
        // from API 21.
        mWindow.clearFlags(134217728);
        mWindow.addFlags(Integer.MIN_VALUE);
        if (Build.VERSION.SDK_INT >= 21) {
            mWindow.setNavigationBarColor(color);
        }
    }

    public static void setFullScreen(boolean on, Window win) {
        View decorView = win.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // Only bit 4 changes, so all other visibility flags are kept.
        int uiOptions = on ? visibility | View.SYSTEM_UI_FLAG_FULLSCREEN : visibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public static void applyMediumTypeface(Context context, TextView textView) {
        if (sansTypeface == null) {
            // Created only once; later calls reuse the static instance, so every TextView passed
            // in shares the same Typeface object.
            sansTypeface = Typeface.create("sans-serif-medium", 1);
        }
        textView.setTypeface(sansTypeface);
    }

    public static void applyNumberTypeface(Context context, TextView textView) {
        // If FontLoader returns null, the TextView keeps its current typeface.
        Typeface typeface = FontLoader.load(context, "fonts/number-light.ttf");
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isReady() {
        return true;
    }

    public static ProgressDialog createProgressDialog(Context context, CharSequence title, CharSequence msg, boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // The listener reports key code 84 as handled so it does not reach the dialog's default
        // handling; every other key passes through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // swallow the search key
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == 84) {
                    return true;
                }
                return false;
            }
        });
        // Any exception from show() is swallowed, so the caller still gets the dialog even when it
        // was never displayed.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    public static void animateImageSlideFade(final ImageView img, final float translationY) {
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = 1.0f;
                // The fraction runs from 0 to 1 over each 1500 ms cycle. The image moves
                // translationY * fraction and its alpha is 1 - fraction², so at fraction 0.5 it
                // has moved halfway and is still 75% opaque.
                float animatedValue = valueAnimator.getAnimatedFraction();
                img.setTranslationY(translationY * animatedValue);
                ImageView imageView = img;
                double r1 = (double) animatedValue;
                imageView.setAlpha((float) (f - Math.pow(r1, 2.0d)));
            }
        });
        // Repeat mode 1 with repeat count -1 are the values passed to ValueAnimator; the animator
        // is started here and no reference to it is returned.
        anim.setRepeatMode(1);
        anim.setRepeatCount(-1);
        anim.setDuration(1500);
        anim.start();
    }

    public static void openDailyWeatherDetail(int index, Context context, WeatherConditionNew weatherCondition) {
        Intent intent = new Intent(context, DailyWeatherDetailActivity.class);
        Bundle bundle = new Bundle();
        City city = weatherCondition.getCity();
        // Without a city, no activity is started. The district name is shown when present,
        // otherwise the city name.
        if (city != null) {
            bundle.putString("cityName", TextUtils.isEmpty(city.getDistrictName()) ? city.getName() : city.getDistrictName());
            bundle.putBoolean("isLocation", city.isAutoLocation());
            bundle.putInt("cityIndex", city.getOrder());
            bundle.putInt("index", index);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static void openLifeInfo(Context context, int index, String title, String desc, String content) {
        Intent intent;
        // With ads off the news variant is always used. With ads on, the no-news screen is chosen
        // if NewsConfig is disabled, if the "magic_switch" config is not "1", or if novice
        // protection is not yet over.
        if (!WeatherApp.adEnabled) {
            intent = new Intent(context, LifeInfoActivity.class);
        } else if (NewsConfig.isDisabled() || !MobclickAgent.getConfigParams(context, "magic_switch").equals("1") || !isNoviceProtectionOver(context)) {
            intent = new Intent(context, LifeInfoActivityNoNews.class);
        } else {
            intent = new Intent(context, LifeInfoActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        bundle.putString("content", content);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager mgr = getNotificationManager(context);
        if (mgr != null) {
            mgr.cancel(notificationId);
        }
    }

    public static void openLifeAssistantWeb(Context context, AppInfo appInfo) {
        Intent intent = new Intent(context, LifeAssistantWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("appInfo", appInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The alarm type is a 1-based index into the string array, so type 3 is checked against
     * element 2. It matches when either text is a prefix of the other.
     */
    public static boolean isAlertTypeValid(AlertMsg alertMsg, Context context) {
        boolean flag = false;
        String[] alertKeyStrings = context.getResources().getStringArray(R.array.array_alert_type_newapi);
        if (alertMsg != null) {
            // Type 15 is accepted straight away when alarmTp1 equals one fixed text, whatever the
            // array holds.
            if (alertMsg.mAlarmType == 15 && alertMsg.alarmTp1.equals("雷雨大风")) {
                return true;
            }
            // If the array is shorter than the alarm type, the result is false.
            if (alertKeyStrings.length >= alertMsg.mAlarmType) {
                if (alertKeyStrings[alertMsg.mAlarmType + -1].startsWith(alertMsg.alarmTp1) || alertMsg.alarmTp1.startsWith(alertKeyStrings[alertMsg.mAlarmType + -1])) {
                    flag = true;
                }
                return flag;
            }
        }
        return false;
    }

    public static void setLightStatusBar(boolean isLightStatusBar, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor != null) {
            int i = decor.getSystemUiVisibility();
            if (isLightStatusBar) {
                // Sets or clears only the 8192 bit; -8193 is the complement of 8192, so all other
                // visibility flags stay as they are.
                i |= 8192;
            } else {
                i &= -8193;
            }
            decor.setSystemUiVisibility(i);
        }
    }

    public static boolean isNavigationBarVisible(Context context, Window window) {
        Display d = window.getWindowManager().getDefaultDisplay();
        Point realDisplaySize = new Point();
        d.getRealSize(realDisplaySize);
        View decorView = window.getDecorView();
        Rect rect;
        // With orientation 2, a bar shows up as a gap between the real display width and the
        // content view's width. In any other orientation it shows up as a gap between the visible
        // frame's bottom and the real display height.
        if (2 == context.getResources().getConfiguration().orientation) {
            if (realDisplaySize.x != decorView.findViewById(android.R.id.content).getWidth()) {
                return true;
            }
            return false;
        } else {
            rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            if (rect.bottom != realDisplaySize.y) {
                return true;
            }
            return false;
        }
    }

    public static void logDebugObjects(Object... msgArray) {
        // Each item is followed by ", ", so ("a", 1) logs "~~~~~ a, 1, ".
        StringBuilder sb = new StringBuilder("~~~~~ ");
        for (Object msg : msgArray) {
            sb.append(msg).append(", ");
        }
        DebugLog.log("Launcher.Trace", sb.toString());
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: density 2.75 and 10 dp give
        // 27.5 + 0.5 = 28.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public static void writeLog(Context context, String log) {
        File extDir = Environment.getExternalStorageDirectory();
        DebugLog.log("CRL", "sd card " + extDir.getAbsolutePath());
        // The log file is first placed under the root of external storage; the fallback below is
        // used only if creating the file there throws IOException.
        File logFile = new File(extDir.getPath() + File.separator + "360weather" + File.separator + "news_log" + File.separator + "log.txt");
        if (!logFile.exists()) {
            logFile.getParentFile().mkdirs();
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                // fall back to the app's own external files directory
                String logPath = context.getExternalFilesDir(null).getAbsolutePath();
                String filePath = logPath + File.separator + "360weather" + File.separator + "news_log" + File.separator + "log.txt";
                logFile = new File(filePath);
                if (!logFile.exists()) {
                    logFile.getParentFile().mkdirs();
                    try {
                        logFile.createNewFile();
                    } catch (IOException e2) {
                        DebugLog.log("CRL", "创建文件失败");
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        // Each call appends one line made of the timestamp, four spaces, the message and a
        // newline.
        sb.append(DATE_FORMAT.format(date)).append("    ").append(log).append("\n");
        FileWriter fw = null;
        try {
            // The second argument opens the file in append mode, so earlier lines are kept; the
            // writer is closed in finally even when the write fails.
            fw = new FileWriter(logFile, true);
            fw.write(sb.toString());
            fw.flush();
            DebugLog.log("CRL", "写log成功 ");
        } catch (IOException e4) {
            e4.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
        }
    }

    public static int getAqiIconResId(Context context, int aqiLevel) {
        // The level is appended to a fixed name, so level 3 looks up "weather_aqi_level_icon_3".
        return ClockWeatherCommon.getDrawableId(context, "weather_aqi_level_icon_" + aqiLevel);
    }

    public static ArrayList<String> getLauncherPackages(Context context) {
        Intent intent = new Intent("com.dravetra.launcher.main");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> applications = packageManager.queryIntentActivities(intent, 0);
        // When no activity handles the action, the result is null rather than an empty list;
        // callers must check for null.
        if (applications.isEmpty()) {
            return null;
        }
        ArrayList<String> packageNameList = new ArrayList<>();
        for (ResolveInfo info : applications) {
            // Entries without activityInfo or without a package name are skipped.
            if (!(info == null || info.activityInfo == null)) {
                String packageName = info.activityInfo.packageName;
                if (packageName != null) {
                    // the own launcher package always goes first
                    if (LAUNCHER_PACKAGE.equals(packageName)) {
                        packageNameList.add(0, packageName);
                    } else {
                        packageNameList.add(packageName);
                    }
                }
            }
        }
        return packageNameList;
    }

    public static List<ResolveInfo> queryLauncherActivities(Context context) {
        Intent intent = new Intent("com.dravetra.launcher.main");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> applications = packageManager.queryIntentActivities(intent, 0);
        // Unlike getLauncherPackages, the ResolveInfo list is returned unfiltered and in the order
        // the PackageManager gives it.
        if (applications.isEmpty()) {
            return null;
        }
        return applications;
    }

    public static int getAlertContentResId(AlertMsg alertMsg, Context context) {
        int contentImg;
        // For types 1 and 3, an alarm type of 0 or one that fails isAlertTypeValid is rewritten to
        // 18 on the caller's AlertMsg. The change persists after this call, including into
        // getAlertIconResId.
        if (alertMsg.type == 1 || alertMsg.type == 3) {
            if (alertMsg.mAlarmType == 0) {
                alertMsg.mAlarmType = 18;
            }
            if (!isAlertTypeValid(alertMsg, context)) {
                alertMsg.mAlarmType = 18;
            }
            contentImg = ClockWeatherCommon.getDrawableId(context, "alertcontent_" + alertMsg.mAlarmType + "_" + alertMsg.mAlarmLevel);
        } else if (alertMsg.type == 2) {
            // Traffic alerts use a 1-based name: level 0 looks up "traff_alert1".
            contentImg = ClockWeatherCommon.getDrawableId(context, "traff_alert" + (alertMsg.mAlarmLevel + 1));
        } else {
            contentImg = 0;
        }
        // A result of 0 from the name lookup falls back to the type-18 image for the same level.
        // Levels outside 1 to 4 use level 3.
        if (contentImg != 0) {
            return contentImg;
        }
        if (alertMsg.mAlarmLevel < 1 || alertMsg.mAlarmLevel > 4) {
            return ClockWeatherCommon.getDrawableId(context, "alertcontent_18_3");
        }
        return ClockWeatherCommon.getDrawableId(context, "alertcontent_18_" + alertMsg.mAlarmLevel);
    }

    public static int getAlertIconResId(AlertMsg info, Context context) {
        // The -1 start value stays for types this method does not handle, and the check at the end
        // turns that, like any id of 0 or below, into the default alert1 drawable.
        int iconImg = -1;
        if (info.type == 1) {
            if (info.mAlarmType == 0) {
                info.mAlarmType = 18;
            }
            if (!isAlertTypeValid(info, context)) {
                info.mAlarmType = 18;
            }
            // Builds "alert_<type>_<level>" after the same type-18 normalisation that
            // getAlertContentResId applies, and it changes the caller's AlertMsg in the same way.
            iconImg = ClockWeatherCommon.getDrawableId(context, "alert_" + info.mAlarmType + "_" + info.mAlarmLevel);
        } else if (info.type == 3) {
            iconImg = R.drawable.kindly_reminder;
        } else if (info.type == 2) {
            iconImg = ClockWeatherCommon.getDrawableId(context, "traff_alert" + (info.mAlarmLevel + 1));
        } else if (info.type == 6) {
            iconImg = R.drawable.noti_icon;
        }
        if (iconImg <= 0) {
            return R.drawable.alert1;
        }
        return iconImg;
    }

    public static boolean isDarkMode(Context context) {
        // Keeps the bits selected by mask 48 of uiMode and compares them with 32.
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }

    public static String getDeviceImei(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the permission is checked first; any result other than 0 logs an error
            // and returns null without touching the TelephonyManager.
            int permissionResult = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
            if (permissionResult != 0) {
                Log.e(DebugLog.TAG, "Has no permission to read phone state");
                return null;
            }
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        if (tm == null) {
            return null;
        }
        try {
            // The methods are looked up by reflection: getDeviceId() before API 21, getImei with
            // slot 0 from API 21. Any failure, including a missing method, is logged and gives
            // null.
            Class clazz = tm.getClass();
            if (Build.VERSION.SDK_INT < 21) {
                return (String) clazz.getMethod("getDeviceId", new Class[0]).invoke(tm, new Object[0]);
            }
            Method method = clazz.getMethod("getImei", new Class[]{Integer.TYPE});
            return (String) method.invoke(tm, new Object[]{0});
        } catch (Exception e) {
            Log.e(DebugLog.TAG, "Exception is" + e.toString());
            return null;
        }
    }

    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            // Returns -1 on any failure, which isNoviceProtectionOver treats as an install time at
            // the epoch.
            return -1;
        }
    }

    public static String getDeviceIdMd5(Context context) {
        String deviceId = getDeviceImei(context);
        // No ID, whether from a missing permission or a failed lookup, gives "" instead of a hash.
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(deviceId.getBytes());
            byte[] md5Bytes = digest.digest();
            String md5Str = "";
            for (byte b : md5Bytes) {
                // Turns the signed byte into 0–255 and pads single hex digits with a leading zero,
                // so -1 becomes "ff" and 10 becomes "0a". The result is 32 lowercase hex
                // characters.
                int i = b;
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    md5Str = md5Str + "0";
                }
                md5Str = md5Str + Integer.toHexString(i);
            }
            return md5Str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMainKeysProperty() {
        String mainKeysProperty = null;
        // Below API 19 the property is never read and null is returned; a reflection failure also
        // gives null.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method method = systemProperties.getDeclaredMethod("get", new Class[]{String.class});
                method.setAccessible(true);
                mainKeysProperty = (String) method.invoke(null, new Object[]{"qemu.hw.mainkeys"});
            } catch (Throwable th) {
            }
        }
        return mainKeysProperty;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Reads the platform's dimension by name; 0 is returned when the resource id is not found.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService("notification");
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics2(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics2(context).widthPixels;
    }

    public static String getSignatureHash(Signature sigature, String algorithm) {
        // Returns null when the algorithm name is rejected, because the exception is caught and
        // hexString stays unset.
        byte[] signatureArray = sigature.toByteArray();
        String hexString = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                signatureArray = messageDigest.digest(signatureArray);
                StringBuilder hexStringBuilder = new StringBuilder();
                for (byte hex : signatureArray) {
                    // OR-ing with 256 always gives three hex digits, and substring(1, 3) keeps the
                    // last two. For example, byte 0x0a becomes 0x10a, then "10a", then "0a".
                    hexStringBuilder.append(Integer.toHexString(hex & 255 | 256).substring(1, 3));
                }
                hexString = hexStringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexString;
    }

    public static Signature[] getPackageSignatures(Context context, String packageName) {
        Signature[] params = null;
        try {
            // Flag 64 is passed so that the signatures field read here is filled. A missing
            // package logs a stack trace and gives null.
            return context.getPackageManager().getPackageInfo(packageName, 64).signatures;
        } catch (Exception e) {
            e.printStackTrace();
            return params;
        }
    }

    public static ArrayList<String> getSignatureHashes(Context context, String packageName, String algorithm) {
        ArrayList<String> signatures = new ArrayList<>();
        try {
            // If getPackageSignatures returns null, the loop throws and the catch returns an empty
            // list. An algorithm name other than the three constants adds "error!" for each
            // signature.
            for (Signature sig : getPackageSignatures(context, packageName)) {
                String hashValue = "error!";
                if (ALGORITHM_MD5.equals(algorithm)) {
                    hashValue = getSignatureHash(sig, ALGORITHM_MD5);
                } else if (ALGORITHM_SHA1.equals(algorithm)) {
                    hashValue = getSignatureHash(sig, ALGORITHM_SHA1);
                } else if (ALGORITHM_SHA256.equals(algorithm)) {
                    hashValue = getSignatureHash(sig, ALGORITHM_SHA256);
                }
                signatures.add(hashValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatures;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status bar dimension id by reflection from an internal resource class. Any
            // of the listed failures leaves the result at 0.
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object instance = clazz.newInstance();
            int resourceId = Integer.parseInt(clazz.getField("status_bar_height").get(instance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        } catch (NumberFormatException e4) {
            e4.printStackTrace();
        } catch (IllegalArgumentException e5) {
            e5.printStackTrace();
        } catch (SecurityException e6) {
            e6.printStackTrace();
        } catch (NoSuchFieldException e7) {
            e7.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int getVersionCode(Context context, String pkgName) {
        try {
            // Any package that is not installed gives NO_VALUE (-1).
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return NO_VALUE;
        }
    }

    public static String getAppVersionName(Context context) {
        // A null context gets a fixed string. If the app's own package is not found, the result is
        // null rather than a fallback.
        if (context == null) {
            return "V3.12";
        }
        String version = null;
        try {
            // The versionName is formatted into the about_setting_sum string resource.
            version = context.getString(R.string.about_setting_sum,
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    @TargetApi(14)
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // When the platform defines the bool resource, its value is used unless the main-keys
        // property overrides it. Without the resource, a device counts as having a navigation bar
        // when it has no permanent menu key.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = res.getBoolean(id);
            // qemu.hw.mainkeys overrides the resource config
            String sNavBarOverride = getMainKeysProperty();
            // A property value of "1" forces false and "0" forces true. Any other value, including
            // null, keeps the resource value.
            if ("1".equals(sNavBarOverride)) {
                return false;
            }
            if ("0".equals(sNavBarOverride)) {
                return true;
            }
            return hasNav;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
}
