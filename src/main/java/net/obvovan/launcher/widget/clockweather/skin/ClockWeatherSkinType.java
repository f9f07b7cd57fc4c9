/*
 * Describes clock-weather skins as a downloadable theme type for the SkinType base. The
 * constructor gives the base a key, a download folder under the launcher path and a label string.
 * The overrides answer update, install and in-use questions through WeatherGlobalUtils and Skin.
 * apply hands the package to Skin.applySkin and turns its completion message into one the caller's
 * handler expects.
 */
package net.obvovan.launcher.widget.clockweather.skin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import net.obvovan.launcher.widget.clockweather.R;

import unnamed.Skin;
import unnamed.WeatherGlobalUtils;

public class ClockWeatherSkinType extends SkinType {

	public static final long serialVersionUID = 8253460600614108270L;

	public ClockWeatherSkinType(Context context) {
		super(context, "clockweatherskins",
				WeatherGlobalUtils.getLauncherPath("clockweatherskin") + "/download",
				R.string.online_themetype_clockweatherskin);
	}

	@Override
	public int getDownloadFailedTitleResId() {
		return R.string.theme_online_clockweather_skin_downloadfailed_title;
	}

	@Override
	public int getDownloadFailedMessageResId() {
		return R.string.theme_online_clockweather_skin_downloadfailed_message;
	}

	@Override
	public boolean shouldUpdate(Context context, String packageName, int versionCode) {
		// Updates only when the installed version code is strictly lower than the offered one:
		// installed 3 and offered 4 gives true, while 4 against 4 gives false.
		int installedVerCode = WeatherGlobalUtils.getPackageVersionCode(context, packageName);
		return installedVerCode < versionCode;
	}

	@Override
	public boolean isInstalled(Context context, String packageName) {
		return WeatherGlobalUtils.isPackageInstalled(context, packageName);
	}

	@Override
	public boolean isInUsing(Context context, String packageName) {
		return Skin.isSkinInUse(context, packageName);
	}

	@Override
	public void install(Activity activity, String packageName) {
		// Installs the downloaded file for this package with request code 1, so the outcome
		// arrives in the activity's onActivityResult.
		WeatherGlobalUtils.installApkForResult(activity, getDownloadedFile(packageName), 1);
	}

	@Override
	public boolean shouldUnInstallOldApk(Context context, String packageName) {
		//no need to uninstall.
		return false;
	}

	@Override
	public void apply(Context context, String pkg, final Handler callbackHandler) {
		// The no-argument Handler binds to the calling thread's Looper, so apply must run on a
		// thread that has one.
		Skin.applySkin(context, pkg, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// With no callback handler the result is dropped.
				if (callbackHandler == null) {
					return;
				}

				// Only what == 100 is forwarded; every other message code is ignored.
				if (msg.what == 100) {
					// The message is built with this handler as target, but sendMessage on
					// callbackHandler retargets it, so it arrives there as what 10 with arg1 set
					// to 1.
					Message msg2 = WeatherGlobalUtils.obtainMessage(this, 10,
							null, null);
					msg2.arg1 = 1;
					callbackHandler.sendMessage(msg2);
				}
			};
		});
	}
}
