package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {
    /**
     * Indexes match getNetworkType: 0 is Wi-Fi, 1 is WiMAX, and 2 to 9 are mobile APN names in the
     * order tested there.
     */
    public static final String[] NETWORK_TYPE_NAMES = {"TYPE_WIFI", "TYPE_WIMAX", "TYPE_CMNET", "TYPE_CMWAP", "TYPE_CTNET", "TYPE_CTWAP", "TYPE_3GNET", "TYPE_3GWAP", "TYPE_UNINET", "TYPE_UNIWAP"};
    public static final String TAG = "DeviceInfoUtil";
    public static String cachedSerial = "";
    /**
     * Filled lazily by getCpuId and shared by all callers.
     */
    public static String cpuId = "";

    public static boolean isCpuIdEnabled() {
        return true;
    }

    public static String getLocalIpv4() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress nextElement = inetAddresses.nextElement();
                    if (!nextElement.isLoopbackAddress() && (nextElement instanceof Inet4Address)) {
                        return nextElement.getHostAddress();
                    }
                }
            }
        } catch (SocketException unused) {
        }
        return "0.0.0.0";
    }

    public static String intToIp(int i) {
        return (i & 255) + "." + ((i >> 8) & 255) + "." + ((i >> 16) & 255) + "." + ((i >> 24) & 255);
    }

    public static String getIpAddress2(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == 0) {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    while (networkInterfaces.hasMoreElements()) {
                        Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                        while (inetAddresses.hasMoreElements()) {
                            InetAddress nextElement = inetAddresses.nextElement();
                            if (!nextElement.isLoopbackAddress() && (nextElement instanceof Inet4Address)) {
                                return nextElement.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (activeNetworkInfo.getType() == 1) {
                return intToIp(((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getIpAddress());
            } else {
                if (activeNetworkInfo.getType() == 9) {
                    return getLocalIpv4();
                }
            }
        }
        // Reached when there is no connected network, the type is some other value, or the mobile
        // scan found no address.
        return null;
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            // Gives a tag such as "en-US"; a locale without a country gives "en-".
            return locale.getLanguage() + "-" + locale.getCountry();
        }
        return "";
    }

    public static String getImeiBySlot(Context context, int slot) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        try {
            // Calls getImei(int) by reflection. A missing method, a permission failure or any
            // other exception is printed and leaves the result "".
            Object invoke = TelephonyManager.class.getDeclaredMethod("getImei", Integer.TYPE).invoke(telephonyManager, Integer.valueOf(slot));
            if (invoke != null) {
                imei = (String) invoke;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(imei) ? imei : "";
    }

    // Returns the device id of slot 0 or 1 that is not one of the given ids, or "" if there is none
    public static String pickSimImei(Context context, String selected0, String selected1) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String deviceId0 = getDeviceIdBySlot(telephonyManager, 0);
        String deviceId1 = getDeviceIdBySlot(telephonyManager, 1);

        // If neither slot reports an id, there is nothing to pick.
        if (TextUtils.isEmpty(deviceId0) && TextUtils.isEmpty(deviceId1)) {
            return "";
        }

        if (TextUtils.isEmpty(selected0) || TextUtils.isEmpty(selected1)) {
            // Only selected0 is known. Slot 0 wins when it is non-empty and differs from
            // selected0; otherwise slot 1 is returned unless it equals selected0. A "" or null
            // slot 1 id is returned as it is.
            if (!TextUtils.isEmpty(selected0) && TextUtils.isEmpty(selected1)) {
                if (!TextUtils.isEmpty(deviceId0) && !selected0.equals(deviceId0)) {
                    return deviceId0;
                }
                if (selected0.equals(deviceId1)) {
                    return "";
                }
                return deviceId1;
            }
            if (!TextUtils.isEmpty(selected0)) {
                return "";
            }
            // Here selected0 is empty. TextUtils.equals accepts null, so with both selections
            // empty any non-empty slot 0 id is returned.
            if (!TextUtils.isEmpty(deviceId0) && !TextUtils.equals(selected1, deviceId0)) {
                return deviceId0;
            }
            if (TextUtils.equals(selected1, deviceId1)) {
                return "";
            }
            return deviceId1;
        }
        // Both ids are known. For example, selected ("A", "B") with slots ("A", "C") skips slot 0
        // and returns "C". With slots ("A", "B") both match, so the result is "".
        if (selected0.equals(deviceId0) || selected1.equals(deviceId0)) {
            if (selected0.equals(deviceId1) || selected1.equals(deviceId1)) {
                return "";
            }
            return deviceId1;
        }
        return deviceId0;
    }

    public static String getCpuId() {
        // The property is re-read on every call while the cached value is empty, including when
        // the property itself is empty. isCpuIdEnabled always returns true.
        if (isCpuIdEnabled() && TextUtils.isEmpty(cpuId)) {
            cpuId = DeviceInfoUtils.getSystemProperty("ro.boot.cpuid", "");
        }
        return cpuId;
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getDeviceIdBySlot(TelephonyManager telephonyManager, int slot) {
        String deviceId = "";
        if (telephonyManager != null) {
            try {
                // Calls getDeviceId(int) by reflection. Any Throwable is logged and leaves "". A
                // null manager also gives "", but a null return from the method is passed through
                // as null.
                deviceId = (String) Class.forName("android.telephony.TelephonyManager").getMethod("getDeviceId", Integer.TYPE).invoke(telephonyManager, Integer.valueOf(slot));
            } catch (ClassNotFoundException e) {
                DebugLog.log("Device", "invoke getDeviceId failed(ClassNotFoundException): " + e.getMessage());
            } catch (NoClassDefFoundError e2) {
                DebugLog.log("Device", "invoke getDeviceId failed(NoClassDefFoundError): " + e2.getMessage());
            } catch (Throwable th) {
                DebugLog.log("Device", "invoke getDeviceId failed(Throwable): " + th.getMessage());
            }
        }
        return deviceId;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Flag 0 requests no extra package details. An unknown package name gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException unused) {
            return "";
        }
    }

    public static String getSerialNumber() {
        return "";
    }

    /**
     * Returns "" when there is no connected network, the type is not 0, 1 or 6, the mobile APN
     * matches none of the listed names, or any exception occurs, for example a null context.
     */
    public static String getNetworkType(Context context) {
        String str = "";
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    int type = activeNetworkInfo.getType();
                    if (type == 1) {
                        str = NETWORK_TYPE_NAMES[0];
                    } else if (type == 6) {
                        str = NETWORK_TYPE_NAMES[1];
                    } else if (type != 0) {
                    } else {
                        // The APN name is matched case-insensitively. equalsIgnoreCase(null) is
                        // false, so a null extra info leaves "".
                        String extraInfo = activeNetworkInfo.getExtraInfo();
                        if ("cmnet".equalsIgnoreCase(extraInfo)) {
                            str = NETWORK_TYPE_NAMES[2];
                        } else if ("cmwap".equalsIgnoreCase(extraInfo)) {
                            str = NETWORK_TYPE_NAMES[3];
                        } else if ("ctnet".equalsIgnoreCase(extraInfo)) {
                            str = NETWORK_TYPE_NAMES[4];
                        } else if ("ctwap".equalsIgnoreCase(extraInfo)) {
                            str = NETWORK_TYPE_NAMES[5];
                        } else if ("3gnet".equalsIgnoreCase(extraInfo)) {
                            str = NETWORK_TYPE_NAMES[6];
                        } else if ("3gwap".equalsIgnoreCase(extraInfo)) {
                            str = NETWORK_TYPE_NAMES[7];
                        } else if ("uninet".equalsIgnoreCase(extraInfo)) {
                            str = NETWORK_TYPE_NAMES[8];
                        } else if ("uniwap".equalsIgnoreCase(extraInfo)) {
                            str = NETWORK_TYPE_NAMES[9];
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        return str;
    }
}
