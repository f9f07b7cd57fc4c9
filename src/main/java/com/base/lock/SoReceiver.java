/*
 * Keeps a charging flag current from battery broadcasts and opens the lock screen activity when
 * external power is connected. onReceive sorts each broadcast by its action: battery-status
 * updates and power changes set the public charging field, and a power connection also starts
 * LsActivity through startLsActivity, guarded by the "lss" preference.
 */
package com.base.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

import unnamed.AdPrefs;
import unnamed.SafeRunner;

public class SoReceiver extends BroadcastReceiver {
    public boolean charging = false;

    /**
     * Returns true once the activity start call returns; if the task fails,
     * SafeRunner.runOrDefault yields the false default given here instead of throwing.
     */
    private boolean startLsActivity(final Context context, final boolean isCharging) {
        return SafeRunner.runOrDefault(new SafeRunner.Task<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Intent intent = new Intent(context, LsActivity.class);
                // A BroadcastReceiver context is not an activity, so the new-task flag is needed
                // to start an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Carries the caller's charging state to the lock screen; onReceive always passes
                // true here.
                intent.putExtra("isCharging", isCharging);
                context.startActivity(intent);
                return true;
            }
        }, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a context or an action is dropped, so the equals checks below never
        // see a null or empty action.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // If reading the extra throws, status stays -1, which matches no case, so the switch
            // treats the device as not charging.
            int status = -1;
            try {
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            } catch (Throwable ignored) {
            }
            // Only FULL and CHARGING count as charging; for example, DISCHARGING or NOT_CHARGING
            // clears the flag.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_FULL:
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    charging = true;
                    break;
                default:
                    charging = false;
                    break;
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            charging = true;
            // The lock screen shows unless its popup switch ("lss") turned it off (2).
            if (AdPrefs.getInt("lss", 1) != 2) {
                startLsActivity(context, true);
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            // Only clears the flag; unplugging does not close a lock screen that is already open.
            charging = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen-on events are ignored.
        }
    }

    /**
     * Builds "as" plus a digit: 1 gives "as1", 2 gives "as2", and any other value, such as 0 or 7,
     * gives "as3".
     */
    private String getAsTag(int v) {
        String tag = "as";
        if (v == 1) {
            tag += "1";
        } else if (v == 2) {
            tag += "2";
        } else {
            tag += "3";
        }
        return tag;
    }

    /**
     * Same mapping as getAsTag with a "sut" prefix: for example, 2 gives "sut2" and 5 gives
     * "sut3".
     */
    private String getSutTag(int v) {
        String tag = "sut";
        if (v == 1) {
            tag += "1";
        } else if (v == 2) {
            tag += "2";
        } else {
            tag += "3";
        }
        return tag;
    }
}
