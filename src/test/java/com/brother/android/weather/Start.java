package com.brother.android.weather;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import net.obvovan.clockweather.StoredCity;
import net.obvovan.clockweather.contact.ContactSelectFragmentTest;
import weatherserver.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the Android host's part under Robolectric. The Application comes from the
 * manifest; the launcher activity, or the intent given by system properties (start.component, start.action,
 * start.data, start.extras "k=v,k2=v2"), is started, as are the activities and services the app then starts; the views
 * whose texts (or ids' names) start.click lists ("a,b") are tapped in turn, as a user would ("id=text" types into a
 * field; "@drag:id" drags that handle down a row; "@allow"/"@deny" answer the permission dialog, "@back" presses back, "@start" taps the launcher icon again, "@next" swipes a pager on, "@notification:text" taps the notification that shows the text); it prints
 * what the screen shows and saves a PNG of the window (start.png, or the path in start.out). Unless weather.api.url
 * is set, the weather server stand-in (stubs/weatherserver) is started on a free port of this machine and the app is
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static {
        if (System.getProperty("weather.api.url") == null) {
            try {
                WeatherServer server = new WeatherServer(0, new File("stubs/weatherserver/weather-data.txt"));
                for (String key : new String[] {"weather.api.url", "voice.pack.url", "geocode.api.url"}) {
                    System.setProperty(key, "http://127.0.0.1:" + server.getPort());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        bindable(app);
        locate(app);
        // the phone's address book (Alice, 张三, one without a number) and its SMS service
        Robolectric.setupContentProvider(ContactSelectFragmentTest.Contacts.class, ContactsContract.AUTHORITY);
        // its storage card: mounted, 4 GB of 8 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
            public int getPreferredSmsSubscription() { return 0; }
            public boolean isImsSmsSupportedForSubscriber(int subId) { return false; }
        });
        Activity top = run(app, intent(app), null);
        for (String label : System.getProperty("start.click", "").split(",")) {
            if (label.isEmpty()) continue;
            if (!act(app, top, label)) break;
            top = run(app, label.equals("@start") ? intent(app) : null, top);
        }
        print(app, top, System.getProperty("start.out", "start.png"));
    }

    /** Does what one start.click entry says, as a user would; false when what it names is not shown. */
    static boolean act(Application app, Activity top, String label) {
        if (label.equals("@start") || label.equals("@back")) {
            // the launcher icon tapped again (run() starts it) / the back key
            System.out.println("key: " + label);
            if (label.equals("@back")) {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            return true;
        }
        if (label.equals("@allow") || label.equals("@deny")) {
            // the answer to the permission dialog, given to the activity that asked
            boolean allow = label.equals("@allow");
            for (ActivityController<Activity> c : TASK) {
                ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
                if (asked == null || c.get().isFinishing()) continue;
                System.out.println("permission: " + label + " " + String.join(",", asked.requestedPermissions));
                if (allow) shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                break;
            }
            return true;
        }
        if (label.startsWith("@notification:")) {
            // the notification that shows this text, tapped in the status bar
            String text = label.substring(14);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                Notification shown = n.getNotification();
                String all = shown.extras.getCharSequence("android.title") + " " + shown.extras.getCharSequence("android.text");
                if (shown.contentView != null) all += " " + StoredCity.texts(shown.contentView.apply(app, null));
                if (!all.contains(text) || shown.contentIntent == null) continue;
                System.out.println("notification tapped: " + n.getId());
                try {
                    shown.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
            System.out.println("notification: " + text + " (not shown)");
            return false;
        }
        if (label.equals("@next")) {
            // a swipe to the next page of the first pager shown
            ViewPager pager = (ViewPager) find(window(top), ViewPager.class);
            System.out.println("swipe: " + (pager == null ? "(no pager)" : "page " + (pager.getCurrentItem() + 2)));
            if (pager != null) pager.setCurrentItem(pager.getCurrentItem() + 1);
            return true;
        }
        boolean drag = label.startsWith("@drag:");
        int eq = label.indexOf('=');
        String name = drag ? label.substring(6) : eq > 0 ? label.substring(0, eq) : label;
        View view = find(window(top), name);
        System.out.println((drag ? "drag: " : eq > 0 ? "type: " : "click: ") + (drag ? name : label) + (view == null ? " (not shown)" : ""));
        if (view == null) return false;
        if (drag) {
            // the handle dragged down by a row and a half, then let go
            View row = view;
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            for (int i = 0; i <= 7; i++) {
                long t = SystemClock.uptimeMillis();
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                window(top).dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2f,
                        at[1] + view.getHeight() / 2f + row.getHeight() * 0.3f * Math.min(i, 6), 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } else if (eq > 0) {
            ((TextView) view).setText(label.substring(eq + 1));
        } else {
            // the tap goes to the first view up from the text that listens for it, or to the list row
            View target = view;
            ViewParent parent = target.getParent();
            while (parent instanceof View && !(parent instanceof AdapterView) && !target.hasOnClickListeners()) {
                target = (View) parent;
                parent = target.getParent();
            }
            if (target.hasOnClickListeners()) {
                target.performClick();
            } else if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        }
        return true;
    }

    static Intent intent(Context app) {
        String component = System.getProperty("start.component", "");
        String action = System.getProperty("start.action", "");
        String data = System.getProperty("start.data", "");
        Intent intent = new Intent(action.isEmpty() ? Intent.ACTION_MAIN : action);
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if (!component.isEmpty()) {
            intent.setComponent(new ComponentName(app, component));
        } else if (action.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        return intent;
    }

    /** Starts what the intent names, then whatever the app starts in turn; returns the activity on top. */
    static Activity run(Application app, Intent intent) throws Exception {
        return run(app, intent, null);
    }

    /** Starts what the intent names (none: what the app has started since), then what the app starts in turn. */
    static Activity run(Application app, Intent intent, Activity top) throws Exception {
        if (intent == null) intent = next(app, top);
        for (int round = 0; round < 8; round++) {
            if (intent != null) top = start(app, intent, top);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent service = shadowOf(app).getNextStartedService();
            boolean any = service != null;
            for (int started = 0; service != null && started < 10; started++) {
                String name = component(app, service);
                System.out.println("service: " + name);
                if (name != null) {
                    service(name, service).withIntent(service).startCommand(0, ++startId);
                }
                service = shadowOf(app).getNextStartedService();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            any |= locate(app);
            any |= download(app);
            intent = next(app, top);
            if (intent == null && !any) break;
        }
        registered(app);
        stored(app);
        texted();
        if (TASK.size() > 1 && TASK.peek().get().isFinishing()) {
            close();
            // the one below the finished top comes back
            if (!TASK.isEmpty()) top = TASK.peek().restart().resume().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return top;
    }

    /** Starts what the intent names, as the host does; returns the activity on top. */
    @SuppressWarnings("unchecked")
    static Activity start(Application app, Intent intent, Activity top) throws Exception {
        String cls = component(app, intent);
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // the host's permission dialog: answered by "@allow" or "@deny"
            System.out.println("permission dialog: "
                    + String.join(",", intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        } else if (cls == null && top != null) {
            // an activity of another app (browser, dialer, share sheet): named with what it is handed, not run
            Intent shown = intent.hasExtra(Intent.EXTRA_INTENT) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            System.out.println("other app: " + shown);
            Bundle extras = shown.getExtras();
            for (String key : extras == null ? new java.util.HashSet<String>() : extras.keySet()) {
                System.out.println("    " + key + " = " + extras.get(key));
            }
        } else if (cls == null) {
            System.out.println("broadcast: " + intent);
            app.sendBroadcast(intent);
        } else if (Activity.class.isAssignableFrom(Class.forName(cls))) {
            System.out.println("activity: " + cls);
            Class<?> type = Class.forName(cls);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && TASK.stream().anyMatch(c -> c.get().getClass() == type)) {
                // CLEAR_TOP: the topmost instance already in the task, and all above it, are destroyed by the host
                // (their finish() is not called)
                for (ActivityController<Activity> c : TASK.toArray(new ActivityController[0])) {
                    if (c == TASK.peek() && !c.get().isFinishing()) c.pause().stop();
                    TASK.remove(c);
                    if (!c.get().isDestroyed()) c.destroy();
                    if (c.get().getClass() == type) break;
                }
            }
            if (!TASK.isEmpty() && !TASK.peek().get().isFinishing()) TASK.peek().pause().stop();
            close();
            TASK.push(Robolectric.buildActivity((Class<Activity>) type, intent).setup());
            top = TASK.peek().get();
        } else if (Service.class.isAssignableFrom(Class.forName(cls))) {
            System.out.println("service: " + cls);
            service(cls, intent).withIntent(intent).startCommand(0, ++startId);
        } else {
            System.out.println("broadcast to " + cls);
            app.sendBroadcast(intent);
        }
        return top;
    }

    /** Finished activities leave the task, as the host destroys them. */
    static void close() {
        for (ActivityController<Activity> c : TASK.toArray(new ActivityController[0])) {
            if (!c.get().isFinishing()) continue;
            TASK.remove(c);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** A receiver registered again with the same filter is registered once: the host ignores the repeat. */
    static void registered(Application app) {
        List<ShadowApplication.Wrapper> all = shadowOf(app).getRegisteredReceivers();
        java.util.Set<Object> kept = new java.util.HashSet<>();
        for (ShadowApplication.Wrapper w : all) {
            if (kept.add(java.util.Arrays.asList(w.broadcastReceiver, w.intentFilter))) continue;
            w.context.unregisterReceiver(w.broadcastReceiver);
            kept.clear();
            for (ShadowApplication.Wrapper again : all) {
                if (again.broadcastReceiver != w.broadcastReceiver || !kept.add(again.intentFilter)) continue;
                again.context.registerReceiver(again.broadcastReceiver, again.intentFilter, again.broadcastPermission, again.scheduler, again.flags);
            }
            registered(app);
            return;
        }
    }

    /** The system's download manager: fetches each request not yet done into its destination, then tells the app. */
    public static boolean download(Application app) throws IOException {
        ShadowDownloadManager dm = shadowOf(app.getSystemService(DownloadManager.class));
        boolean any = false;
        for (long id = 0; id < dm.getRequestCount(); id++) {
            DownloadManager.Request request = dm.getRequest(id);
            if (request == null || shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            String url = shadowOf(request).getUri().toString();
            File target = new File(shadowOf(request).getDestination().getPath());
            System.out.println("download: " + url + " -> " + target);
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            any = true;
        }
        return any;
    }

    static final Deque<ActivityController<Activity>> TASK = new ArrayDeque<>();

    static final Map<String, ServiceController<Service>> SERVICES = new HashMap<>();
    static int startId;

    /** The one running instance of a service, created on first start or bind, as the host keeps it. */
    @SuppressWarnings("unchecked")
    static ServiceController<Service> service(String name, Intent intent) throws Exception {
        ServiceController<Service> controller = SERVICES.get(name);
        if (controller == null) {
            // kept before create(): create() runs the main looper, where a connection may ask for the same binder
            controller = Robolectric.buildService((Class<Service>) Class.forName(name), intent);
            SERVICES.put(name, controller);
            controller.create();
        }
        return controller;
    }

    static Intent next(Application app, Activity top) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // background work (network, disk) runs in real time; the main looper's clock moves with it
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null && top != null ? shadowOf(top).getNextStartedActivity() : intent;
    }

    /** As the host does on bindService: each of the manifest's services is created when its binder is first used. */
    @SuppressWarnings("unchecked")
    static void bindable(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
            final Class<Service> type = (Class<Service>) Class.forName(service.name);
            final Intent bind = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), new Binder() {
                IBinder real;

                IBinder real() throws Exception {
                    if (real == null) real = service(type.getName(), bind).get().onBind(bind);
                    return real;
                }

                @Override
                public IInterface queryLocalInterface(String descriptor) {
                    try {
                        return real() == null ? null : real().queryLocalInterface(descriptor);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    static View window(Activity top) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return top == null ? null : top.getWindow().getDecorView();
    }

    /** The first view shown whose text (or its first line), or whose id's name, or whose class is the one given. */
    static View find(View view, Object text) {
        if (view == null || !view.isShown()) return null;
        if (view instanceof TextView && !(view instanceof EditText)
                && (text.equals(((TextView) view).getText().toString()) || ((TextView) view).getText().toString().startsWith(text + "\n"))) {
            return view; // the text, or its first line
        }
        if (text instanceof Class && ((Class<?>) text).isInstance(view)) return view;
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                && text.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String component(Context app, Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (!found.isEmpty()) return found.get(0).activityInfo.name;
        found = app.getPackageManager().queryIntentServices(intent, 0);
        return found.isEmpty() ? null : found.get(0).serviceInfo.name;
    }

    static final java.util.Set<Object> LOCATED = new java.util.HashSet<>();

    /** The device's place (start.location "lat,lng"): a network fix, given once to each new listener while the app may locate. */
    static boolean locate(Application app) {
        String[] at = System.getProperty("start.location", "").split(",");
        if (at.length < 2) return false;
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // no passive provider: its copy of the fix would reach a locator thread already stopped (see CityQueryActivityTest)
        shadowOf(lm).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        List<?> listening = shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER);
        if (app.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != 0 || LOCATED.containsAll(listening)) return false;
        LOCATED.addAll(listening);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(Double.parseDouble(at[0]));
        here.setLongitude(Double.parseDouble(at[1]));
        System.out.println("location: " + here.getLatitude() + "," + here.getLongitude());
        shadowOf(lm).simulateLocation(here);
        return true;
    }

    static String shown = "";
    static String texted = null;

    /** Prints the last SMS the app has sent, when it is a new one. */
    static void texted() {
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        String line = sent == null ? null : "sms to " + sent.getDestinationAddress() + ": " + String.join("", sent.getParts());
        if (line != null && !line.equals(texted)) System.out.println(texted = line);
    }

    /** Prints the stored cities, in their order, as weather.db holds them (* = the default), when they changed. */
    static void stored(Application app) {
        if (!app.getDatabasePath("weather.db").exists()) return;
        StringBuilder b = new StringBuilder("weather.db cities:");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("weather.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT city_name, is_default FROM city ORDER BY city_order", null)) {
            while (c.moveToNext()) b.append(' ').append(c.getString(0)).append(c.getInt(1) == 1 ? "*" : "");
        }
        if (!b.toString().equals(shown)) System.out.println(shown = b.toString());
    }

    static void print(Application app, Activity top, String png) throws Exception {
        stored(app);
        View window = null;
        if (top != null) {
            System.out.println("screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
            System.out.println("title: " + top.getTitle());
            window = top.getWindow().getDecorView();
            texts(window, "  ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            window = dialog.getWindow().getDecorView();
            texts(window, "  ");
        }
        for (Object toast : ShadowToast.shownToastCount() > 0 ? new Object[] {ShadowToast.getTextOfLatestToast()} : new Object[0]) {
            System.out.println("toast: " + toast);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            System.out.println("notification " + n.getId() + ": " + n.getNotification().extras.getCharSequence("android.title")
                    + " / " + n.getNotification().extras.getCharSequence("android.text"));
            // a notification of its own layout: the texts it shows
            if (n.getNotification().contentView != null) texts(n.getNotification().contentView.apply(app, null), "    ");
        }
        if (window != null && window.getWidth() > 0 && window.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        }
    }

    static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof WebView) System.out.println(indent + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), indent);
        }
    }
}
