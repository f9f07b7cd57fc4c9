// Stand-in for the Baidu mobads SDK's content feed loader: every load reports "no ad" through onNoAd on the main thread.
package com.baidu.mobads.nativecpu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeCPUManager {
    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);
        void onAdError(String message, int code);
        void onNoAd(String message, int code);
        void onAdStatusChanged(String packageName);
        default void onAdClick() {}
        default void onVideoDownloadSuccess() {}
        default void onVideoDownloadFailed() {}
    }

    private final CPUAdListener listener;

    public NativeCPUManager(Context context, String appId, CPUAdListener listener) {
        this.listener = listener;
    }

    public void setLpFontSize(CpuLpFontSize size) {
    }

    public void setLpDarkMode(boolean dark) {
    }

    public void setRequestParameter(CPUAdRequest request) {
    }

    public void setRequestTimeoutMillis(int millis) {
    }

    /**
     * Makes no request and always posts onNoAd to the main looper; the Baidu SDK fetches content
     * and reports it through onAdLoaded.
     */
    public void loadAd(int page, int channelId, boolean refresh) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onNoAd("no ad", 0);
            }
        });
    }
}
