// Stand-in for the ByteDance Pangle ad SDK's TTAdNative: every load reports "no ad" through onError on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    public static final int NO_AD = 20001;

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * No request is made: every load posts onError with NO_AD to the main looper, whereas Pangle's
     * loaders fetch ads.
     */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        post(new Runnable() { public void run() { listener.onError(NO_AD, "no ad"); } });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        post(new Runnable() { public void run() { listener.onError(NO_AD, "no ad"); } });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
