/*
 * Shares one helper per process among clock-weather widget views. It binds to a widget service,
 * fetches the theme preview, widget functions and current city on pooled threads while holding a
 * static lock, and posts messages that WidgetHandler turns into update calls on each registered
 * ClockWeatherView. createWidgetContent inflates the content view for a skin id; for custom skins
 * it also applies the theme through the service before the first background fetch. Views are held
 * by weak reference and counted, and when the last one unregisters, the executor, binding, bitmaps
 * and singleton are released.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import net.obvovan.launcher.widget.clockweather.widget.ClockWeatherView;
import net.obvovan.launcher.widget.clockweather.widget.CustomContentView;
import net.obvovan.launcher.widget.clockweather.widget.ThemeView;
import net.obvovan.launcher.widget.clockweather.widget.WidgetContentDefault;
import net.obvovan.launcher.widget.clockweather.widget.WidgetContentDefault41;

public class WidgetViewHelper {

    public static final String TAG = "WidgetViewHelper";

    /**
     * Message codes sent by the update tasks; each makes WidgetHandler call the matching update
     * method on every live registered view.
     */
    public static final int MSG_UPDATE_BACKGROUND = 1;
    public static final int MSG_UPDATE_CITY = 2;
    public static final int MSG_UPDATE_WEATHER = 3;

    public static WidgetViewHelper instance = null;

    public Context context;

    /**
     * createWidgetContent stores the whole skin id here, for example "customwidget_42_abc", while
     * skinId receives only the last part.
     */
    public String themeId;

    public String skinId;

    /**
     * Passed to the service to choose which theme preview and widget functions to return; only
     * type code 42 sets it, to 0.
     */
    public int skinType;

    public String backgroundPath;

    public Bitmap backgroundBitmap;

    public List<WidgetFunction> widgetFunctions;

    public WidgetCallback callback;

    public City city;

    public WeatherConditionNew weatherCondition;

    /**
     * Guards the fields that the update tasks write and WidgetHandler reads, and holds a theme
     * apply together with the background fetch it submits.
     */
    public static final Object lock = new Object();

    public interface WidgetCallback{

        public void serviceConnected();

    }

    /**
     * Holds the previous background after a new one is decoded, so WidgetHandler can recycle it
     * once the views have been updated.
     */
    public static Bitmap sharedBitmap = null;

    /**
     * Keyed by widget id as a decimal string; WidgetHandler shares this same map object, so
     * entries added here are visible to it.
     */
    public HashMap<String, WeakReference<ClockWeatherView>> viewMap
            = new HashMap<String, WeakReference<ClockWeatherView>>();
    
    /**
     * Counts registrations; reaching zero in unregisterView triggers the full teardown.
     */
    public volatile int viewCount = 0;

    public WidgetHandler handler;

    public IWidgetService service;

    /**
     * No core threads and a SynchronousQueue: each submitted task is handed to an idle thread or
     * runs on a newly created one, and idle threads end after 60 seconds.
     */
    public ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * The context counts only on the first call, which also starts binding the service; later
     * calls return the same helper.
     */
    public static synchronized WidgetViewHelper getInstance(Context context){
        if(instance == null){
            instance = new WidgetViewHelper(context);
        }
        return instance;
    }

    /**
     * Returns the current helper, or null, without creating one or binding the service.
     */
    public static WidgetViewHelper peekInstance(){
        return instance;
    }

    public WidgetViewHelper(Context context){
        this.context = context;
        // The no-argument Handler constructor ties the handler to the calling thread's Looper, so
        // construction needs a thread that has one, such as the main thread.
        handler = new WidgetHandler(viewMap);
        // Binding is asynchronous: service stays null until onServiceConnected runs, and tasks
        // that find it null only request binding again.
        connectService();
    }

    public static Bitmap getSharedBitmap(){
        return sharedBitmap;
    }

    /**
     * Resolves the layout by resource name, so an unknown name yields id 0 and inflation throws;
     * the view is sized from the given dimension resources and centered in its parent.
     */
    private IWidgetContent createContentView(Context context, LayoutInflater layoutInflater, String xml,
                                           int widthDimen, int heightDimen){
        IWidgetContent widgetContent;
        View view = layoutInflater.inflate(
                context.getResources().getIdentifier(xml, "layout", context.getPackageName()),
                null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(widthDimen),
                context.getResources().getDimensionPixelSize(heightDimen)
        );

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        if ( view instanceof CustomContentView ) {
            ((CustomContentView) view).setLayoutParams(lp);
            widgetContent = (CustomContentView) view;
        } else if(view instanceof ThemeView) {
            ((ThemeView) view).setLayoutParams(lp);
            widgetContent = (ThemeView) view;
        } else if(view instanceof WidgetContentDefault) {
            ((WidgetContentDefault) view).setLayoutParams(lp);
            widgetContent = (WidgetContentDefault) view;
        } else if(view instanceof WidgetContentDefault41) {
            ((WidgetContentDefault41) view).setLayoutParams(lp);
            widgetContent = (WidgetContentDefault41) view;
        } else {
            DebugLog.warn("fu", "can't cast to IWidgetContent");
            // A view that does not implement IWidgetContent fails here with ClassCastException.
            widgetContent = (IWidgetContent) view;
        }
        return widgetContent;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // Converts the raw binder into the service proxy; the callback then lets the most
                // recently registered view know the service is usable.
                service = IWidgetService.Stub.asInterface(binder);
                DebugLog.log(TAG, "service connected.");
                if(callback != null){
                    callback.serviceConnected();
                }
            } catch (Exception e) {
                DebugLog.error(TAG, "bindService error", e);
                service = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.log(TAG, "service disconnected.");
            // Clearing the proxy makes the next task or getWidgetData call request a new binding.
            service = null;
        }

    };

    private void connectService() {
        DebugLog.log(TAG, "before connectService.");
        // Skipped when already bound, or after teardown has cleared context.
        if (service == null && context != null) {
            DebugLog.log(TAG, "before connectService, start bind");
            // The intent is limited to this app's own package.
            Intent intent = new Intent("net.weather.clockweather.service.WidgetService").setPackage(context.getPackageName());
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void disconnectService(){
        if(serviceConnection != null && context != null){
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound,
                // which is caught here.
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the theme preview and widget functions for skinType, then refreshes the city, all
     * under lock.
     */
    public Runnable backgroundUpdateTask = new Runnable() {

        @Override
        public void run() {
            if (service != null) {
                try {
                    Bitmap tmpBackground;
                    synchronized (lock) {
                        DebugLog.log(TAG, "before getBackground.");
                        backgroundPath = service.getThemePreview(skinType);
                        if (backgroundPath != null) {
                            tmpBackground = null;
                            try{
                                tmpBackground = BitmapFactory.decodeFile(backgroundPath);
                            }catch(Exception e){
                                e.printStackTrace();
                            }catch(OutOfMemoryError e){
                                e.printStackTrace();
                            }
                            // A failed decode, including OutOfMemoryError, keeps the current
                            // background; on success the old bitmap moves to sharedBitmap for
                            // WidgetHandler to recycle after the views have updated.
                            if (tmpBackground != null) {
                                sharedBitmap = backgroundBitmap;
                                backgroundBitmap = tmpBackground;
                            }
                            DebugLog.log(TAG, "getBackground success.");
                            List<WidgetFunction> funcs = service.getWidgetFunctions(skinType);
                            if (funcs != null) {
                                // The old list is cleared before it is replaced, so code still
                                // holding it sees it empty.
                                if (widgetFunctions != null) {
                                    widgetFunctions.clear();
                                }

                                widgetFunctions = funcs;
                                DebugLog.log(TAG, "getWidgetFunctions success.");
                            } else {
                                DebugLog.log(TAG, "getWidgetFunctions is null.");
                            }
                            // The message is sent even when decoding failed, so views redraw with
                            // the background they already had.
                            if (handler != null)
                                handler.sendEmptyMessage(MSG_UPDATE_BACKGROUND);

                        } else {
                            DebugLog.log(TAG, "getBackground is null.");
                        }
                        // The city is refreshed even when the service returns no preview path.
                        city = service.getCurrentCity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure drops the proxy and requests a new binding; the update itself is
                    // not retried.
                    service = null;
                    connectService();
                }
            } else {
                connectService();
            }
        }

    };

    public Runnable cityUpdateTask = new Runnable() {

        @Override
        public void run() {
            if (service != null) {
                try {
                    synchronized (lock) {
                        DebugLog.log(TAG, "before get city.");
                        city = service.getCurrentCity();
                        if (handler != null)
                            handler.sendEmptyMessage(MSG_UPDATE_CITY);
                    }

                } catch (RemoteException e) {
                    // Only RemoteException is caught here; the proxy is dropped and binding
                    // requested again without retrying the update.
                    e.printStackTrace();
                    service = null;
                    connectService();
                }
            } else {
                connectService();
            }
        }

    };

    public Runnable weatherUpdateTask = new Runnable() {

        @Override
        public void run() {
            synchronized (lock) {
                DebugLog.log(TAG, "before get weather.");
                // Needs no service: the condition comes from the city cached by an earlier city or
                // background update, and is null when none is cached yet.
                weatherCondition = city == null ? null : city.getWeatherConditionNew();
                if (handler != null)
                    handler.sendEmptyMessage(MSG_UPDATE_WEATHER);
            }
        }

    };

    /**
     * Runs on a new thread because applyTheme is a remote call; applyTheme finishes before the
     * background fetch is submitted, so the preview fetched afterwards reflects the applied theme.
     */
    private void refreshInBackground() {
        new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        // The local copy keeps a concurrent disconnect from nulling the proxy
                        // between the check and the call.
                        IWidgetService s = service;
                        if (s != null) {
                            s.applyTheme(skinType, skinId);
                        }
                        // Submitted even when unbound, in which case the background task only
                        // requests binding; a RemoteException from applyTheme skips the
                        // submission.
                        submitBackgroundUpdate();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public static void prepare(Context context) {
    }

    public static void setInstance(WidgetViewHelper helper) {
        instance = helper;
    }

    public static void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }

    /**
     * Synchronized so that concurrent calls do not interleave their writes to themeId, skinType
     * and skinId.
     */
    public synchronized IWidgetContent createWidgetContent(Context context, String skinId, WidgetTheme widgetTheme,
                                                           long widgetId, WidgetViewHelper helper) {
        // A null or empty id is treated as the default skin id.
        if(TextUtils.isEmpty(skinId)){
            skinId = "clockweather_skin_id_default";
        }
        this.themeId = skinId;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        IWidgetContent widgetContent = null;
        boolean needRefresh = false;
        if(skinId.startsWith("customwidget_")) {
            needRefresh = true;
            String[] strs = skinId.split("_");
            // Only a three-part id with type code 42 updates skinType and skinId; otherwise both
            // keep their earlier values.
            if ( strs.length == 3 ) {
                String strSkinType = strs[1];

                if ( "42".equals(strSkinType)) {
                    this.skinType = 0;
                    this.skinId = strs[2];
                }
            }

            CustomContentView contentView = (CustomContentView) layoutInflater.inflate(
                    context.getResources().getIdentifier(
                            "custom_skin_42", "layout", context.getPackageName()),
                    null);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics = context.getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            // Scale the 700x420 layout by the screen's short side relative to 720px
            int radix = 720;
            // On a 1080x1920 screen the short side is 1080, timesP is 1.5 and the content is
            // 1050x630 pixels.
            float times = widthPixels > heightPixels ? heightPixels : widthPixels;
            float timesP = times / radix;
            int SDK_INT = Build.VERSION.SDK_INT ;
            // API levels 7 to 10 get fixed or reduced factors instead; on level 8 the content is
            // always 420x252.
            if(SDK_INT == 8){
                timesP = 0.6f ;
            }else if(SDK_INT == 9 || SDK_INT == 10){
                timesP = timesP - 0.06f ;
            }else if(SDK_INT == 7){
                timesP = timesP - 0.05f ;
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    (int)(700f * timesP),
                    (int)(420f * timesP)
                    );
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentView.setLayoutParams(lp);
            contentView.setHelper(helper);
            widgetContent = contentView;
        } else {
            if(widgetTheme == null){
                // Two specific device names get a separate default layout with the same size
                // resources.
                if (Build.DEVICE.contains("HM2013023") || Build.DEVICE.contains("HM2013022")) {
                    widgetContent = createContentView(context, layoutInflater, "default_widget_skin_redmi",
                            R.dimen.default_clockweather_widget_width,
                            R.dimen.default_clockweather_widget_height);
                } else {
                    widgetContent = createContentView(context, layoutInflater, "default_widget_skin",
                            R.dimen.default_clockweather_widget_width,
                            R.dimen.default_clockweather_widget_height);
                }
            } else {
                // A supplied theme switches to the dynamic layout with the seasons size resources,
                // and the theme is passed into the view.
                widgetContent = createContentView(context,layoutInflater,"dynamic_widget_skin",
                        R.dimen.seasons_clockweather_widget_width,
                        R.dimen.seasons_clockweather_widget_height) ;
                widgetContent.setWidgetTheme(widgetTheme);
            }
            // Any non-custom id other than the default, compared ignoring case, broadcasts a
            // request to restore the default widget.
            if(!"clockweather_skin_id_default".equalsIgnoreCase(skinId)){
                Intent intent = new Intent("com.base.weather.restore.default.widget");
                intent.putExtra("widget_type", 0);
                context.sendBroadcast(intent);
            }
        }
        if(widgetContent != null) {
            widgetContent.setWidgetId(widgetId);
            widgetContent.initViewField();
            // Only custom skins trigger a refresh, which applies the theme and fetches its
            // background after the view is initialised.
            if (needRefresh) {
                refreshInBackground();
            }
        }
        return widgetContent;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public City getCity() {
        return city;
    }

    public List<WidgetFunction> getWidgetFunctions() {
        return widgetFunctions;
    }

    /**
     * Returns an empty string when unbound or when the remote call fails, and requests a new
     * binding in both cases.
     */
    public String getWidgetData(long mWidgetViewId) {
        if(service != null) {
            try {
                return service.getSkin(mWidgetViewId);
            } catch (RemoteException e) {
                e.printStackTrace();
                service = null;
                connectService();
            }
        } else {
            connectService();
        }
        return "";
    }

    public WeatherConditionNew getWeatherCondition() {
        return weatherCondition;
    }

    /**
     * Each registration replaces the single callback, and a null view still sets the callback but
     * is not counted; registering the same id twice replaces its map entry yet increments
     * viewCount twice.
     */
    public void registerView(ClockWeatherView view, long widgetViewId, WidgetCallback callback){
        this.callback = callback;
        if(view != null){
            viewMap.put(widgetViewId + "", new WeakReference<ClockWeatherView>(view));
            viewCount++;
        }
    }

    /**
     * Each broadcast helper ignores a null context and tags its intent with the widget view id.
     */
    public static void sendFetchWeatherBroadcast(Context context, long mWidgetViewId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("net.dynamicui.launcher.FETCH.WEATHER_DATA_IN_WIDGET");
        intent.putExtra("widget_view_id", mWidgetViewId);
        context.sendBroadcast(intent);
    }

    /**
     * Expand and collapse share one action and differ only in the showDetailView extra.
     */
    public static void sendExpandDetailBroadcast(Context context, long mWidgetViewId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("net.dynamicui.launcher.WEATHER.DETAIL");
        intent.putExtra("widget_view_id", mWidgetViewId);
        intent.putExtra("showDetailView", true);
        context.sendBroadcast(intent);
    }

    public static void sendCollapseDetailBroadcast(Context context, long mWidgetViewId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("net.dynamicui.launcher.WEATHER.DETAIL");
        intent.putExtra("widget_view_id", mWidgetViewId);
        intent.putExtra("showDetailView", false);
        context.sendBroadcast(intent);
    }

    /**
     * Does nothing unless both service and city are set; unlike the other remote calls, a failure
     * here does not request rebinding.
     */
    public void pushCityToService() {
        if(service!=null&&city!=null) {
            try {
                service.updateWeather(city);
            } catch(RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An unknown id still decrements the count.
     */
    public void unregisterView(String viewId){
        viewMap.remove(viewId);
        viewCount--;
        // Teardown at zero: shutdownNow interrupts running tasks, and unbinding happens before
        // context is cleared because disconnectService needs the context.
        if(viewCount == 0){
            // Clearing the map before dropping the field leaves WidgetHandler, which holds the
            // same map, with an empty map, so later messages return at once.
            viewMap.clear();
            viewMap = null;
            if(executor != null){
                try{
                    executor.shutdownNow();
                }catch(Exception e){
                    e.printStackTrace();
                }
                executor = null;
            }
            // Unbinds the service connection.
            disconnectService();
            context = null;
            // Each bitmap is recycled only if it is not already recycled, and then its reference
            // is cleared.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
                backgroundBitmap.recycle();
            backgroundBitmap = null;
            if (sharedBitmap != null && !sharedBitmap.isRecycled()){
                sharedBitmap.recycle();
            }

            setSharedBitmap(null);
            if(widgetFunctions != null) {
                widgetFunctions.clear();
            }
            handler = null;
            callback = null;
            // Clearing the singleton makes the next getInstance create a fresh helper and bind
            // again.
            setInstance(null);
        }
    }

    /**
     * Clears both background references, so getBackgroundBitmap and getSharedBitmap return null
     * until the next background update.
     */
    public void recycleBitmaps(){
        if (backgroundBitmap != null && backgroundBitmap.isRecycled())
            backgroundBitmap.recycle();
        backgroundBitmap = null;
        if (sharedBitmap != null && sharedBitmap.isRecycled())
            sharedBitmap.recycle();
        setSharedBitmap(null);
    }

    /**
     * Static, so it holds no reference to the helper; it reaches lock and sharedBitmap as static
     * members.
     */
    public static class WidgetHandler extends Handler{

        public HashMap<String, WeakReference<ClockWeatherView>> views;

        public WidgetHandler(HashMap<String, WeakReference<ClockWeatherView>> views){
            this.views = views;
        }

        public void clearViews(){
            views = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after teardown, or before any view registers, are ignored.
            if(views == null || views.isEmpty()){
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_BACKGROUND:
                    // Each case iterates under lock so the tasks cannot change shared fields while
                    // views read them; references whose views were collected are skipped.
                    synchronized (lock) {
                        for(WeakReference<ClockWeatherView> ref : views.values()){
                            ClockWeatherView view = ref.get();
                            if(view != null) {
                                view.updateCustomView();
                            }
                        }
                        // Recycles the previous background only after each live view's
                        // updateCustomView has run.
                        if (sharedBitmap != null && !sharedBitmap.isRecycled()){
                            sharedBitmap.recycle();
                        }
                        sharedBitmap = null;
                    }
                    break;
                case MSG_UPDATE_CITY:
                    synchronized (lock) {
                        for(WeakReference<ClockWeatherView> ref : views.values()){
                            ClockWeatherView view = ref.get();
                            if(view != null) {
                                view.updateCity();
                            }
                        }
                    }
                    break;
                case MSG_UPDATE_WEATHER:
                    synchronized (lock) {
                        for(WeakReference<ClockWeatherView> ref : views.values()){
                            ClockWeatherView view = ref.get();
                            if(view != null) {
                                view.updateWeather();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public void submitCityUpdate() {
        try {
            // Each submit method checks for shutdown because teardown shuts down and nulls the
            // executor; a rejected submission is caught and logged.
            if (executor != null && !executor.isShutdown()) {
                executor.submit(cityUpdateTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitBackgroundUpdate(){
        try {
            if (executor != null && !executor.isShutdown()) {
                executor.submit(backgroundUpdateTask);
            } else {
                DebugLog.warn("fu", "updateCustomData Executors submit error  has shutdown");
            }
        } catch (Exception e) {
            DebugLog.warn("fu", "Executors submit error " + e);
        }
    }

    public void submitWeatherUpdate(){
        try {
            if (executor != null && !executor.isShutdown()) {
                executor.submit(weatherUpdateTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
