/*
 * Runs the charging lock screen end to end under Robolectric in one test: it starts SoService by
 * hand, sends a power-connected broadcast, opens the started LsActivity and checks its clock, date
 * and charging text, the hidden ad card, the setting switch, a swipe dismiss and that nothing
 * starts on the next charge. Broadcasts are only delivered once the main looper idles, so each
 * send is followed by an idle.
 */
package com.base.lock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AdInstaller;
import unnamed.AdPrefs;
import unnamed.ResourceUtils;

/** J17: plugging the charger in shows the charging lock screen; its setting turns it off. */
@RunWith(RobolectricTestRunner.class)
public class LsActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Level over scale 100 reads as a percentage; the plug extra stays USB even for the
     * discharging case, so that check relies on status alone.
     */
    void battery(int level, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        ShadowLooper.idleMainLooper();
    }

    String clock() {
        // Formats now in the 12- or 24-hour form the device is set to, the text the clock view is
        // expected to hold.
        return DateFormat.format(DateFormat.is24HourFormat(app) ? "HH:mm" : "h:mm", System.currentTimeMillis()).toString();
    }

    @Test
    public void chargerShowsLockScreenWhoseSettingTurnsItOff() {
        // WeatherApp starts SoService in the main process only (its name is read from /proc, absent here)
        Robolectric.buildService(SoService.class, new Intent(app, SoService.class)).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LsActivity> controller = Robolectric.buildActivity(LsActivity.class, started).setup();
        LsActivity lock = controller.get();
        // Clearing the text first means the assertion after the tick passes only if the tick
        // rewrote it.
        lock.timeView.setText("");
        String before = clock();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        String time = lock.timeView.getText().toString();
        // The minute may turn between reading before and handling the tick, so the time just
        // before or just after is accepted.
        assertTrue(time, time.equals(before) || time.equals(clock()));
        assertTrue(lock.dateView.getText().toString().contains(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        // half full on USB: 50% at 3 minutes per percent
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(View.VISIBLE, lock.chargingDescView.getVisibility());
        // 50 percent left at 3 minutes each is 150 minutes, shown as 2 hours 30 minutes of
        // remaining charge time.
        assertEquals("剩余充电时间2小时30分钟", lock.chargingDescView.getText().toString());
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("充电完成，请拔掉电源", lock.chargingDescView.getText().toString());
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(View.INVISIBLE, lock.chargingDescView.getVisibility());
        // the ad SDK has no ad: the card stays hidden
        assertNotEquals(View.VISIBLE, lock.adItemView.getVisibility());
        assertNull(lock.currentAd);
        // the setting popup: a tap on its switch turns the lock screen off
        lock.findViewById(ResourceUtils.getViewId("qhlock_charging_setting_btn")).performClick();
        assertTrue(lock.popupMenu.popupWindow.isShowing());
        assertTrue(lock.popupMenu.checkBox.isChecked());
        lock.popupMenu.getContentView().performClick();
        // The default 1 differs from the expected 2, so a key never written fails the check.
        assertEquals(2, AdPrefs.getInt("lss", 1));
        // a swipe to the right dismisses the screen
        View root = lock.swipeBackLayout;
        long t = SystemClock.uptimeMillis();
        // A press at x 10, ten moves of 40 pixels every 16 ms and a release at x 410 form a
        // rightward swipe of 400 pixels.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 10 + i * 40, 200, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 410, 200, 0));
        // Idling a second lets delayed work after the swipe run before isFinishing is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(lock.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(AdInstaller.getInstance().listeners.contains(lock));
        // turned off: the next charge shows nothing
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        // Null means no activity was started since the lock screen was taken from the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
