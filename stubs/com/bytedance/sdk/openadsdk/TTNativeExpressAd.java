// Stand-in for the ByteDance Pangle ad SDK's TTNativeExpressAd (never handed out: express loads find no ad).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();
}
