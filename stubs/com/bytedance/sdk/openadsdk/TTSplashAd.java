// Stand-in for the ByteDance Pangle ad SDK's TTSplashAd (never handed out: splash loads find no ad).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }
}
