/*
 * Decides, when a user asks for spoken weather, whether a voice package must be downloaded,
 * offered as an upgrade, or can be used at once, and sends command intents to WeatherServiceNew to
 * play, prepare, stop or destroy voice playback. checkAndPrepareVoice is the entry point. It reads
 * the download manager, external storage, a stored opt-out flag and which of three zip files
 * exist. It then shows a toast or a dialog, opens the VoiceAlarmSetting screen, or calls
 * playVoiceService. Every service command goes through the stored application context, using
 * startForegroundService from API 26.
 */
package net.obvovan.clockweather.voice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;
import com.dravetra.launcher.dialog.AlertDialog;

import java.io.File;

import net.obvovan.clockweather.download.DownloadThread;
import net.obvovan.clockweather.setting.VoiceAlarmSetting;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import unnamed.ForegroundCacheManager;
import unnamed.AppUtils;
import unnamed.WeatherGlobalUtils;
import unnamed.WeatherVoicePlayer;

public class ForegroundVoice {
	/**
	 * Set to true when the user ticks the checkbox in the upgrade dialog; once true,
	 * checkAndPrepareVoice no longer offers the upgrade.
	 */
	public static final String NOT_REMIND_KEY = "update_voice_not_remind";
	/**
	 * The base address comes from the voice.pack.url system property when it is set, otherwise
	 * from the built-in default; the zip name is appended in both cases.
	 */
	public static final String DOWNLOAD_URL = System.getProperty("voice.pack.url", "http://voicecdn.example") + "/voice.zip";
	/**
	 * Shown in the first-download dialog message; it is text only and plays no part in the
	 * free-space checks.
	 */
	public static final String SIZE_TEXT = "5.7 M";
	public static final String DOWNLOAD_FILE_ID = "780603691";
	public static final String ZIP_PATH = WeatherVoicePlayer.launcherVoiceDir
			+ "/qihooweather.zip";
	/**
	 * Unlike ZIP_PATH, this path and the two below add no separator, so voiceDir must already end
	 * with one for the files to land inside that folder.
	 */
	public static final String ZIP_CACHE_PATH = WeatherVoicePlayer.voiceDir
			+ "qihooweather.zip";
	public static final String ZIP_312_PATH = WeatherVoicePlayer.voiceDir
			+ "qihooweather_312.zip";
	/**
	 * Same target as ZIP_312_PATH with DownloadThread's temporary suffix appended.
	 */
	public static final String ZIP_312_TEMP_PATH = WeatherVoicePlayer.voiceDir
			+ "qihooweather_312.zip" + DownloadThread.TEMP_SUFFIX;

	/**
	 * Both startDownload calls use this as their destination, and its presence is what
	 * checkAndPrepareVoice treats as the current package being installed.
	 */
	public static String get312ZipPath() {
		return ZIP_312_PATH;
	}
	
	public static void startVoice(Context context,City city) {
				playVoiceService(context,city);
	}

	public static boolean isRegularFile(String filePath) {
		File file = new File(filePath);
		return file.exists() && file.isFile();

	}

	/**
	 * Accepts the first path only when it is a regular file shorter than the byte limit. Otherwise
	 * the answer is whether the second path is a regular file, with no size check. For example, a
	 * first file at or above the limit hands the decision to the second path.
	 */
	public static boolean hasValidVoiceFile(String fistPath, String secondPath) {
		File file = new File(fistPath);
		boolean result = file.exists() && file.isFile()
				&& file.length() < 5432216;

		if (result) {
			return true;
		} else {
			File file2 = new File(secondPath);
			return file2.exists() && file2.isFile();
		}
	}

	/**
	 * The checks run in this order: a download-manager check, storage, the upgrade branch for an
	 * older package, then the first-download branch. openSettings picks VoiceAlarmSetting over
	 * playback wherever the flow ends without a dialog. playWhenReady only matters in the upgrade
	 * branch.
	 */
	public static void checkAndPrepareVoice(final boolean openSettings,
			final Context context,boolean playWhenReady,final City city) {
		final Context appContext = context
				.getApplicationContext();
		// When the manager's isCityCodeValid check on the download URL passes, a toast is shown
		// and the method returns with nothing else run.
		if (ForegroundCacheManager.getInstance().getConnectedInstance(WeatherApp.getStoredContext())
				.isCityCodeValid(DOWNLOAD_URL, WeatherApp.getStoredContext())) {
			AppUtils.showToast(appContext,
					appContext.getString(R.string.voice_file_downing));

			return;
		}

		if (!WeatherGlobalUtils.isExternalStorageMounted()) {
			AppUtils.showToast(appContext, appContext.getString(R.string.voice_check_sdcard_msg));
		} else if (!WeatherGlobalUtils.getPrefBoolean(appContext, NOT_REMIND_KEY, false)
				&& hasValidVoiceFile(ZIP_CACHE_PATH, ZIP_PATH)
				&& !isRegularFile(ZIP_312_PATH)) {
			// Reached only when the opt-out is unset, hasValidVoiceFile finds an older package and
			// the 312 zip is absent. Low free space or no network skips the offer and falls back
			// to the older package or to the settings screen.
			if (WeatherGlobalUtils.getAvailableStorageSize() < 47669248L
					|| !WeatherGlobalUtils.isNetworkConnected(appContext)) {
				if (openSettings) {
					context.startActivity(new Intent(appContext,
							VoiceAlarmSetting.class));
				} else  {
					playVoiceService(appContext,city);
				}
			}else {
			   // With playWhenReady true and openSettings false, the else branch plays at once
			   // with no dialog.
			   if(openSettings || !playWhenReady){
				   View checkBoxView = LayoutInflater.from(context).inflate(
							R.layout.voice_update_layout, null);
					final CheckBox checkBox = (CheckBox) checkBoxView
							.findViewById(R.id.voice_update_cb);

					// API 17 and later space the checkbox text with drawable padding; older
					// versions pad the view's left side instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						checkBox.setCompoundDrawablePadding(5);
					} else {
						checkBox.setPadding(5, 0, 0, 0);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context).setTitle(R.string.update_voice_title).setView(
							checkBoxView);
					builder.setNegativeButton(R.string.update_voice_dialog_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which)

								{

									// Ticking the checkbox before cancelling is the only place
									// NOT_REMIND_KEY gets set.
									if (checkBox.isChecked()) {
										WeatherGlobalUtils.putPrefBoolean(
												appContext, NOT_REMIND_KEY,
												true);
									}

									dialog.dismiss();
									if (openSettings) {
										Intent intent = new Intent(appContext,
												VoiceAlarmSetting.class);
										// The activity is started from the application context,
										// which Android requires to carry FLAG_ACTIVITY_NEW_TASK;
										// the other settings launches use the caller's context and
										// add no flag.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										appContext.startActivity(intent);
									} else {
										startVoice(appContext,city);
									}
										

								}
							});
					builder.setPositiveButton(R.string.update_voice_dialog_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming only starts the 312 zip download; nothing is
									// played in this branch.
									ForegroundCacheManager.getInstance().getConnectedInstance(WeatherApp.getStoredContext())
											.startDownload(DOWNLOAD_URL,
													get312ZipPath(),
													DOWNLOAD_FILE_ID,
													appContext
															.getString(R.string.download_vioce_title),
													1);

								}
							}).show();
			   }else{
				   playVoiceService(appContext,city);
			   }
			}

		} else {
			// The else is reached when the user opted out, no older package passes
			// hasValidVoiceFile, or the 312 zip exists. A download prompt appears only when none
			// of the three zips exists.
			if (!isRegularFile(ZIP_312_PATH) && !isRegularFile(ZIP_CACHE_PATH)
					&& !isRegularFile(ZIP_PATH)) {
				if (!WeatherGlobalUtils.isNetworkConnected(appContext)) {
					AppUtils.showToast(appContext,
									appContext
											.getString(R.string.download_checking_connection_failed));

					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setTitle(R.string.download_vioce_title)
						.setMessage(appContext
								.getString(R.string.download_vioce_message,
										SIZE_TEXT));
				// The button roles are swapped. The positive slot carries the cancel label and
				// only dismisses, while the negative slot carries the confirm label and starts the
				// download.
				builder.setPositiveButton(R.string.download_vioce_dialog_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.setNegativeButton(R.string.download_vioce_dialog_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whick) {
								dialog.dismiss();
								// Free space is checked again at click time, against a lower limit
								// than the upgrade branch uses; below it a toast is shown and no
								// download starts.
								if (WeatherGlobalUtils.getAvailableStorageSize() < 41451520L) {
									AppUtils.showToast(appContext,
													appContext
															.getString(R.string.voice_check_sdcard_size));
								} else {
									ForegroundCacheManager
											.getInstance()
											.getConnectedInstance(WeatherApp.getStoredContext())
											.startDownload(
													DOWNLOAD_URL,
													get312ZipPath(),
													DOWNLOAD_FILE_ID,
													appContext
															.getString(R.string.download_vioce_title),
													1);
								}
							}
						}).create().show();
			} else {
				if (openSettings) {
					context.startActivity(new Intent(appContext,
							VoiceAlarmSetting.class));
				} else {
					playVoiceService(appContext,city);
				}
			}
		}
	}



	/**
	 * Does nothing for a null city. The intent names WeatherServiceNew explicitly and carries the
	 * city code under cityCode. From API 26 it goes through startForegroundService, which obliges
	 * the service to call startForeground shortly after.
	 */
	public static void playVoiceService(Context context,City city) {
		if (city!=null) {
			Intent intent = new Intent(context,
					WeatherServiceNew.class);
			intent.setAction("net.dynamicui.launcher.ACTION_PLAY_OR_STOP_VOICE");
			intent.putExtra("cityCode", city.getCode());
			if (Build.VERSION.SDK_INT >= 26) {
				WeatherApp.getStoredContext().startForegroundService(intent);
			} else {
				WeatherApp.getStoredContext().startService(intent);
			}
		}
		
	}

	/**
	 * The prepare command is sent only when the 312 zip path exists, checked with exists() rather
	 * than isRegularFile, and it asks the service to show no toast.
	 */
	public static void prepareVoice(Context context) {
		if (new File(ZIP_312_PATH).exists()) {
			Intent intent = new Intent(context,
					WeatherServiceNew.class);
			intent.setAction("net.dynamicui.launcher.ACTION_PREPARE_VOICE");
			intent.putExtra("voice_show_toast", false);
			if (Build.VERSION.SDK_INT >= 26) {
				WeatherApp.getStoredContext().startForegroundService(intent);
			} else {
				WeatherApp.getStoredContext().startService(intent);
			}
		}
	}

	/**
	 * Unlike play and prepare, this command is sent with no precondition.
	 */
	public static void destroyVoice(Context context) {
		Intent intent = new Intent(context,
				WeatherServiceNew.class);
		intent.setAction("net.dynamicui.launcher.ACTION_DESTROY_VOICE");
		if (Build.VERSION.SDK_INT >= 26) {
			WeatherApp.getStoredContext().startForegroundService(intent);
		} else {
			WeatherApp.getStoredContext().startService(intent);
		}
	}

	/**
	 * Built and sent exactly as in destroyVoice; only the action string differs.
	 */
	public static void stopVoice(Context context) {
		Intent intent = new Intent(context,
				WeatherServiceNew.class);
		intent.setAction("net.dynamicui.launcher.ACTION_STOP_VOICE");
		if (Build.VERSION.SDK_INT >= 26) {
			WeatherApp.getStoredContext().startForegroundService(intent);
		} else {
			WeatherApp.getStoredContext().startService(intent);
		}
	}
}
