// Stand-in for the ByteDance Pangle ad SDK's AdSlot: a builder that keeps nothing.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static class Builder {
        public Builder setCodeId(String id) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { return this; }
        public Builder setSupportDeepLink(boolean b) { return this; }
        public Builder setAdCount(int n) { return this; }
        public Builder setNativeAdType(int type) { return this; }
        public Builder setUserID(String id) { return this; }
        public Builder setOrientation(int o) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        /**
         * The setters drop their values; Pangle's builder keeps them in the built slot.
         */
        public AdSlot build() { return new AdSlot(); }
    }
}
