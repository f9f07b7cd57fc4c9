// Stand-in for the Baidu mobads SDK's content request parameters: a builder that keeps nothing.
package com.baidu.mobads.nativecpu;

public class CPUAdRequest {
    public static class Builder {
        public Builder setDownloadAppConfirmPolicy(int policy) { return this; }
        public Builder setCustomUserId(String id) { return this; }
        public CPUAdRequest build() { return new CPUAdRequest(); }
    }
}
