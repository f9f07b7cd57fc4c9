/*
 * Shows one city's weather, with the city taken from the launching intent, on a screen whose
 * detail panels stay hidden until data arrives. onResume posts a city-load message to the handler.
 * handleMessage may then open a progress dialog and starts a background city lookup; the lookup's
 * result starts a weather task, and that task's callback fills and reveals the panels and posts a
 * loaded message. The lookup and the weather task each get a 10-second timeout message, and the
 * dialog closes itself one second after its first text update. Pull-to-refresh follows the same
 * path but skips the city lookup once a city is known.
 */
package net.obvovan.clockweather;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.weather.data.entity.City;
import com.base.weather.splash.EntryActivity;
import com.brother.android.weather.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.util.BaseActivity;
import net.obvovan.clockweather.util.DialogUtils;
import net.obvovan.clockweather.view.ForecastDragView;
import net.obvovan.clockweather.view.LifeInfoDragView;
import net.obvovan.clockweather.view.PressureDragView;
import net.obvovan.clockweather.view.TodayWeatherView;
import net.obvovan.clockweather.view.TrendWeatherDragView;
import net.obvovan.clockweather.view.TwoDaysWeatherDragView;

import unnamed.AlarmHandler;
import unnamed.ActivityWindowUtils;
import unnamed.CityQueryHandler;
import unnamed.DeviceInfoUtils;
import unnamed.DebugLog;
import unnamed.FestivalInfo;
import unnamed.LauncherWeatherUtils;
import unnamed.ScreenUtil;
import unnamed.WeatherCallback;
import unnamed.WeatherUpdateTask;

public class TargetCityWeatherActivity extends BaseActivity
		implements View.OnClickListener, AlarmHandler.MessageCallback, SwipeRefreshLayout.OnRefreshListener {

	public final String tag = "TargetCityWeatherActivity";

	/**
	 * Values for backType, which is read from the intent's backType extra. With backTypeHome,
	 * which is also the default when the extra is absent, both the back key and the back image
	 * open EntryActivity before finishing; any other value gives plain back behavior.
	 */
	public final int backTypeHome = 0;
	public final int backTypeOther = 1;
	/**
	 * 弹出进度框的更新
	 */
	public final int updateTypeResume = 100;
	/**
	 * Passed as the updateType of a city-load message; unlike updateTypeResume it opens no
	 * progress dialog, so pull-to-refresh shows only the swipe spinner.
	 */
	public final int updateTypeRefresh = 101;
	// 发送的消息
	public final int msgCityLoaded = 1000;
	public final int msgQueryDone = 1001;
	public final int msgQueryRetry = 1002;
	public final int msgWeatherFailed = 1003;
	public final int msgWeatherLoaded = 1004;
	public final int msgWeatherEmpty = 1005;
	public final int msgDialogDismiss = 1006;
	public final int msgWeatherTimeout = 1007;
	public final int msgCityTimeout = 1008;

	/**
	 * One shared delay of 10 000 ms, used for both msgCityTimeout and msgWeatherTimeout.
	 */
	public final int timeoutMillis = 10 * 1000;

	public TextView titleView;
	public SwipeRefreshLayout refreshLayout;
	public ImageView backImg;

	public LinearLayout todayContainer;
	public RelativeLayout refreshHintContainer;

	public AlertDialog progressDialog = null;
	public ProgressBar progressBar = null;
	public TodayWeatherView todayWeatherView;
	public TwoDaysWeatherDragView twoDaysView;
	public ForecastDragView forecastView;
	public TrendWeatherDragView trendView;
	public PressureDragView pressureView;
	public LifeInfoDragView lifeInfoView;

	/**
	 * 城市信息
	 */
	public City currentCity = null;

	/**
	 * Set true only when a weather result has been applied, and never reset. Once set, it stops
	 * onResume from reloading, lets the scroll view scroll, and makes later empty or timed-out
	 * results leave the shown data alone.
	 */
	public boolean weatherLoaded = false;
	public WeatherUpdateTask weatherTask = null;
	public CityQueryTask cityQueryTask = null;

	public int backType = 0;
	/**
	 * Built with this activity as its callback; every message id posted to it has a case in
	 * handleMessage.
	 */
	public AlarmHandler handler = new AlarmHandler(this);

	/**
	 * Looks up a City off the main thread and hands the result, which may be null, to the callback
	 * from onPostExecute on the main thread.
	 */
	public static class CityQueryTask extends AsyncTask<Void, Void, City> {

		public WeakReference<Context> contextRef;

		public String cityName;
		public String districtName;
		public CityQueryCallback callback;

		public CityQueryHandler cityRepository = null;

		public ArrayList<FestivalInfo> cityList;
		public SharedPreferences prefs;

		public CityQueryTask(Context c, String cityName, String districtName, CityQueryCallback callback) {
			this.contextRef = new WeakReference<Context>(c);
			this.cityName = cityName;
			this.districtName = districtName;
			this.callback = callback;
			// The handler is built in the constructor on the calling thread, so doInBackground
			// only runs the lookup.
			cityRepository = new CityQueryHandler(c);
		}

		@Override
		public City doInBackground(Void... params) {
			DebugLog.debug("doInBackground", "queryCity");
			// The first argument is always empty; the city and district names come from the
			// caller, and queryCity passes the same name for both.
			return cityRepository.findCity("", cityName, districtName);
		}

		@Override
		public void onPostExecute(City result) {
			this.callback.onCityQueried(result);
		}
	}

	private void hideProgressBar() {
		if (progressBar == null)
			return;
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Used from onBackPressed, where the pending city timeout is also removed. A cancelled
	 * AsyncTask does not run onPostExecute, so the callback never fires.
	 */
	private void cancelCityQuery() {
		if (cityQueryTask != null && !cityQueryTask.isCancelled()) {
			cityQueryTask.cancel(true);
		}
	}

	private void cancelWeatherTask() {
		if (weatherTask != null && !weatherTask.isCancelled()) {
			weatherTask.cancel(true);
		}
	}

	/**
	 * Above SDK 10 the task runs on a newly created cached thread pool instead of the default
	 * serial executor, so it does not queue behind other AsyncTasks; each call makes a new pool.
	 */
	@SuppressLint("NewApi")
	private void executeWeatherTask(WeatherUpdateTask task) {
		if (Build.VERSION.SDK_INT > 10) {
			task.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			task.execute();
		}
	}

	/**
	 * Opens EntryActivity with key_notification set to EntryActivity.NOTIFY_NEGATIVE_SCREEN. It is
	 * used for back navigation home and when no city can be found.
	 */
	private void startEntryActivity() {
		Intent intent = new Intent(this, EntryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("key_notification", EntryActivity.NOTIFY_NEGATIVE_SCREEN);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 从 intent 中取出城市并发送查询消息
	 * 
	 * @param intent
	 * @param reason 更新的原因，100 是有进度框弹出，101为下拉更新
	 */
	private void requestWeather(Intent intent, int reason) {
		if (null == intent)
			return;
		/**
		 * 必要的传递信息
		 * cityName:城市
		 * backType：返回键的功能，0为返回到天气桌面
		 */
		String mCityName = intent.getStringExtra("cityName");
		// Kept for onBackPressed and onClick; it is 0 when the extra is missing, which equals
		// backTypeHome.
		backType = intent.getIntExtra("backType", 0);

		// The lookup is posted rather than started here, so it runs on a later handler turn after
		// onResume or onRefresh returns. A null city name is passed along as it is.
		Message msg = Message.obtain();
		msg.what = msgCityLoaded;
		Bundle data = new Bundle();
		data.putString("cityName", mCityName);
		data.putInt("updateType", reason);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private void createDialog() {
		// Created once in onCreate and reused; showProgressDialog gives it a new content view each
		// time it is shown.
		progressDialog = new AlertDialog.Builder(this, R.style.newDialog).create();
	}

	private void initViews() {
		titleView = (TextView) findViewById(com.dm.sdk.R.id.title);
		titleView.setTextColor(Color.WHITE);
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(this);
		View dividerLine = findViewById(R.id.divider_line);
		dividerLine.setVisibility(View.GONE);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark);
		refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		refreshLayout.setOnRefreshListener(this);

		todayContainer = (LinearLayout) findViewById(R.id.today_weather_view);

		// Inflated with a null parent, so the XML root's layout params are dropped and the params
		// set below decide the view's size.
		todayWeatherView = (TodayWeatherView) LayoutInflater.from(this).inflate(R.layout.today_weather_layout,
				null);
		todayContainer.addView(todayWeatherView);
		int usableHeight = LauncherWeatherUtils.getStatusBarHeight(this);
		int screenHeight = ScreenUtil.getScreenHeight(this);
		// The height is set only when the status-bar height is positive; otherwise the view keeps
		// the params addView gave it.
		if (usableHeight > 0) {
			int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.detail_title_bar_height);
			int todayTopMargin = getResources().getDimensionPixelSize(R.dimen.today_weather_container_magrin_top);
			int weatherStateHeight = getResources().getDimensionPixelSize(R.dimen.weather_sp);
			int todayWeatherHeight = getResources()
					.getDimensionPixelSize(R.dimen.weather_detail_activity_weather_info_size);
			int todayWeatherTop = getResources().getDimensionPixelSize(R.dimen.today_weather_textview_margin_top);
			int todayTempHeight = getResources().getDimensionPixelSize(R.dimen.weather_detail_activity_big_size);
			int todayTempTop = getResources().getDimensionPixelSize(R.dimen.today_temperature_textview_margin_top);
			int todayTempBottom = getResources()
					.getDimensionPixelSize(R.dimen.today_temperature_textview_paddingbottom);
			int todayAirHeight = getResources().getDimensionPixelSize(R.dimen.today_air_touch_container_height);

			int todayWeatherMaxHeight = weatherStateHeight + todayWeatherHeight + todayWeatherTop + todayTempHeight
					+ todayTempTop + todayTempBottom + todayAirHeight + todayTopMargin;

			int twoDaysHeight = getResources().getDimensionPixelSize(R.dimen.two_days_drag_view_height);
			int forcastMargin = getResources().getDimensionPixelSize(R.dimen.today_weather_to_forestlayout_magin);
			int itemHeight = getResources().getDimensionPixelSize(R.dimen.weather_forecast_item_height);
			int maxItemCount = (screenHeight - titleBarHeight - usableHeight - twoDaysHeight
					- todayWeatherMaxHeight - forcastMargin)
					/ itemHeight;
			// The today view gets the screen height minus the title bar, status bar and two-day
			// strip, so together with the two-day view it fills the first screen. For example,
			// 1920 - 144 - 72 - 300 = 1404 px.
			int todayWeatherMinHeight = screenHeight - titleBarHeight - usableHeight - twoDaysHeight;
			int todayWeatherHeightNew = todayWeatherMinHeight;
			LinearLayout.LayoutParams todayLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			todayLayoutParams.height = todayWeatherHeightNew;
			todayWeatherView.setLayoutParams(todayLayoutParams);
		}
		todayWeatherView.setJustSimpleView(true);
		refreshHintContainer = (RelativeLayout) findViewById(R.id.weather_refresh_hint_container);

		twoDaysView = (TwoDaysWeatherDragView) findViewById(R.id.two_days_view);
		twoDaysView.setJustSimpleView(true);
		forecastView = (ForecastDragView) findViewById(R.id.forecast_view);
		forecastView.setJustSimpleView(true);
		trendView = (TrendWeatherDragView) findViewById(R.id.trend_view);
		trendView.setJustSimpleView(true);
		pressureView = (PressureDragView) findViewById(R.id.press_view);
		pressureView.setJustSimpleView(true);
		lifeInfoView = (LifeInfoDragView) findViewById(R.id.lifeinfo_view);
		lifeInfoView.setJustSimpleView(true);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Returning true consumes every touch on the scroll view while no weather has loaded, so
		// the hidden panels cannot be scrolled to. Once weatherLoaded is set, returning false lets
		// touches through.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (weatherLoaded) {
					return false;
				} else {
					return true;
				}
			}
		});

		// Leaves the panels INVISIBLE, which keeps their layout space, until revealWeatherViews
		// shows them.
		resetViews();
	}

	private void initLayout() {
		setContentView(R.layout.layout_target_city_weather);
	}

	private void resetViews() {
		todayWeatherView.updateView(null, false);
		twoDaysView.setVisibility(View.INVISIBLE);
		forecastView.setVisibility(View.INVISIBLE);
		trendView.setVisibility(View.INVISIBLE);
		pressureView.setVisibility(View.INVISIBLE);
		lifeInfoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * With the network up, starts a weather task and its timeout. Offline, it ends any refresh
	 * spinner, shows the refresh hint, closes the dialog and shows a toast, leaving current data
	 * as it is. Both callers pass false for isRefresh, which goes to the task unchanged.
	 */
	private void fetchWeather(City city, boolean isRefresh) {
		Context c = this;
		if (DeviceInfoUtils.isNetworkConnected()) {
			weatherTask = new WeatherUpdateTask(city, getManagerCallback(), isRefresh);
			executeWeatherTask(weatherTask);
			// Removed only in the msgWeatherLoaded case, so it still fires after an empty result.
			handler.sendEmptyMessageDelayed(msgWeatherTimeout, timeoutMillis);
		} else {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);

			}
			refreshHintContainer.setVisibility(View.VISIBLE);

			handler.sendEmptyMessage(msgDialogDismiss);
			Toast.makeText(c.getApplicationContext(), getString(R.string.network_wrong), Toast.LENGTH_LONG).show();
		}
	}

	public interface CityQueryCallback {
		void onCityQueried(City city);
	}

	private void queryCity(String city) {
		DebugLog.debug(tag, "queryCity");
		// The same string is used as both the city and the district name.
		cityQueryTask = new CityQueryTask(this, city, city, new CityQueryCallback() {
			@Override
			public void onCityQueried(City c) {
				// The lookup answered, so the pending city timeout is dropped before either branch
				// runs.
				handler.removeMessages(msgCityTimeout);
				if (c != null) {
					currentCity = c;
					titleView.setText(c.getDistrictName());
					DebugLog.debug(tag, "queryCity " + c);
					fetchWeather(c, false);
				} else {
					DebugLog.debug(tag, "queryCity null");
					// A null lookup result is reported one second later as msgQueryRetry, which
					// shows the failure text and opens EntryActivity.
					handler.sendEmptyMessageDelayed(msgQueryRetry, 1000);
				}
			}

		});

		cityQueryTask.execute();
		// If no City has been stored within 10 s, the msgCityTimeout case reports failure.
		handler.sendEmptyMessageDelayed(msgCityTimeout, timeoutMillis);
	}

	private void showProgressDialog(String message) {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_update_weather_progress, null);
		TextView tvUpdating = (TextView) view.findViewById(R.id.tv_updating);
		progressBar = (ProgressBar) view.findViewById(R.id.circle);
		tvUpdating.setText(message);
		progressDialog.setView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cleared so that the next updateDialogText schedules exactly one dismiss for this dialog.
		retryScheduled = false;
		// The window is centered and sized to 280 by 80 dp after conversion to pixels;
		// setCanceledOnTouchOutside(false) keeps outside touches from closing it.
		Window dialogWindow = progressDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout((int) DialogUtils.dpToPx(this, 280),
				(int) DialogUtils.dpToPx(this, 80));
		progressDialog.show();
	}

	/**
	 * Reset whenever a new progress dialog is shown, so the automatic dismiss is scheduled at most
	 * once per dialog.
	 */
	public boolean retryScheduled = false;

	private void updateDialogText(String message) {
		// Does nothing unless the dialog is showing. On a pull refresh, where no dialog opened,
		// result messages therefore only affect the spinner and toasts.
		if (progressDialog != null && progressDialog.isShowing()) {
			TextView tv = (TextView) progressDialog.findViewById(R.id.tv_updating);
			tv.setText(message);
			/*
			 * 只安排一次：1 秒后关闭进度框。
			 */
			if (!retryScheduled) {
				handler.sendEmptyMessageDelayed(msgDialogDismiss, 1 * 1000);
				retryScheduled = true;
			}
		}
	}

	private void updateWeatherViews(WeatherConditionNew weather) {
		// A null result is ignored here; the callback routes null results to msgWeatherEmpty
		// instead.
		if (weather == null)
			return;
		// Each panel gets the data and then redraws; visibility is handled separately by
		// revealWeatherViews.
		todayWeatherView.updateView(weather, false);
		twoDaysView.setWeather(weather);
		twoDaysView.refreshView();
		forecastView.setWeather(weather);
		forecastView.refreshView();
		trendView.setWeather(weather);
		trendView.refreshView();
		pressureView.setWeather(weather);
		pressureView.refreshView();
		lifeInfoView.setWeather(weather);
		lifeInfoView.refreshView();
	}

	private void revealWeatherViews() {
		twoDaysView.setVisibility(View.VISIBLE);
		forecastView.setVisibility(View.VISIBLE);
		trendView.setVisibility(View.VISIBLE);
		pressureView.setVisibility(View.VISIBLE);
		lifeInfoView.setVisibility(View.VISIBLE);
		// The no-network hint is hidden once real data is shown.
		refreshHintContainer.setVisibility(View.GONE);
	}

	private WeatherCallback getManagerCallback() {
		// A new callback is made for each task. When the city is null it returns without posting
		// anything, so only the timeout ends the wait.
		return new WeatherCallback() {

			@Override
			public void onWeatherUpdated(final WeatherConditionNew result, final int type,
					City city) {
				DebugLog.error("UPDATE", "---------update weather call back on result!");

				if (city == null) {
					return;
				}
				if (result == null) {
					handler.sendEmptyMessageDelayed(msgWeatherEmpty, 0);

				} else {
					updateWeatherViews(result);
					revealWeatherViews();
					// The loaded message follows 100 ms after the views are filled and shown.
					handler.sendEmptyMessageDelayed(msgWeatherLoaded, 100);
				}
			}
		};
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case msgCityLoaded:
			Bundle bundle = msg.getData();
			String city = bundle.getString("cityName");
			int uType = bundle.getInt("updateType");
			// Only the resume path opens a dialog; a refresh request relies on the swipe spinner.
			if (uType == updateTypeResume) {
				showProgressDialog(getString(R.string.loading_weather));
			}
			queryCity(city);
			break;

		case msgQueryRetry:
			hideProgressBar();
			updateDialogText(getString(R.string.load_weather_city_fail));
			startEntryActivity();
			break;

		case msgWeatherLoaded:
			// A result arrived, so the pending weather timeout is removed; the success toast
			// appears only when a pull refresh was running.
			handler.removeMessages(msgWeatherTimeout);
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
				Toast.makeText(this, getString(R.string.load_weather_success), Toast.LENGTH_SHORT).show();
			}
			hideProgressBar();
			updateDialogText(getString(R.string.load_weather_success));
			// From here on, onResume does not reload, and empty or timed-out results leave the
			// shown data alone.
			weatherLoaded = true;
			break;

		case msgWeatherEmpty:
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			// Apart from stopping the spinner, ignored once weather has loaded, so a later empty
			// refresh keeps the shown data.
			if (!weatherLoaded) {
				hideProgressBar();
				updateDialogText(getString(R.string.load_weather_fail));
				cancelWeatherTask();
			}
			break;

		case msgDialogDismiss:
			// dismiss can throw IllegalArgumentException when the dialog's window is no longer
			// attached; the exception is only printed.
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();

			}
			break;

		case msgWeatherTimeout:
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
				Toast.makeText(getApplicationContext(),
						getString(R.string.load_weather_timeout), Toast.LENGTH_LONG).show();
			}
			if (!weatherLoaded) {
				hideProgressBar();
				updateDialogText(getString(R.string.load_weather_timeout));

				cancelWeatherTask();
			}
			break;

		case msgCityTimeout:
			// Checks currentCity rather than the task, so once any lookup has succeeded this
			// timeout does nothing.
			if (currentCity == null) {
				hideProgressBar();
				updateDialogText(getString(R.string.load_weather_city_fail));
				startEntryActivity();
			}

			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With the dialog open, back only closes it and stops the pending lookup, its timeout and
		// the weather task; the activity stays open.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			cancelCityQuery();
			handler.removeMessages(msgCityTimeout);
			cancelWeatherTask();
		} else {
			// With backTypeHome, back opens EntryActivity before finishing; otherwise the default
			// back handling runs.
			if (backType == backTypeHome) {
				startEntryActivity();
				finish();
			} else {
				super.onBackPressed();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			// The back image mirrors the back key, except that for other back types it finishes
			// directly.
			if (backType == backTypeHome) {
				startEntryActivity();
				finish();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityWindowUtils.setStatusBar(false, this);

		DebugLog.info(tag, "onCreate");
		// The order matters: the layout must be set before initViews looks up its views, and
		// initViews calls resetViews on them.
		initLayout();
		initViews();
		createDialog();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// With a known City only the weather is fetched again; otherwise the full intent path runs
		// with updateTypeRefresh and no dialog.
		if (currentCity != null) {
			fetchWeather(currentCity, false);
		} else {

			requestWeather(getIntent(), updateTypeRefresh);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		/*
		 * 只有在天气尚未加载成功时才请求并弹出进度框。
		 */
		if (!weatherLoaded) {
			requestWeather(getIntent(), updateTypeResume);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Finishing on every stop ends the activity when the user leaves, so weatherLoaded and
		// currentCity never carry over to a later visit.
		finish();
	}

}
