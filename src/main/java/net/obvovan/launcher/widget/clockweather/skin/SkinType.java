/*
 * Describes one kind of downloadable skin. It builds the online listing URL from a relative path,
 * knows the local directory for downloaded packages, and looks up display strings from the type's
 * name resource. Subclasses supply the type-specific install, apply, version and cleanup steps
 * through the abstract methods. This base class resolves download files and derives the applying
 * title and message from the name resource. All fields are fixed at construction.
 */
package net.obvovan.launcher.widget.clockweather.skin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.Serializable;

public abstract class SkinType implements Serializable {
	public static final long serialVersionUID = 888762274434371344L;
	/**
	 * Default host for online skin URLs; the Context constructor falls back to it only when no
	 * theme_online_url_prefix string resource exists.
	 */
	public static final String THEME_ONLINE_URL_PREFIX = "http://theme.mobile.360.cn";
    
    //use to get and download from online
    public final String mHomeUrl;
    //downloaded skin package location
    public final String mDownloadDirectory;
    //string resource id of the skin type name
    public final int mTypeNameResId;
    /**
     * Codes for the install round-trip and the applied message; the two result codes must differ
     * so success and failure can be told apart.
     */
    public static final int INSTALL_RESULT_REQUEST_CODE = 1;
    public static final int INSTALL_RESULT_CODE_SUCCESS = 2;
    public static final int INSTALL_RESULT_CODE_FAILURE = 3;
    
    public static final int MESSAGE_APPLIED = 10;
    
    /**
     * Prefers the package's own URL prefix resource over the built-in host, as decided in
     * getOnlineSkinUrl(Context, String).
     */
    public SkinType(Context context, String skinRelatevePath, String downloadDirectory, int typeNameResId) {
        mHomeUrl = getOnlineSkinUrl(context, skinRelatevePath);
        this.mDownloadDirectory = downloadDirectory;
        this.mTypeNameResId = typeNameResId;
    }
    
    public abstract void install(Activity context, String fileName);
    
    public abstract void apply(Context context, String fileName, Handler handler);
    public abstract boolean isInstalled(Context context, String fileName);
    public abstract boolean isInUsing(Context context, String fileName);
    public abstract boolean shouldUpdate(Context context, String fileName, int currentVersion);
    public abstract boolean shouldUnInstallOldApk(Context context, String fileName);
    public abstract int getDownloadFailedTitleResId();
    public abstract int getDownloadFailedMessageResId();
    /**
     * Always uses the built-in host and ignores any prefix resource, because without a Context
     * there is nothing to look it up in.
     */
    public SkinType(String skinRelatevePath, String downloadDirectory, int typeNameResId) {
    	this.mHomeUrl = getOnlineSkinUrl(skinRelatevePath);
        this.mDownloadDirectory = downloadDirectory;
        this.mTypeNameResId = typeNameResId;
    }
    
    /**
     * A file that exists but has zero length counts as not downloaded, so an empty file is not
     * taken for a package.
     */
    public boolean isDownloaded(String filename) {
    	File apkFile = getDownloadedFile(filename);
        return (apkFile.exists() && apkFile.length() > 0);
    }
    
    public String getApplyingTitle(Context context) {
    	// Derives a sibling string name from the type-name resource: an entry named
    	// online_themetype_font becomes theme_applying_font_title. That string must exist in this
    	// package, since getIdentifier returns 0 when it is absent and getString then throws.
    	String resStr = "theme_applying_" + context.getResources().getResourceEntryName(mTypeNameResId).replace("online_themetype_", "") + "_title";
    	int id = context.getResources().getIdentifier(resStr, "string", context.getPackageName());
    	return context.getString(id);
    }
    
    public String getApplyingMessage(Context context) {
    	// Same derivation as getApplyingTitle with a _message suffix, so each type needs both
    	// strings defined.
    	String resStr = "theme_applying_" + context.getResources().getResourceEntryName(mTypeNameResId).replace("online_themetype_", "") + "_message";
    	int id = context.getResources().getIdentifier(resStr, "string", context.getPackageName());
    	return context.getString(id);
    }
    
    public File getDownloadedFile(String filename) {
        // Only resolves the name against mDownloadDirectory; nothing here checks that the file
        // exists.
        return new File(mDownloadDirectory, filename);
    }
    
    public String getTypeName(Context context) {
        return context.getString(mTypeNameResId);
    }
    
    public static String getOnlineSkinUrl(String skinRelatevePath) {
        // Joins host, path and a fixed query: the path skins/list gives the host followed by
        // /skins/list?type=scroll. The path is appended as given, without encoding.
        return THEME_ONLINE_URL_PREFIX + "/" + skinRelatevePath + "?type=scroll";
    }
    
    public static String getOnlineSkinUrl(Context context, String skinRelatevePath) {
        String onlinePrefix = getOnlineUrl(context);
        // A null from getOnlineUrl means no override resource, so the built-in host is used.
        if (onlinePrefix == null) {
            onlinePrefix = THEME_ONLINE_URL_PREFIX;
        }
        return onlinePrefix + "/" + skinRelatevePath + "?type=scroll";
    }
    
    public static String getOnlineUrl(Context context) {
        // Looked up by name so the resource can be left out; getIdentifier returns 0 when it is
        // absent.
        int id = context.getResources().getIdentifier("theme_online_url_prefix", "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        } else {
            return null;
        }
    }
}
