/*
 * Keeps one shared helper that binds to a widget service and fetches the theme preview, widget
 * functions, current city and weather on worker threads. requestBackground, requestCity and
 * requestWeather each submit a task; the task writes shared fields under LOCK and posts a message,
 * and UpdateHandler then tells the registered ClockWeatherView41 views to refresh, after which
 * views read results through the getters. Views are held by id as weak references and counted, and
 * when unregisterView brings the count to zero the executor, binding, handler and singleton are
 * all dropped, so later requests do nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.widget.engine.model.WidgetFunction;
import net.obvovan.launcher.widget.clockweather.widget.ClockWeatherView41;
import net.obvovan.launcher.widget.clockweather.widget.CustomContentView;
import net.obvovan.launcher.widget.clockweather.widget.ThemeView;
import net.obvovan.launcher.widget.clockweather.widget.WidgetContentDefault;
import net.obvovan.launcher.widget.clockweather.widget.WidgetContentDefault41;

public class WidgetViewHelper41 {

    private static final String TAG = "WidgetViewHelper41";

    /**
     * unregisterView passes null here, so the next getInstance call builds a fresh helper.
     */
    public static void setInstance(WidgetViewHelper41 helper) {
        WidgetViewHelper41.instance = helper;
    }

    private static WidgetViewHelper41 instance;
    /**
     * Keyed by the decimal string of the widget id; weak references let a view be collected
     * without unregistering. The same map object is handed to UpdateHandler.
     */
    private HashMap<String, WeakReference<ClockWeatherView41>> views = new HashMap<String, WeakReference<ClockWeatherView41>>();
    /**
     * Replaced on every registerView call and told when the service connects.
     */
    private WidgetViewHelper.WidgetCallback listener;
    private static final int MSG_BACKGROUND = 1;
    private static final int MSG_CITY = 2;
    private static final int MSG_WEATHER = 3;
    /**
     * Static, so all helpers and the static UpdateHandler share one monitor guarding the fields
     * written by the tasks and the handler's view loops.
     */
    private static final Object LOCK = new Object();
    // 已注册视图的数量，降为0时释放所有资源
    private volatile int viewCount = 0;
    private City city;
    private WeatherConditionNew weatherCondition;
    private String background;
    private List<WidgetFunction> widgetFunctions;
    /**
     * Null until onServiceConnected, and reset to null on disconnect or RemoteException; the tasks
     * rebind when they find it null.
     */
    private IWidgetService service;
    private UpdateHandler handler;
    private String cityId;
    private Context context;
    private int widgetId;

    /**
     * No core threads, no practical maximum and a SynchronousQueue: each task is handed to an idle
     * thread or starts a new one instead of waiting, and idle threads end after 60 seconds.
     */
    private ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // asInterface wraps the binder in a proxy; if anything here throws, service stays
                // null.
                service = IWidgetService.Stub.asInterface(binder);
                DebugLog.log(TAG, "service connected.");
                if (listener != null) {
                    listener.serviceConnected();
                }
            } catch (Exception e) {
                DebugLog.error(TAG, "bindService error", e);
                service = null;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.log(TAG, "service disconnected.");
            service = null;
        }
    };

    private Runnable backgroundTask = new Runnable() {

        @Override
        public void run() {
            // Without a service the task only starts binding and returns; it does not retry, so a
            // later request does the work.
            if (service == null) {
                connectService();
                return;
            }
            try {
                // The remote calls run under LOCK, so the handler's refresh loops wait until these
                // fields are written.
                synchronized (LOCK) {
                    DebugLog.log(TAG, "before getBackground.");
                    background = service.getThemePreview(widgetId);
                    // Functions and the message are fetched only when a preview came back; the
                    // city is fetched either way.
                    if (background != null) {
                        DebugLog.log(TAG, "getBackground success.");
                        List<WidgetFunction> temp = service.getWidgetFunctions(widgetId);
                        if (temp != null) {
                            if (widgetFunctions != null) {
                                // The old list is emptied before the swap, so a caller still
                                // holding it from getWidgetFunctions sees it cleared.
                                widgetFunctions.clear();
                            }
                            widgetFunctions = temp;
                            DebugLog.log(TAG, "getWidgetFunctions success.");
                        } else {
                            DebugLog.log(TAG, "getWidgetFunctions is null.");
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_BACKGROUND);
                        }
                    } else {
                        DebugLog.log(TAG, "getBackground is null.");
                    }

                    city = service.getCurrentCity();

                }
            } catch (RemoteException e) {
                // On a remote failure the proxy is dropped and a new bind is started; the work
                // itself is not retried.
                e.printStackTrace();
                service = null;
                connectService();
            }

        }
    };

    private Runnable cityTask = new Runnable() {

        @Override
        public void run() {
            if (service == null) {
                connectService();
                return;
            }
            try {
                synchronized (LOCK) {

                    DebugLog.log(TAG, "before get city.");
                    city = service.getCurrentCity();
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_CITY);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                service = null;
                connectService();
            }

        }
    };

    private Runnable weatherTask = new Runnable() {

        @Override
        public void run() {

            synchronized (LOCK) {
                DebugLog.log(TAG, "before get weather.");
                // Reads the weather from the cached city, not the service, so it reflects
                // whichever task last stored a city; with no city it stores null and still
                // notifies.
                weatherCondition = city == null ? null : city.getWeatherConditionNew();
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_WEATHER);
                }
            }
        }
    };

    /**
     * 在主线程通知已注册的视图刷新城市或天气
     */
    public static class UpdateHandler extends Handler {

        /**
         * The helper's own map object; unregisterView clears it before dropping its reference, so
         * the handler then finds it empty and returns early.
         */
        private HashMap<String, WeakReference<ClockWeatherView41>> views;

        public UpdateHandler(HashMap<String, WeakReference<ClockWeatherView41>> views) {
            this.views = views;
        }

        public void detach() {
            views = null;
        }

        @Override
        public void handleMessage(Message msg) {

            if (views == null || views.isEmpty()) {
                return;
            }
            switch (msg.what) {
            case MSG_CITY:
                // Iterating under LOCK keeps the loop from overlapping a task that is writing city
                // or weather.
                synchronized (LOCK) {
                    for (WeakReference<ClockWeatherView41> weakView : views.values()) {
                        ClockWeatherView41 view = weakView.get();
                        if (view != null) {
                            view.updateCity();
                        }
                    }
                }
                break;
            case MSG_WEATHER:
                synchronized (LOCK) {
                    for (WeakReference<ClockWeatherView41> weakView : views.values()) {
                        ClockWeatherView41 view = weakView.get();
                        if (view != null) {
                            view.updateWeather();
                        }
                    }
                }
                break;
            }

        }
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so the helper must
     * be created on a Looper thread, normally the main one, for refreshes to run there. Binding
     * starts at once.
     */
    public WidgetViewHelper41(Context context) {
        this.context = context;
        this.handler = new UpdateHandler(views);
        connectService();

    }

    private void loadBackgroundAsync() {
        new Thread() {

            @Override
            public void run() {
                try {
                    synchronized (LOCK) {
                        service.applyTheme(widgetId, cityId);
                        requestBackground();
                    }

                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();

    }

    private void connectService() {
        DebugLog.log(TAG, "before connectService.");
        // Skipped when already connected or after teardown cleared the context; calls made before
        // the connection arrives each bind again with the same connection.
        if (service == null && context != null) {
            DebugLog.log(TAG, "before connectService, start bind");
            // setPackage limits the action to this app's own package, making the intent explicit
            // enough for bindService.
            Intent intent = new Intent("net.weather.clockweather.service.WidgetService").setPackage(context.getPackageName());
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void disconnectService() {

        // Unbinds whenever a context is still held, connected or not.
        if (connection != null && context != null) {
            context.unbindService(connection);
        }
    }

    /**
     * Class-level locking means concurrent first calls create only one helper; the first caller's
     * context is kept and later ones are ignored.
     */
    public static synchronized WidgetViewHelper41 getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetViewHelper41(context);
        }
        return instance;
    }

    public static WidgetViewHelper41 peekInstance() {
        return instance;
    }

    /**
     * The callback is replaced even when view is null. Registering an id twice overwrites its map
     * entry but still raises viewCount, so that id then needs two unregisterView calls to reach
     * zero.
     */
    public void registerView(ClockWeatherView41 view, long id, WidgetViewHelper.WidgetCallback callback) {
        listener = callback;
        if (view != null) {
            // e.g. id 42 becomes the key "42", the form unregisterView expects.
            views.put(id + "", new WeakReference<ClockWeatherView41>(view));
            viewCount++;
        }

    }

    /**
     * Pushes the cached city to the service; with either one missing it does nothing, not even
     * rebind.
     */
    public void syncCity() {
        if (service != null && city != null) {
            try {
                service.updateWeather(city);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void unregisterView(String id) {

        views.remove(id);
        // Decremented whether or not id was present in the map.
        --viewCount;
        // At zero the workers are stopped, the service unbound, and the context dropped so
        // connectService can no longer rebind. Clearing the singleton makes getInstance build a
        // new helper, and request methods now see a null executor and do nothing.
        if (viewCount == 0) {
            views.clear();
            views = null;
            if (executor != null) {
                try {
                    // Interrupts running workers; a task already inside a remote call may still
                    // finish.
                    executor.shutdownNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                executor = null;
            }
            disconnectService();
            context = null;
            if (widgetFunctions != null) {
                widgetFunctions.clear();
            }
            handler = null;
            listener = null;
            setInstance(null);
        }

    }

    public void requestCity() {
        try {
            // The null and isShutdown checks keep requests after teardown from throwing; a failed
            // submit is only printed.
            if (executor != null && !executor.isShutdown()) {
                executor.submit(cityTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void requestBackground() {

        try {
            if (executor != null && !executor.isShutdown()) {
                executor.submit(backgroundTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a cached city first. Tasks run on separate threads, so calling requestCity then
     * requestWeather back to back does not guarantee the city is stored before the weather is
     * read.
     */
    public void requestWeather() {
        try {
            if (executor != null && !executor.isShutdown()) {
                executor.submit(weatherTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty skin id falls back to a default name. Ids starting with "customwidget_" get no view
     * and null is returned, while every other id inflates the same default_widget_skin41 layout
     * whatever its value.
     */
    public synchronized IWidgetContent createView(Context context, String skinId, long id, WidgetViewHelper41 helper) {

        if (TextUtils.isEmpty(skinId)) {
            skinId = "clockweather_skin_id_default";
        }
        IWidgetContent view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (!skinId.startsWith("customwidget_")) {
            view = inflateWidgetView(context, inflater,
                    "default_widget_skin41",
                    R.dimen.seasons_clockweather_widget_width_41,
                    R.dimen.seasons_clockweather_widget_height_41);

        }
        // Only a non-null view is configured, so callers must handle the null return.
        if (view != null) {
            view.setWidgetId(id);
            view.initViewField();
        }
        return view;
    }

    private IWidgetContent inflateWidgetView(final Context context, LayoutInflater inflater, String layoutName, int width,
            int height) {
        // The layout is looked up by name at run time; an unknown name yields 0, and inflating 0
        // throws Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        View view = inflater.inflate(resId, null);
        // The dimension resources are converted to pixels for the current density, and the params
        // center the view in a RelativeLayout parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(width),
                context.getResources().getDimensionPixelSize(height));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Each branch casts to a concrete widget class before applying the params. The last branch
        // casts the plain View without applying them and throws ClassCastException if the view
        // does not implement IWidgetContent.
        if (view instanceof CustomContentView) {
            CustomContentView temp = (CustomContentView) view;
            temp.setLayoutParams(lp);
            return temp;
        } else if (view instanceof ThemeView) {
            ThemeView temp = (ThemeView) view;
            temp.setLayoutParams(lp);
            return temp;
        } else if (view instanceof WidgetContentDefault) {
            WidgetContentDefault temp = (WidgetContentDefault) view;
            temp.setLayoutParams(lp);
            return temp;
        } else if (view instanceof WidgetContentDefault41) {
            WidgetContentDefault41 temp = (WidgetContentDefault41) view;
            temp.setLayoutParams(lp);
            return temp;
        } else {
            DebugLog.warn("fu", "can't cast to IWidgetContent");
            return (IWidgetContent) view;
        }
    }

    /**
     * Last theme preview stored by backgroundTask; null until then.
     */
    public String getBackground() {
        return background;
    }

    public City getCity() {
        return city;
    }

    /**
     * Replaced, not merged, each time backgroundTask gets a non-null list.
     */
    public List<WidgetFunction> getWidgetFunctions() {
        return widgetFunctions;
    }

    /**
     * Returns the service's getSkin result for this widget id. With no service it starts binding
     * and returns an empty string, and a RemoteException also yields an empty string.
     */
    public String getCityName(long widgetId) {
        if (service != null) {
            try {
                return service.getSkin(widgetId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connectService();
        }
        return "";
    }

    /**
     * Null until weatherTask runs, and null again whenever it runs with no cached city.
     */
    public WeatherConditionNew getWeatherCondition() {
        return weatherCondition;
    }

}
