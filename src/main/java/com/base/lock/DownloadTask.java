/*
 * Starts an ad's APK download on a background executor. If the ad's click URL is empty, the ad is
 * marked FAILURE and the activity refreshes its button. Otherwise a DOWNLOADING event is posted
 * and the URL is queued in DownloadCache with an AdDownloadListener built from this task.
 */
package com.base.lock;

import android.text.TextUtils;

import com.base.lock.ad.AdEvent;
import com.base.lock.ad.AdState;
import com.base.lock.event.EventManager;

import unnamed.AdInfo;
import unnamed.CacheFiles;
import unnamed.CryptoUtil;
import unnamed.DownloadCache;

/**
 * 处理广告下载任务，通过DownloadCache触发实际下载。
 */
public class DownloadTask implements Runnable {
    public final LsActivity activity;
    public final AdInfo adInfo;

    public DownloadTask(LsActivity activity, AdInfo adInfo) {
        this.activity = activity;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        String dlUrl = adInfo.getClickUrl();
        if (TextUtils.isEmpty(dlUrl)) {
            adInfo.setState(AdState.FAILURE);
            activity.refreshState();
            return;
        }

        EventManager.getInstance().postEvent(AdEvent.DOWNLOADING, adInfo);
        DownloadCache dm = DownloadCache.getInstance();
        // The file name is the MD5 of the click URL, the same key onClickAd passes to
        // DownloadCache.removeEntry when cancelling, so both must hash the same string.
        String filename = CryptoUtil.md5String(adInfo.getClickUrl());
        dm.enqueueIfAbsent(dlUrl, CacheFiles.getApkDir(), filename, new AdDownloadListener(this));
    }
}
