/*
 * Calls a remote service by starting it with an intent carrying a method, an input bundle, a
 * callback action and a thread id. findServicePackage picks which installed package receives the
 * intent, and invoke retries under the legacy action if the first start fails. register and sign
 * register a BroadcastHandler on a per-call callback action first and then invoke. The handler
 * completes a ResultFuture when a reply arrives, or the future gets an error at once if invoke
 * fails. unregister and sendStatus ignore invoke's result.
 */
package com.welvelix.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.DebugLog;
import unnamed.ResultFuture;
import unnamed.StringUtil;

public final class XmppService {
    public static final String TAG = "XmppService";

    /**
     * Counts nextThread calls, starting from 1.
     */
    public static AtomicLong requestCounter = new AtomicLong(1);

    private static final SecureRandom THREAD_RANDOM = new SecureRandom();

    public static final String COOLSHOW_PACKAGE = "com.yulong.android.coolshow";
    public static final String CLOUDSYNC_PACKAGE = "com.qiku.android.cloudsync";

    public static final String ACTION_INVOKE = "com.welvelix.action.INVOKE";
    public static final String ACTION_INVOKE_RESULT_PREFIX = "com.welvelix.action.INVOKE_RESULT.";

    /**
     * Prefers CLOUDSYNC_PACKAGE, then COOLSHOW_PACKAGE, then whichever package the HashSet
     * iterator yields first, which has no defined order. The legacy action is tried only when
     * nothing handles ACTION_INVOKE, and there too any handler is accepted.
     */
    public static String findServicePackage(Context context) throws Exception {
        HashSet<String> packages = queryServicePackages(context, ACTION_INVOKE);
        if (packages.size() > 0) {
            if (packages.contains(CLOUDSYNC_PACKAGE)) {
                return CLOUDSYNC_PACKAGE;
            } else if (packages.contains(COOLSHOW_PACKAGE)) {
                return COOLSHOW_PACKAGE;
            } else {
                Iterator<String> iterator = packages.iterator();
                return iterator.next();
            }
        } else {
            // fall back to the legacy invoke action
            packages = queryServicePackages(context, "com.coolcloud.xmpp.INVOKE");
            if (packages.size() > 0) {
                return packages.iterator().next();
            }
        }

        // Reached only when neither action resolves to any service.
        throw new Exception("service not found");
    }

    /**
     * Never returns null: a lookup failure is logged and yields an empty set, which callers read
     * as no service.
     */
    public static HashSet<String> queryServicePackages(Context context, String action) {
        HashSet<String> packages = new HashSet<>();

        try {
            PackageManager manager = context.getPackageManager();
            if (null != manager) {
                Intent intent = new Intent(action);
                List<ResolveInfo> resolveInfos = manager.queryIntentServices(intent, 32);
                if (null != resolveInfos) {
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        String name = resolveInfo.serviceInfo.packageName;
                        packages.add(name);
                    }
                }
            }
        }catch (Exception e){
            DebugLog.warn(TAG, "get package name failed(): " + e.getMessage());
        }

        return packages;
    }

    /**
     * Stricter than findServicePackage: only the two named packages count, under either action. A
     * package that findServicePackage would still pick as a fallback makes this return false.
     */
    public static boolean isServiceAvailable(Context context) {
        HashSet<String> packages = queryServicePackages(context, ACTION_INVOKE);
        if (packages.contains(CLOUDSYNC_PACKAGE) || packages.contains(COOLSHOW_PACKAGE)) {
            return true;
        }

        packages = queryServicePackages(context, "com.coolcloud.xmpp.INVOKE");
        if (packages.contains(CLOUDSYNC_PACKAGE) || packages.contains(COOLSHOW_PACKAGE)) {
            return true;
        }

        return false;
    }

    public static boolean invoke(Context context, String appid,
                                 String method, Bundle bundle,
                                 String callback, String thread) {
        String packageName = null;
        String className = ACTION_INVOKE;

        try {
            Intent intent = new Intent(ACTION_INVOKE);

            // If findServicePackage throws, the catch below handles it and invoke returns false.
            intent.setPackage(findServicePackage(context));
            intent.putExtra("method", method);
            intent.putExtra("input", bundle);
            intent.putExtra("callback", callback);
            intent.putExtra("thread", thread);

            ComponentName name = context.startService(intent);
            // startService returns null when no service matched. The retry keeps the chosen
            // package but switches to the legacy action.
            if (null == name) {
                intent.setAction("com.coolcloud.xmpp.INVOKE");
                name = context.startService(intent);
            }

            // True means a service was started, not that the call succeeded; results come back on
            // the callback action.
            if (null != name) {
                String id = "[" + appid + "][" + method + "][" + bundle + "][" + callback + "][" + thread + "]";
                DebugLog.info(TAG, id + " xmpp service{" + name.getPackageName() + "/" + name.getShortClassName() + "} invoke done");
                return true;
            } else {
                String id = "[" + appid + "][" + method + "][" + bundle + "][" + callback + "][" + thread + "]";
                DebugLog.warn(TAG, id + " xmpp service{" + packageName + "/" + className + "} invoke failed(start service failed)");
            }
        } catch (Throwable e) {
            String id = "[" + appid + "][" + method + "][" + bundle + "][" + callback + "][" + thread + "]";
            DebugLog.error(TAG, id + " xmpp service{" + packageName + "/" + className + "} invoke failed(Throwable)", e);
        }

        return false;
    }

    /**
     * The future carries a client id, or null with an error on failure; uid is sent only when it
     * is non-empty.
     */
    public static Future<String> register(Context context, String appid, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("appid", appid);
        if (!StringUtil.isEmpty(uid)) {
            bundle.putString("uid", uid);
        }

        String thread = nextThread();
        String callback = getCallback(appid, thread);

        // The handler is registered before invoke, so it is set up on the callback action before
        // the service is started.
        RegisterHandler handler = new RegisterHandler(context, callback, thread);
        handler.register();

        // On failure the handler is unregistered and the same future is completed at once, so the
        // future returned below already holds the error.
        if (!invoke(context, appid, "register", bundle, callback, thread)) {
            handler.unregister();
            ResultFuture<String> future = handler.getRegisterResult();

            future.setError("invoke failed");
            future.setResult(null);
        }

        return handler.getRegisterResult();
    }

    /**
     * Follows the same flow as register, with a Boolean result that is false on any error.
     */
    public static Future<Boolean> sign(Context context, String appid, String clientid,
                                       Bundle tags) {
        Bundle bundle = new Bundle();
        bundle.putString("appid", appid);
        bundle.putString("clientid", clientid);
        bundle.putBundle("tags", tags);

        String thread = nextThread();
        String callback = getCallback(appid, thread);

        SignHandler handler = new SignHandler(context, callback, thread);
        handler.register();

        if (!invoke(context, appid, "sign", bundle, callback, thread)) {
            handler.unregister();
            ResultFuture<Boolean> future = handler.getSignResult();

            future.setError("invoke failed");
            future.setResult(false);
        }

        return handler.getSignResult();
    }

    /**
     * Each call gets its own action through thread: appid "demo" with thread "42" gives
     * "com.welvelix.action.INVOKE_RESULT.demo.42".
     */
    public static String getCallback(String appid, String thread) {
        return ACTION_INVOKE_RESULT_PREFIX + appid + "." + thread;
    }

    private static String nextThread() {
        requestCounter.getAndIncrement();
        // Masking with Long.MAX_VALUE clears the sign bit, so the id is never negative: a random
        // -5 becomes 9223372036854775803.
        return "" + (THREAD_RANDOM.nextLong() & Long.MAX_VALUE);
    }

    public static void unregister(Context context, String appid) {
        Bundle bundle = new Bundle();
        bundle.putString("appid", appid);

        String thread = nextThread();
        String callback = getCallback(appid, thread);
        // No handler is registered for this callback, and invoke's result is discarded.
        invoke(context, appid, "unregister", bundle, callback, thread);
    }

    public static void sendStatus(Context context, String appid, String id,
                                  int error, String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("appid", appid);
        bundle.putString("msgid", id);
        bundle.putInt("code", error);
        bundle.putString("reason", reason);

        String thread = nextThread();
        String callback = getCallback(appid, thread);
        // Sent with an empty method name; the status fields travel in the bundle.
        invoke(context, appid, "", bundle, callback, thread);
    }

    /**
     * Turns the service's reply bundle into the client-id future.
     */
    public static class RegisterHandler extends BroadcastHandler {
        public ResultFuture<String> registerResult = null;

        public RegisterHandler(Context context, String callbackAction,
                               String thread) {
            super(context, callbackAction, thread);
            this.registerResult = new ResultFuture<>();
        }

        @Override
        public void handleResult(String prefix, Bundle output) {
            try {
                // Bundle.getInt returns 0 for a missing key, so a reply without error counts as
                // success.
                int error = output.getInt("error");
                String clientid = output.getString("clientid");
                if (error != 0) {
                    DebugLog.warn(TAG, prefix + " register failed(" + error + ")");

                    this.registerResult.setError("register(" + error + ")");
                    this.registerResult.setResult(null);
                } else {
                    DebugLog.info(TAG, prefix + " register done(" + clientid + ")");

                    // Success sets an empty error string alongside the client id.
                    this.registerResult.setError("");
                    this.registerResult.setResult(clientid);
                }
            } catch (Exception e) {
                // Any exception, including one from a null output, is only logged, and no result
                // is set on the future.
                DebugLog.warn(TAG, prefix + " handle register result failed(Exception): " + e.getMessage());
            }
        }

        public ResultFuture<String> getRegisterResult() {
            return this.registerResult;
        }
    }

    /**
     * Same as RegisterHandler but completes a Boolean future: true when error is 0, false
     * otherwise.
     */
    public static class SignHandler extends BroadcastHandler {
        public ResultFuture<Boolean> signResult = null;

        public SignHandler(Context context, String callbackAction,
                               String thread) {
            super(context, callbackAction, thread);
            this.signResult = new ResultFuture<>();
        }

        @Override
        public void handleResult(String prefix, Bundle output) {
            try {
                int error = output.getInt("error");
                if (error != 0) {
                    DebugLog.warn(TAG, prefix + " sign failed(" + error + ")");

                    this.signResult.setError("sign(" + error + ")");
                    this.signResult.setResult(false);
                } else {
                    DebugLog.info(TAG, prefix + " sign done");

                    this.signResult.setError("");
                    this.signResult.setResult(true);
                }
            } catch (Exception e) {
                DebugLog.warn(TAG, prefix + " handle sign result failed(Exception): " + e.getMessage());
            }
        }

        public ResultFuture<Boolean> getSignResult() {
            return this.signResult;
        }
    }
}
