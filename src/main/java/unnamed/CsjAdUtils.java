/*
 * Helpers that build AdSlot requests and start loads through a TTAdNative obtained from TTAdSdk's
 * ad manager. loadSplashAd2, loadBannerAd and loadNativeExpressAd2 each create a fresh TTAdNative
 * for the given context, build an AdSlot with the code id and size, and pass results back to the
 * caller. Only the splash loader wraps the SDK listener and reports through its own callback; the
 * other two hand the caller's listener straight to the SDK.
 */
package unnamed;


import com.base.weather.WeatherApp;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class CsjAdUtils {
    public static final String TAG = "CSJUtils";

    public static final String APP_ID = "YOUR_APP_ID";

    public static void preloadTestAd() {
        TTAdNative testAdNative = TTAdSdk.getAdManager().createAdNative(WeatherApp.getAppContext());
        int imgWidth = 640;
        int imgHeight = 320;
        int adCount = 1;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId("YOUR_CODE_ID")  //广告位id
                .setImageAcceptedSize(imgWidth, imgHeight)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setNativeAdType(1)
                .setUserID("user123")            //用户id
                .setOrientation(1)            //期望视频播放的方向
                .setMediaExtra("media_extra")    //用户透传的信息
                .build();
    }

    /**
     * Receives the splash outcome in a single call: a non-null ad with code 0 on success, or a
     * null ad with an error code and message.
     */
    public interface SplashCallback {
        void onResult(TTSplashAd ad, int code, String message);
    }

    /**
     * CSJ-广告-开屏广告
     */
    public static void loadSplashAd2(Context context, final int width, final int height, @NonNull final SplashCallback callback) {
        TTAdNative splashAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setImageAcceptedSize(width, height)
                .build();
        // Maps the three listener outcomes onto the callback. Errors forward the SDK's code and
        // message, a timeout reports code -1 with "time out", and a loaded ad reports code 0 with
        // a null message. The trailing 10000 is passed as the load timeout.
        splashAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                DebugLog.info(TAG, "getMain onError: code:" + code + " message" + message);
                callback.onResult(null, code, message);
            }

            @Override
            @MainThread
            public void onTimeout() {
                DebugLog.info(TAG, "getMain onTimeout");
                callback.onResult(null, -1, "time out");
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                DebugLog.info(TAG, "getMain onSplashAdLoad" + ad.toString());
                callback.onResult(ad, 0, null);
            }
        }, 10000);
    }

    /**
     * Requests count express ads rendered at 690 by 388; loadBannerAd calls this with a count of
     * 2.
     */
    public static AdSlot buildBannerSlot(String codeId, int count) {
        //实例化AdSlot
        return new AdSlot.Builder()
                //广告位ID
                .setCodeId(codeId)
                //支持DeepLink
                .setSupportDeepLink(true)
                .setAdCount(count)
                .setExpressViewAcceptedSize(690, 388)
                .build();
    }

    public static void loadBannerAd(Context context, String codeId, @NonNull final TTAdNative.NativeExpressAdListener listener) {
        TTAdSdk.getAdManager().createAdNative(context)
                .loadBannerExpressAd(buildBannerSlot(codeId, 2), listener);
    }

    /**
     * Unlike the banner path, asks for a single express ad at 120 by 120 and passes the caller's
     * listener through unchanged.
     */
    public static void loadNativeExpressAd2(Context context, String codeId, @NonNull final TTAdNative.NativeExpressAdListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //支持DeepLink
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(120, 120)
                .build();
        //调用loadNativeExpressAd请求广告
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        ttAdNative.loadNativeExpressAd(adSlot, listener);
    }

}
