/*
 * Relays the date-format-changed broadcast to a single listener. register stores the listener and
 * registers this receiver for that action; unregister clears the listener and unregisters, and
 * calling it without a prior register makes unregisterReceiver throw IllegalArgumentException.
 * onReceive ignores null or other intents and calls the listener only when one is set.
 */
package com.base.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class DateFormatReceiver extends BroadcastReceiver {

    public static final String ACTION_DATE_FORMAT_CHANGED = "net.obvovan.launcher.widget.clockweather.ACTION_DATE_FORMAT_CHANGED";
    public DateFormatListener listener;

    public void register(Context context, DateFormatListener listener) {
        setListener(listener);
        context.registerReceiver(this, new IntentFilter(ACTION_DATE_FORMAT_CHANGED));
    }

    public void setListener(DateFormatListener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        setListener(null);
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_DATE_FORMAT_CHANGED.equals(intent.getAction()))
            return;

        // The field is copied to a local so that a concurrent unregister cannot null it between
        // the check and the call.
        DateFormatListener current = listener;
        if (current != null) {
            current.onDateFormatChanged();
        }
    }

    public interface DateFormatListener {
        void onDateFormatChanged();
    }
}
