/*
 * Background service that listens for battery and package-install broadcasts while it runs and
 * turns finished ad downloads into install prompts. onCreate registers a SoReceiver for power
 * events, a PackageAddedReceiver for new packages, and downloadListener for the DOWNLOADED event,
 * and onDestroy removes all three. A downloaded AdInfo goes to DownloadHelper and an install
 * broadcast. When a package with that name is later added, the receiver checks the APK's MD5,
 * marks the record installed, saves it, posts INSTALLED, and removes it from the helper.
 */
package com.base.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.base.lock.ad.AdEvent;
import com.base.lock.ad.AdState;
import com.base.lock.event.EventManager;

import java.io.File;

import unnamed.AdInfo;
import unnamed.AdStore;
import unnamed.CryptoUtil;
import unnamed.DeviceInfoUtils;
import unnamed.DownloadHelper;
import unnamed.EventListener;
import unnamed.DebugLog;
import unnamed.ResourceUtils;
import unnamed.SafeRunner;
import unnamed.SystemInfo;

public class SoService extends Service {
    /**
     * Both receivers are created with the service and kept in final fields, so onDestroy
     * unregisters the same instances that onCreate registered.
     */
    public final BroadcastReceiver batteryReceiver = new SoReceiver();
    public final BroadcastReceiver packageReceiver = new PackageAddedReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        SafeRunner.run(new SafeRunner.Task<Void>() {
            @Override
            public Void call() throws Exception {
                IntentFilter batteryFilter = new IntentFilter();
                batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                // This SoReceiver sees only power events; no screen-on action is added, so its
                // ACTION_SCREEN_ON branch is not reached through this filter.
                registerReceiver(batteryReceiver, batteryFilter);

                IntentFilter packageFilter = new IntentFilter();
                packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                // Package broadcasts carry a package: URI as data, so the filter needs this scheme
                // or ACTION_PACKAGE_ADDED would not match.
                packageFilter.addDataScheme("package");
                registerReceiver(packageReceiver, packageFilter);

                // downloadListener is a field initializer, so it is already set when onCreate
                // runs, even though it is declared further down.
                EventManager.getInstance().registerUi(AdEvent.DOWNLOADED, downloadListener);

                return null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SafeRunner.run(new SafeRunner.Task<Void>() {
            @Override
            public Void call() throws Exception {
                // Unregisters in the same set as registration; the whole block runs inside
                // SafeRunner, so a failure here does not escape onDestroy.
                unregisterReceiver(batteryReceiver);
                unregisterReceiver(packageReceiver);

                EventManager.getInstance().unregisterListener(AdEvent.DOWNLOADED, downloadListener);
                return null;
            }
        });
    }

    public EventListener downloadListener = new EventListener() {
        @Override
        public void onEvent(Object event, Object eventValue) {
            DebugLog.e("event: " + event);
            // Assumes the DOWNLOADED event value is an AdInfo; any other type would throw a
            // ClassCastException here.
            AdInfo info = (AdInfo) eventValue;
            // 436 == 0664 (rw-rw-r--)
            SystemInfo.setFilePermissions(info.getCacheFile(), 436);

            // The record is added to DownloadHelper before the install broadcast, so
            // PackageAddedReceiver can find it by package name when the install finishes.
            DownloadHelper.getInstance().add(info);
            Intent intent = SystemInfo.createInstallIntent(info.getCacheFile().getAbsolutePath(), info.getSourceLabel(), ResourceUtils.getPackageName());
            sendBroadcast(intent);
        }

    };


    public static class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if ((intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) && intent.getData() != null) {
                // For a package: URI, the scheme-specific part is the installed package's name.
                String pkgName = intent.getData().getEncodedSchemeSpecificPart();
                if (TextUtils.isEmpty(pkgName)) {
                    return;
                }
                DownloadHelper downloadHelper = DownloadHelper.getInstance();
                AdInfo info = downloadHelper.find(pkgName);
                AdStore store = downloadHelper.getStore();
                if (info != null && store != null) {
                    // Hashes the installed APK found through its source dir; the record counts as
                    // installed only when this hash equals the value the AdInfo returns from
                    // getResourceUrl.
                    String md5File = CryptoUtil.md5File(new File(DeviceInfoUtils.getApkSourceDir(pkgName)));

                    if (md5File.equals(info.getResourceUrl())) {
                        info.setState(AdState.INSTALLED);
                        // The state is saved before INSTALLED is posted, so listeners that read
                        // the store see the new state.
                        store.save();
                        EventManager.getInstance().postEvent(AdEvent.INSTALLED, info);

                        // The record is removed only after a matching hash; on a mismatch it stays
                        // in DownloadHelper.
                        downloadHelper.remove(pkgName);
                    }

                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
