/*
 * Waits for one reply broadcast whose action and "thread" extra match the stored keys, and passes
 * its "output" bundle to handleResult. The constructor checks the keys, register adds an action
 * filter, and onReceive matches, hands over the result, then unregisters. Two one-way flags let
 * each of register and unregister run at most once.
 */
package com.welvelix.android.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import unnamed.DebugLog;
import unnamed.StringUtil;

public class BroadcastHandler extends BroadcastReceiver {
    public static final String TAG = "BroadcastHandler";

    public Context context = null;
    public String callbackAction = null;
    public String thread = null;
    /**
     * Once a flag is set it is never cleared, so a later call to register or unregister does
     * nothing.
     */
    public boolean registered = false;
    public boolean unregistered = false;

    public BroadcastHandler(Context context, String callbackAction,
                            String thread) {
        if (null == context) {
            throw new IllegalArgumentException("context cann't be null");
        }
        if (StringUtil.isEmpty(callbackAction)) {
            throw new IllegalArgumentException("empty callback action");
        }
        if (StringUtil.isEmpty(thread)) {
            throw new IllegalArgumentException("empty thread");
        }

        // Keeps the application context, so the registration does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.callbackAction = callbackAction;
        this.thread = thread;
    }

    public synchronized void register() {
        if (!registered) {
            DebugLog.debug(TAG, "register the broadcast receiver{" + hashCode() + "}");

            IntentFilter filter = new IntentFilter(this.callbackAction);
            this.context.registerReceiver(this, filter);
            this.registered = true;
        }
    }

    public synchronized void unregister() {
        if (!unregistered) {
            DebugLog.debug(TAG, "unregister the broadcast receiver{" + hashCode() + "}");

            this.context.unregisterReceiver(this);
            this.unregistered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug(TAG, "[" + intent + "] on receive ...");

        try {
            // verify broadcast or not
            String action = intent.getAction();
            // The filter already limits the action, but a mismatch here still returns through the
            // finally block.
            if (!StringUtil.isEqual(this.callbackAction, action)) {
                return;
            }

            // verify thread or not
            String request = intent.getStringExtra("thread");
            // Keeps apart replies to different requests that share one action.
            if (!StringUtil.isEqual(this.thread, request)) {
                return;
            }

            // handle result
            Bundle output = intent.getBundleExtra("output");
            // With action "a" and thread "t", the prefix is "[a][t]".
            String id = "[" + this.callbackAction + "][" + this.thread + "]";
            this.handleResult(id, output);
        } catch (Exception e) {
            DebugLog.warn(TAG, "[" + intent + "] handle broadcast failed(Exception): " + e.getMessage());
        } finally {
            // Runs after every delivery, whether it matched or not, so the first broadcast
            // received ends the listening.
            this.unregister();
        }
    }

    /**
     * Gets the prefix and the bundle, which is null when the intent has no "output" extra.
     */
    public void handleResult(String prefix, Bundle output) {

    }
}
