package com.brother.android.weather;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import weatherserver.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the Android host's part under Robolectric. The Application comes from the
 * manifest; the launcher activity, or the intent given by system properties (start.component, start.action,
 * start.data, start.extras "k=v,k2=v2"), is started, as are the activities and services the app then starts; the views
 * whose texts start.click lists ("a,b") are tapped in turn, as a user would; it prints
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
        Activity top = run(app, intent(app), null);
        for (String label : System.getProperty("start.click", "").split(",")) {
            if (label.isEmpty()) continue;
            View view = find(window(top), label);
            System.out.println("click: " + label + (view == null ? " (not shown)" : ""));
            if (view == null) break;
            ViewParent parent = view.getParent();
            while (parent instanceof View && !(parent instanceof AdapterView)) {
                view = (View) parent;
                parent = view.getParent();
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                find(window(top), label).performClick();
            }
            top = run(app, null, top);
        }
        print(app, top, System.getProperty("start.out", "start.png"));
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
    @SuppressWarnings("unchecked")
    static Activity run(Application app, Intent intent, Activity top) throws Exception {
        if (intent == null) intent = next(app, top);
        for (int round = 0; intent != null && round < 8; round++) {
            String cls = component(app, intent);
            if (cls == null) {
                System.out.println("broadcast: " + intent);
                app.sendBroadcast(intent);
            } else {
                Class<?> type = Class.forName(cls);
                if (Activity.class.isAssignableFrom(type)) {
                    System.out.println("activity: " + cls);
                    top = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
                } else if (Service.class.isAssignableFrom(type)) {
                    System.out.println("service: " + cls);
                    service(cls, intent).withIntent(intent).startCommand(0, ++startId);
                } else {
                    System.out.println("broadcast to " + cls);
                    app.sendBroadcast(intent);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent service = shadowOf(app).getNextStartedService();
            for (int started = 0; service != null && started < 10; started++) {
                String name = component(app, service);
                System.out.println("service: " + name);
                if (name != null) {
                    service(name, service).withIntent(service).startCommand(0, ++startId);
                }
                service = shadowOf(app).getNextStartedService();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = next(app, top);
        }
        return top;
    }

    static final Map<String, ServiceController<Service>> SERVICES = new HashMap<>();
    static int startId;

    /** The one running instance of a service, created on first start or bind, as the host keeps it. */
    @SuppressWarnings("unchecked")
    static ServiceController<Service> service(String name, Intent intent) throws Exception {
        ServiceController<Service> controller = SERVICES.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create();
            SERVICES.put(name, controller);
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

    static View find(View view, String text) {
        if (view == null || !view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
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

    static void print(Application app, Activity top, String png) throws Exception {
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), indent);
        }
    }
}
