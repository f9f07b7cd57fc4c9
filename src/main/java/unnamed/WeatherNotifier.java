/*
 * Builds and posts the app's weather notifications through WeatherGlobalUtils. These are alert and
 * reminder notifications built from AlertMsg data, an ongoing no-city or no-data notification that
 * also serves as the foreground-service notification once setService has supplied a service, and
 * per-contact kinship alerts whose tap sends an SMS broadcast. Kinship state lives in
 * alertRecords, keyed by city code, loaded from the kinship_alerts preference at construction and
 * written back by saveKinshipAlerts after each change. showDefaultAlert, showDefaultReminder and
 * showOtherReminder each store the key of the last notification they showed and skip a repeat of
 * it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.base.weather.data.entity.City;
import com.base.weather.splash.EntryActivity;
import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obvovan.clockweather.WeatherBootReceiver;
import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.kinship.KinshipInfo;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;
import net.obvovan.launcher.widget.clockweather.WeatherNotification;
import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;

/**
 * 天气通知器
 *
 */
public class WeatherNotifier {

    /**
     * Broadcast action sent to WeatherBootReceiver when a kinship alert is tapped; the two extras
     * below carry the contact's phone number and the prepared SMS text.
     */
    public static final String SEND_KINSHIP_SMS_ACTION = "net.weather.clockweather.ACTION_SEND_KINSHIP_SMS";
    public static final String KINSHIP_NUMBER_EXTRA = "kinship_number_extra";
    public static final String KINSHIP_SMS_EXTRA = "kinship_sms_extra";

    /**
     * Fixed ids passed to WeatherGlobalUtils.showNotification, one per kind of notification;
     * showOtherReminder also posts under DEFAULT_ALERT_NOTIFICATION_ID, so it shares that id with
     * showDefaultAlert.
     */
    public static final int DEFAULT_ALERT_NOTIFICATION_ID = 200;
    /** 默认城市提醒*/
    public static final int DEFAULT_REMINDER_NOTIFICATION_ID = 201;
    /** 提醒通知*/
    public static final int REMINDER_NOTIFICATION_ID = 202;
    /** 含url的预警通知*/
    public static final int URL_NOTIFICATION_ID = 203;
    /** 紧急预警*/
    public static final int URGENT_ALERT_NOTIFICATION_ID = 204;
    /** 特殊提醒*/
    public static final int SPECIAL_REMINDER_NOTIFICATION_ID = 205;

    /**
     * Keys in the weather_preferences store: the first holds the serialized kinship records, and
     * the other three hold the key of the last default alert, default reminder and other reminder
     * shown, for duplicate suppression.
     */
    public static final String KINSHIP_ALERTS_KEY = "kinship_alerts";
    public static final String DEFAULT_ALERT_KEY = "default_alert";
    public static final String DEFAULT_REMINDER_KEY = "default_reminder";
    public static final String OTHER_REMINDER_KEY = "other_reminder";

    /**
     * Singleton created by the first getInstance call.
     */
    public static WeatherNotifier instance;

    /**
     * Application context taken at construction; the builder methods use it for the
     * light-background check even when they are called with another context.
     */
    public final Context appContext;

    /**
     * Kinship alert records per city code, kept in step with the kinship_alerts preference: loaded
     * once in the constructor and saved after every mutation by cancel, sync and refresh.
     */
    public final Map<String, AlertRecord> alertRecords = new HashMap<String, AlertRecord>();

    /**
     * Service used for foreground mode; it stays null until setService, and while it is null the
     * foreground start and stop calls do nothing.
     */
    public WeatherServiceNew weatherService;

    public WeatherNotifier(Context context) {
        appContext = context.getApplicationContext();

        // Restores the persisted records so that later sync and refresh calls compare against what
        // was already notified.
        loadKinshipAlerts(appContext);
    }

    /**
     * Turns the five text views of the alert layout black, but only on a light notification
     * background; on a dark one the layout's own colors stay.
     */
    private void applyBlackTextColors(RemoteViews remoteViews) {
        if (WeatherNotification.isNotificationBackgroundLight(appContext)) {
            remoteViews.setTextColor(R.id.alert, Color.BLACK);
            remoteViews.setTextColor(R.id.detail, Color.BLACK);
            remoteViews.setTextColor(R.id.warning, Color.BLACK);
            remoteViews.setTextColor(R.id.tp, Color.BLACK);
            remoteViews.setTextColor(R.id.datetime, Color.BLACK);
        }
    }

    /**
     * Builds the ongoing notification used for the no-city and no-data states; tapping it opens
     * EntryActivity.
     */
    private Notification buildOngoingNotification(Context appContext, RemoteViews remoteViews) {
        Intent activityIntent = new Intent(appContext, EntryActivity.class);
        activityIntent.setFlags(536870912);
        // The app_name resource id serves as the request code, so every call reuses one
        // PendingIntent and FLAG_UPDATE_CURRENT refreshes it.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, R.string.app_name,
                activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(appContext, ensureNotificationChannel(appContext, false));
        } else {
            notificationBuilder = new NotificationCompat.Builder(appContext);
        }
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.noti_icon);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle(appContext.getString(R.string.app_name));
        notificationBuilder.setContent(remoteViews);
        Notification notification = notificationBuilder.build();
        // Assigned on the built Notification after build(), overriding what the builder wrote into
        // the same fields; the icon field gets the no-data icon while the builder's small icon is
        // noti_icon.
        notification.contentView = remoteViews;
        notification.icon = R.drawable.icon_notification_nodata;
        notification.contentIntent = pendingIntent;
        return notification;
    }

    /**
     * Builds an auto-cancelling alert notification whose tap sends an ACTION_START_MAIN_ACTIVITY
     * broadcast limited to this package, carrying the id under key_notification plus the
     * default-city and show-alert flags.
     */
    private Notification buildMainReminderNotification(Context context, String title, String detail,
            int titleResId, int icon, int city, int id) {
        Intent intent = new Intent();
        intent.setAction("net.weather.launcher.widget.clockweather.ACTION_START_MAIN_ACTIVITY");
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("key_notification", id);
        bundle.putBoolean("TO_DEFAULT_CITY", true);
        bundle.putBoolean("SHOW_ALERT_NOTIFICATION", true);
        intent.putExtras(bundle);
        // Request code 0 and the same action make every call share one PendingIntent;
        // FLAG_UPDATE_CURRENT swaps in this call's extras, so an older notification of this kind
        // delivers the newest id when tapped.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews;
        // A light notification background selects the alternate layout, and applyBlackTextColors
        // then darkens its text.
        if (WeatherNotification.isNotificationBackgroundLight(appContext)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.alert_notification_layout_moneplus);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.alert_notification_layout);
        }
        applyBlackTextColors(remoteViews);
        remoteViews.setTextViewText(R.id.alert, title);
        remoteViews.setTextViewText(R.id.detail, detail);
        remoteViews.setImageViewResource(R.id.alert_img, icon);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, ensureNotificationChannel(context, false));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(detail);
        builder.setTicker(title);
        builder.setSmallIcon(R.drawable.noti_icon);
        builder.setContentIntent(broadcast);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // After build(), the notification's icon field is set to the alert icon, while the
        // builder's small icon stays noti_icon.
        notification.icon = icon;
        return notification;
    }

    /**
     * Same layout and builder steps as buildMainReminderNotification, but the tap broadcast uses
     * the life-assistant action and also carries the city index under cityIndex.
     */
    private Notification buildReminderNotification(Context context, String title, String detail,
            int titleResId, int icon, int city, int id) {
        Intent liftAssisantActivityIntent = new Intent();
        liftAssisantActivityIntent.setAction("net.weather.launcher.widget.clockweather.ACTION_START_LIFE_ASSISTANT_ACTIVITY");
        liftAssisantActivityIntent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("key_notification", id);
        bundle.putInt("cityIndex", city);
        bundle.putBoolean("TO_DEFAULT_CITY", true);
        bundle.putBoolean("SHOW_ALERT_NOTIFICATION", true);
        liftAssisantActivityIntent.putExtras(bundle);
        // Shares request code 0 and the action with buildAlertNotification, so reminder and alert
        // taps use one PendingIntent and the last one built decides its extras.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, liftAssisantActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews;
        if (WeatherNotification.isNotificationBackgroundLight(appContext)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.alert_notification_layout_moneplus);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.alert_notification_layout);
        }
        applyBlackTextColors(remoteViews);
        remoteViews.setTextViewText(R.id.alert, title);
        remoteViews.setTextViewText(R.id.detail, detail);
        remoteViews.setImageViewResource(R.id.alert_img, icon);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, ensureNotificationChannel(context, false));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(detail);
        builder.setTicker(title);
        builder.setSmallIcon(R.drawable.noti_icon);
        builder.setContentIntent(broadcast);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.icon = icon;
        return notification;
    }

    /**
     * Matches buildReminderNotification step for step; showDefaultAlert calls it with the city's
     * order as the city index.
     */
    private Notification buildAlertNotification(Context context, String title, String detail,
            int titleResId, int icon, int city, int id) {
        Intent liftAssisantActivityIntent = new Intent();
        liftAssisantActivityIntent.setAction("net.weather.launcher.widget.clockweather.ACTION_START_LIFE_ASSISTANT_ACTIVITY");
        liftAssisantActivityIntent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("key_notification", id);
        bundle.putInt("cityIndex", city);
        bundle.putBoolean("TO_DEFAULT_CITY", true);
        bundle.putBoolean("SHOW_ALERT_NOTIFICATION", true);
        liftAssisantActivityIntent.putExtras(bundle);
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, liftAssisantActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews;
        if (WeatherNotification.isNotificationBackgroundLight(appContext)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.alert_notification_layout_moneplus);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.alert_notification_layout);
        }
        applyBlackTextColors(remoteViews);
        remoteViews.setTextViewText(R.id.alert, title);
        remoteViews.setTextViewText(R.id.detail, detail);
        remoteViews.setImageViewResource(R.id.alert_img, icon);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, ensureNotificationChannel(context, false));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(detail);
        builder.setTicker(title);
        builder.setSmallIcon(R.drawable.noti_icon);
        builder.setContentIntent(broadcast);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.icon = icon;
        return notification;
    }

    /**
     * The tap broadcast goes to the main-activity action and carries the link and the texts as the
     * URL, title and content extras.
     */
    private Notification buildUrlNotification(Context context, String title, String detail,
            int titleResId, int icon, int city, int id, String link) {
        Intent mainActivityIntent = new Intent();
        mainActivityIntent.setAction("net.weather.launcher.widget.clockweather.ACTION_START_MAIN_ACTIVITY");
        mainActivityIntent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("key_notification", id);
        bundle.putBoolean("TO_DEFAULT_CITY", true);
        bundle.putBoolean("SHOW_ALERT_NOTIFICATION", true);
        bundle.putString("URL", link);
        bundle.putString("title", title);
        bundle.putString("content", detail);
        mainActivityIntent.putExtras(bundle);
        mainActivityIntent.setFlags(0x30000000);
        // The request code is the city argument, which showUrlAlert passes as 0; FLAG_ONE_SHOT
        // lets the PendingIntent be sent once, and unlike the other three alert builders the small
        // icon is the alert icon.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, city, mainActivityIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews;
        if (WeatherNotification.isNotificationBackgroundLight(appContext)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.alert_notification_layout_moneplus);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.alert_notification_layout);
        }
        applyBlackTextColors(remoteViews);
        remoteViews.setTextViewText(R.id.alert, title);
        remoteViews.setTextViewText(R.id.detail, detail);
        remoteViews.setImageViewResource(R.id.alert_img, icon);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, ensureNotificationChannel(context, false));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(detail);
        builder.setTicker(title);
        builder.setSmallIcon(icon);
        builder.setContentIntent(broadcast);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.icon = icon;
        return notification;
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once instance exists.
     */
    public static WeatherNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherNotifier(context);
        }
        return instance;
    }

    /**
     * Returns the channel id "100" on every API level; from Android O on it also registers the
     * channel, with default importance for true and low importance for false. Every caller in this
     * class passes false.
     */
    public static String ensureNotificationChannel(Context context, boolean defaultImportance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (defaultImportance) {
                notificationChannel = new NotificationChannel("100", "com.brother.android.weather", NotificationManager.IMPORTANCE_DEFAULT);
            } else {
                notificationChannel = new NotificationChannel("100", "com.brother.android.weather", NotificationManager.IMPORTANCE_LOW);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return "100";
    }

    private void loadKinshipAlerts(Context context) {
        alertRecords.clear();
        // Stored format: entries separated by ';', each cityCode:signature:pubTime:numbers, with
        // the numbers separated by commas. Example: "c1:ab:5000:n1,n2;c2:x:7:n3" yields two
        // records, c1 with {n1,n2} and c2 with {n3}.
        String alertString = AndroidUtils.getString2("weather_preferences", context, KINSHIP_ALERTS_KEY, "");
        if (TextUtils.isEmpty(alertString)) {
            return;
        }
        String[] alerts = alertString.split(";");
        if (alerts != null) {
            for (int i = 0; i < alerts.length; i++) {
                // Entries that parse rejects are dropped; a repeated city code keeps the later
                // entry.
                final AlertRecord alertRecord = AlertRecord.parse(alerts[i]);
                if (alertRecord != null) {
                    alertRecords.put(alertRecord.cityCode, alertRecord);
                }
            }
        }
    }

    /**
     * Writes alertRecords back in the format loadKinshipAlerts reads, with entry order following
     * HashMap iteration. City codes, signatures and numbers must not contain ':', ';' or ',', or
     * the entry splits into the wrong parts on the next load.
     */
    private void saveKinshipAlerts(Context context) {
        StringBuilder alertStringBuilder = new StringBuilder();
        Iterator<AlertRecord> itr = alertRecords.values().iterator();
        while (itr.hasNext()) {
            final AlertRecord alertRecord = itr.next();
            alertStringBuilder.append(alertRecord.cityCode);
            alertStringBuilder.append(":");
            alertStringBuilder.append(alertRecord.signature);
            alertStringBuilder.append(":");
            alertStringBuilder.append(alertRecord.pubTime);
            alertStringBuilder.append(":");
            String phoneStr = alertRecord.serializePhoneNumbers();
            alertStringBuilder.append(phoneStr);
            alertStringBuilder.append(";");
        }
        // Strips the trailing ';'; an empty map writes an empty string, which the next load treats
        // as no records.
        int length = alertStringBuilder.length();
        if (length > 0) {
            length--;
            alertStringBuilder.deleteCharAt(length);
        }
        AndroidUtils.putString2("weather_preferences", context, KINSHIP_ALERTS_KEY, alertStringBuilder.toString());
    }

    /**
     * Posts one contact's kinship alert under notificationId; tapping it broadcasts
     * SEND_KINSHIP_SMS_ACTION to WeatherBootReceiver with the contact's number and an SMS built
     * from the alert advice.
     */
    private void showKinshipAlert(Context context, AlertMsg alarm, KinshipInfo target, String cityName, int notificationId) {
        // The icon resource is looked up by name from the alarm level: level 0 maps to
        // kinship_alert1 and level 1 to kinship_alert2.
        int icon = ClockWeatherCommon.getDrawableId(context, "kinship_alert" + (alarm.mAlarmLevel + 1));
        String alert = context.getString(R.string.kinship_alert_title, target.mContactName + " " + cityName, alarm.mAlertTitle);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, ensureNotificationChannel(context, false));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.kinship_alert_notification);
        builder.setContent(remoteViews);
        remoteViews.setTextViewText(R.id.kinship_alert_title, alert);
        if (LauncherWeatherUtils.isDeviceGtS5830()) {
            remoteViews.setTextColor(R.id.kinship_alert_detail, context.getResources().getColor(android.R.color.black));
        }
        remoteViews.setTextViewText(R.id.kinship_alert_detail, context.getString(R.string.kinship_alert_content));
        remoteViews.setImageViewResource(R.id.kinship_alert_img, icon);
        builder.setSmallIcon(icon);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        String sms = context.getString(R.string.kinship_sms_content, target.mContactName, cityName + " " + alarm.mAlertAdvice);
        Intent intent = new Intent(SEND_KINSHIP_SMS_ACTION);
        intent.setClass(context.getApplicationContext(), WeatherBootReceiver.class);
        intent.putExtra(KINSHIP_NUMBER_EXTRA, target.mPhoneNumber);
        intent.putExtra(KINSHIP_SMS_EXTRA, sms);
        // Using notificationId as the request code keeps each contact's PendingIntent separate, so
        // each tap sends its own number and text.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        // build() ran before setContentIntent, so the intent reaches this notification only
        // through these field assignments.
        notification.contentView = remoteViews;
        notification.icon = icon;
        notification.contentIntent = pendingIntent;
        WeatherGlobalUtils.showNotification(context, notificationId, notification);
    }

    /**
     * Removes kinship alerts for the given numbers in one city: it cancels their notifications,
     * drops the numbers from the city's record, removes the record once it is empty and saves.
     * Notification ids are (cityCode + number).hashCode(), the same ids that sync and refresh post
     * under. A null array does nothing, and a city without a record only gets the cancels.
     */
    public void cancelKinshipAlerts(Context context, String cityCode, String[] phoneNumbers) {
        if (phoneNumbers == null) {
            return;
        }
        int i = 0;
        for (int index = 0; index < phoneNumbers.length; index++) {
            WeatherGlobalUtils.cancelNotification(context, (cityCode + phoneNumbers[index]).hashCode());
        }
        AlertRecord alertRecord = alertRecords.get(cityCode);
        if (alertRecord != null) {
            Set<String> numbers = alertRecord.phoneNumbers;
            while (i < phoneNumbers.length) {
                if (numbers.contains(phoneNumbers[i])) {
                    numbers.remove(phoneNumbers[i]);
                }
                i++;
            }
            // Once no number remains the record leaves the map, so a later sync for this city
            // starts over and notifies every contact.
            if (numbers.size() == 0) {
                alertRecords.remove(cityCode);
            }
            saveKinshipAlerts(context);
        }
    }

    /**
     * Reconciles a city's alert with its current contacts. With no record yet, every non-null
     * contact is notified and recorded. With a record, only contacts missing from it are notified,
     * the notifications of numbers no longer present are cancelled, and the stored set becomes the
     * current one, while the stored signature and pubTime stay as they were. Example: stored
     * {n1,n2} and current {n2,n3} notify n3, cancel n1 and store {n2,n3}.
     */
    public void syncKinshipAlerts(Context context, String cityCode, String cityName, AlertMsg alarm, CityKinshipInfo cityKinshipInfo) {
        long pubTime = alarm.mPubTime.getTime();
        String signature = alarm.alarmTp1 + alarm.alarmTp2;
        Set<KinshipInfo> kinships = cityKinshipInfo.getKinshipInfos();
        AlertRecord alertRecord = alertRecords.get(cityCode);
        if (alertRecord == null) {
            alertRecord = new AlertRecord();
            alertRecord.cityCode = cityCode;
            alertRecord.signature = signature;
            alertRecord.pubTime = pubTime;
            int hashCode = cityCode.hashCode();
            for (KinshipInfo target : kinships) {
                if (target != null) {
                    alertRecord.addPhoneNumber(target.mPhoneNumber);
                    // The id is (cityCode + number).hashCode(), the same id that
                    // cancelKinshipAlerts and refreshKinshipAlerts use for this contact.
                    showKinshipAlert(context, alarm, target, cityName, (cityCode + target.mPhoneNumber).hashCode());
                }
            }
            alertRecords.put(cityCode, alertRecord);
            saveKinshipAlerts(context);
        } else {
            List<KinshipInfo> newKinshipInfos = new ArrayList<KinshipInfo>();
            List<String> deletedPhoneNumbers = new ArrayList<String>();
            Set<String> activePhoneNumbers = new HashSet<String>();
            Set<String> persistedPhoneNumbers = alertRecord.phoneNumbers;
            Iterator<KinshipInfo> itr = kinships.iterator();
            KinshipInfo kinship;
            while (itr.hasNext()) {
                kinship = itr.next();
                if (!persistedPhoneNumbers.contains(kinship.mPhoneNumber)) {
                    newKinshipInfos.add(kinship);
                }
                activePhoneNumbers.add(kinship.mPhoneNumber);
            }
            Iterator<String> itr2 = persistedPhoneNumbers.iterator();
            while (itr2.hasNext()) {
                String phoneNumber = itr2.next();
                if (!activePhoneNumbers.contains(phoneNumber)) {
                    deletedPhoneNumbers.add(phoneNumber);
                }
            }
            // persistedPhoneNumbers is the record's own set, so replacing its contents updates the
            // record held in alertRecords before it is saved.
            persistedPhoneNumbers.clear();
            persistedPhoneNumbers.addAll(activePhoneNumbers);
            int hashCode = cityCode.hashCode();
            Iterator<KinshipInfo> itr3 = newKinshipInfos.iterator();
            while (itr3.hasNext()) {
                kinship = itr3.next();
                showKinshipAlert(context, alarm, kinship, cityName, (cityCode + kinship.mPhoneNumber).hashCode());
            }
            itr2 = deletedPhoneNumbers.iterator();
            while (itr2.hasNext()) {
                WeatherGlobalUtils.cancelNotification(context, (cityCode + itr2.next()).hashCode());
            }
            saveKinshipAlerts(context);
        }
    }

    /**
     * 提醒通知
     * @param context
     * @param alarmInfo
     */
    public void showReminderAlert(Context context, AlertMsg alarmInfo) {
        // Posts without any duplicate check under REMINDER_NOTIFICATION_ID and reports the
        // reminder to analytics.
        int icon = LauncherWeatherUtils.getAlertIconResId(alarmInfo, context);
        Notification notification = buildMainReminderNotification(context, alarmInfo.mAlertTitle, alarmInfo.content, R.string.reminder_title, icon, 0, EntryActivity.NOTIFY_REMINDER);
        WeatherGlobalUtils.showNotification(context, REMINDER_NOTIFICATION_ID, notification);
        AnalyticsTracker.getInstance().onReminderShown(context, "reminder");
    }

    /**
     * 默认城市预警提醒
     * @param context
     * @param city
     * @param alarm
     */
    public void showDefaultAlert(Context context, City city, AlertMsg alarm) {
        String signature = AndroidUtils.getString2("weather_preferences", context, DEFAULT_ALERT_KEY, "");
        // The key concatenates the city code, both type fields and the publish time in
        // milliseconds: code c1, types 01 and 02 and time 5000 give c101025000. Only the last key
        // is stored, so the same alert shows once, but alerts A, B, A in turn all show.
        String alertRecordId = city.getCode() + alarm.alarmTp1 + alarm.alarmTp2 + alarm.mPubTime.getTime();
        if (alertRecordId.equals(signature)) {
            return;
        }
        //用不到
        int alertType = alarm.type;
        int icon = LauncherWeatherUtils.getAlertIconResId(alarm, context);
        int cityIndex = city.getOrder();
        // The city's order becomes the cityIndex extra of the life-assistant tap.
        Notification notification = buildAlertNotification(context, alarm.mAlertTitle, alarm.content, R.string.alert_title, icon, cityIndex, EntryActivity.NOTIFY_DEFAULT_ALERT);
        WeatherGlobalUtils.showNotification(context, DEFAULT_ALERT_NOTIFICATION_ID, notification);
        AndroidUtils.putString2("weather_preferences", context, DEFAULT_ALERT_KEY, alertRecordId);
        AnalyticsTracker.getInstance().onAlertShown(context, "default");
    }

    /**
     * 某城市预警提醒
     * @param context
     * @param city
     * @param alarm
     */
    public void showOtherReminder(Context context, City city, AlertMsg alarm) {
        String signature = AndroidUtils.getString2("weather_preferences", context, OTHER_REMINDER_KEY, "");
        Calendar c = Calendar.getInstance();
        // The day of month takes the place of the publish time, so the same city and type can show
        // again once the day changes: code c1 with types a and b gives c1ab7 on day 7 and c1ab8 on
        // day 8.
        String alertRecordId = city.getCode() + alarm.alarmTp1 + alarm.alarmTp2 + c.get(Calendar.DAY_OF_MONTH);
        if (alertRecordId.equals(signature)) {
            return;
        }
        // Passes the app icon and -1 as the key_notification value, and posts under
        // DEFAULT_ALERT_NOTIFICATION_ID, the id showDefaultAlert also uses.
        Notification notification = buildMainReminderNotification(context, alarm.mAlertTitle, alarm.content, R.string.reminder_title, R.drawable.icon, 1, -1);
        WeatherGlobalUtils.showNotification(context, DEFAULT_ALERT_NOTIFICATION_ID, notification);
        AndroidUtils.putString2("weather_preferences", context, OTHER_REMINDER_KEY, alertRecordId);
    }

    /**
     * 默认城市预警提醒
     * @param context
     * @param city
     * @param alarm
     */
    public void showDefaultReminder(Context context, City city, AlertMsg alarm) {
        // Uses the same day-of-month key as showOtherReminder but keeps it under its own
        // preference key, so the two reminders suppress repeats independently.
        String signature = AndroidUtils.getString2("weather_preferences", context, DEFAULT_REMINDER_KEY, "");
        Calendar c = Calendar.getInstance();
        String alertRecordId = city.getCode() + alarm.alarmTp1 + alarm.alarmTp2 + c.get(Calendar.DAY_OF_MONTH);
        int cityIndex = city.getOrder();
        if (alertRecordId.equals(signature)) {
            return;
        }
        int icon = LauncherWeatherUtils.getAlertIconResId(alarm, context);
        // Posted under DEFAULT_REMINDER_NOTIFICATION_ID; the tap opens the life assistant for the
        // city's order.
        Notification notification = buildReminderNotification(context, alarm.mAlertTitle, alarm.content, R.string.reminder_title, icon, cityIndex, EntryActivity.NOTIFY_DEFAULT_REMINDER);
        WeatherGlobalUtils.showNotification(context, DEFAULT_REMINDER_NOTIFICATION_ID, notification);
        AndroidUtils.putString2("weather_preferences", context, DEFAULT_REMINDER_KEY, alertRecordId);
        AnalyticsTracker.getInstance().onReminderShown(context, "default");
    }

    /**
     * 特殊提醒
     * @param context
     * @param alarm
     */
    public void showSpecialReminder(Context context, AlertMsg alarm) {
        int icon = LauncherWeatherUtils.getAlertIconResId(alarm, context);
        // No duplicate check; the notification is posted under SPECIAL_REMINDER_NOTIFICATION_ID
        // and reported to analytics.
        Notification notification = buildMainReminderNotification(context, alarm.mAlertTitle, alarm.content, R.string.reminder_title, icon, 0, EntryActivity.NOTIFY_SPECIAL_REMINDER);
        WeatherGlobalUtils.showNotification(context, SPECIAL_REMINDER_NOTIFICATION_ID, notification);
        AnalyticsTracker.getInstance().onReminderShown(context, "special");
    }

    /**
     * 显示未添加城市时的常驻通知
     * @param context
     */
    public void showNoCityNotification(Context context) {
        int white = context.getResources().getColor(R.color.white_70);
        int black = context.getResources().getColor(R.color.black_70);
        // From API 24 on, black_style is always false, so the hint text is black there; below 24
        // it follows the background check.
        boolean black_style = Build.VERSION.SDK_INT >= 24 ? false : !WeatherNotification.isNotificationBackgroundLight(context); // 7.0 以后的系统, 不显示黑色通知栏
        // The package name's hash is the id used by both the no-city and the no-data notification
        // and by the foreground service.
        int pn = context.getPackageName().hashCode();
        DebugLog.log("NNN", "MODEL = " + Build.MODEL);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.nocity_notification_layout);
        remoteViews.setTextColor(R.id.hint, black_style ? Color.WHITE : Color.BLACK);
        remoteViews.setImageViewResource(R.id.weather_img, R.drawable.no_city_plus_black);
        Notification noDataNotification = buildOngoingNotification(context, remoteViews);
        // The foreground start runs first and does nothing until setService has supplied a
        // service; showNotification then posts the same notification under the same id.
        startForegroundNotification(pn, noDataNotification);
        WeatherGlobalUtils.showNotification(context, pn, noDataNotification);
    }

    public void showNoDataNotification(Context context, City city) {
        // The notification_weather_switch setting, 1 when unset, decides between showing the
        // no-data notification and removing it.
        int notification_weather_switch = AndroidUtils.getInt2("weather_setting", context, "notification_weather_switch", 1);
        if (notification_weather_switch != 0) {
            int color_red = context.getResources().getColor(R.color.white_70);
            int color_blue = context.getResources().getColor(R.color.black_70);
            int pn = context.getPackageName().hashCode();
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.nodata_notification_layout);

            // 7.0之后的系统黑色的通知栏不显示了
            boolean black_style;
            if (Build.VERSION.SDK_INT >= 24) {
                black_style = false;
            } else {
                black_style = !WeatherNotification.isNotificationBackgroundLight(context);
            }

            remoteViews.setTextColor(R.id.cityname, black_style ? Color.WHITE : Color.BLACK);
            // The remind text takes the white_70 color in the dark style and black_70 otherwise;
            // the city name and the icon follow the same choice.
            remoteViews.setTextColor(R.id.remindtext, black_style ? color_red : color_blue);
            remoteViews.setImageViewResource(R.id.weather_img, black_style ? R.drawable.no_weather_data_notif : R.drawable.no_weather_data_notif_black);
            remoteViews.setTextViewText(R.id.cityname, city.getName());
            Notification noDataNotification = buildOngoingNotification(context, remoteViews);
            startForegroundNotification(pn, noDataNotification);
            WeatherGlobalUtils.showNotification(context, pn, noDataNotification);
        } else {
            // When the switch is off, foreground mode is left and the notification under the
            // package-hash id is cancelled.
            int pn = context.getPackageName().hashCode();
            stopForegroundNotification();
            WeatherGlobalUtils.cancelNotification(context, pn);
        }
    }

    /**
     * 紧急预警
     * @param context
     * @param alarm
     */
    public void showUrgentAlert(Context context, AlertMsg alarm) {
        int icon = LauncherWeatherUtils.getAlertIconResId(alarm, context);
        // Posted under URGENT_ALERT_NOTIFICATION_ID without a duplicate check; the tap goes to the
        // main-activity action.
        Notification notification = buildMainReminderNotification(context, alarm.mAlertTitle, alarm.content, R.string.reminder_title, icon, 0, EntryActivity.NOTIFY_URGENT_ALERT);
        WeatherGlobalUtils.showNotification(context, URGENT_ALERT_NOTIFICATION_ID, notification);
        AnalyticsTracker.getInstance().onAlertShown(context, "urgent");
    }

    /**
     * 含url的预警通知
     * @param context
     * @param alarm
     * @param url
     */
    public void showUrlAlert(Context context, AlertMsg alarm, String url) {
        int icon = LauncherWeatherUtils.getAlertIconResId(alarm, context);
        // The city argument 0 becomes the PendingIntent request code inside buildUrlNotification.
        Notification notification = buildUrlNotification(context, alarm.mAlertTitle, alarm.content, R.string.reminder_title, icon, 0, EntryActivity.NOTIFY_URL_ALERT, url);
        WeatherGlobalUtils.showNotification(context, URL_NOTIFICATION_ID, notification);
        AnalyticsTracker.getInstance().onAlertShown(context, "url");
    }

    /**
     * Requires API 18 or later, a service from setService and a non-null notification, otherwise
     * nothing happens. The foreground-service flag is added to the notification before
     * startForeground uses it under id tar.
     */
    public void startForegroundNotification(int tar, Notification notification) {
        if (Build.VERSION.SDK_INT >= 18 && weatherService != null && notification != null) {
            notification.flags = notification.flags | Notification.FLAG_FOREGROUND_SERVICE;
            weatherService.startForeground(tar, notification);
        }
    }

    public void setService(WeatherServiceNew weaterService) {
        this.weatherService = weaterService;
    }

    public void stopForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 18 && weatherService != null) {
            // Passing true also removes the foreground notification.
            weatherService.stopForeground(true);
        }
    }

    /**
     * One city's kinship alert: its code, the alert signature (the two type fields joined), the
     * publish time in milliseconds and the set of notified numbers, in which duplicates collapse.
     */
    public static class AlertRecord {
        public String cityCode;
        public String signature;
        public long pubTime;
        public Set<String> phoneNumbers = new HashSet<String>();

        /**
         * Parses one entry of the kinship_alerts format. Anything other than exactly four ':'
         * parts returns null, and String.split drops trailing empty parts, so a record saved with
         * no numbers (ending in ':') is rejected on load. An unparsable time leaves pubTime at 0
         * but still returns the record.
         */
        public static AlertRecord parse(String alertStr) {
            if (alertStr == null) {
                return null;
            }
            AlertRecord alertRecord = null;
            String[] parts = alertStr.split(":");
            if (parts.length == 4) {
                alertRecord = new AlertRecord();
                alertRecord.cityCode = parts[0];
                alertRecord.signature = parts[1];
                try {
                    alertRecord.pubTime = Long.parseLong(parts[2]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String[] phoneNumbers = parts[3].split(",");
                for (String phoneNumber : phoneNumbers) {
                    alertRecord.phoneNumbers.add(phoneNumber);
                }
            }
            return alertRecord;
        }

        public void addPhoneNumber(String phoneNumber) {
            phoneNumbers.add(phoneNumber);
        }

        /**
         * Joins the numbers with ',' in HashSet order and removes the trailing comma; an empty set
         * yields an empty string.
         */
        public String serializePhoneNumbers() {
            StringBuilder phoneNumberStringBuilder = new StringBuilder();
            Iterator<String> itr = phoneNumbers.iterator();
            while (itr.hasNext()) {
                String phoneNumber = itr.next();
                phoneNumberStringBuilder.append(phoneNumber);
                phoneNumberStringBuilder.append(",");
            }
            int length = phoneNumberStringBuilder.length();
            if (length > 0) {
                length--;
                phoneNumberStringBuilder.deleteCharAt(length);
            }
            return phoneNumberStringBuilder.toString();
        }

        public boolean containsPhoneNumber(String phoneNumber) {
            return phoneNumbers.contains(phoneNumber);
        }
    }

    /**
     * For a city with no record it notifies and records every contact, as syncKinshipAlerts does.
     * For an existing record it does not compare contacts: when the publish time differs from the
     * stored one by more than six hours (21,600,000 ms), every current contact is notified again
     * and the signature and pubTime are updated, but the number set is kept. Example: with stored
     * 0, a new time of 25,200,000 (7 h) notifies again, while 18,000,000 (5 h) does nothing.
     */
    public void refreshKinshipAlerts(Context context, String cityCode, String cityName, AlertMsg alarm, CityKinshipInfo cityKinshipInfo) {
        long pubTime = alarm.mPubTime.getTime();
        String signature = alarm.alarmTp1 + alarm.alarmTp2;
        Set<KinshipInfo> kinships = cityKinshipInfo.getKinshipInfos();
        AlertRecord alertRecord = alertRecords.get(cityCode);
        if (alertRecord == null) {
            alertRecord = new AlertRecord();
            alertRecord.cityCode = cityCode;
            alertRecord.signature = signature;
            alertRecord.pubTime = pubTime;
            int hashCode = cityCode.hashCode();
            for (KinshipInfo kinship : kinships) {
                alertRecord.addPhoneNumber(kinship.mPhoneNumber);
                showKinshipAlert(context, alarm, kinship, cityName, (cityCode + kinship.mPhoneNumber).hashCode());
            }
            alertRecords.put(cityCode, alertRecord);
            saveKinshipAlerts(context);
        } else if (Math.abs(pubTime - alertRecord.pubTime) > 6 * 60 * 60 * 1000) {
            alertRecord.signature = signature;
            alertRecord.pubTime = pubTime;
            int hashCode = cityCode.hashCode();
            for (KinshipInfo kinship : kinships) {
                showKinshipAlert(context, alarm, kinship, cityName, (cityCode + kinship.mPhoneNumber).hashCode());
            }
            saveKinshipAlerts(context);
        }
    }
}
