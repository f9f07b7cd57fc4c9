/*
 * Runs as an Android service that keeps weather for the default city current and drives the
 * clock-weather widgets. It schedules exact alarms for periodic updates and for today, tomorrow,
 * weekend and holiday notifications, and exposes a binder so other processes can read and change
 * cities, settings and kinship data. onCreate starts a worker HandlerThread, and ServiceHandler
 * runs initialisation, start commands and receiver broadcasts one at a time on it, while
 * notification building and alarm scheduling are also handed to a disk executor. Alarm intents
 * come back through onStartCommand (handleCommand) or the registered receiver (handleBroadcast),
 * and each notification handler schedules the next occurrence after it runs. Settings are read
 * from the "weather_setting" preferences, and the handler, lastDayOfYear and updateIntervalMillis
 * are shared between these paths.
 */
package net.obvovan.launcher.widget.clockweather;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.annotation.Nullable;
import androidx.core.net.ConnectivityManagerCompat;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.base.weather.request.AppInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.kinship.KinshipInfo;
import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.clockweather.widget.WidgetProvider41;
import net.obvovan.clockweather.widget.WidgetProvider42;
import net.obvovan.clockweather.widget.WidgetProvider51;
import net.obvovan.clockweather.widget.WidgetProvider52;
import net.obvovan.clockweather.widget.WidgetUtils;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

import unnamed.WeatherDataWrapper;
import unnamed.AndroidUtils;
import unnamed.WeatherRemoteService;
import unnamed.NotificationPrefs;
import unnamed.DateUtil;
import unnamed.AppUtils;
import unnamed.NotificationScheduler;
import unnamed.WidgetDataUpdater;
import unnamed.HolidayCalendar;
import unnamed.AppExecutors;
import unnamed.ShareContentBuilder;
import unnamed.VoicePlayerManager;
import unnamed.WidgetInitializer;
import unnamed.HolidayWeatherBuilder;
import unnamed.Skin;
import unnamed.NotificationFetcher;
import unnamed.WeatherNotice;
import unnamed.ForecastDates;
import unnamed.CitySettings;
import unnamed.ZipWidgetTheme;
import unnamed.WeekendWeatherBuilder;
import unnamed.WeatherGlobalUtils;
import unnamed.HolidayTable;
import unnamed.FestivalInfo;
import unnamed.DebugLog;
import unnamed.CacheChecker;
import unnamed.WeatherNotifier;

public class WeatherServiceNew extends BaseService {
	public static final String TAG = "WeatherWidget.WeatherServiceNew(remote)";

	/**
	 * The service itself, kept in a field so anonymous classes and the static helpers
	 * (getContextOf) can reach it.
	 */
	public Context context = this;
	public static final int MSG_REUPDATE_CITY = 10;
	public static final int MSG_MORNING_NOTIFY = 11;
	public static final int MSG_TOMORROW_NOTIFY = 12;
    public static final int MSG_CITY_WEATHER_UPDATE = 13;
    public static final int MSG_WEEKEND_NOTIFY = 14;

    public static final int MSG_HOLIDAY_NOTIFY = 15;

    public static final int MSG_DAY_CHANGE = 16;

    public static final int MSG_RESERVED = 21;
    public static final int AUTO_UPDATE_ADVANCE_MINUTES = 39;

    /**
     * Created lazily by registerNotificationReceiver, which forwards every broadcast it gets to
     * the worker handler; the flag below keeps it from being registered twice.
     */
    public WeatherNotification notificationReceiver = null;
    public IntentFilter receiverFilter = null;
    /**
     * Set only after registerReceiver succeeds, so a failed attempt is retried on the next call
     * from initService or onBind.
     */
    private boolean notificationReceiverRegistered = false;

    /**
     * The worker thread and its ServiceHandler are created in onCreate, before any other method
     * can post to handler, and are torn down in onDestroy.
     */
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Day of year of the last MSG_DAY_CHANGE check. It starts at 0, which Calendar.DAY_OF_YEAR
     * never returns, so the first tick only records the day and sends no update broadcast.
     */
    public int lastDayOfYear = 0;

    /**
     * Overwritten from the interval setting (1, 2, 3, 6 or 12 hours) each time scheduleAutoUpdate
     * or checkNeedRefresh runs; the two-hour start value is used by neither before that.
     */
    public long updateIntervalMillis = 2 * 60 * 60 * 1000;

    public static final int MSG_TIME_TICK = 17;

    public DownloadManager downloadManager;
    
    /**
     * The four widget providers are registered at runtime as broadcast receivers in
     * registerWidgetReceivers and unregistered one by one in onDestroy.
     */
    public final WidgetProvider41 widgetProvider41 = new WidgetProvider41();
    public final WidgetProvider42 widgetProvider42 = new WidgetProvider42();
    public final WidgetProvider51 widgetProvider51 = new WidgetProvider51();
    public final WidgetProvider52 widgetProvider52 = new WidgetProvider52();
    /**
     * Binder returned from onBind. Its methods run on binder threads, not on the worker handler,
     * and most delegate straight to WeatherInfoManager, AndroidUtils or CacheChecker.
     */
    public final WeatherRemoteService.Stub binder =
        new WeatherRemoteService.Stub() {
        @Override
        public void setKinshipInfos(KinshipInfo[] kinships)
        throws RemoteException {
            WeatherInfoManager.saveKinships(kinships);
        }

        // Reads the "devid" and "token" preferences, with an empty string when missing, and wraps
        // them in an AppInfo for the caller.
        @Override
        public AppInfo getAppInfo() {
            DebugLog.debug(TAG, "getAppInfo");
            String devid = WeatherGlobalUtils.getPrefString(getContextOf(WeatherServiceNew.this), "devid", "");
            String token = WeatherGlobalUtils.getPrefString(getContextOf(WeatherServiceNew.this), "token", "");
            return new AppInfo(devid, token);
        }

        @Override
        public void setKinshipInfo(KinshipInfo kinship)
        throws RemoteException {
            WeatherInfoManager.removeKinship(kinship);
        }

        // Writes one value into the named preference file, with type choosing the value kind: 1
        // parses an int, 2 stores the string, 3 stores a boolean. Any other type writes nothing,
        // and an int that fails to parse is logged and skipped.
        @Override
        public void updateWeather(String skin, String key, String value, int type) throws RemoteException {
            switch (type){
                case 1:
                    try{
                        int iValue = Integer.parseInt(value);
                        AndroidUtils.putInt2(skin, getApplicationContext(),  key , iValue);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    AndroidUtils.putString2(skin, getApplicationContext(),  key , value);
                    break;
                case 3:
                    // Boolean.parseBoolean gives true only for "true" in any letter case; every
                    // other value, null included, is stored as false.
                    AndroidUtils.putBoolean2(skin, getApplicationContext(), key, Boolean.parseBoolean(value));
                    break;
            }
        }

        @Override
        public boolean isCityValid(int id) throws RemoteException {
            return WeatherInfoManager.removeCityAt(id);
        }

        @Override
        public CityKinshipInfo getKinshipInfo(String phone)
        throws RemoteException {
            return WeatherInfoManager.getKinshipInfo(phone);
        }

        @Override
        public boolean isWidgetEnabled(int type) throws RemoteException {
            return WeatherInfoManager.setDefaultCityAt(type);
        }

        @Override
        public boolean addLocation(String location) {
            return CacheChecker.isValid(location);
        }

        @Override
        public void removeLocation(String location) throws RemoteException {
            WeatherInfoManager.removeCityKinshipsByCode(location);
        }

        @Override
        public List<City> getCityList() {
            return WeatherInfoManager.getCities();
        }

        @Override
        public int getCityCount() throws RemoteException {
            return WeatherInfoManager.getCityCount();
        }

        @Override
        public City getCurrentCity() throws RemoteException {
            return WeatherInfoManager.getDefaultCity();
        }

        @Override
        public boolean reorderCities(int[] ids) throws RemoteException {
            return WeatherInfoManager.sortCities(ids);
        }

        @Override
        public boolean isTimeValid(long localtime) {
            return WeatherInfoManager.isUpdating(localtime);
        }

        @Override
        public boolean isSyncEnabled() throws RemoteException {
            return WeatherInfoManager.isLocating();
        }

        @Override
        public long saveCity(City city) throws RemoteException {
            return WeatherInfoManager.addCity(city);
        }

        @Override
        public boolean isRunning() throws RemoteException {
            // the voice player may need a looper on the binder thread
            if (Looper.myLooper() == null)
                Looper.prepare();

            return VoicePlayerManager.getInstance(
            		getApplicationContext()).isPlaying();
        }

        @Override
        public WeatherCondition getWeatherCondition(String cityCode) {
            // Only the city code is filled in on this City, so the cached condition lookup must
            // work from the code alone.
            return  WeatherDataWrapper.getCachedWeatherCondition(WeatherServiceNew.this,new City(null,null,null,cityCode));
        }

        // Mirror of updateWeather: the default is parsed into the chosen kind, the stored value is
        // read and then returned as a string. An int default that fails to parse falls back to 0,
        // and an unknown type returns null.
        @Override
        public String queryWeatherText(String skin, String key, String defValue,int type) throws RemoteException {
            String ret = null;
            switch (type){
                case 1:
                    int iDefValue=0;
                    try {
                        iDefValue = Integer.parseInt(defValue);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ret =  String.valueOf(AndroidUtils.getInt2(skin, getApplicationContext(), key, iDefValue));
                    break;
                case 2:
                    ret = AndroidUtils.getString2(skin, getApplicationContext(), key, defValue);
                    break;
                case 3:
                    ret = String.valueOf(AndroidUtils.getBoolean2(skin, getApplicationContext(), key, Boolean.parseBoolean(defValue)));
                    break;
            }
            return ret;
        }
    };

    /**
     * Finds the first run of consecutive holiday days at or after today plus offsetDay, within the
     * current year's table only. It returns the matching holiday name (empty if none matches), the
     * start as "year-month-day" with no zero padding, and the run length. When no holiday remains
     * in the year it returns an empty name, an empty start and a length of 0, which callers treat
     * as nothing to schedule.
     */
    private FestivalInfo getHolidayInfo(int offsetDay) {
		Time time = new Time();
		time.set(System.currentTimeMillis());
		int year = time.year;
		int month = time.month;

		int[] holidays = new HolidayTable(getApplicationContext())
				.forYear(year).getDays();
		// the holiday table holds 31 slots per month
		int day = month * 31 + time.monthDay - 1;
		// Time.month is zero-based, so for the 5th of the third month the slot is 2 * 31 + 5 - 1 =
		// 66. Any offset then moves that many slots forward.
		day += offsetDay;
		List<String> holidayNames = new ArrayList<String>();
        // Copies the fixed names into a list so contains() can test each holiday date's name
        // against them.
        for (int i = 0; i < holidayNameArray.length; ++i) {
        	holidayNames.add(holidayNameArray[i]);
        }

        int holidayLong = 0;
        String dataString = "";
        String startTime = "";
        boolean startSet = false;
		// Walks forward from the start slot, counting each slot marked 1. The loop ends at the
		// first 0 that follows a 1, so only the first run is measured. If the slot just before the
		// start is a holiday and the start slot is not, the loop stops at once with a length of 0.
		for (; day < holidays.length; day++) {
			if (holidays[day] == 1) {
				// Turns the slot back into a one-based month and day. Slot 66 gives 67 % 31 = 5
				// and 67 / 31 + 1 = 3, so the 5th of month 3. Slot 30 gives a remainder of 0,
				// which becomes day 31 of month 31 / 31 = 1.
				int holidayDay = (day + 1) % 31;
				int holidayMonth;
				if (holidayDay == 0) {
					holidayMonth = (day + 1) / 31;
					holidayDay = 31;
				} else {
					holidayMonth = (day + 1) / 31 + 1;
				}

                // Only the first holiday slot found sets the start date; later slots in the run
                // only add to the length.
                if(!startSet){
                    startSet = true;
                    startTime = year + "-" + holidayMonth + "-" + holidayDay;
                }
				String dateString = getHolidayDateString(holidayMonth, holidayDay,
						year);
				// A day's calendar string is kept as the holiday name only when it is one of the
				// six names below. A later match in the same run replaces an earlier one.
				if (holidayNames.contains(dateString)) {
					dataString = dateString;
				}
				holidayLong++;
			}
			if (day > 0 && holidays[day - 1] == 1 && holidays[day] == 0) {
				break;
			}
		}
		DebugLog.debug(TAG, dataString + "休假" + holidayLong + "天," + "开始时间 :" + startTime);
		return new FestivalInfo(dataString, startTime, holidayLong);
	}

    /**
     * The six holiday names that getHolidayInfo accepts as a festival name for a run of holiday
     * days.
     */
    public final String[] holidayNameArray = new String[]{
            "元旦",
            "劳动节",
            "国庆节",
            "端午节",
            "春节",
            "中秋节"
    };

	/**
	 * Loads the holiday calendar again on every call before asking for the day's string, so each
	 * lookup sees the current data.
	 */
	private String getHolidayDateString(int month, int day, int year) {
		HolidayCalendar.getInstance().load(getApplicationContext());
		return HolidayCalendar.getInstance().getDateString(month, day, year,
				getApplicationContext());
	}

	/**
	 * Today's auto-update end time, from the "HH:mm" end setting (default 23:00) with seconds set
	 * to zero. A value without a colon keeps 23:00, and a non-numeric part makes Integer.parseInt
	 * throw.
	 */
	private long getAutoUpdateEndMillis() {
		String endHour = AndroidUtils.getString2(
				"weather_setting", this,
				"auto_update_weather_end_hour", "23:00");
		int endHourInt = 23;
		int endMinuteInt = 0;
		if (endHour.contains(":")) {
			endHourInt = Integer.parseInt((String) endHour.subSequence(0,
					endHour.indexOf(":")));
			endMinuteInt = Integer.parseInt((String) endHour.subSequence(
					endHour.indexOf(":") + 1, endHour.length()));
		}
		Date currentTime = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
		calendar.set(Calendar.HOUR_OF_DAY, endHourInt);
		calendar.set(Calendar.MINUTE, endMinuteInt);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}
	/**
	 * Like the method below, but uses only the hour of the start setting, so "05:30" gives 05:00
	 * today. scheduleAutoUpdate bases its later update slots on this hour-only time.
	 */
	private long getAutoUpdateStartMillis() {
		String endHour = AndroidUtils.getString2(
				"weather_setting", this,
				"auto_update_weather_start_hour", "05:00");
		int endHourInt = 5;
		if (endHour.contains(":")) {
			endHourInt = Integer.parseInt((String) endHour.subSequence(0,
					endHour.indexOf(":")));
		}
		Date currentTime = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
		calendar.set(Calendar.HOUR_OF_DAY, endHourInt);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}
    /**
     * Today's auto-update start, using both the hour and the minute of the setting ("05:30" gives
     * 05:30 today). scheduleAutoUpdate uses it for the first slot and for tomorrow's fallback.
     */
    private long getAutoUpdateStartMillisSetting() {
        String endHour = AndroidUtils.getString2(
                "weather_setting", this,
                "auto_update_weather_start_hour", "05:00");
        int endHourInt = 5;
        int endMinuteInt = 0;
        if (endHour.contains(":")) {
            endHourInt = Integer.parseInt((String) endHour.subSequence(0,
                    endHour.indexOf(":")));
            endMinuteInt = Integer.parseInt((String) endHour.subSequence(
                    endHour.indexOf(":") + 1, endHour.length()));
        }
        Date currentTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentTime);
        calendar.set(Calendar.HOUR_OF_DAY, endHourInt);
        calendar.set(Calendar.MINUTE, endMinuteInt);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds today's summary for the default city and broadcasts it with the morning-and-night
     * action. Nothing is sent when there is no default city or the builder returns null.
     */
    private void sendTodayWeather() {
        DebugLog.debug(TAG, "getTodayWeather");
        City newcity = WeatherInfoManager.getDefaultCity();
        if (newcity == null)
            return;
        ShareContentBuilder builder = new ShareContentBuilder();
        WeatherNotice sc = builder.getTodayShare(newcity,this);
        if (sc == null)
            return;
        sendNotificationBroadcast(sc.getTitle(), sc.getContent(),
                "net.weather.launcher.widget.clockweather.ACTION_NOTIFI_MORNING_AND_NIGHT_WEATHER");
    }

    /**
     * Same flow as sendTodayWeather, but uses the tomorrow share content under the same broadcast
     * action.
     */
    private void sendTomorrowWeather() {
        DebugLog.debug(TAG, "getTomorrowWeather");

        City newcity = WeatherInfoManager.getDefaultCity();
        if (newcity == null)
            return;
        ShareContentBuilder builder = new ShareContentBuilder();
        WeatherNotice sc = builder.getTomorrowShare(newcity,this);
        if (sc == null)
            return;
        sendNotificationBroadcast(sc.getTitle(), sc.getContent(),
                "net.weather.launcher.widget.clockweather.ACTION_NOTIFI_MORNING_AND_NIGHT_WEATHER");
    }
    /**
     * Runs on the worker thread for every message id that ServiceHandler does not handle itself,
     * that is the MSG_ codes declared at the top of this class.
     */
    private void handleWorkMessage(Message msg) {

        switch (msg.what) {
            case MSG_REUPDATE_CITY:
                // Drops any other pending re-update, so a burst of alarm refreshes leads to a
                // single check.
                handler.removeMessages(MSG_REUPDATE_CITY);
                reUpdateDefaultCity();
                break;
            case MSG_MORNING_NOTIFY:
                // The switch check and the sending run on the disk executor, and the next morning
                // alarm is scheduled even when the daily switch is off, so the chain of alarms
                // goes on.
                AppExecutors.getDiskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        //检测每日天气开关是否开启
                        if(NotificationFetcher.isSwitchOn(getApplicationContext(),"send_daily_notifi")){
                            WeatherServiceNew.callSendTodayWeather(WeatherServiceNew.this);
                        }
                        NotificationScheduler.scheduleMorning(getApplicationContext());
                    }
                });
                break;
            case MSG_TOMORROW_NOTIFY:
                AppExecutors.getDiskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if(NotificationFetcher.isSwitchOn(getApplicationContext(),"send_daily_notifi")) {
                            sendTomorrowWeather();
                        }
                        NotificationScheduler.scheduleTomorrow(getApplicationContext());
                    }
                });
                break;
            case MSG_CITY_WEATHER_UPDATE:
                // The city code comes from the message data; the update is requested with the
                // force flag false.
                Bundle b = msg.getData();
                City c = WeatherInfoManager.getCityByCode(b.getString("cityCode"));
                WeatherInfoManager.updateCityWeather(c, false);
                break;
            case MSG_WEEKEND_NOTIFY:
                AppExecutors.getDiskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (NotificationFetcher.isSwitchOn(getApplicationContext(), "send_weekend_notifi")) {
                            sendWeekendWeather();
                        }
                        callScheduleWeekendNotification(WeatherServiceNew.this);
                    }
                });
                break;
            case MSG_HOLIDAY_NOTIFY:
            	// Final so the executor task can read name, length and startDate after this method
            	// returns.
            	final Bundle bundle = msg.getData();
                AppExecutors.getDiskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (NotificationFetcher.isSwitchOn(getApplicationContext(), "send_holiday_notifi")) {
                            sendHolidayNotification(bundle);
                        }
                        // The holiday length is passed as the day offset for the next holiday
                        // scan, so the next alarm is not placed on the holiday that was just
                        // announced.
                        callScheduleHolidayNotification(WeatherServiceNew.this, bundle.getInt("length"));
                    }
                });
            	break;
            case MSG_DAY_CHANGE:
                // Only a change of day of year sends ACTION_UPDATE_CITY_WEATHER. The first call
                // after start only records the day, because lastDayOfYear is still 0.
                int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                if (day != lastDayOfYear) {
                    if (lastDayOfYear != 0) {
                        sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER"));
                    }
                    lastDayOfYear = day;
                }
                break;
            case MSG_TIME_TICK:
                long currentMillis = System.currentTimeMillis();
                String action = msg.getData().getString("action");
                if (!TextUtils.isEmpty(action) && Intent.ACTION_TIME_TICK.equalsIgnoreCase(action)) {
                    boolean needUpdateDateInfo = false;
                    // Minutes since the epoch modulo 60. The value is 0 once an hour, and only
                    // then does a plain minute tick rebuild the cached date text; other ticks
                    // reuse the cache.
                    long minuteMillis = (currentMillis / (1000L * 60L)) % 60L;
                    if (minuteMillis == 0L) {
                        needUpdateDateInfo = true;
                    }
                    // Any action other than a tick, such as a time, date or time zone change,
                    // rebuilds the date text.
                    ForecastDates.getCachedDateText(context, needUpdateDateInfo);
                } else {
                    ForecastDates.getCachedDateText(context, true);
                }

                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // The widget update broadcast is sent only while the screen is on.
                if(pm.isScreenOn()) {
                    Intent widgetIntent = new Intent("net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE");
                    sendBroadcast(widgetIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs once on the worker thread from MSG_INIT. WeatherInfoManager is initialised before
     * anything reads cities, and the receivers are registered before checkNeedRefresh so
     * broadcasts sent during the first refresh are not missed.
     */
    private void initService() {
		DebugLog.info("WeatherServiceNew", "WeatherServiceNew---------------onCreate");
		WeatherInfoManager.initialize();
        VoicePlayerManager.getInstance(getApplicationContext());
        ForecastDates.getCachedDateText(context, true);
        // Widget data refresh and redraw run on the disk executor. A failure to submit the task is
        // swallowed so the rest of initialisation still runs.
        try {
            AppExecutors.getDiskExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    WidgetDataUpdater.refreshData(getApplicationContext());
                    WidgetDataUpdater.updateWidgets(getApplicationContext());
                }
            });
        }catch (Exception e){
           // ignore
        }
        buildReceiverFilter();
		registerNotificationReceiver();
        // Schedules the periodic alarm and refreshes the default city if its data is too old, or
        // starts the first location when no city exists yet.
        checkNeedRefresh();
        registerWidgetReceivers();

        downloadManager = (DownloadManager) getSystemService(getApplicationContext().DOWNLOAD_SERVICE);
        // Scheduling morning and night notifications
        if(AndroidUtils.getBoolean2("weather_setting", getApplicationContext(), "notification_morning_and_night_switch",true)){
            NotificationScheduler.scheduleMorningAndNight(WeatherServiceNew.this);
        }
        // Weekend and holiday alarms are computed on the disk executor because the holiday scan
        // reads the holiday table and calendar.
        AppExecutors.getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callScheduleWeekendAlarm(WeatherServiceNew.this);
                callScheduleHolidayAlarm(WeatherServiceNew.this);
            }
        });
        WidgetInitializer.init(getApplicationContext(), getApplicationContext().getPackageName(), false);
    }
    /**
     * Runs on the worker thread for intents forwarded by notificationReceiver. Intent actions the
     * branches do not name are ignored here.
     */
    private void handleBroadcast(@Nullable Intent intent) {
        if(intent == null)
            return;
        String action = intent.getAction();
        DebugLog.info(TAG, "onReceive " + action);

        if ("net.dynamicui.launcher.WEATHER.ALARM_REFRESH_NOW".equals(action)) {
            checkNeedRefresh();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The network state is taken from the broadcast itself, and work is done only when
            // that network is connected.
            ConnectivityManager cmgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(cmgr,intent);
            if (info != null && info.isConnected()) {
                // Cities with no weather or no real-time data are fetched first, then the default
                // city goes through the normal staleness check.
                refreshStaleCities();
                checkNeedRefresh();
            }
        } else if (Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(action)) {
            DebugLog.info(TAG, "onReceive ACTION_TIME_CHANGED");
            // A time change queues a time-tick message with its own action, which forces the date
            // text to rebuild, and asks widgets to update. checkNeedRefresh runs only when there
            // is no network, and it reschedules the update alarm against the new clock.
            sendTimeTickMessage(action);
            sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER"));
            boolean hasNetConnect = WeatherGlobalUtils.isNetworkConnected(this.getApplicationContext());
            if (!hasNetConnect)
                checkNeedRefresh();
        } else if (Intent.ACTION_TIME_TICK.equalsIgnoreCase(action)) {
            DebugLog.info(TAG, "onReceive ACTION_TIME_TICK");
            // The day-change check is queued before the tick, so the date rollover is handled
            // first on the worker thread.
            handler.sendEmptyMessage(MSG_DAY_CHANGE);
            sendTimeTickMessage(action);
        } else if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
            //do nothing
        } else if ("com.base.weather.restore.default.widget".equalsIgnoreCase(action)) {
            //1、更新数据
            try{
                // Saving an empty theme id for the widget type restores its default look; the
                // theme-changed broadcast then makes the widgets redraw.
                int widgetType = intent.getIntExtra("widget_type", 0);
                WidgetUtils.saveWidgetTheme(getApplicationContext(), widgetType, "");
                //2、更新widget
                Intent it = new Intent("net.weather.clockweather.ACTION_STANDARD_WIDGET_THEME_ChANGED");
                sendBroadcast(it);
            }catch (Exception e){

            }

        } else if ("net.dynamicui.launcher.WEATHER.ALARM_REFRESH".equals(action)) {
            refreshWeatherAlarm();
        } else if (Intent.ACTION_TIME_TICK.equalsIgnoreCase(action)
                || Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(action)
                || Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equalsIgnoreCase(action)) {

            // Date and time zone changes reach this branch and queue a time-tick message with
            // their own action, so the date text is rebuilt in full.
            sendTimeTickMessage(action);
        }
    }

    /**
     * Passes the triggering action in the message data; handleWorkMessage uses it to decide
     * whether the cached date text must be rebuilt.
     */
    private void sendTimeTickMessage(String action) {
        Message msg = Message.obtain();
        msg.what = MSG_TIME_TICK;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Runs on the worker thread for every non-null intent passed to onStartCommand, including the
     * alarm intents scheduled in this class.
     */
    private void handleCommand(@Nullable Intent intent) {
        if(intent == null)
            return;
        String action = intent.getAction();
        if ("net.dynamicui.launcher.WEATHER.ALARM_REFRESH".equals(action)) {
            refreshWeatherAlarm();
        } else if ("net.weather.clockweather.ACTION_STANDARD_WIDGET_REFRESH_WEATHER".equals(action)){
            refreshWeatherNow();
        } else if("net.weather.clockweather.ACTION_SET_NEXT_CITY_DEFAULT".equals(action)) {
            // Index into the city list; a missing extra selects index 0.
            int index = intent.getIntExtra("index",0);
            switchDefaultCity(index);
        } else if("net.weather.clockweather.ACTION_APPLY_NEW_WIDGET_THEME".equals(action)){
            //应用主题
            try{
                String skinId = intent.getStringExtra("widget_id");
                int widgetType = intent.getIntExtra("widget_type", 0);
                boolean isDefaultTheme = intent.getBooleanExtra("widget_is_default",true);
                String applySkinId = "";
                boolean applyOK = false;
                Context aa = WeatherApp.getStoredContext();
                // An explicit default flag or an empty skin id resets the widgets to the default
                // theme (type 0, empty id).
                if (isDefaultTheme || TextUtils.isEmpty(skinId)) {
                    //恢复为默认皮肤
                    WidgetUtils.saveWidgetTheme(aa, 0, "");
                    applyOK = true;
                } else {
                    try {
                        // The short theme id is the text after the last underscore: "abc_12" gives
                        // "12", and an id with no underscore is used whole.
                        String shortSkinId = skinId.substring(skinId.lastIndexOf("_") + 1, skinId.length());
                        ZipWidgetTheme zipWidgetTheme = CitySettings.findTheme(widgetType, shortSkinId);
                        // The theme is saved and recorded as current only when it is found and
                        // available; otherwise applyOK stays false.
                        if (zipWidgetTheme != null && zipWidgetTheme.isAvailable()) {
                            //保存zipWidgetTheme
                            CitySettings.saveTheme(zipWidgetTheme);
                            //保存当前的主题
                            WidgetUtils.saveWidgetTheme(aa, widgetType, shortSkinId);
                            applyOK = true;
                            applySkinId = shortSkinId;
                        } else {
                            widgetType = 0;
                        }
                    } catch (Exception e) {
                        widgetType = 0;
                    }
                }

                // Applies the skin from the full id passed in, whether or not the widget theme was
                // found.
                Skin.applySkin(aa,skinId,null);

                Intent it = new Intent("net.weather.clockweather.ACTION_STANDARD_WIDGET_THEME_ChANGED");
                // Receivers get the widget type and short id only on success; after a failed
                // lookup the broadcast carries no extras.
                if (applyOK) {
                    it.putExtra("widget_type", widgetType);
                    it.putExtra("widget_id", applySkinId);
                }
                aa.sendBroadcast(it);

            }catch (Exception e){

            }

        } else if ("net.weather.clockweather.ACTION_LOCATE_NEW_CITY".equals(action)) {
            WeatherInfoManager.startLocation(null);
        } else if ("net.weather.clockweather.ACTION_CANCEL_LOCATION".equals(action)) {
            WeatherInfoManager.stopLocation();
        } else if ("net.weather.clockweather.ACTION_REFRESH_WEATHER_WITH_CITYID".equals(action)) {
            try{
                long cityId = intent.getLongExtra("city_id", -1);
                // Ids of zero or less, including the -1 used when the extra is missing, are
                // ignored.
                if (cityId > 0) {
                    WeatherInfoManager.refreshCity(cityId);
                }

            }catch (Exception e){}

        } else if("net.dynamicui.launcher.ACTION_PLAY_OR_STOP_VOICE".equals(action)){
            try{
                String cityCode = intent.getStringExtra("cityCode");
                City c = WeatherInfoManager.getCityByCode(cityCode);
                VoicePlayerManager.getInstance(getApplicationContext()).prepare(c);
            }catch (Exception e){
               // ignore
            }
        } else if ("net.dynamicui.launcher.ACTION_PREPARE_VOICE".equals(action)) {
            try{
                boolean showToast = intent.getBooleanExtra("voice_show_toast", false);
                VoicePlayerManager.getInstance(getApplicationContext()).playAlarm(showToast);
            }catch (Exception e){
            }
        } else if ("net.dynamicui.launcher.ACTION_STOP_VOICE".equals(action)){
            VoicePlayerManager.getInstance(getApplicationContext()).stopIfNotAlarm();
        }else if("net.dynamicui.launcher.ACTION_DESTROY_VOICE".equals(action)){
            VoicePlayerManager.getInstance(getApplicationContext()).stopUnlessAlarm();
        }else if ("net.weather.clockweather.ACTION_START_DOWNLOAD".equals(action)) {//开始下载文件
            try{
                // The extra keys are read as spelled here, so senders must use the same keys. A
                // download starts only when both the URL and the target path are non-empty, and
                // type defaults to 1.
                String downloadUrl = intent.getStringExtra("downlaod_url");
                String targetPath = intent.getStringExtra("downlaod_target_path");
                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(targetPath)) {
                    String checksum = intent.getStringExtra("downlaod_checksum");
                    String title = intent.getStringExtra("downlaod_title");
                    int type = intent.getIntExtra("downlaod_type", 1);
                    CacheChecker.startDownload(context, title, new File(targetPath), downloadUrl, checksum, type);
                }
            }catch (Exception e){
               // ignore
            }
        } else if ("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_PUSH_STARTSERVICE".equals(action)) {

            // Re-broadcasts the push title, content and link under the XMPP push action, which
            // notificationReceiver's filter also includes.
            Intent it = new Intent();
            it.setAction("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_PUSH_XMPP");
            it.putExtra("title", intent.getStringExtra("title"));
            it.putExtra("content", intent.getStringExtra("content"));
            it.putExtra("skipLink", intent.getStringExtra("skipLink"));
            sendBroadcast(it);

        } else if ("net.weather.clockweather.ACTION_JOBSCHEDULER_SEND_DAILY_NOTIFI".equals(action)) {

            checkNeedRefresh();

        } else if ("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_MORNING_WEATHER".equals(action)) {

            // The refresh check runs before the notification, which is posted 60 seconds later so
            // a refresh started here has time to finish.
            checkNeedRefresh();

            Message msg = handler.obtainMessage(MSG_MORNING_NOTIFY);
            handler.sendMessageDelayed(msg, 1000 * 60);

        } else if ("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_TOMORROW_WEATHER".equals(action)) {

            checkNeedRefresh();

            Message msg = handler.obtainMessage(MSG_TOMORROW_NOTIFY);
            handler.sendMessageDelayed(msg, 1000 * 60);

        } else if ("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_WEEKEND_WEATHER".equals(action)) {

            checkNeedRefresh();

            Message msg = handler.obtainMessage(MSG_WEEKEND_NOTIFY);
            handler.sendMessageDelayed(msg, 1000 * 60);

        } else if ("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_HOLIDAY_WEATHER".equals(action)){

            checkNeedRefresh();

            // The alarm's extras (name, length, startDate) travel in the message data to
            // sendHolidayNotification and the rescheduling step.
            Bundle bundle = intent.getExtras();
            Message msg = handler.obtainMessage(MSG_HOLIDAY_NOTIFY);
            msg.setData(bundle);
            handler.sendMessageDelayed(msg, 1000 * 60);

        }
    }

    private void buildReceiverFilter(){

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED");
        intentFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_LOCATION_CITY_FAILED");
        intentFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER");
        intentFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER_FAILED");

    }

    /**
     * Synchronized and guarded by the flag because it is called from initService on the worker
     * thread and from onBind on the main thread, and either may run first. Builds the receiver and
     * filter once and registers them.
     */
    private synchronized void registerNotificationReceiver() {
        if (notificationReceiverRegistered)
            return;

		if (notificationReceiver == null) {
			notificationReceiver = new WeatherNotification(){
                @Override
                public void onReceive(Context context, Intent data) {
                    // Each broadcast is handed to the worker handler as MSG_RECEIVER_EVENT, so
                    // handleBroadcast never runs on the main thread; the base class still gets its
                    // own onReceive afterwards.
                    Message message = WeatherServiceNew.getHandlerOf(WeatherServiceNew.this).obtainMessage(ServiceHandler.MSG_RECEIVER_EVENT);
                    message.obj = data;
                    WeatherServiceNew.getHandlerOf(WeatherServiceNew.this).sendMessage(message);
                    super.onReceive(context,data);
                }
            };

	        // The service is passed to WeatherNotifier only when the receiver is first created;
	        // onDestroy clears it again.
	        WeatherNotifier.getInstance(this).setService(this);
        }

		if (receiverFilter == null) {
			receiverFilter = new IntentFilter();
			receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiverFilter.addAction("net.dynamicui.launcher.WEATHER.ALARM_REFRESH_NOW");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_FAMILY_CONTACT_CHANGED");
			receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_REMOVE_KINSHIP_ALERT");
			receiverFilter.addAction(WeatherNotification.NO_CITY_MSG_ACTION);
			receiverFilter.addAction("net.weather.clockweather.ACTION_SEND_KINSHIP_SMS");
            receiverFilter.addAction("com.base.weather.restore.default.widget");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_CHANGE_NOTIFY_COLOR");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_PUSH_XMPP");


            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_MORNING_AND_NIGHT_WEATHER");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_WEEKEND");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_HOLIDAY");

            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_START_MAIN_ACTIVITY");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_START_LIFE_ASSISTANT_ACTIVITY");
            receiverFilter.addAction("net.weather.launcher.widget.clockweather.ACTION_MAIN_ACTIVITY_STATE_CHANGED");

            receiverFilter.addAction("net.dynamicui.launcher.WEATHER.ALARM_REFRESH");
            receiverFilter.addAction(Intent.ACTION_TIME_TICK);
            receiverFilter.addAction(Intent.ACTION_TIME_CHANGED);
            receiverFilter.addAction(Intent.ACTION_DATE_CHANGED);
            receiverFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

			// A priority of 1000 places this receiver high in the order for ordered broadcasts.
			receiverFilter.setPriority(1000);
		}
		try {
			registerReceiver(notificationReceiver, receiverFilter);
			notificationReceiverRegistered = true;
		} catch (Exception e) {
			//ignore
		}
		// Sent on each call that reaches registration, even one where registerReceiver threw, so
		// listeners reload city weather.
		sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER"));
	}

    /**
     * All four widget providers share one filter. It is called only from initService, and each
     * provider is later removed in unregisterWidgetReceivers.
     */
    private void registerWidgetReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE");
        filter.addAction(WeatherNotification.NO_CITY_MSG_ACTION);
        filter.addAction("net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER");
        filter.addAction("net.weather.clockweather.ACTION_STANDARD_WIDGET_THEME_ChANGED");
        filter.addAction("net.weather.launcher.widget.clockweather.ACTION_CITY_LIST_CHANGED");
        filter.addAction("net.weather.launcher.widget.clockweather.ACTION_SCREEN_ON_REFRESH_DATA");
        registerReceiver(widgetProvider41,filter);
        registerReceiver(widgetProvider42,filter);
        registerReceiver(widgetProvider51,filter);
        registerReceiver(widgetProvider52,filter);
    }

	/**
	 * Receivers read the notification text from the "bundle_title" and "bundle_content" extras.
	 */
	private void sendNotificationBroadcast(String title, String content,
			String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("bundle_content", content);
		intent.putExtra("bundle_title", title);
		sendBroadcast(intent);
	}

	/**
	 * Schedules the holiday reminder for 08:50 on the day before the next holiday starts. If that
	 * day is today and it is already more than 12 hours past 08:50 (after 20:50), it schedules for
	 * the holiday found at an offset of its length instead and returns.
	 */
	private void scheduleHolidayAlarm() {
		FestivalInfo holidayInfo = getHolidayInfo(0);
		if (holidayInfo == null)
			return;

        //查找该节日的开始日期
        String startTime = holidayInfo.getStartTime();
        if(TextUtils.isEmpty(startTime))
            return;
        // Moves the start back by one day; an empty result means the date could not be shifted,
        // and nothing is scheduled.
        String startTimeJust = ForecastDates.addDaysSafe(startTime,-1);
        if(TextUtils.isEmpty(startTimeJust))
        	return;

		AlarmManager amgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		long triggerTime = DateUtil
				.parseMillis(startTimeJust+" 08:50",
						"yyyy-MM-dd HH:mm");

        if(startTimeJust.equals(ForecastDates.getTodayDate())){
            if(System.currentTimeMillis() > triggerTime + 1000 * 60 * 60 * 12){
                scheduleHolidayNotification(holidayInfo.getFestivalLong());
                return;
            }else{
                // In the remaining cases scheduleHolidayNotification(0) sets the alarm first, and
                // this method then cancels and sets the same alarm again with the same trigger
                // time.
                scheduleHolidayNotification(0);
            }
        }else{
            scheduleHolidayNotification(0);
        }


		Intent intent = new Intent();
		intent.setAction("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_HOLIDAY_WEATHER");
		Bundle bundle = new Bundle();
		bundle.putString("name",
				holidayInfo.getFestivalName());
		bundle.putInt("length",
				holidayInfo.getFestivalLong());
        bundle.putString("startDate", startTime);
		intent.putExtras(bundle);
        // From Android 8.0, implicit broadcasts are not delivered to receivers declared in the
        // manifest, so the target component is named directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.setClassName(getApplicationContext(),"net.obvovan.clockweather.AutoUpdateWeatherReceiver");
        }
		// Request code 0 with this action and component identifies the holiday alarm, so cancel
		// removes the one set earlier before the new trigger is set.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		amgr.cancel(sender);
		// 安排提醒事件
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// setExactAndAllowWhileIdle lets the alarm fire on time even while the device is idle
			// in Doze (API 23 and up).
			amgr.setExactAndAllowWhileIdle(
					AlarmManager.RTC_WAKEUP, triggerTime, sender);
		}else   {
			amgr.setExact(AlarmManager.RTC_WAKEUP,
					triggerTime, sender);
		}
	}


	/**
	 * Cancels the refresh alarm and, when auto-update is on, sets it for the next slot. Slots run
	 * from the start time and then every interval hours before 39 minutes
	 * (AUTO_UPDATE_ADVANCE_MINUTES), plus up to 180 random seconds so devices do not all request
	 * at once.
	 */
	private void scheduleAutoUpdate() {
		Intent intent = new Intent();
		intent.setAction("net.dynamicui.launcher.WEATHER.ALARM_REFRESH");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.setClassName(getApplicationContext(),"net.obvovan.clockweather.AutoUpdateWeatherReceiver");
        }
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager amgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		amgr.cancel(sender);
		if (AndroidUtils.getBoolean2(
				"weather_setting",
				this,
				"auto_update_weather_switch",
				true)) {
			long trigger;
			long currentTime = System.currentTimeMillis();
            // Interval in hours from the setting, turned into milliseconds: setting 1 gives 2 * 3
            // 600 000 = 7 200 000.
            updateIntervalMillis = getUpdateIntervalHours(this) * 60 * 60 * 1000;
			long firstStartTime = getAutoUpdateStartMillisSetting();
			long startTime = firstStartTime;
            long RealTime = getAutoUpdateStartMillis();
			int num = 0;
			// step through today's update slots until one lies in the future
			while ( currentTime > startTime) {
                if (num==0) {
                    startTime = startTime + 0;
                } else {
                    startTime = RealTime + updateIntervalMillis*num - 39 * 60 * 1000;
                }
                num++;
			}
				
			// A slot past today's end time moves to tomorrow's start time, using the full hour and
			// minute of the start setting.
			if(startTime > getAutoUpdateEndMillis()) {
				startTime = firstStartTime + 24 * 60 * 60 * 1000;
			}
            // Math.random() is below 1, so the added delay is from 0 to just under 180 000 ms.
            long updateTime = startTime + (long) (Math.random() * (60 * 3) * 1000);
			trigger = updateTime;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                amgr.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, trigger, sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                amgr.setExact(AlarmManager.RTC_WAKEUP,
                        trigger, sender);
            } else {
                amgr.set(AlarmManager.RTC_WAKEUP,
                        trigger, sender);
            }
            DebugLog.info(TAG, "update() : nextUpdateTime = " + trigger);
		}
	}

    /**
     * Makes the city at the index the default and shows its district name, or its city name when
     * there is none. Its weather is fetched only if the real-time data is missing or is at least
     * 30 minutes old.
     */
    private void switchDefaultCity(int defaultIndex) {
        boolean switchSuccess = WeatherInfoManager.setDefaultCityAt(defaultIndex);
        if(switchSuccess) {
            final City city = WeatherInfoManager.getDefaultCity();
            boolean needRefresh = true;
            String cityName = "";
            if(!TextUtils.isEmpty(city.getDistrictName())){
                cityName = city.getDistrictName();
            }else{
                cityName = city.getName();
            }
            AppUtils.showToast(WeatherServiceNew.this, getString(R.string.changing_city,cityName));
            WeatherConditionNew weather = city.getWeatherConditionNew();
            if (weather != null
                    && weather.getRealtimeWeather() != null
                    && weather.getRealtimeWeather().getUpTime() != null) {
                long lastUpdateTime = weather.getRealtimeWeather().getUpTime().getTime();
                long offset = 30 * 60 * 1000;
                long curTime = System.currentTimeMillis();
                // Example: data updated 20 minutes ago is still within the 30 minutes, so no
                // fetch; 31 minutes ago leads to a fetch, provided the network is connected.
                needRefresh = curTime < lastUpdateTime + offset ? false : true;
            }
            if (needRefresh) {
                fetchCityWeather(city, false);
            }
        }
    }


	/**
	 * Sets the holiday alarm for 08:50 on the day before the holiday that the scan finds offsetDay
	 * days from today. It uses the same request code, action and component as
	 * scheduleHolidayAlarm, so both replace the same alarm.
	 */
	private void scheduleHolidayNotification(int offsetDay) {
		FestivalInfo holidayInfo = getHolidayInfo(offsetDay);
		if (holidayInfo == null)
			return;
        //查找该节日的开始日期
        String startTime = holidayInfo.getStartTime();
        if(TextUtils.isEmpty(startTime))
            return;
        String startTimeJust = ForecastDates.addDaysSafe(startTime,-1);
        if(TextUtils.isEmpty(startTimeJust))
            return;

		AlarmManager amgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		long triggerTime = DateUtil.parseMillis(startTimeJust+" 08:50",
				"yyyy-MM-dd HH:mm");
		Intent intent = new Intent();
		intent.setAction("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_HOLIDAY_WEATHER");
		Bundle bundle = new Bundle();
		bundle.putString("name", holidayInfo.getFestivalName());
		bundle.putInt("length", holidayInfo.getFestivalLong());
        bundle.putString("startDate", startTime);
		intent.putExtras(bundle);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.setClassName(getApplicationContext(),"net.obvovan.clockweather.AutoUpdateWeatherReceiver");
        }
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		amgr.cancel(sender);
		// 安排提醒事件
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			amgr.setExactAndAllowWhileIdle(
					AlarmManager.RTC_WAKEUP, triggerTime, sender);
		}else   {
			amgr.setExact(AlarmManager.RTC_WAKEUP,
					triggerTime, sender);
		}
	}

    /**
     * Cancels and sets the weekend alarm for 17:00 on the date ForecastDates returns. An empty
     * date leaves any existing alarm in place.
     */
    private void scheduleWeekendNotification() {
        //获取距离本天最近的工作日
        AlarmManager amgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        String weekDayStr = ForecastDates.getNextWeekdayDate();
        if (TextUtils.isEmpty(weekDayStr))
            return;
        //在工作日的17点进行发送
        long triggerTime = DateUtil
                .parseMillis(weekDayStr + " 17:00", "yyyy-MM-dd HH:mm");

        Intent intent = new Intent();
        intent.setAction("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_WEEKEND_WEATHER");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.setClassName(getApplicationContext(),"net.obvovan.clockweather.AutoUpdateWeatherReceiver");
        }
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        amgr.cancel(sender);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            amgr.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, triggerTime, sender);
        }else   {
            amgr.setExact(AlarmManager.RTC_WAKEUP,
                    triggerTime, sender);
        }
    }

    /**
     * Only on a Friday can the alarm be set for today. There, until 18:00 it is set for 17:00
     * today; a time already past, such as 17:30, makes the alarm fire right away. From 18:00 the
     * next date is used instead.
     */
    private void scheduleWeekendAlarm() {

        AlarmManager amgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        boolean isFriday = ForecastDates.isFriday();
        if (isFriday) {
            long timeTiggerToday = DateUtil.parseMillis(
                    DateUtil.formatNow("yyyy-MM-dd") + " 17:00", "yyyy-MM-dd HH:mm");
            // more than an hour past today's reminder time: schedule the next one
            if (System.currentTimeMillis() >= timeTiggerToday + 60 * 60 * 1000) {
                scheduleWeekendNotification();
            } else {
                Intent intent = new Intent();
                intent.setAction("net.weather.launcher.widget.clockweather.ACTION_NOTIFI_WEEKEND_WEATHER");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setClassName(getApplicationContext(), "net.obvovan.clockweather.AutoUpdateWeatherReceiver");
                }
                PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                amgr.cancel(sender);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    amgr.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, timeTiggerToday, sender);
                } else {
                    amgr.setExact(AlarmManager.RTC_WAKEUP,
                            timeTiggerToday, sender);
                }
            }
        } else {
            scheduleWeekendNotification();
        }
    }

	/**
	 * Errors such as the receiver never having been registered are ignored.
	 */
	private void unregisterNotificationReceiver() {
		
		try {
			unregisterReceiver(notificationReceiver);
		} catch (Exception e) {
			//ignore
		}
	}

    /**
     * Each provider is unregistered in its own try block, so one failure does not leave the others
     * registered.
     */
    private void unregisterWidgetReceivers() {
        try{
            unregisterReceiver(widgetProvider41);
        }catch (Exception e){}
        try{
            unregisterReceiver(widgetProvider42);
        }catch (Exception e){}
        try{
            unregisterReceiver(widgetProvider51);
        }catch (Exception e){}
        try{
            unregisterReceiver(widgetProvider52);
        }catch (Exception e){}
    }

	/**
	 * Fetches the default city's weather without forcing it, and only when the network is
	 * connected (see fetchCityWeather).
	 */
	private void updateDefaultCity2() {
		City defaultCity = WeatherInfoManager.getDefaultCity();
		if (defaultCity == null) {
			DebugLog.info(TAG, "network reconnect defaultCity is null");
			return;
		} else {
			fetchCityWeather(defaultCity, false);
		}
	}

    private void updateKinshipCityWeathers() {
		DebugLog.info("wzt-proc",
				"-------updateKinshipCityWeathers");
		Set<String> cityCodes = WeatherInfoManager.getKinshipCityCodes();
		if (cityCodes == null) {
			DebugLog.info("wzt-proc",
					"-------updateKinshipCityWeathers, cityCodes is null");
			return;
		}
		City defaultCity = WeatherInfoManager.getDefaultCity();
		String defaultCode = "";
		if(defaultCity != null){
			defaultCode = defaultCity.getCode();
		}
		Iterator<String> it = cityCodes.iterator();
		while (it.hasNext()) {
			String code = it.next();
			if(code.endsWith(defaultCode))
				continue;
			City city = WeatherInfoManager.getCityByCode(code);
			if (city != null && WeatherGlobalUtils.isNetworkConnected(this)) {
                WeatherInfoManager.updateCityWeather(city, false);
			}
		}
	}

	/**
	 * Manual refresh from the widget. It shows a toast and forces an update of the default city
	 * when online, or shows the no-network message otherwise.
	 */
	private void refreshWeatherNow() {
		boolean hasNetConnect = WeatherGlobalUtils
				.isNetworkConnected(this);
		if (hasNetConnect) {
			City defaultCity = WeatherInfoManager.getDefaultCity();
			AppUtils.showToast(WeatherServiceNew.this, getString(R.string.widget_update_weather_now));
			if (defaultCity != null) {
				WeatherInfoManager.updateCityWeather(defaultCity, true);
			} 
		} else {
			AppUtils.showToast(this, R.string.clockweather_error_UPDATE_NETWORK_NOT_AVAILABLE);
		}
	}

    /**
     * Fetches the default city now, then on the disk executor schedules the next alarm and posts
     * MSG_REUPDATE_CITY 10 minutes later. That check fetches again if the data is still over 20
     * minutes old.
     */
    private void refreshWeatherAlarm(){
        updateDefaultCity2();

        AppExecutors.getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callScheduleAutoUpdate(WeatherServiceNew.this);
                Message msg = getHandlerOf(WeatherServiceNew.this).obtainMessage(MSG_REUPDATE_CITY);
                getHandlerOf(WeatherServiceNew.this).sendMessageDelayed(msg, 1000 * 60 * 10);
            }
        });
    }

	/**
	 * True when the current minute of the day lies inside the start to end window from the
	 * settings, both ends included. With 05:00 to 23:00, 04:59 (299) is outside and 23:00 (1380)
	 * is inside. A window whose end is earlier than its start matches no time.
	 */
	private boolean isInAutoUpdatePeriod() {
		String startHour = AndroidUtils.getString2(
				"weather_setting", this,
				"auto_update_weather_start_hour", "05:00");
		int startHourInt = 5;
		int startMinuteInt = 0;
		if (startHour.contains(":")) {
			startHourInt = Integer.parseInt((String) startHour.subSequence(0,
					startHour.indexOf(":")));
			startMinuteInt = Integer.parseInt((String) startHour.subSequence(
					startHour.indexOf(":") + 1, startHour.length()));
		}
		String endHour = AndroidUtils.getString2(
				"weather_setting", this,
				"auto_update_weather_end_hour", "23:00");
		int endHourInt = 23;
		int endMinuteInt = 0;
		if (endHour.contains(":")) {
			endHourInt = Integer.parseInt((String) endHour.subSequence(0,
					endHour.indexOf(":")));
			endMinuteInt = Integer.parseInt((String) endHour.subSequence(
					endHour.indexOf(":") + 1, endHour.length()));
		}
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (hour * 60 + minute >= startHourInt * 60 + startMinuteInt
				&& hour * 60 + minute <= endHourInt * 60 + endMinuteInt) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called on startup, on connectivity, on alarms and before notifications. It reschedules the
	 * update alarm, starts the first location when there is no default city, and otherwise fetches
	 * the default city when its data is too old or incomplete and the time is inside the update
	 * window.
	 */
	private void checkNeedRefresh() {
		boolean needRefresh = true;
		DebugLog.info(TAG, "checkNeedRefresh");

		if (AndroidUtils.getBoolean2(
				"weather_setting", this,
				"auto_update_weather_switch", true)) {
            // Rescheduling here means every path that checks for a refresh also sets the next
            // periodic alarm.
            scheduleAutoUpdate();
		} else {
            needRefresh = false;
        }

        boolean defaultCityLoaded = false;
        City city = WeatherInfoManager.getDefaultCity();
        if (city == null) {
            defaultCityLoaded = false;
        } else {
            defaultCityLoaded = true;
        }

        // Without a default city there is nothing to refresh. Location starts only if it has never
        // been tried, and the method returns in both cases.
        if (!defaultCityLoaded) {
            boolean everLocated = WeatherDataWrapper.isEverAutoLocating(WeatherServiceNew.this);
            if (!everLocated) {

                DebugLog.info(TAG, "checkNeedRefresh start locateCity");
                WeatherGlobalUtils.putPrefInt(WeatherServiceNew.this, "active_status", 1);
                WeatherInfoManager.startLocation(null);

            }
            return;
        }

		// With auto-update off or the time outside the window, the method stops here, after the
		// alarm and location steps.
		if(!needRefresh || !isInAutoUpdatePeriod()){
			return;
        }

		needRefresh = false;

		WeatherConditionNew weather = city.getWeatherConditionNew();
        if (weather != null && weather.getClientUpdateTime() != null) {
          	boolean exceedTime;
            long curTime = System.currentTimeMillis();
            updateIntervalMillis = getUpdateIntervalHours(this) * 60 * 60 * 1000;
            long lastUpdateTime = weather.getClientUpdateTime().getTime();
            // Example: with a 3-hour interval, data from 3 hours 5 minutes ago exceeds 10 800 000
            // ms and is fetched.
            exceedTime = curTime - lastUpdateTime > updateIntervalMillis ? true : false;
            if (exceedTime) {
                needRefresh = true;
            } else {
                // For an auto-located city whose location is stale, a new location is started
                // instead of a fetch; the location flow takes over from there.
                if (city.isAutoLocation() && WeatherGlobalUtils.isWeatherStale(this, WeatherGlobalUtils.getLocationUpdateTime(this))) {
                    WeatherInfoManager.startLocation(city);
                } else {

                    // Data that is fresh but has no hourly forecast is still fetched again.
                    if(weather.getHourlyForcast() == null || weather.getHourlyForcast().size() == 0){
                        needRefresh = true;
                    }
                }
            }
        } else {
            needRefresh = true;
        }
        
        if (needRefresh == true) {
        	updateDefaultCity2();
        }
    }

    /**
     * Follow-up to refreshWeatherAlarm. It fetches only when the last client update is more than 1
     * 200 000 ms (20 minutes) old, and does nothing when there is no weather or no update time.
     */
    private void reUpdateDefaultCity() {
        City defaultCity = WeatherInfoManager.getDefaultCity();
        if (defaultCity == null) {
            DebugLog.info(TAG, "network reconnect defaultCity is null");
            return;
        }
        boolean needRefresh = false;
        WeatherConditionNew weather = defaultCity.getWeatherConditionNew();
        if (weather != null && weather.getClientUpdateTime() != null) {
            long curTime = System.currentTimeMillis();
            long lastUpdateTime = weather.getClientUpdateTime().getTime();
            needRefresh = (lastUpdateTime + 1 * 60 * 60 * 1000 / 3) < curTime ? true : false;
        } else {
            needRefresh = false;
        }
        if(needRefresh) {
            DebugLog.info(TAG, "reUpdate call updateDefaultCity()");
            updateDefaultCity2();
        }
    }

    /**
     * Runs on the worker thread and fetches each city with no weather or no real-time data. The
     * 200 ms pause between requests also holds up other handler messages for that time.
     */
    private void refreshStaleCities() {
		List<City> cities = WeatherInfoManager.getCities();
		for (int i = 0; i < cities.size(); i++) {
			City city = cities.get(i);
			if (city != null && (city.getWeatherConditionNew() == null || city.getWeatherConditionNew().getRealtimeWeather() == null)) {
				WeatherInfoManager.updateCityWeather(city, false);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
		}
	}

    private void showTrendWeather(Context context) {
        try {
            if (NotificationPrefs.shouldShowTrend(context, NotificationPrefs.getTrendData(context))) {
                AndroidUtils.getBoolean2(
                        "weather_setting",
                        WeatherServiceNew.this.context,
                        "trend_weather_show", true);
                NotificationPrefs.showTrend(context);
            }
        } catch (Exception e) {
        }
    }

	/**
	 * The tip argument is not used here. The update runs without force and only when the network
	 * is connected.
	 */
	private void fetchCityWeather(City city, boolean tip) {
		DebugLog.debug("AUTOUPDATE",
				"enter fetchNewCityWeatherData ====================================");
        if (WeatherGlobalUtils.isNetworkConnected(this)) {
            WeatherInfoManager.updateCityWeather(city, false);
        }
	}

    private String getAqiLevel(int aqi) {
        return getResources().getStringArray(R.array.array_aqi_level)[aqi];
    }

	/**
	 * Maps the interval setting index to hours: 0 to 1, 1 to 2, 2 to 3, 3 to 6, 4 to 12; missing
	 * or unknown values give 1 hour.
	 */
	private int getUpdateIntervalHours(Context cxt){
		int interval = AndroidUtils.getInt2(
						"weather_setting",
						cxt,
						"auto_update_weather_interval",
						0);
		switch (interval) {
        case 0:
            return 1;
        case 1:
            return 2;
        case 2:
            return 3;
        case 3:
            return 6;
        case 4:
            return 12;
        default:
            return 1;
		}
	}


    /**
     * Builds the holiday notice from the alarm's name, startDate and length for the default city,
     * and broadcasts it under the holiday action. It stops when the bundle, the city or the built
     * notice is null.
     */
    private void sendHolidayNotification(Bundle bundle) {
        if(bundle == null)
            return;
        City c = WeatherInfoManager.getDefaultCity();
        if (c == null)
            return;
        HolidayWeatherBuilder builder = new HolidayWeatherBuilder();
        WeatherNotice sc = builder.build(this, bundle.getString("name"), bundle.getString("startDate"), bundle.getInt("length"), c);
        if (sc == null)
            return;
        sendNotificationBroadcast(sc.getTitle(), sc.getContent(),
                "net.weather.launcher.widget.clockweather.ACTION_NOTIFI_HOLIDAY");
    }

    /**
     * Builds the weekend notice for the default city and broadcasts it; it stops when there is no
     * city or the builder returns null.
     */
    public void sendWeekendWeather() {
        DebugLog.debug(TAG, "getWeekendWeather");

        City newcity = WeatherInfoManager.getDefaultCity();
        if (newcity == null)
            return;
        WeekendWeatherBuilder builder = new WeekendWeatherBuilder();
        WeatherNotice sc = builder.build(this, newcity);
        if (sc == null)
            return;
        sendNotificationBroadcast(sc.getTitle(), sc.getContent(),
                "net.weather.launcher.widget.clockweather.ACTION_NOTIFI_WEEKEND");
    }

    /**
     * Dispatcher for the worker thread. Messages 101 to 103 cover init, start commands and
     * receiver broadcasts, and all other ids go to handleWorkMessage.
     */
    public static class ServiceHandler extends Handler{

        public ServiceHandler(Looper looper,WeatherServiceNew weatherService){
            super(looper);
            // A weak reference, so pending messages do not keep a destroyed service alive. Once it
            // is cleared, messages are dropped in handleMessage.
            serviceRef = new WeakReference<>(weatherService);
        }

        /**
         * These ids are kept apart from the service's MSG_ codes (10 to 21) so the default branch
         * never catches them.
         */
        public static final int MSG_INIT = 101;
        public static final int MSG_COMMAND = 102;
        public static final int MSG_RECEIVER_EVENT = 103;

        public WeakReference<WeatherServiceNew> serviceRef ;
        @Override
        public void handleMessage(Message msg) {
            final WeatherServiceNew weatherService = serviceRef.get();
            if(weatherService == null)
                return;
            switch (msg.what){
                case MSG_INIT:
                    WeatherServiceNew.callInitService(weatherService);
                    break;
                case MSG_COMMAND:
                    Object object = msg.obj;
                    if(object != null)
                        WeatherServiceNew.callHandleCommand(weatherService,(Intent)object);
                    break;
                case MSG_RECEIVER_EVENT:
                    Object broadcastData = msg.obj;
                    if(broadcastData != null)
                        WeatherServiceNew.callHandleBroadcast(weatherService, (Intent)broadcastData);
                    break;
                default:
                    WeatherServiceNew.callHandleWorkMessage(weatherService,msg);
            }

        }
    }

    /**
     * The static call helpers let the handler and the anonymous runnables call the private methods
     * of a given service instance.
     */
    public static void callSendTodayWeather(WeatherServiceNew service){
        service.sendTodayWeather();
    }

    public static void callSendTomorrowWeather(WeatherServiceNew service){
        service.sendTomorrowWeather();
    }

    public static void callInitService(WeatherServiceNew service){
        service.initService();
    }
    public static void callHandleCommand(WeatherServiceNew service, Intent intent){
        service.handleCommand(intent);

    }
    public static void callHandleBroadcast(WeatherServiceNew service, Intent intent){
        service.handleBroadcast(intent);

    }
    public static void callHandleWorkMessage(WeatherServiceNew service, Message msg){
        service.handleWorkMessage(msg);
    }
    public static void callScheduleWeekendNotification(WeatherServiceNew service){
        service.scheduleWeekendNotification();
    }
    public static void callSendHolidayNotification(WeatherServiceNew service,Bundle bundle){
        service.sendHolidayNotification(bundle);
    }
    public static void callScheduleHolidayNotification(WeatherServiceNew service,int locationInHolidayList){
        service.scheduleHolidayNotification(locationInHolidayList);
    }

    /**
     * Used by the binder and the receiver to reach the service's context and worker handler from
     * anonymous classes.
     */
    public static Context getContextOf(WeatherServiceNew service){
        return service.context;
    }

    public static Handler getHandlerOf(WeatherServiceNew service){
        return service.handler;
    }
    public static void callScheduleAutoUpdate(WeatherServiceNew service){
        service.scheduleAutoUpdate();
    }
    public static void callScheduleWeekendAlarm(WeatherServiceNew service){
        service.scheduleWeekendAlarm();
    }
    public static void callScheduleHolidayAlarm(WeatherServiceNew service){
        service.scheduleHolidayAlarm();
    }


    /**
     * Returns the cached condition for a full City, without a network fetch in this class.
     */
    public WeatherCondition getWeatherCondition(City city) {
        return  WeatherDataWrapper.getCachedWeatherCondition(WeatherServiceNew.this,city);
    }

    /**
     * Registers the broadcast receiver at bind time because MSG_INIT may not have run yet; the
     * registration flag keeps the later call in initService from registering it again.
     */
    @Override
    public IBinder onBind(Intent intent) {
        buildReceiverFilter();
        registerNotificationReceiver();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All queued work runs in order on this one thread, and MSG_INIT is queued first, so start
        // commands and broadcasts wait for initialisation.
        handlerThread = new HandlerThread("WeatherServiceNew WorkHandler", android.os.Process.THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        handler = new ServiceHandler(handlerThread.getLooper(),this);
        handler.sendEmptyMessage(ServiceHandler.MSG_INIT);
    }

    @Override
    public void onDestroy() {
        // Receivers are removed before the thread stops, so no new broadcasts are posted to a
        // handler whose looper has quit.
        WeatherNotifier.getInstance(this).setService(null);
        unregisterNotificationReceiver();
        unregisterWidgetReceivers();
        super.onDestroy();
        // Removes every pending message and callback, including delayed notifications and
        // re-updates, before the looper quits.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
    }

    @Override
    public int onStartCommand(Intent intent,int flags, int startId) {
        super.onStartCommand(intent,flags,startId);
        if(intent == null)
            return START_STICKY;
        Message command = handler.obtainMessage(ServiceHandler.MSG_COMMAND);
        command.obj = intent;
        handler.sendMessage(command);
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
