/*
 * Static helpers for launcher-style code: building messages, checking, installing or uninstalling
 * packages, and reading another package's strings, version code or APK timestamp. They also parse
 * URL queries, call methods by reflection and check connectivity or storage. The helpers keep no
 * shared state. uninstallPackage builds on createUninstallIntent, and getPackageLastModified calls
 * getApkLastModified through a context created for the other package. Lookup failures such as an
 * unknown package mostly come back as null, 0 or false instead of exceptions.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brother.android.weather.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

public class LauncherUtils {
	public static final String TAG = "Launcher.Global";

	/**
	 * Fields are set only when non-null, so a null object or bundle leaves the obtained message's
	 * defaults in place.
	 */
	public static Message obtainMessage(Handler target, int what, Bundle data,
			Object object) {
		Message msg = Message.obtain(target, what);
		if (object != null) {
			msg.obj = object;
		}
		if (data != null) {
			msg.setData(data);
		}
		return msg;
	}

	public static Intent createUninstallIntent(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();

		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			// System apps get a toast instead of an intent, so callers must handle a null return
			// for both system and missing packages.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				Intent uninstallIntent = new Intent();
				uninstallIntent.setAction(Intent.ACTION_DELETE);
				uninstallIntent.setData(Uri.parse("package:" + packageName));
				return uninstallIntent;
			}
			else {
				AppUtils.showToast(context, R.string.uninstall_system_app_alert);
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			AppUtils.showToast(context, R.string.uninstall_app_not_exist_alert);
		}
		return null;
	}

	/**
	 * Looks up only methods declared directly on clazz, not inherited ones. Every reflective
	 * failure, including lookup and access errors, is rethrown wrapped in
	 * InvocationTargetException, so callers catch one type. Pass a null instance for static
	 * methods.
	 */
	public static <T> T invokeMethod(Class<? extends Object> clazz,
			Object instance, String methodName, Class<?>[] parameterTypes,
			Object[] params) throws InvocationTargetException {
		Method method = null;
		try {
			method = clazz.getDeclaredMethod(methodName, parameterTypes);
		}
		catch (SecurityException e) {
			throw new InvocationTargetException(e);
		}
		catch (NoSuchMethodException e) {
			throw new InvocationTargetException(e);
		}
		// Stays false when this call switched accessibility on, which tells the finally block to
		// switch it back off.
		boolean accessible = false;
		try {
			if (!method.isAccessible()) {
				method.setAccessible(true);
			}
			else {
				accessible = true;
			}
			return (T) method.invoke(instance, params);
		}
		catch (IllegalArgumentException e) {
			throw new InvocationTargetException(e);
		}
		catch (IllegalAccessException e) {
			throw new InvocationTargetException(e);
		}
		finally {
			// Restore the method's original accessibility
			if (!accessible && method.isAccessible()) {
				method.setAccessible(false);
			}
		}
	}

	public static long getApkLastModified(Context context) {
		return new File(context.getApplicationInfo().sourceDir).lastModified();
	}

	public static long getPackageLastModified(Context context,
			String packageName) {
		try {
			Context appContext = context.createPackageContext(packageName, 0);
			return getApkLastModified(appContext);
		}
		catch (PackageManager.NameNotFoundException e) {
			// An unknown package reports 0, the same value File.lastModified gives for a missing
			// file.
			return 0;
		}
	}

	/**
	 * 从特定的APP中获取所需的字符串
	 */
	static public String getStringFromPackage(Context context,
			String pkgName, String name) {
		try {
			Context mContext = context.createPackageContext(pkgName, 0);
			Resources resource = mContext.getResources();
			// getIdentifier returns 0 for an unknown name, and getString then throws, which the
			// catch turns into null.
			int id = resource.getIdentifier(name, "string", pkgName);
			return resource.getString(id);
		}
		catch (Exception e) {
			return null;
		}
	}

	public static int getPackageVersionCode(Context context, String packageName) {
		int versionCode = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			versionCode = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			DebugLog.error(TAG, "Package name " + packageName + " not found.", e);
			versionCode = 0;
		}
		return versionCode;
	}

	public static String getQueryParameter(String url, String name) {
		try {
			URL finalURL = new URL(url);
			String query = finalURL.getQuery();
			if (TextUtils.isEmpty(query)) {
				return null;
			}
			String[] params = query.split("&");
			if (params == null || params.length == 0) {
				return null;
			}
			String value = null;
			for (String param : params) {
				String[] tokens = param.split("=");
				if (tokens == null)
					continue;
				if (tokens.length == 2) {
					String key = tokens[0];
					value = tokens[1];
					if (name.equalsIgnoreCase(key) && !TextUtils.isEmpty(value)) {
						return value;
					}
				}
			}
		}
		catch (MalformedURLException e) {
		}
		return null;
	}

	/**
	 * Only requests a collection; System.gc does not promise that memory is freed.
	 */
	public static void collectGarbage() {
		DebugLog.warn(TAG, "OutOfMemory happens! GC next.");
		System.gc();
	}

	public static void installApkForResult(Activity activity, File file,
			int requestCode) {
		Intent startApk = new Intent(Intent.ACTION_VIEW);
		startApk.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivityForResult(startApk, requestCode);
	}

	public static void installApk(Context context, File file) {
		Intent startApk = new Intent(Intent.ACTION_VIEW);
		startApk.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(startApk);
	}

	public static boolean isActivityFinishing(Context context) {
		if ((context instanceof Activity)
				&& ((Activity) context).isFinishing()) {
			return true;
		}
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		final ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null) {
			return false;
		}

		// A network that is still connecting counts as available, not only fully connected ones.
		final NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
		if (networkInfos == null) {
			return false;
		}

		for (NetworkInfo networkInfo : networkInfos) {
			if (networkInfo.isConnectedOrConnecting()) {
				return true;
			}
		}

		return false;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			if (info != null) {
				installed = true;
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
	}

	public static boolean isWifiConnected(Context context) {
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return false;
		}
		final NetworkInfo wifiInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null result means the device reports no Wi-Fi network type.
		return (wifiInfo != null && wifiInfo.isConnectedOrConnecting());
	}

	public static void uninstallPackage(Activity activity,
			String packageName, int requestCode) {
		DebugLog.info(TAG, "Try to uninstall package: "
				+ packageName);
		// A null intent means createUninstallIntent has already shown a toast, so nothing more is
		// started.
		Intent intent = createUninstallIntent(activity, packageName);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
