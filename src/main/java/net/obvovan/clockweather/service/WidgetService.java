/*
 * Bound service that hands clients an IWidgetService binder for reading the default city,
 * requesting weather refreshes, querying and previewing the current widget theme, applying a theme
 * file, and reading or saving a per-widget skin name. The binder methods delegate to
 * WeatherInfoManager, ThemeManager, WidgetUtils and WeatherDataWrapper, sharing the current theme
 * held by ThemeManager. Creating the service also starts WeatherServiceNew. Weather requests pass
 * through requestWeatherUpdate into fetchWeather, which proceeds only when a network is available.
 */
package net.obvovan.clockweather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;

import java.util.List;

import net.obvovan.clockweather.widget.WidgetUtils;
import net.obvovan.clockweather.widget.engine.model.WidgetFunction;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import unnamed.WeatherDataWrapper;
import unnamed.IWidgetService;
import unnamed.DebugLog;
import unnamed.ThemeInfo;
import unnamed.ThemeManager;
import unnamed.ZipWidgetTheme;
import unnamed.LauncherUtils;

public class WidgetService extends Service {

	public static final String TAG = "WidgetService";
	
	public final IWidgetService.Stub binder = new IWidgetService.Stub() {
		@Override
		public void onScreenOn() throws RemoteException {
		
		}
		
		@Override
		public void onScreenOff() throws RemoteException {
	
		}
		
		@Override
		public City getCurrentCity() throws RemoteException {
			return WeatherInfoManager.getDefaultCity();
		}
		
		@Override
		public void updateWeather(final City city) throws RemoteException {
			requestWeatherUpdate(WidgetService.this, city, true);
		}
		
		@Override
		public List<WidgetFunction> getWidgetFunctions(int stationId) throws RemoteException {
			// Only station 0 has a theme; any other id, or no current theme, yields null.
			switch(stationId){
			case 0:{
				ZipWidgetTheme theme = ThemeManager.getCurrentTheme();
				if(theme != null){
					return theme.getFunctions();
				}
			}
			return null;
			}
			return null;
		}
		
		/**
		 * Draws the current theme into a bitmap, saves it to the files directory and returns its path.
		 */
		@Override
		public String getThemePreview(int stationId) throws RemoteException {
			switch(stationId){
			case 0:{
				ZipWidgetTheme theme = ThemeManager.getCurrentTheme();
				if(theme != null){
					ThemeInfo themeConfig = theme.getConfig();
					// 720 is the fallback base width when the theme has no config; getScaleParams
					// turns it into scale factors, index 1 sizing the bitmap and index 0 scaling
					// the drawing.
					float mViewBaseWidth = 720;
					if(themeConfig != null){
						mViewBaseWidth = themeConfig.getBaseWidth();
					}
					float[] paramsAll = ThemeManager.getScaleParams(mViewBaseWidth);
					Context ctx = WeatherApp.getAppContext();
					Bitmap bitmap = null;
					try {
						// The bitmap is 700 by 420 base units scaled by paramsAll[1]; with a
						// factor of 1.5 it is 1050 by 630 pixels. An OutOfMemoryError here leaves
						// bitmap null, and the method returns null.
						bitmap = Bitmap.createBitmap((int)(paramsAll[1] * 700f * 1),
								(int)(paramsAll[1] * 420f * 1), Bitmap.Config.ARGB_8888);
						// If loading resources or config throws after the bitmap exists, the
						// exception is only printed and drawing still goes ahead.
						ThemeManager.loadResources(ctx);
						ThemeManager.loadConfig(ctx);
					} catch(OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(bitmap != null){
						Canvas mCanvas = new Canvas(bitmap);
						if(theme != null){
							theme.draw(mCanvas, paramsAll[0]);
						}
						WidgetUtils.saveBitmap(bitmap, ctx, "laucher_" + WidgetUtils.PREVIEW_FILE_NAMES[0]);
						WidgetUtils.recycleBitmap(bitmap);
						// Built from the same name passed to saveBitmap, joined to the files
						// directory path, so the two names must be kept in step.
						return ctx.getFilesDir().getAbsolutePath() + "/laucher_" + WidgetUtils.PREVIEW_FILE_NAMES[0];
					}
				}
			}
			return null;
			}
			return null;
		}

		@Override
		public boolean applyTheme(int mWidgetsId,final String path) throws RemoteException {
			// An empty path is only logged and falls through to return false.
			if(TextUtils.isEmpty(path)){
				DebugLog.info("WidgetService", "applyTheme, but fileName is null!");
			}else if(WidgetUtils.isThemeApplied(
						WidgetService.this.getApplicationContext(),mWidgetsId
					) && path.equals(WidgetUtils.getThemePath(
						WidgetService.this.getApplicationContext(),mWidgetsId
					))){
				// Reapplying the path already saved for this widget succeeds at once without
				// reloading the theme.
				DebugLog.info("WidgetService", "applyTheme, the widget had applyed");
				return true;
			}else if(LauncherUtils.isExternalStorageMounted()){
				ZipWidgetTheme theme = ThemeManager.loadTheme(mWidgetsId, path);
				if(theme != null && theme.isValid()){
					// On success the theme becomes the shared current theme, its path is saved for
					// the widget id, and a broadcast announces the change.
					ThemeManager.setCurrentTheme(theme);
					WidgetUtils.saveThemePath(
						WidgetService.this.getApplicationContext(), 
						mWidgetsId, 
						path
					);
					Intent intent = new Intent("net.weather.clockweather.ACTION_STANDARD_WIDGET_THEME_ChANGED");
					WidgetService.this.sendBroadcast(intent);
					return true;
				}
			}
			return false;
		}
		
		@Override
		public String getSkin(long appWidgetId) throws RemoteException {
			// Skin names are stored per app widget id through WeatherDataWrapper; setSkin writes
			// what this reads.
			String skinName = WeatherDataWrapper.getSkinId(WidgetService.this, appWidgetId);
			DebugLog.debug("WidgetService", "getSkin widgetId = " + appWidgetId + " ret = " + skinName + " context = " + WidgetService.this.getPackageName());
			return skinName;
		}
		
		@Override
		public void setSkin(long appWidgetId, String packageName) throws RemoteException {
			DebugLog.debug("WidgetService", "setSkin widgetId = " + appWidgetId + " packageName = " + packageName + " context = " + WidgetService.this.getPackageName());
			WeatherDataWrapper.saveSkinId(WidgetService.this, appWidgetId, packageName);
		}
	};

	/**
	 * Static entry point used by the binder; it runs fetchWeather on the given service instance.
	 */
	public static void requestWeatherUpdate(WidgetService service, City city, boolean fromUser) {
		service.fetchWeather(city, fromUser);
	}

	/**
	 * 获取天气信息
	 * 
	 * @param city
	 *            城市信息
	 */
	private void fetchWeather(final City city, final boolean fromUser) {
		System.currentTimeMillis();

		if (LauncherUtils.isNetworkAvailable(this)) {
			// Binder calls arrive on threads without a looper, so one is prepared; the null check
			// matters because Looper.prepare throws if the thread already has one.
			if (Looper.myLooper() == null) {
				DebugLog.warn(TAG, "looper is null when init async task.create new looper");
				Looper.prepare();
			}
			
			// Passes false as the second argument whatever fromUser was, so updateWeather's true
			// does not reach this call.
			WeatherInfoManager.updateCityWeather(city, false);
			
		} else {
			// Without a network the request is dropped after logging; nothing is retried here.
			DebugLog.error(TAG, "fail to fetch data: no available network");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A null intent gets no binder; otherwise every client receives the same binder instance.
		if (intent == null) {
			return null;
		}
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// From API 26 the service is started with startForegroundService, which obliges
		// WeatherServiceNew to call startForeground soon after starting.
		if (Build.VERSION.SDK_INT>= 26) {
			this.getApplicationContext().startForegroundService(new Intent(
				this, 
				WeatherServiceNew.class
			));
		}else{
			this.getApplicationContext().startService(new Intent(
				this, 
				WeatherServiceNew.class
			));
		}
	}

}
