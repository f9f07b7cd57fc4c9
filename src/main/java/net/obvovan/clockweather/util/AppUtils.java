/*
 * Helpers for working with installed packages: checking whether a package is installed or whether
 * an archive file declares a given package, launching an app, and opening the system app-details
 * screen. They also drive two dialogs. showMoveAppDialog offers to open this app's details screen
 * when its APK path lies under "mnt", and stores a do-not-show-again flag. showRecommendInstall
 * launches a recommended app if it is present and otherwise offers to install or download it.
 * Static state is a fixed list of code strings used for membership tests, plus a public cityIndex
 * counter.
 */
package net.obvovan.clockweather.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;
import com.dravetra.launcher.dialog.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.data.RecommendInfo;

import unnamed.AppConstants;
import unnamed.ForegroundCacheManager;
import unnamed.WeatherGlobalUtils;

public class AppUtils {

	/**
	 * Extra key for the package name when the settings activity is targeted explicitly below API
	 * 8.
	 */
	public final static String settingsPkgNameExtra = "com.android.settings.ApplicationPkgName";

	/**
	 * Extra key used instead of settingsPkgNameExtra when the API level is exactly 8.
	 */
	public final static String pkgExtra = "pkg";

	/**
	 * Package and, below, class of the settings activity addressed by an explicit component on API
	 * levels below 9.
	 */
	public final static String settingsPackage = "com.android.settings";

	public final static String installedAppDetailsClass = "com.android.settings.InstalledAppDetails";

	public static final int defaultRequestCount = 15;

	/**
	 * Scheme for the data Uri sent with the app-details action on API 9 and above, giving
	 * "package:<name>".
	 */
	public static final String packageScheme = "package";

	public static final String fromOutsideKey = "from_out_side";

	public static final String fromOutsideStartTypeKey = "from_out_side_start_type";

	public static final String startActivityIndexKey = "start_activity_index";

	public static final int requestCode = 1801;

	/**
	 * Filled once by the static initializer below; isCityCode tests against it.
	 */
	public static final List<String> cityCodes = new ArrayList<String>();

	public static int cityIndex = 0;

	static {
		// Entries are matched by exact string equality, so a value with extra spaces or a
		// different length never matches.
		cityCodes.add("101010100");
		cityCodes.add("101010200");
		cityCodes.add("101010300");
		cityCodes.add("101010400");
		cityCodes.add("101010500");
		cityCodes.add("101010600");
		cityCodes.add("101010700");
		cityCodes.add("101010800");
		cityCodes.add("101010900");
		cityCodes.add("101011000");
		cityCodes.add("101011100");
		cityCodes.add("101011200");
		cityCodes.add("101011300");
		cityCodes.add("101011400");
		cityCodes.add("101011500");
		cityCodes.add("101020100");
		cityCodes.add("101020200");
		cityCodes.add("101020300");
		cityCodes.add("101020400");
		cityCodes.add("101020500");
		cityCodes.add("101020600");
		cityCodes.add("101020700");
		cityCodes.add("101020800");
		cityCodes.add("101020900");
		cityCodes.add("101021000");
		cityCodes.add("101021100");
		cityCodes.add("101021200");
		cityCodes.add("101021300");
		cityCodes.add("101280101");
		cityCodes.add("101210101");
		cityCodes.add("101280601");
		cityCodes.add("101281601");
		cityCodes.add("101200101");
	}

	/**
	 * Returns without showing anything unless the API level is at least 8, the APK path starts
	 * with "/mnt", and the discard flag has not been stored.
	 */
	@TargetApi(8)
	public static void showMoveAppDialog(final Context context) {
		if(Build.VERSION.SDK_INT < 8 ) {
			return;
		}
		String apkPath = context.getPackageResourcePath();
		// Characters 1 to 3 skip the leading slash: "/mnt/asec/x/pkg.apk" gives "mnt", while
		// "/data/app/x.apk" gives "dat" and returns early. A null path or one shorter than 4
		// characters yields null, which also fails the check.
		String location = (apkPath != null && apkPath.length() >= 4) ? apkPath.substring(1, 4) : null;
		if(!"mnt".equals(location)) {
			return;
		}
		// Either button stores this flag when the checkbox is ticked, so a single ticked dismissal
		// suppresses the dialog on later calls.
		if(WeatherGlobalUtils.getPrefBoolean(context, "discard_show_sddialog", false)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.moveapp_dialog_content, null);
		final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.moveapp_im);
		builder.setView(contentView).setTitle(R.string.dialog_title_moveapp).setMessage(R.string.dialog_moveapp_hint);
		builder.setPositiveButton(R.string.dialog_moveapp, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Any exception from starting the settings screen is swallowed, so the checkbox
				// preference below is still saved.
				try {
					openAppDetailsSettings(context, context.getPackageName());
				} catch (Exception e) {
				}
				if(checkBox.isChecked()) {
					WeatherGlobalUtils.putPrefBoolean(context, "discard_show_sddialog", true);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(checkBox.isChecked()) {
					WeatherGlobalUtils.putPrefBoolean(context, "discard_show_sddialog", true);
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Exact list membership. A null or unknown code returns false.
	 */
	public static boolean isCityCode(final String cityCode) {
		return cityCodes.contains(cityCode);
	}

	/*
	 * 测试此包名的应用程序是否已在该设备上安装
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		// getApplicationInfo throws NameNotFoundException for an absent package. The catch turns
		// that into false.
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(packagename, 0);
			if(applicationInfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static boolean isArchiveForPackage(Context context, String newfile, String packagename) {
		PackageManager pm = context.getPackageManager();

		// getPackageArchiveInfo returns null when the file cannot be parsed as a package, which
		// gives false. Otherwise the result is true only when the archive's package name equals
		// packagename.
		PackageInfo info = pm.getPackageArchiveInfo(newfile, PackageManager.GET_META_DATA);

		if(info != null) {
			if(!packagename.equals(info.applicationInfo.packageName)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public static void showRecommendInstall(final Context context, final RecommendInfo recommendInfo) {

		// An installed app is launched directly with no dialog. Otherwise a dialog is shown,
		// titled from the format string and appname, with appdesc as its message.
		final boolean isInstalled = isPackageInstalled(context, recommendInfo.pkg);
		if(isInstalled) {
			launchApp(recommendInfo.pkg, context);
		} else {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(context);
			builder.setTitle(String.format(context.getResources().getString(R.string.ads_dialog_download_title),
					recommendInfo.appname));
			builder.setMessage(recommendInfo.appdesc);

			builder.setPositiveButton(R.string.appstore_download_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The file name comes from the click time in milliseconds. The same path is
					// checked for an existing APK and is also passed as the download target.
					String downloadName = System.currentTimeMillis() + ".apk";
					String downloadPath = AppConstants.UPGRADE_DIR + downloadName;
					File apkFile = new File(downloadPath);
					if(apkFile.exists()) {
						WeatherGlobalUtils.installApk(context, apkFile);
					} else {
						// Installation is checked again at click time, because the dialog can stay
						// open while the package gets installed.
						if(isPackageInstalled(context, recommendInfo.pkg)) {
							try {
								PackageManager packageManager = context.getPackageManager();
								Intent intent = packageManager.getLaunchIntentForPackage(recommendInfo.pkg);
								context.startActivity(intent);
							} catch (Exception e) {
								// Any failure to get or start the launch intent falls back to
								// downloading the APK, using the stored application context rather
								// than the dialog's context.
								ForegroundCacheManager.getInstance().getConnectedInstance(WeatherApp.getStoredContext())
										.startDownload(recommendInfo.url, downloadPath, null,
												recommendInfo.appname, 1);
							}
						} else {
							ForegroundCacheManager.getInstance().getConnectedInstance(WeatherApp.getStoredContext())
									.startDownload(recommendInfo.url, downloadPath, null,
											recommendInfo.appname, 1);
						}

					}
				}

			});

			builder.setNegativeButton(R.string.appstore_download_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			builder.show();
		}

	}
	
	/**
	 * On API 9 and above this uses the standard app-details action with a "package:<name>" Uri.
	 * Below 9 it names the settings component explicitly and passes the package as an extra: "pkg"
	 * on API 8, settingsPkgNameExtra below 8. Exceptions from startActivity reach the caller.
	 */
	public static void openAppDetailsSettings(Context context, String packagename) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if(apiLevel >= 9) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts(packageScheme, packagename, null);
			intent.setData(uri);
		} else {
			final String srtKey = (apiLevel == 8 ? pkgExtra : settingsPkgNameExtra);

			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(settingsPackage, installedAppDetailsClass);
			intent.putExtra(srtKey, packagename);
		}
		context.startActivity(intent);
	}
	
	/**
	 * All exceptions are swallowed. These include a startActivity failure when
	 * getLaunchIntentForPackage finds no launchable activity and returns null.
	 */
	public static void launchApp(String packagename, Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packagename);
			context.startActivity(intent);
		} catch (Exception e) {
		}

	}


}
