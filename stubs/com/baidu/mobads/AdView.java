// Stand-in for the Baidu mobads SDK's AdView: setting the app id does nothing.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    public static void setAppSid(Context context, String appSid) {
    }
}
