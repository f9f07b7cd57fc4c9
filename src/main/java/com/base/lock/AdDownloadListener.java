/*
 * Receives download callbacks for one task's ad package, checks the finished file and records the
 * outcome on the task's AdInfo before asking the task's activity to refresh. A file counts as
 * valid when its MD5 equals the stored resource URL value, or, if that value is empty, when a
 * package signature can be read from it. A valid file fills in the ad's missing fields from the
 * package and posts AdEvent.DOWNLOADED. An invalid file is deleted and the ad is marked FAILURE.
 */
package com.base.lock;

import android.text.TextUtils;

import com.base.lock.ad.AdEvent;
import com.base.lock.ad.AdState;
import com.base.lock.event.EventManager;

import java.io.File;

import unnamed.AdInfo;
import unnamed.CryptoUtil;
import unnamed.DeviceInfoUtils;
import unnamed.DownloadCallback;
import unnamed.DebugLog;

/**
 * 下载状态回调，维护广告包的下载完成与失败状态并刷新UI。
 */
public class AdDownloadListener implements DownloadCallback {

    public final DownloadTask task;
    /**
     * Taken from the task once, so every callback updates the same AdInfo object that onProgress
     * compares with the activity's current ad.
     */
    public final AdInfo ado;

    public AdDownloadListener(DownloadTask task) {
        this.task = task;
        ado = task.adInfo;
    }

    @Override
    public void onFailure(int errorCode) {
        ado.setState(AdState.FAILURE);
        task.activity.refreshState();
    }

    @Override
    public void onProgress(long progress) {
        // Progress is drawn only while this ad is the one the activity currently shows; updates
        // for other ads are dropped, not queued.
        if (ado == LsActivity.getCurrentAd(task.activity)) {
            task.activity.updateProgress(ado, (int) progress);
            DebugLog.e("pkg: " + ado.getSourceLabel() + " progress:" + progress + "%");
        }
    }

    @Override
    public void onSuccess(File file) {
        String absolute = file.getAbsolutePath();
        DebugLog.e("download file success: " + absolute);
        boolean validFile = false;
        // With no expected hash stored, a readable package signature is the only check made on the
        // file.
        if (TextUtils.isEmpty(ado.getResourceUrl())) {
            String signature = DeviceInfoUtils.getPackageSignature(absolute);
            validFile = !TextUtils.isEmpty(signature);
        } else {
            String md5 = CryptoUtil.md5File(file);
            validFile = ado.getResourceUrl().equals(md5);
        }
        if (validFile) {
            ado.setState(AdState.DOWNLOADED);
            ado.setCacheFile(file);
            // Only empty fields are filled from the archive: the resource URL takes the file's
            // MD5, and the source label and app key both take the package name. Priority and deep
            // link are always overwritten, with the version code and the signature.
            if (ado.getResourceUrl().isEmpty()) {
                String resourceUrl = CryptoUtil.md5File(file);
                ado.setResourceUrl(resourceUrl);
            }
            if (ado.getSourceLabel().isEmpty()) {
                String sourceLabel = DeviceInfoUtils.getArchivePackageName(absolute);
                ado.setSourceLabel(sourceLabel);
            }
            if (ado.getAppKey().isEmpty()) {
                String appKey = DeviceInfoUtils.getArchivePackageName(absolute);
                ado.setAppKey(appKey);
            }
            int priority = DeviceInfoUtils.getPackageVersionCode(absolute);
            ado.setPriority(priority);
            String deeplink = DeviceInfoUtils.getPackageSignature(absolute);
            ado.setDeepLink(deeplink);
            EventManager.getInstance().postEvent(AdEvent.DOWNLOADED, ado);
        } else {
            // delete stays true when the file is already gone; a failed delete is only logged and
            // the ad is still marked FAILURE.
            boolean delete = true;
            if (file.exists()) {
                delete = file.delete();
                if (!delete) {
                    DebugLog.e("delete file[" + file.getName() + "] failed");
                }
            }
            ado.setState(AdState.FAILURE);
        }
        task.activity.refreshState();
    }
}
