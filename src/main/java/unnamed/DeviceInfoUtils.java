/*
 * Static helpers that read device, package, network and telephony facts for the app context
 * obtained from WeatherApp.getAppContext(). Most lookups are wrapped in SafeRunner tasks:
 * runOrDefault calls pass a fallback value such as "", false, -1 or NET_UNKNOWN, while run calls
 * return the result directly and callers null-check it. Package lookups go through
 * getPackageInfo2, getArchivePackageInfo and getInstalledPackageInfo, and the version and
 * signature getters turn a null result into -1 or "". Network checks share getActiveNetworkInfo2.
 * The composite and hashed ids feed raw identifiers into CryptoUtil MD5 helpers.
 */
package unnamed;


import com.base.weather.WeatherApp;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.base.lock.ad.AdEvent;
import com.base.lock.event.EventManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 设备信息工具类
 * 使用安全调用封装设备信息方法，统一异常处理。
 */
public class DeviceInfoUtils {
    //获取应用签名md5
    public static String getAppSignature() {
        // Only the first signer certificate is hashed, as MD5 of its raw bytes; a null package
        // info or an empty signature array gives "".
        PackageInfo info = getPackageInfo2(WeatherApp.getAppContext(),PackageManager.GET_SIGNATURES);
        if (info != null) {
            Signature[] signatures = info.signatures;
            if (signatures.length != 0) {
                return CryptoUtil.md5(signatures[0].toByteArray());
            }
        }

        return "";
    }

    //获取指定apk包的签名
    public static String getPackageSignature(String apkPath) {
        // Same as getAppSignature, but reads an APK file on disk through getArchivePackageInfo
        // instead of the installed app.
        PackageInfo info = getArchivePackageInfo(WeatherApp.getAppContext(), apkPath, PackageManager.GET_SIGNATURES);
        if (info != null) {
            Signature[] signatures = info.signatures;
            if (signatures.length != 0) {
                return CryptoUtil.md5(signatures[0].toByteArray());
            }
        }
        return "";
    }

    //获取sim卡运营商名称
    public static String getSimOperatorName() {
        return SafeRunner.runOrDefault(new SafeRunner.Task<String>() {
            @Override
            public String call() throws Exception {
                Context context = WeatherApp.getAppContext();
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any SIM state other than READY, such as absent or PIN-locked, gives "" rather
                // than asking for the operator name.
                if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    return "";
                }
                return tm.getSimOperatorName();
            }
        }, "");

    }

    public static String getUserAgent() {
        // The JVM's http.agent property; when it is unset, "" is returned instead of null.
        String userAgent = System.getProperty("http.agent");
        return userAgent == null ? "" : userAgent;
    }

    //获取当前设备厂家
    public static String getManufacturer() {
        // Lower-cased, so a value like "Samsung" is returned as "samsung".
        return Build.MANUFACTURER.toLowerCase();
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo2(WeatherApp.getAppContext(),0);
        // -1 marks a failed lookup; the same convention is used for archive version codes below.
        return info == null ? -1 : info.versionCode;
    }

    public static int getPackageVersionCode(String apkPath) {
        PackageInfo info = getArchivePackageInfo(WeatherApp.getAppContext(), apkPath, 0);
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo2(WeatherApp.getAppContext(),0);
        return info == null ? "" : info.versionName;
    }

    public static String getPackageVersionName(String apkPath) {
        PackageInfo info = getArchivePackageInfo(WeatherApp.getAppContext(), apkPath, 0);
        return info == null ? "" : info.versionName;
    }

    //判断是否有某项权限
    public static boolean hasPermission(final String permission) {
        return SafeRunner.runOrDefault(new SafeRunner.Task<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Context context = WeatherApp.getAppContext();
                PackageManager pm = context.getPackageManager();
                // Checks the permission against this app's own package name; the fallback false is
                // used if the lookup fails.
                return pm.checkPermission(
                        permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            }
        }, false);
    }

    //安装 apk
    public static void installApk(final Context context, final File file) {
        SafeRunner.run(new SafeRunner.Task<Void>() {
            @Override
            public Void call() throws Exception {
                // A null file or context makes this a no-op.
                if (file != null && context != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is set because the caller may pass a non-Activity context, which
                    // cannot start an activity without it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // Starts the installer only when some activity resolves the intent, so a
                    // device with no handler for the APK MIME type does nothing instead of
                    // failing.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
                return null;
            }
        });
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        // True only for a connected active network of mobile type; a connected Wi-Fi network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean is4GConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        // Like isMobileConnected, but also requires the LTE subtype; a 3G subtype such as HSPA
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.isConnected();
    }

    //检查是否安装了指定包名应用
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        // On API 20 (KITKAT_WATCH) and lower this always reports false, even for an installed
        // package; from API 21 it succeeds when a package info lookup finds the package.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            return getInstalledPackageInfo(packageName, 0) != null;
        } else {
            return false;
        }
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 跳转应用
     */
    public static void launchApp(final Context context , final AdInfo adInfo){
        // Skipped entirely if either argument is null.
        if(adInfo != null && context != null) {
            PackageManager packageManager = context.getPackageManager();
            // The package to launch is taken from adInfo.getSourceLabel().
            Intent intent = packageManager.getLaunchIntentForPackage(adInfo.getSourceLabel());
            if (intent != null && intent.resolveActivity(packageManager) != null) {
                // The started flag makes the LAUNCHED event fire only on the first launch of this
                // AdInfo, while the activity is started on every call. The flag is set before
                // posting, so the event cannot go out twice.
                if(!adInfo.isStarted()){
                    adInfo.setStarted(true);
                    //发送广告行为通知
                    EventManager.getInstance().postEvent( AdEvent.LAUNCHED ,adInfo);
                }
                context.startActivity(intent);
            }
        }

    }

    //获取全球唯一识别id
    public static String generateUniqueId() {
        // Builds an 18-hex-digit string from time and randomness, then MD5s it. r becomes 1000
        // unless nextInt falls in 1..1000, so it is almost always 1000. t is the current millis
        // times r. The random long is shown as hex, left-padded with zeros and cut to its last 7
        // digits. The hex of t is prefixed, and extra random hex is added while the length is
        // under 18. Finally the last 18 characters are kept. For example, if t has 13 hex digits,
        // the joined string has 20, and trimming drops the two highest digits of t.
        Random random = new Random();
        int r = random.nextInt();
        if (r <= 0 || r > 1000) {
            r = 1000;
        }
        long t = System.currentTimeMillis() * r;
        long rr = random.nextLong();
        // Negation keeps the hex free of a sign extension, except for Long.MIN_VALUE, whose
        // negation is still negative. Even then the 7-digit cut below still applies.
        if (rr < 0)
            rr = -rr;
        String str = "000000" + Long.toHexString(rr);
        if (str.length() > 7)
            str = str.substring(str.length() - 7);
        str = Long.toHexString(t) + str;
        while (str.length() < 18) {
            str += Long.toHexString(random.nextInt());
        }
        if (str.length() > 18)
            str = str.substring(str.length() - 18);
        return CryptoUtil.md5String(str);
    }

    /**
     * 获取Android id
     */
    public static String getAndroidId() {
        return SafeRunner.runOrDefault(new SafeRunner.Task<String>() {
            @Override
            public String call() throws Exception {
                Context context = WeatherApp.getAppContext();
                // Reads the ANDROID_ID setting; the fallback is "".
                return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }, "");
    }

    //获取Android手机 sdk版本号
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    //获取apk源路径
    public static String getApkSourceDir(final String packageName) {
        return SafeRunner.runOrDefault(new SafeRunner.Task<String>() {
            @Override
            public String call() throws Exception {
                Context context = WeatherApp.getAppContext();
                // Returns the installed APK path of the named package; the fallback "" covers a
                // package that is not found.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                return appInfo.sourceDir;
            }
        }, "");
    }

    /**
     * 获取当前基站信息，获取不到时返回null。需要用户授予相应权限:ACCESS_COARSE_LOCATION
     * 或者 ACCESS_FINE_LOCATION
     */
    public static Map<String, Integer> getCellLocationInfo() {
        // Either location permission is enough; without both, the method returns null without
        // touching TelephonyManager.
        if (hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                || hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            return SafeRunner.run(new SafeRunner.Task<Map<String, Integer>>() {
                @Override
                public Map<String, Integer> call() throws Exception {
                    Context context = WeatherApp.getAppContext();
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                        return null;
                    }
                    String networkOperator = tm.getNetworkOperator();
                    // The operator string is MCC followed by MNC. Requiring at least 5 characters
                    // guarantees a 3-digit MCC and a non-empty MNC for the substrings below.
                    if (networkOperator == null || networkOperator.length() < 5) {
                        return null;
                    }

                    int mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    // parseInt drops leading zeros: "46000" gives mcc 460 and mnc 0.
                    int mnc = Integer.parseInt(networkOperator.substring(3));
                    int bid, sid, nid;
                    CellLocation cl = tm.getCellLocation();
                    if (cl == null) {
                        return null;
                    }

                    // For CDMA cells, bid, sid and nid come from the base station, system and
                    // network ids.
                    if (cl instanceof CdmaCellLocation) {
                        CdmaCellLocation location = (CdmaCellLocation) cl;
                        bid = location.getBaseStationId();
                        sid = location.getSystemId();
                        nid = location.getNetworkId();
                    } else if (cl instanceof GsmCellLocation) {
                        GsmCellLocation location = (GsmCellLocation) cl;

                        // For GSM cells, the cell id goes into bid and the location area code into
                        // sid. nid is set to -1 because a GSM location has no network id.
                        bid = location.getCid();
                        sid = location.getLac();
                        nid = -1;
                    } else {
                        // Any other CellLocation subtype yields null, like the missing-SIM and
                        // missing-operator cases.
                        return null;
                    }

                    // The map always holds exactly the keys mcc, mnc, bid, sid and nid.
                    Map<String, Integer> info = new HashMap<>();
                    info.put("mcc", mcc);
                    info.put("mnc", mnc);
                    info.put("bid", bid);
                    info.put("sid", sid);
                    info.put("nid", nid);
                    return info;
                }
            });
        }

        return null;
    }

    /**
     * 根据IMEI获取设备id
     */
    public static String getDeviceId3() {
        return SafeRunner.runOrDefault(new SafeRunner.Task<String>() {
            @Override
            public String call() throws Exception {
                Context context = WeatherApp.getAppContext();
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                // A null IMEI is turned into "".
                return deviceId == null ? "" : deviceId;
            }
        }, "");
    }

    /**
     * 根据IMSI号获取设备id
     */
    public static String getSubscriberId2() {
        return SafeRunner.runOrDefault(new SafeRunner.Task<String>() {
            @Override
            public String call() throws Exception {
                Context context = WeatherApp.getAppContext();
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String subscriberId = tm.getSubscriberId();
                // A null IMSI is turned into "".
                return subscriberId == null ? "" : subscriberId;
            }
        }, "");
    }

    public static String getHashedDeviceId(){
        return CryptoUtil.md5String(getDeviceId3());
    }

    public static String getCompositeDeviceId(){
        // The three ids are joined without separators before hashing, so an empty part simply
        // drops out of the input.
        return CryptoUtil.md5String(getDeviceId3() + getAndroidId() + getSerialNumber());
    }

    public static String getWifiMacAddress() {
        // Without ACCESS_WIFI_STATE, "" is returned before the WifiManager is queried.
        if(!hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE)){
            return "";
        }

        return SafeRunner.runOrDefault(new SafeRunner.Task<String>() {
            @Override
            public String call() throws Exception {
                WifiManager wifiManager = (WifiManager) WeatherApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                // The MAC is upper-cased and colons become hyphens, so "aa:bb:cc:dd:ee:ff" becomes
                // "AA-BB-CC-DD-EE-FF".
                return info != null ? info.getMacAddress().toUpperCase().replace(":", "-") : "";
            }
        }, "");
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    // 获取手机网络类型
    public static int getNetworkType() {
        return resolveNetworkType(WeatherApp.getAppContext());
    }

    //获取当前活跃的网络信息
    public static NetworkInfo getActiveNetworkInfo2() {
        // Can return null when there is no active network; every network check in this class tests
        // for null first.
        return SafeRunner.run(new SafeRunner.Task<NetworkInfo>() {
            @Override
            public NetworkInfo call() throws Exception {
                ConnectivityManager connectivityManager = (ConnectivityManager) WeatherApp.getAppContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                return connectivityManager.getActiveNetworkInfo();
            }
        });
    }

    public static int resolveNetworkType(final Context context) {
        return SafeRunner.runOrDefault(new SafeRunner.Task<Integer>() {
            @Override
            public Integer call() throws Exception {
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return NET_UNKNOWN;
                }

                NetworkInfo network = cm.getActiveNetworkInfo();
                if (network != null && network.isAvailable()) { //当网络不可用(拔掉网线时,active network仍然可能不为空, 但isAvailable为false)
                    // Wi-Fi is checked before mobile, so a device with both up reports NET_WIFI.
                    // CONNECTING counts as well as CONNECTED.
                    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi != null) {
                        NetworkInfo.State state = wifi.getState();
                        if (state != null) {
                            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                                return NET_WIFI;
                            }
                        }
                    }

                    NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mobile != null) {
                        NetworkInfo.State state = mobile.getState();
						String subTypeName = mobile.getSubtypeName();

                        if (state != null) {
                            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                                // Maps the mobile subtype to a generation. Unlisted subtypes fall
                                // to the default branch, which still reports 3G when the subtype
                                // name is TD-SCDMA, WCDMA or CDMA2000, compared without regard to
                                // case.
                                switch (mobile.getSubtype())
                                {
                                    case TelephonyManager.NETWORK_TYPE_GPRS :
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:

                                        return NET_2G;

                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                        return NET_3G;

                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        return NET_4G;

                                    default:
                                        if(subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")){
                                            return NET_3G;
                                        }

                                        return NET_UNKNOWN;
                                }
                            }
                        }
                    }
                }

                // Reached when the active network is null or unavailable, or when neither Wi-Fi
                // nor mobile is connected or connecting.
                return NET_UNKNOWN;
            }
        }, NET_UNKNOWN);
    }

    //1--2G,2--3G,3--4G,4--WIFI,5--未知
    public final static int NET_2G = 1;
    public final static int NET_3G = 2;
    public final static int NET_4G = 3;
    public final static int NET_WIFI = 4;
    public final static int NET_UNKNOWN = 5;
    public static int getOperatorType(){
        return SafeRunner.runOrDefault(new SafeRunner.Task<Integer>() {
            @Override
            public Integer call() throws Exception {
                Context context = WeatherApp.getAppContext();
                TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = telManager.getSimOperator();
                if(operator != null){
                    // Exact string matches on the SIM operator code. Any other code, or a null
                    // one, gives OPERATOR_OTHER.
                    if(operator.equals("46000") || operator.equals("46002"))
                        return OPERATOR_CMCC;  //中国移动
                    else if(operator.equals("46001"))
                        return OPERATOR_UNICOM;  //中国联通
                    else if(operator.equals("46003"))
                        return OPERATOR_TELECOM;  //电信
                }

                return OPERATOR_OTHER;
            }
        }, OPERATOR_OTHER);
    }
    /**
     * 中国移动
     */
    public final static int OPERATOR_CMCC = 1;
    /**
     * 中国联通
     */
    public final static int OPERATOR_UNICOM = 2;
    /**
     * 中国电信
     */
    public final static int OPERATOR_TELECOM = 3;
    /**
     * 其他运营商名称
     */

    public final static int OPERATOR_OTHER = 4;
    //获取操作系统版本号
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Looks up this app's own package; the result may be null, and the version and signature
     * getters check for that.
     */
    public static PackageInfo getPackageInfo2(final Context context,final  int flags) {
        return SafeRunner.run(new SafeRunner.Task<PackageInfo>() {
            @Override
            public PackageInfo call() throws Exception {
                PackageManager pm = context.getPackageManager();
                return pm.getPackageInfo(context.getPackageName(), flags);
            }
        });
    }

    /**
     * Parses an APK file that need not be installed; the result can be null.
     */
    public static PackageInfo getArchivePackageInfo(final Context context , final String archivePath, final int flags) {
        return SafeRunner.run(new SafeRunner.Task<PackageInfo>() {
            @Override
            public PackageInfo call() throws Exception {
                PackageManager pm = context.getPackageManager();
                return pm.getPackageArchiveInfo(archivePath, flags);
            }
        });
    }

    /**
     * Looks up an installed package by name; it returns null when the package is absent, which
     * isPackageInstalled relies on.
     */
    public static PackageInfo getInstalledPackageInfo(final String packageName, final int flags) {
        return SafeRunner.run(new SafeRunner.Task<PackageInfo>() {
            @Override
            public PackageInfo call() throws Exception {
                PackageManager pm = WeatherApp.getAppContext().getPackageManager();
                return pm.getPackageInfo(packageName, flags);
            }
        });
    }

    public static String getPackageName2() {
        return SafeRunner.runOrDefault(new SafeRunner.Task<String>() {
            @Override
            public String call() throws Exception {
                Context context = WeatherApp.getAppContext();
                return context.getPackageName();
            }
        }, "");
    }

    public static String getArchivePackageName(String apkPath) {
        PackageInfo info = getArchivePackageInfo(WeatherApp.getAppContext(), apkPath, 0);
        return info ==null ? "" : info.packageName;
    }

    public static int getDensity() {
        return SafeRunner.runOrDefault(new SafeRunner.Task<Integer>() {
            @Override
            public Integer call() throws Exception {
                DisplayMetrics dm = WeatherApp.getAppContext().getResources().getDisplayMetrics();
                // The density is truncated toward zero: 1.5 gives 1 and 2.75 gives 2. -1 is the
                // fallback.
                return (int) dm.density;
            }
        }, -1);
    }

    public static String getSystemProperty(final String key, String defaultValue) {
        return SafeRunner.runOrDefault(new SafeRunner.Task<String>() {
            @Override
            public String call() throws Exception {
                // Calls the hidden static SystemProperties.get(String) by reflection. Passing the
                // Class object as the receiver is harmless because the method is static.
                // defaultValue is used only as the runner's fallback.
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", new Class[]{String.class});
                return (String) get.invoke(c, key);
            }
        }, defaultValue);

    }

    public static String getScreenResolution() {
        return SafeRunner.runOrDefault(new SafeRunner.Task<String>() {
            @Override
            public String call() throws Exception {
                DisplayMetrics dm = WeatherApp.getAppContext().getResources().getDisplayMetrics();
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                // Width and height are swapped when needed, so the long side always comes first. A
                // portrait 1080×1920 screen and a landscape 1920×1080 screen both give
                // "1920x1080".
                if (width > height) {
                    int temp = width;
                    width = height;
                    height = temp;
                }

                return String.format("%dx%d", height, width);
            }
        }, "0x0");
    }

    public static String getSerialNumber() {
        // Reads the ro.serialno property through getSystemProperty, with "" as the fallback.
        return getSystemProperty("ro.serialno", "");
    }

    public static String getEmptyString(){return ""; }
}
