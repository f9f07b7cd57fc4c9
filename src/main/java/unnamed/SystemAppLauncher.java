/*
 * Starts system screens (app settings, power usage, calendar, sound, settings, clock) from any
 * caller through static methods. App settings, clock and calendar are found by probing candidates
 * in a fixed order. App settings takes the first intent the package manager can resolve. Clock and
 * calendar take the first component from the string tables whose activity exists. Each found
 * result is kept in a static field, so later calls in the same process skip the probe. The other
 * three screens are fixed intent actions started directly.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for launching system apps
 */
public class SystemAppLauncher {

    /**
     * Open Application Settings of system
     */
    public static void openAppSettings(Context context) {
        // Probing happens lazily on first use. If no candidate resolves, the field stays null, the
        // probe runs again on the next call, and nothing is started.
        if (cachedSettingsIntent == null) {
            cachedSettingsIntent = getAppSettingsIntent(context);
        }

        if (cachedSettingsIntent != null) {
            context.startActivity(cachedSettingsIntent);
        }
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set here or in the sound and settings methods, so the context
     * must be one that can start activities directly, such as an Activity.
     */
    public static void openPowerUsage(Context context) {
        final Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        context.startActivity(intent);
    }

    public static void openCalendar(Context context) {
        final Intent intent = new Intent();
        final ComponentName component = findCalendarComponent(context);
        // No calendar candidate is installed, so the call does nothing.
        if (component == null) {
            return;
        }
        intent.setComponent(component);
        // NEW_TASK lets a non-Activity context, such as the application, start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSoundSettings(Context context) {
        final Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        final Intent intent;
        // Below API 14 the general settings screen opens; from API 14 on the wireless settings
        // screen opens instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }

        context.startActivity(intent);
    }

    /**
     * Lookup results shared by every caller; null means not yet found, and a null result is never
     * stored, so a failed lookup is retried.
     */
    public static Intent cachedSettingsIntent;
    public static ComponentName cachedClockComponent;
    public static ComponentName cachedCalendarComponent;

    /**
     * Builds three candidate intents in priority order and returns the first that resolves to an
     * activity, or null when none does.
     */
    public static Intent getAppSettingsIntent(Context context) {
        final List<Intent> intentList = new ArrayList<>();

        // Each labeled block only scopes its own intent variable, so the candidates can reuse the
        // name.
        ant: {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
            intentList.add(intent);
        }
        vmos: {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings",
                    "com.android.settings.applications.AppsSystem");
            intentList.add(intent);
        }
        legacy_samsung: {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings",
                    "com.android.settings.ManageApplications");
            intentList.add(intent);
        }

        // Order decides the winner: the standard manage-applications action is used whenever any
        // activity handles it, before either explicit settings class is tried.
        for (Intent intent : intentList) {
            if (isIntentResolvable(context, intent)) {
                return intent;
            }
        }

        return null;
    }

    /**
     * Rows hold a label, a package and an activity class; only columns 1 and 2 are read. Rows are
     * scanned top to bottom and the first installed activity wins, so earlier rows take precedence
     * when a package appears more than once.
     */
    public static final String[][] clockApps = new String[][]{
            {"CYS", "com.brother.android.xtime", "androidx.leanback.widget.picker.XTimeActivity"},
            {"CYS", "com.yulong.android.xtime", "yulong.xtime.ui.main.XTimeActivity"},
            {"Froyo Nexus Alarm Clock", "com.google.android.deskclock",
                    "com.android.deskclock.AlarmClock"},
            {"Nexus", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
            {"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
            {"SAMSUNG", "com.sec.android.app.clockpackage",
                    "com.sec.android.app.clockpackage.ClockPackage"},
            {"Sharp", "jp.co.sharp.android.timerapps",
                    "jp.co.sharp.android.timerapps.TimerAppsActivity"},
            {"ZTE", "zte.com.cn.alarmclock", "zte.com.cn.alarmclock.AlarmClock"},
            {"None1", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
            {"None2", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
            {"None3", "com.google.android.deskclock", "com.google.android.deskclock.AlarmClock"},
            {"None4", "com.android.clock", "com.android.clock.Clock"},
            {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock",
                    "com.motorola.blur.alarmclock.AlarmClock"},
            {"Lenovo", "com.lenovomobile.deskclock", "com.lenovomobile.clock.Clock"},
            {"UMEOX A603", "org.outsource.alarmtable", "org.outsource.alarmtable.AlarmTable"},
            {"KTouch W606", "com.pekall.clockset", "com.pekall.clockset.ClockSet"},
            {"KTouch W808", "com.ty.clock", "com.ty.clock.MainActivity"},
            {"LG P970", "com.lge.clock", "com.lge.clock.Clock"},
            {"LT26ii", "com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer"},
            {"T-smart D58X", "com.ontim.clock", "com.ontim.clock.alarmclock.AlarmClock"},
            {"Nexus 4.4", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
            {"Lenovo A850", "com.lenovo.deskclock", "com.lenovo.clock.Clock"},
            {"android 4.4.2", "com.android.deskclock", "com.android.deskclock.DeskClock"},
            {"android 4.3", "com.zoonapp.deskclock", "com.android.deskclock.DeskClock"},
            {"zte nubia", "com.android.timemanager", "com.android.timemanager.TimeManager"},
            {"Coolpad 7298A", "com.yulong.android.xtime", "yulong.xtime.ui.main.XTimeActivity"},
            {"ZTE U9180", "cn.nubia.deskclock.preset", "cn.nubia.deskclock.DeskClock"},
            {"vivi x3t", "com.android.BBKClock", "com.android.BBKClock.Timer"},
            {"1+", "com.oppo.alarmclock", "com.oppo.alarmclock.AlarmClock"},
            {"HUIWEI EMUI", "com.android.deskclock", "com.android.deskclock.AlarmsMainActivity"},
            {"OPPO R9", "com.coloros.alarmclock", "com.coloros.alarmclock.AlarmClock"},
    };

    /**
     * Same three-column layout as clockApps and scanned the same way; the last two rows name
     * date/time screens in the settings package and are reached only when neither earlier row is
     * installed.
     */
    public static final String[][] calendarApps = new String[][]{
            {"CYS", "com.brother.android.calendar",
                    "com.brother.android.calendar.ui.MenuAnimationActivity"},
            {"CYS", "com.yulong.android.calendar",
                    "com.yulong.android.calendar.ui.MenuAnimationActivity"},
            {"Android common",
                    "com.android.settings",
                    "com.android.settings.DateTimeSettings"},
            {"Android ICS",
                    "com.android.settings",
                    "com.android.settings.Settings$DateTimeSettingsActivity"},
    };

    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    public static void openClock(Context context) {
        ComponentName cn = findClockComponent(context);
        if (cn == null) {
            return;
        }

        Intent intent = null;
        // Only the LG clock component also gets a custom action string; every other component gets
        // an empty intent carrying just the component.
        lgG4: {
            if (cn.getPackageName().equals("com.lge.clock") && cn.getClassName()
                    .equals("com.lge.clock.Clock")) {
                intent = new Intent("com.lge.alarm.alarmclocknew" + ".deskclock");
            }
        }

        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the ones
     * startActivity can reach with this intent; an empty list means false.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list =
                pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    /**
     * Returns the cached component when set. Otherwise it walks clockApps and asks the package
     * manager for each activity. The first one that does not throw NameNotFoundException is cached
     * and returned.
     */
    public static ComponentName findClockComponent(Context context) {
        if (cachedClockComponent != null) {
            return cachedClockComponent;
        }

        PackageManager packageManager = context.getPackageManager();
        for (int i = 0; i < clockApps.length; i++) {
            String pkgName = clockApps[i][1];
            String name = clockApps[i][2];
            try {
                ComponentName cn = new ComponentName(pkgName, name);
                // The returned info is not used; the call only proves the package and activity
                // exist.
                ActivityInfo info = packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
                cachedClockComponent = cn;
                return cn;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed, try the next candidate
            }
        }
        // Nothing installed matches, and null is not cached, so the table is scanned again next
        // time.
        return null;
    }

    /**
     * Same cache-then-scan lookup as findClockComponent, over calendarApps and its own cache
     * field.
     */
    public static ComponentName findCalendarComponent(Context context) {
        if (cachedCalendarComponent != null) {
            return cachedCalendarComponent;
        }

        PackageManager packageManager = context.getPackageManager();
        for (int i = 0; i < calendarApps.length; i++) {
            String pkgName = calendarApps[i][1];
            String name = calendarApps[i][2];
            try {
                ComponentName cn = new ComponentName(pkgName, name);
                ActivityInfo info = packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
                cachedCalendarComponent = cn;
                return cn;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed, try the next candidate
            }
        }
        return null;
    }
}
