/*
 * Holds process-wide static state: an application Context that init stores once, and a map from
 * views to Startable callbacks. pauseRefreshUI and resumeRefreshUI stop or start all of those
 * callbacks together.
 */
package com.dravetra.launcher.theme.engine.base.util;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import unnamed.Startable;

public class Variables {

    public static interface PrefConstants {
        String PREF_NAME = "MY_PREF";
        int DEFAULT_TIMEOUT = 3;
        int DEFAULT_RETRY = 3;
    }

    public static Context context;
    public static boolean initialized = false;
    public static boolean paused = false;

    /**
     * Only the first call stores ctx. Every later call returns at once, even when it passes a
     * different context.
     */
    public static void init(final Context ctx) {

        if (initialized) {
            return;
        }

        context = ctx;
        initialized = true;
    }

    /**
     * Keyed by View, so setting a second callback for the same view replaces the first.
     */
    public static Map<View, Startable> refreshCallbacks = new HashMap<View, Startable>();

    public static void pauseRefreshUI() {
        if (refreshCallbacks != null) {
            // Stops every registered callback in the map's iteration order, which a HashMap does
            // not fix.
            for (Map.Entry<View, Startable> entry : refreshCallbacks.entrySet()) {
                Startable startable = entry.getValue();
                startable.stop();
            }
        }
    }

    public static void resumeRefreshUI() {
        if (refreshCallbacks != null) {
            for (Map.Entry<View, Startable> entry : refreshCallbacks.entrySet()) {
                Startable startable = entry.getValue();
                startable.start();
            }
        }
    }

    public static void removeRefreshUICallback(View view) {
        if (view != null) {
            refreshCallbacks.remove(view);
        }
    }

    public static void setRefreshUICallback(View view, Startable startable) {
        if (view != null && startable != null) {
            refreshCallbacks.put(view, startable);
        }
    }
}
