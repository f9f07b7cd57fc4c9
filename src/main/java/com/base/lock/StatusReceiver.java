/*
 * Feeds the lock screen activity with the clock, battery level and charging state, and closes it
 * when system dialogs are dismissed. The activity creates it with itself, calls register and
 * unregister around its own lifetime, and receives callbacks to updateTimeDate and
 * updateChargingInfo from onReceive. The public charging and batteryLevel fields hold the last
 * values seen between broadcasts.
 */
package com.base.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import unnamed.DebugLog;

public class StatusReceiver extends BroadcastReceiver {
    /**
     * Both registration and every callback go through this activity; register and unregister do
     * nothing while it is null.
     */
    public LsActivity activity;
    public boolean charging = false;
    public int batteryLevel;

    public StatusReceiver(LsActivity act) {
        activity = act;
    }


    public void register() {
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // Closing system dialogs (for example, pressing the home key) makes onReceive finish
            // the activity.
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // TIME_TICK arrives once a minute, and it only reaches receivers registered in code,
            // as this one is.
            filter.addAction(Intent.ACTION_TIME_TICK);
            try {
                activity.registerReceiver(this, filter);
            } catch (Exception e) {
                DebugLog.d(e);
            }
        }
    }

    public void unregister() {

        if (activity != null) {
            try {
                activity.unregisterReceiver(this);
            } catch (Exception e) {
                DebugLog.d(e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // Reset on each broadcast, so every action except BATTERY_CHANGED reports plug type 0 to
        // updateChargingInfo.
        int typePlugged = 0;
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            activity.updateTimeDate();
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = 0;
            int scale = 0;
            int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
            try {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                typePlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            } catch (Throwable t) {
                // A failed read skips the update entirely, so the fields and the activity keep
                // their previous values.
                return;
            }
            // Scales the raw level to a percentage; for example, level 45 on scale 100 gives 45,
            // and level 90 on scale 200 also gives 45.
            batteryLevel = (int) (((float) level / scale) * 100);
            switch (status) {
                case BatteryManager.BATTERY_STATUS_FULL:
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    charging = true;
                    break;
                default:
                    charging = false;
                    break;
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            charging = true;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            charging = false;
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            // Returns right after finishing, so the closing activity gets no charging update.
            activity.finish();
            return;
        }
        // Reached after TIME_TICK, battery and power events, so each of them refreshes the
        // charging display with the stored charging and batteryLevel values.
        activity.updateChargingInfo(charging, batteryLevel, typePlugged);
    }
}
