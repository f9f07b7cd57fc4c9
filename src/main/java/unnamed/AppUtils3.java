/*
 * Static helpers shared across the app for formatting sizes, building URLs and HTTP requests,
 * posting notifications, scaling bitmaps and showing dialogs. createHttpRequest and
 * getResponseStream work as a pair: a request built with acceptGzip asks for gzip, and
 * getResponseStream unwraps the body only when the response declares gzip encoding. Every dialog
 * helper first checks isActivityFinishing and returns or stops instead of showing on a finishing
 * Activity, and all showAlertDialog overloads funnel into buildAlertDialog. The mutable static
 * notificationsSilenced is the one piece of shared state; it gates showNotification but not
 * cancelNotification.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 
 * 
 * 应用程序内部使用的工具类
 * 
 */

public class AppUtils3 {

	public static final String TAG = "Utils";

	/**
	 * Binary units: MEGABYTE is 1,048,576 bytes and GIGABYTE is 1,073,741,824 bytes.
	 */
	public static final long KILOBYTE = 1024;
	public static final long MEGABYTE = KILOBYTE * KILOBYTE;
	public static final long GIGABYTE = KILOBYTE * MEGABYTE;

	public static final String USER_AGENT = "weatherclient";

	/**
	 * The pattern keeps at least one integer digit and at most one fraction digit, so 1.5 prints
	 * as 1.5 and 2.0 as 2.
	 */
	public static final DecimalFormat sizeFormat = new DecimalFormat("#0.#");

	// 格式化文件的大小
	public static String formatSize(long size) {
		// Comparisons are strict, so a size exactly at a unit stays in the smaller one: 1024 gives
		// 1024B, 1536 gives 1.5K, and 1,048,576 gives 1024K. Zero and negative sizes fall through
		// to the byte form.
		if (size > GIGABYTE) {
			return sizeFormat.format(((float) size) / GIGABYTE) + "G";
		} else if (size > MEGABYTE) {
			return sizeFormat.format(((float) size) / MEGABYTE) + "M";
		} else if (size > KILOBYTE) {
			return sizeFormat.format(((float) size) / KILOBYTE) + "K";
		}
		return size + "B";
	}

	/**
	 * Chooses the separator by whether the URL already has '?': p becomes p?a=1, then p?a=1&b=2.
	 * Name and value are appended as given, so callers must encode them first.
	 */
	public static String appendQueryParam(String url, String name, String value) {
		if (url.indexOf("?") != -1) {
			url = url + "&" + name + "=" + value;
		} else {
			url = url + "?" + name + "=" + value;
		}
		return url;
	}

	public static void cancelNotification(Context context,
			int notificationCode) {
		NotificationManager nm = getNotificationManager(context);
		if (nm != null) {
			nm.cancel(notificationCode);
		}
	}

	/**
	 * Retries once after requesting garbage collection; a second OutOfMemoryError is not caught
	 * and reaches the caller.
	 */
	public static Bitmap createBitmapSafe(Bitmap bitmap, int x, int y,
			int w, int h, Matrix matrix, boolean filter) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, filter);
		} catch (OutOfMemoryError e) {
			AppUtils3.forceGc();
			result = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, filter);
		}
		return result;
	}

	/**
	 * 创建HttpClient，统一默认参数
	 * 
	 * @return 初始化好的实例
	 */
	public static HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		// Connect and read timeouts are 20,000 ms (20 seconds) each; the socket buffer is 8 KB.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// 标识访问者的信息
		HttpProtocolParams.setUserAgent(params, USER_AGENT);

		return new DefaultHttpClient(params);
	}

	/**
	 * T is cast unchecked to HttpGet or HttpPost according to isGet, so the caller's target type
	 * must match isGet or a ClassCastException occurs at the assignment.
	 */
	public static <T> T createHttpRequest(Context context, String url,
			boolean isGet, boolean acceptGzip) {
		boolean isWifi = true;
		int port = -1;
		String host = null;
		ConnectivityManager cm = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));

		NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
		// When there is no active network, isWifi stays true, so the request is built without a
		// proxy.
		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			isWifi = false;
		}
		if (!isWifi) {
			host = Proxy.getHost(context);
			port = Proxy.getPort(context);
			// A non-Wi-Fi network with no configured proxy host or port also falls back to a
			// direct connection.
			if (host == null || port <= 0) {
				isWifi = true;
			}
		}
		T request = null;
		if (isGet) {
			request = (T) new HttpGet(url);
		} else {
			request = (T) new HttpPost(url);
		}
		if (!isWifi) {
			HttpHost proxy = new HttpHost(host, port);
			// The proxy is set on this request's own parameters, so it applies only to this
			// request and not to the client.
			ConnRouteParams.setDefaultProxy(
					((HttpRequest) request).getParams(), proxy);
		}
		if (acceptGzip) {
			// 请求gzip压缩的响应
			((HttpRequest) request).addHeader("Accept-Encoding", "gzip");
		}
		return request;
	}

	public static Message obtainMessage(Handler target, int what,
			Bundle data, Object object) {
		// A null object or null data is left unset, so the pooled Message keeps its defaults for
		// that field.
		Message msg = Message.obtain(target, what);
		if (object != null) {
			msg.obj = object;
		}
		if (data != null) {
			msg.setData(data);
		}
		return msg;
	}

	public static Message obtainMessage(Handler target, Runnable cb,
			Bundle data, Object object) {
		Message msg = Message.obtain(target, cb);
		if (object != null) {
			msg.obj = object;
		}
		if (data != null) {
			msg.setData(data);
		}
		return msg;
	}

	// 关闭进度对话框
	public static void dismissProgressDialog(ProgressDialog dlg, Context context) {
		// 如果当前Context是ActivityContext且Activity已经被finish掉，则不需要出来
		if (isActivityFinishing(context)) {
			DebugLog.log(TAG,"[Silent Exception] Activity finished. No need to Dismiss progress dialog ");
			return;
		}

		// Dismiss errors are logged and swallowed so closing a dialog never crashes the caller.
		if (dlg != null && dlg.isShowing()) {
			try {
				dlg.dismiss();
			} catch (RuntimeException e) {
				DebugLog.warn(TAG,
						"[Silent Exception] Dismiss progress dialog failed. ",
						e);
			}
		}
	}

	// 获取设备ID，失败时返回空字符串
	public static String getDeviceId(Context context) {
		String udid;
		try {
			// Any exception, including a missing service or permission, yields an empty string.
			udid = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			udid = "";
		}
		return udid;
	}

	// 获取当前的语言编号
	public static String getLocale(Context context) {
		// Locale.toString joins language and country with an underscore, as in zh_CN.
		return context.getResources().getConfiguration().locale.toString();
	}

	public static String getStringByName(Context context, String strName,
			String defaultStr) {
		String packageName = context.getPackageName();
		Resources res = context.getResources();
		// getIdentifier returns 0 when this package has no string resource with that name, which
		// selects the default.
		int resourceIdTest = res.getIdentifier(strName, "string", packageName);
		if (resourceIdTest == 0) {
			return defaultStr;
		} else {
			return res.getString(resourceIdTest);
		}
	}

	/**
	 * Extracts the input stream from a Http response. Handles gzip encoded
	 * content transparently.
	 * 
	 * @param res
	 *            The Http response
	 * @return The content input stream
	 * @throws IOException
	 */
	public static InputStream getResponseStream(HttpResponse res)
			throws IOException {
		if (res == null) {
			return null;
		}
		// Only the first Content-Encoding header is checked, case-insensitively; any other
		// encoding is returned unwrapped.
		InputStream input = res.getEntity().getContent();
		Header contentEncoding = res.getFirstHeader("Content-Encoding");
		if (contentEncoding != null
				&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			input = new GZIPInputStream(input);
		}
		return input;
	}

	public static void forceGc() {
		// Only a request; the VM may ignore it.
		System.gc();
	}

	public static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * check whether the given context is an activity that is finishing
	 * 
	 * @param context
	 * @return true if context is an Activity and it is finishing.
	 */
	public static boolean isActivityFinishing(Context context) {
		// Any non-Activity context, such as an Application, counts as not finishing.
		return ((context instanceof Activity) && ((Activity) context)
				.isFinishing());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// Returns true as soon as any network is connected or connecting; a missing manager or
		// network list counts as offline.
		NetworkInfo[] netArr = cm.getAllNetworkInfo();
		if (netArr == null) {
			return false;
		}
		for (NetworkInfo networkinfo : netArr) {
			if (networkinfo.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Global mute for showNotification; cancelNotification still works while it is true.
	 */
	public static boolean notificationsSilenced = false;

	public static Bitmap scaleBitmapToScreen(Context context,
			Bitmap obmBitmap, float scale) {
		int bgWidth = 0;
		int bgHeight = 0;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		DisplayMetrics contentDisplayMetrics = new DisplayMetrics();
		display.getMetrics(contentDisplayMetrics);

		bgWidth = contentDisplayMetrics.widthPixels;

		// The height keeps the bitmap's aspect ratio at screen width, using integer division; a
		// bitmap of width 0 would divide by zero here.
		bgHeight = (bgWidth * obmBitmap.getHeight() / obmBitmap.getWidth());

		int w = obmBitmap.getWidth();
		int h = obmBitmap.getHeight();

		Matrix matrix = new Matrix();

		// resize the bit map
		matrix.postScale((float) ((int) (bgWidth * scale)) / w,
				(float) ((int) (bgHeight * scale)) / h);
		// Worked example: screen width 1080, bitmap 540 by 300 and scale 1 give bgHeight 600 and
		// factors 2 and 2, so the result is 1080 by 600; scale 0.5 gives 540 by 300.
		return AppUtils3.createBitmapSafe(obmBitmap, 0, 0, w, h, matrix,
				true);
	}

	public static void showNotification(Context context, int code,
			Notification notification) {
		// A null notification is ignored rather than passed to the manager.
		if (notification == null) {
			return;
		}
		NotificationManager nm = getNotificationManager(context);
		if (nm != null && !notificationsSilenced) {
			nm.notify(code, notification);
		}
	}

	public static AlertDialog showAlertDialog(Context context,
			CharSequence title, CharSequence message) {
		return buildAlertDialog(context, title, message, null, null, null,
				null, null, null, null);
	}

	public static AlertDialog showAlertDialog(Context context,
			CharSequence title, CharSequence message,
			DialogInterface.OnCancelListener onCancelListener) {
		return buildAlertDialog(context, title, message, null, null, null,
				null, null, null, onCancelListener);
	}

	public static AlertDialog showAlertDialog(Context context,
			CharSequence title, CharSequence message, CharSequence okLabel,
			DialogInterface.OnClickListener onOKListener) {
		return buildAlertDialog(context, title, message, okLabel, onOKListener,
				null, null, null, null, null);
	}

	public static AlertDialog showAlertDialog(Context context,
			CharSequence title, CharSequence message, CharSequence okLabel,
			DialogInterface.OnClickListener onOKListener,
			DialogInterface.OnCancelListener onCancelListener) {
		return buildAlertDialog(context, title, message, okLabel, onOKListener,
				null, null, null, null, onCancelListener);
	}

	/**
	 * Here onCancelListener is the negative button's click listener; the dialog-level cancel
	 * listener is the separate onCancelListener2 of the next overload.
	 */
	public static AlertDialog showAlertDialog(Context context,
			CharSequence title, CharSequence message, CharSequence okLabel,
			DialogInterface.OnClickListener onOKListener,
			CharSequence cancelLabel,
			DialogInterface.OnClickListener onCancelListener) {
		return buildAlertDialog(context, title, message, okLabel, onOKListener,
				cancelLabel, onCancelListener, null, null, null);
	}

	public static AlertDialog showAlertDialog(Context context,
			CharSequence title, CharSequence message, CharSequence okLabel,
			DialogInterface.OnClickListener onOKListener,
			CharSequence cancelLabel,
			DialogInterface.OnClickListener onCancelListener,
			DialogInterface.OnCancelListener onCancelListener2) {
		return buildAlertDialog(context, title, message, okLabel, onOKListener,
				cancelLabel, onCancelListener, null, null, onCancelListener2);
	}

	public static AlertDialog buildAlertDialog(Context context,
			CharSequence title, CharSequence message, CharSequence okLabel,
			DialogInterface.OnClickListener onOKListener,
			CharSequence cancelLabel,
			DialogInterface.OnClickListener onCancelListener,
			CharSequence neutrealLabel,
			DialogInterface.OnClickListener onNeutralListener,
			DialogInterface.OnCancelListener onCancelListener2) {

		// A failing finishing check is treated like a finishing Activity: both return null, so
		// callers must null-check the result.
		boolean finishing;
		try {
			finishing = isActivityFinishing(context);
		} catch (Exception e) {
			return null;
		}
		if (finishing) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		// A button is added only when its label is non-null; a listener passed without a label is
		// dropped.
		if (okLabel != null) {
			builder.setPositiveButton(okLabel, onOKListener);
		}
		if (cancelLabel != null) {
			builder.setNegativeButton(cancelLabel, onCancelListener);
		}
		if (neutrealLabel != null) {
			builder.setNeutralButton(neutrealLabel, onNeutralListener);
		}
		if (onCancelListener2 != null) {
			builder.setOnCancelListener(onCancelListener2);
		}

		// Consumes the search key so it does nothing while the dialog is up; all other keys get
		// default handling.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}

				return false;
			}
		});

		// show() both creates and displays the dialog, so the returned dialog is already visible.
		return builder.show();
	}

	public static ProgressDialog showProgressDialog(
			final Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {

		if (isActivityFinishing(context)) {
			return null;
		}
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}

				return false;
			}
		});

		// If show() fails, the error is logged and the dialog is still returned, possibly not
		// showing; dismissProgressDialog checks isShowing, so handing it back there does nothing.
		try {
			dialog.show();
		} catch (Throwable e) {
			// 显示失败时忽略异常，只记录log
			DebugLog.error(TAG,
					"Show progress dialog failed and safe ignored.", e);
		}
		return dialog;
	}

}
