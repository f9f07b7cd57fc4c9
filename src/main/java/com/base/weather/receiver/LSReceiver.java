/*
 * Handles two custom broadcast actions that carry a file path and a package name as string extras.
 * onReceive logs the action, reads both extras, and stops if the action or either extra is empty.
 * Both recognised actions go to handlePackageEvent, and any other action is ignored.
 */
package com.base.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DebugLog;

public class LSReceiver extends BroadcastReceiver {

    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler handler = new Handler();


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.log("CRL", "weather root install action " + action);
        String file = null;
        String pkg = null;
        // Any exception while reading the extras leaves them null, and the emptiness check below
        // then rejects the broadcast.
        try {
            file = intent.getStringExtra("KEY_AD_FILE_PATH");
            pkg = intent.getStringExtra("KEY_AD_FILE_PKG");
        } catch (Exception e) {
            //ignore
        }
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(pkg) || TextUtils.isEmpty(action))
            return;
        if ("com.weather.lock.DOWNLOADED".equals(action)) {
            handlePackageEvent(file, pkg);
        } else if ("com.weather.lock.INSTALL".equals(action)) {
            handlePackageEvent(file, pkg);
        }
    }

    private void handlePackageEvent(String file, String pkg) {
    }
}
