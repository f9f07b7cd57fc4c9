// Stand-in for the Baidu mobads SDK's content item (never handed out: loads find no ad).
package com.baidu.mobads.nativecpu;

import android.view.View;

public interface IBasicCPUData {
    void handleClick(View view);
    void onImpression(View view);
    boolean isDownloadApp();
    String getAppPackageName();
    int getDownloadStatus();
    String getTitle();
    String getThumbUrl();
}
