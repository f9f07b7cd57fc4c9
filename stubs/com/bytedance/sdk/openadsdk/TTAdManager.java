// Stand-in for the ByteDance Pangle ad SDK's TTAdManager: hands out loaders that find no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
