/*
 * Tests WeatherServiceNew against a local WeatherServer that also serves geocode requests. Each
 * test starts and ends with settle, which waits out the disk executor and drops singletons. fetch
 * adds a city through the binder, runs only the refresh-by-id starts and returns the city's update
 * broadcast. await polls the main looper for up to 30 s. fireAlarm and runCommand turn a scheduled
 * alarm into the service command it starts, then advance the service handler's looper by 61 s. The
 * tests cover stored data, failure, notifications and their taps, scheduled notices, time ticks
 * and the return to the foreground.
 */
package net.obvovan.launcher.widget.clockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.base.weather.data.entity.City;
import com.base.weather.splash.EntryActivity;
import com.brother.android.weather.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import net.obvovan.clockweather.LifeAssistantActivityNew;
import net.obvovan.clockweather.MainSettingNew;
import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.clockweather.voice.AlarmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AppExecutors;
import unnamed.ForegroundCacheManager;
import unnamed.KinshipManager;
import unnamed.WeatherNotifier;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceNewTest {
    /**
     * A failed fetch broadcasts this action with "_FAILED" added, so lookups match by prefix.
     */
    static final String UPDATED = "net.weather.launcher.widget.clockweather.ACTION_UPDATE_CITY_WEATHER";
    Application app;
    WeatherServer server;
    ServiceController<WeatherServiceNew> controller;
    WeatherServiceNew service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Settling before anything is created keeps leftover work of an earlier test out of this
        // one.
        settle();
        server = new WeatherServer(0, new File("stubs/weatherserver/weather-data.txt"));
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
        System.setProperty("geocode.api.url", "http://127.0.0.1:" + server.getPort());
        controller = Robolectric.buildService(WeatherServiceNew.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed before settling, so the executor drains without new work being
        // queued.
        controller.destroy();
        settle();
        server.stop();
        System.clearProperty("weather.api.url");
        System.clearProperty("geocode.api.url");
    }

    /** Adds the city through the service's binder, runs the refresh it asks for, returns the broadcast it ends with. */
    Intent fetch(String code) throws Exception {
        service.binder.saveCity(new City(null, "北京", null, code));
        // Only the refresh-by-id start is run; other started services are drained and dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if ("net.weather.clockweather.ACTION_REFRESH_WEATHER_WITH_CITYID".equals(i.getAction())) service.onStartCommand(i, 0, 1);
        }
        return await(() -> {
            // Iterates an array copy of the recorded broadcasts and returns the first one for the
            // code, success or failure.
            for (Intent i : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
                if (i.getAction().startsWith(UPDATED) && code.equals(i.getStringExtra("bundle_city_code"))) return i;
            }
            return null;
        });
    }

    /** Whether the app has started WeatherServiceNew since the last call. */
    public static boolean serviceStarted(Application app) {
        boolean started = false;
        // Drains every recorded start, so a later call sees only newer ones; |= keeps true once
        // any start matches.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started |= WeatherServiceNew.class.getName().equals(i.getComponent().getClassName());
        }
        return started;
    }

    /** Lets the app's background work end and drops its singletons, so that none of it reaches the next test. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor disk = (ThreadPoolExecutor) AppExecutors.getDiskExecutor();
        // Runs at least 10 rounds of 20 ms even when idle, then goes on while the disk executor
        // has active tasks, up to 1500 rounds (about 30 s).
        for (int i = 0; i < 1500 && (i < 10 || disk.getActiveCount() > 0); i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Dropped so that the next test's app builds fresh instances.
        WeatherInfoManager.WeatherInfo.instance = null;
        KinshipManager.sInstance = null;
        WeatherNotifier.instance = null;
        ForegroundCacheManager.getInstance().service = null;
        ForegroundCacheManager.getInstance().cities.clear();
    }

    /** Runs the main looper until the answer is there (work goes on in other threads too). */
    public static <T> T await(Supplier<T> answer) throws InterruptedException {
        T t = null;
        // The deadline is 30 s from the first call, and each round idles before asking. On timeout
        // t is still null and assertNotNull fails the test.
        for (long end = System.currentTimeMillis() + 30000; t == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            t = answer.get();
        }
        assertNotNull(t);
        return t;
    }

    @Test
    public void fetchStoresWeatherAndBroadcasts() throws Exception {
        assertEquals(UPDATED, fetch("101010100").getAction());
        assertEquals("23", WeatherInfoManager.getCityByCode("101010100").getWeatherConditionNew().getRealtimeWeather().getTemperature());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("weather.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The subquery counts the forecast rows of the same city; the fetch must store a realtime
        // temperature of 23 and 4 forecast days.
        Cursor c = db.rawQuery("SELECT realtime_temp, (SELECT COUNT(*) FROM forecast f WHERE f.city_id = w.city_id)"
                + " FROM weather w JOIN city ON city._id = w.city_id WHERE city_code = ?", new String[] {"101010100"});
        assertTrue(c.moveToFirst());
        assertEquals(23, c.getInt(0));
        assertEquals(4, c.getInt(1));
        c.close();
        db.close();
    }

    @Test
    public void unknownCityOrServerDownBroadcastsFailure() throws Exception {
        // An unknown code fails while the server is up; a known code fails once the server is
        // stopped.
        assertEquals(UPDATED + "_FAILED", fetch("999999999").getAction());
        server.stop();
        assertEquals(UPDATED + "_FAILED", fetch("101020100").getAction());
        // After a failed fetch the city stays stored but has no weather.
        assertNull(WeatherInfoManager.getCityByCode("101020100").getWeatherConditionNew());
    }

    @Test
    public void defaultCityWithoutWeatherPostsNoDataNotification() throws Exception {
        // Reset so that the notification is built for this city.
        WeatherNotification.currentCity = null;
        server.stop();
        fetch("101020100");
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        Notification noData = await(() -> {
            // The ongoing and no-data notifications share the id of the package name's hash, so
            // only the no-data layout ends the wait.
            Notification n = shadowOf(nm).getNotification(app.getPackageName().hashCode());
            return n != null && n.contentView.getLayoutId() == R.layout.nodata_notification_layout ? n : null;
        });
        // Inflates the RemoteViews into real views so that their texts can be read.
        View v = noData.contentView.apply(app, new FrameLayout(app));
        assertEquals("北京", ((TextView) v.findViewById(R.id.cityname)).getText().toString());
    }

    @Test
    public void timeTickRefreshesTheWidgets() throws Exception {
        String update = "net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE";
        // Waits for the update the service sends on start, then clears it so the next wait can
        // only be met by the tick.
        await(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) if (update.equals(i.getAction())) return i;
            return null;
        });
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        await(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) if (update.equals(i.getAction())) return i;
            return null;
        });
    }

    @Test
    public void fetchedCityPostsOngoingAndAlertNotificationsThatOpenTheApp() throws Exception {
        fetch("101010100");
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        // The ongoing notice uses the package-name hash as its id; the alert uses the notifier's
        // fixed id.
        Notification ongoing = await(() -> shadowOf(nm).getNotification(app.getPackageName().hashCode()));
        Notification alert = await(() -> shadowOf(nm).getNotification(WeatherNotifier.DEFAULT_ALERT_NOTIFICATION_ID));
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View v = ongoing.contentView.apply(app, new FrameLayout(app));
        assertEquals("北京", ((TextView) v.findViewById(R.id.city)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.temprature)).getText().toString().startsWith("23"));
        assertEquals("大风黄色预警", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Sends the PendingIntent as a tap on the notification would.
        ongoing.contentIntent.send();
        assertEquals(EntryActivity.class.getName(), await(shadowOf(app)::getNextStartedActivity).getComponent().getClassName());
        alert.contentIntent.send();
        Intent life = await(shadowOf(app)::getNextStartedActivity);
        assertEquals(LifeAssistantActivityNew.class.getName(), life.getComponent().getClassName());
        // The alert's intent opens the life assistant with the from-warning flag set.
        assertTrue(life.getBooleanExtra("from_warning_notification", false));
    }

    @Test
    public void morningAlarmPostsNoticeThatOpensTheAppAndSwitchOffRemovesOngoing() throws Exception {
        fetch("101010100");
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        int ongoingId = app.getPackageName().hashCode();
        // Waits for the fetch's notification before looking for the alarms set after it.
        await(() -> shadowOf(nm).getNotification(ongoingId));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm morning = await(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                if (shadowOf(a.operation).getSavedIntent().getAction().endsWith("ACTION_NOTIFI_MORNING_WEATHER")) return a;
            }
            return null;
        });
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(morning.getTriggerAtMs());
        // The morning alarm is due at 7:30, that is 7*60+30 = 450 minutes into the day.
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // Due within the next 24 hours, so it is the next 7:30 and not a later one.
        assertTrue(morning.getTriggerAtMs() - System.currentTimeMillis() <= 24 * 3600 * 1000L);

        alarms.fireAlarm(morning);
        Intent command = await(() -> {
            // Drains started services until the morning command appears, idling the main looper
            // between rounds.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getAction() != null && i.getAction().endsWith("ACTION_NOTIFI_MORNING_WEATHER")) return i;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        });
        service.onStartCommand(command, 0, 2);
        // The notice comes from work on the service's handler; idleFor runs everything due within
        // the next 61 s.
        shadowOf(service.handler.getLooper()).idleFor(Duration.ofSeconds(61));
        Notification notice = await(() -> shadowOf(nm).getNotification(WeatherNotifier.REMINDER_NOTIFICATION_ID));
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith(app.getString(R.string.weather_share_today)));
        notice.contentIntent.send();
        Intent open = await(shadowOf(app)::getNextStartedActivity);
        assertEquals(EntryActivity.class.getName(), open.getComponent().getClassName());
        // The notice's tap opens the app with key_notification 3.
        assertEquals(3, open.getIntExtra("key_notification", 0));

        MainSettingNew settings = Robolectric.buildActivity(MainSettingNew.class).setup().get();
        ListView list = settings.findViewById(R.id.listview);
        ((Switch) list.getChildAt(0).findViewById(R.id.mrswitch)).performClick();
        // The first settings row's switch turns off the ongoing notice; await returns true once it
        // is gone.
        await(() -> shadowOf(nm).getNotification(ongoingId) == null ? true : null);
    }

    /** Fires the scheduled alarm of the action as the app does and runs the command it starts, a minute on. */
    void fireAlarm(String action) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // Fails the test if no alarm with the action is scheduled within 30 s.
        alarms.fireAlarm(await(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
            }
            return null;
        }));
        runCommand(action);
    }

    /** Runs the service command of the action that the app has started, a minute on. */
    void runCommand(String action) throws Exception {
        // Drains started services until the action appears, idling the main looper between rounds,
        // and runs the command with startId 3.
        service.onStartCommand(await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (action.equals(i.getAction())) return i;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        }), 0, 3);
        // Runs the service handler's work that is due within the next 61 s.
        shadowOf(service.handler.getLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void nightAndWeekendAlarmsPostTheirNotices() throws Exception {
        File data = File.createTempFile("weather", ".txt");
        String week = "";
        // Appends four more day lines for this city, with d from 3 to 6, so the served forecast
        // reaches further ahead.
        for (int d = 3; d < 7; d++) week += "day 101010100 " + d + " 0 晴 25 1 多云 14 南风 1级 05:45 19:13\n";
        Files.write(data.toPath(), (new String(Files.readAllBytes(new File("stubs/weatherserver/weather-data.txt").toPath()), "UTF-8") + week).getBytes("UTF-8"));
        server.stop();
        // Restarts the server on the extended data, and the URL property follows its new port.
        server = new WeatherServer(0, data);
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort());
        fetch("101010100");
        data.delete();
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        String prefix = "net.weather.launcher.widget.clockweather.ACTION_NOTIFI_";
        fireAlarm(prefix + "TOMORROW_WEATHER");
        Notification night = await(() -> shadowOf(nm).getNotification(WeatherNotifier.REMINDER_NOTIFICATION_ID));
        assertTrue(night.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith(app.getString(R.string.weather_share_tomorrow)));
        // The whole text of the tomorrow notice is fixed by the stub data.
        assertEquals("北京, 明天小雨, 13℃～22℃, 东风2级, 空气质量 良", night.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        fireAlarm(prefix + "WEEKEND_WEATHER");
        Intent weekend = await(() -> {
            // The weekend result is broadcast with its own WEEKEND action, carrying a title and
            // the day lines.
            for (Intent i : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) if ((prefix + "WEEKEND").equals(i.getAction())) return i;
            return null;
        });
        assertEquals("北京周末天气", weekend.getStringExtra("bundle_title"));
        String[] days = weekend.getStringExtra("bundle_content").split("\n");
        // Two lines, one for each weekend day, one of which is Saturday.
        assertEquals(2, days.length);
        assertTrue(days[0].contains("星期六") || days[1].contains("星期六"));
        // Waits for background work to end before the urgent notice is read.
        settle();
        Notification notice = shadowOf(nm).getNotification(WeatherNotifier.URGENT_ALERT_NOTIFICATION_ID);
        // The urgent notice must exist exactly when the test runs on a Friday, and on any other
        // day be absent.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY, notice != null);
    }

    /**
     * The holiday alarm as scheduleHolidayAlarm sets it for the day before a holiday. The served lunar library's
     * holiday table ends in 2023, so no alarm is set from it in later years; its intent is sent here as it would fire.
     */
    @Test
    public void holidayAlarmPostsTheHolidaysForecast() throws Exception {
        fetch("101010100");
        Calendar tomorrow = Calendar.getInstance();
        // The Calendar add rolls the month and year, for example from the last day of a month to
        // the 1st of the next.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String action = "net.weather.launcher.widget.clockweather.ACTION_NOTIFI_HOLIDAY_WEATHER";
        // Targets the receiver by class name; the month is shifted by 1 because Calendar months
        // start at 0, and no field is zero-padded.
        app.sendBroadcast(new Intent(action).setClassName(app, "net.obvovan.clockweather.AutoUpdateWeatherReceiver")
                .putExtra("name", "元旦").putExtra("length", 2).putExtra("startDate",
                        tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH)));
        runCommand(action);
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        Notification notice = await(() -> shadowOf(nm).getNotification(WeatherNotifier.SPECIAL_REMINDER_NOTIFICATION_ID));
        assertEquals("北京元旦假期天气", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String[] days = notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().split("\n");
        assertEquals(2, days.length);
        // The first line starts with tomorrow's month and day in the "M月d日" form.
        assertTrue(days[0], days[0].startsWith((tomorrow.get(Calendar.MONTH) + 1) + "月" + tomorrow.get(Calendar.DAY_OF_MONTH) + "日"));
    }

    @Test
    public void startAfterLeavingTheForegroundWhileTheVoiceServiceIsInItReturnsToIt() {
        // The weather service first leaves the foreground.
        service.stopForeground(true);
        // Created so that a voice service exists while the weather service is started.
        ServiceController<AlarmService> voice = Robolectric.buildService(AlarmService.class).create();
        ActivityManager.RunningServiceInfo weather = new ActivityManager.RunningServiceInfo();
        weather.service = new ComponentName(app, WeatherServiceNew.class);
        ActivityManager.RunningServiceInfo playing = new ActivityManager.RunningServiceInfo();
        playing.service = new ComponentName(app, AlarmService.class);
        playing.foreground = true;
        // The running-services list reports the voice service as being in the foreground.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Arrays.asList(weather, playing));
        service.onStartCommand(new Intent(app, WeatherServiceNew.class), 0, 2);
        // Started again with a plain intent, the weather service must be back in the foreground.
        assertFalse(shadowOf(service).isForegroundStopped());
        // Destroyed so that the voice service does not outlive this test.
        voice.destroy();
    }
}
