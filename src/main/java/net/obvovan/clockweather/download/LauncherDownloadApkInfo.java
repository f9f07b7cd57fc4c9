/*
 * Describes an APK offered for download: it is built from a JSON stream and passed between Android
 * components as a Parcelable. parseJson reads the whole stream into a string and returns null for
 * empty content or an empty object. Otherwise it fills the fields with defaults for missing keys,
 * and it adds the caller's package name as the "theme" query parameter of the download URL. The
 * parcel constructor must read the fields in the exact order writeToParcel writes them.
 */
package net.obvovan.clockweather.download;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils3;
import unnamed.AppUtils;

public class LauncherDownloadApkInfo implements Parcelable {

	public static final String JSON_VERSION_CODE = "versionCode";
	public static final String JSON_VERSION_NAME = "versionName";
	public static final String JSON_VERSION_URL = "url";
	public static final String JSON_VERSION_RELEASENOTES = "releaseNotes";

	public static final String JSON_APP = "app";
	public static final String JSON_APP_PACKAGE_NAME = "packageName";
	public static final String JSON_APP_NAME = "name";
	public static final String JSON_CHECKSUM = "checksum";
	public static final String DOWNLOAD_URL_THEME_PARAM = "theme";

	public static final String JSON_FORCE_UPGRADE = "forceUpgrade";

	/**
	 * Stays 0 when the JSON has no versionCode, because parseJson defaults it.
	 */
	public int versionCode;
	public String versionName;
	public String url;
	public String releaseNotes;
	public String packageName;
	public String appName;
	public String checksum;
	public boolean isForceUpgrade = false;

	public static LauncherDownloadApkInfo parseJson(Context context, InputStream inStream)
			throws IOException, JSONException {
		StringWriter sw = new StringWriter();
		AppUtils.copyStream(inStream, sw);
		String content = sw.toString();
		if (content == null || content.length() == 0) {
			return null;
		} else {
			// Text that is not a JSON object throws JSONException to the caller instead of
			// returning null.
			JSONObject jsonObject = new JSONObject(content);

			// An empty object such as "{}" gives null, just like an empty stream.
			if (jsonObject.length() > 0) {
				LauncherDownloadApkInfo downloadApkInfo = new LauncherDownloadApkInfo();
				downloadApkInfo.setVersionCode(jsonObject.optInt(JSON_VERSION_CODE, 0));
				downloadApkInfo.setVersionName(jsonObject.optString(JSON_VERSION_NAME));
				// The theme parameter carries the calling context's package name, so the same JSON
				// yields a different URL for each app that parses it.
				downloadApkInfo.setUrl(AppUtils3.appendQueryParam(jsonObject.optString(JSON_VERSION_URL),
						DOWNLOAD_URL_THEME_PARAM, context.getPackageName()));
				downloadApkInfo.setChecksum(jsonObject.optString(JSON_CHECKSUM));
				downloadApkInfo.setReleaseNotes(jsonObject.optString(JSON_VERSION_RELEASENOTES));
				downloadApkInfo.setForceUpgrade(jsonObject.optBoolean(JSON_FORCE_UPGRADE, false));

				// Without an "app" object, packageName and appName stay null; when the object is
				// present, a missing key inside it gives "".
				JSONObject appObject = jsonObject.optJSONObject(JSON_APP);
				if (appObject != null) {
					downloadApkInfo.setPackageName(appObject.optString(JSON_APP_PACKAGE_NAME));
					downloadApkInfo.setAppName(appObject.optString(JSON_APP_NAME));
				}

				return downloadApkInfo;
			}

			return null;
		}
	}

	/**
	 * Used by parseJson; all fields start as null, 0 or false until the setters run.
	 */
	public LauncherDownloadApkInfo() {

	}

	public String getAppName() {
		return appName;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getReleaseNotes() {
		return releaseNotes;
	}

	public String getUrl() {
		return url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isForceUpgrade() {
		return isForceUpgrade;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setForceUpgrade(boolean isForceUpgrade) {
		this.isForceUpgrade = isForceUpgrade;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setReleaseNotes(String releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the reads in the Parcel constructor, and a new field has
		// to go in the same position in both.
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeString(url);
		dest.writeString(releaseNotes);
		dest.writeString(packageName);
		dest.writeString(appName);
		dest.writeString(checksum);
		// The boolean travels as an int, 1 for true and 0 for false, and is read back by comparing
		// with 1.
		dest.writeInt(isForceUpgrade ? 1 : 0);

	}

	public static final Parcelable.Creator<LauncherDownloadApkInfo> CREATOR = new Parcelable.Creator<LauncherDownloadApkInfo>() {

		@Override
		public LauncherDownloadApkInfo createFromParcel(Parcel source) {
			return new LauncherDownloadApkInfo(source);
		}

		@Override
		public LauncherDownloadApkInfo[] newArray(int size) {
			return new LauncherDownloadApkInfo[size];
		}

	};

	public LauncherDownloadApkInfo(Parcel parcel) {
		// Reads back the fields in the order writeToParcel wrote them; any mismatch would shift
		// every later value into the wrong field.
		versionCode = parcel.readInt();
		versionName = parcel.readString();
		url = parcel.readString();
		releaseNotes = parcel.readString();
		packageName = parcel.readString();
		appName = parcel.readString();
		checksum = parcel.readString();
		isForceUpgrade = parcel.readInt() == 1;
	}

}
