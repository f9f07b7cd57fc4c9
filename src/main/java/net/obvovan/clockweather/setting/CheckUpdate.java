/*
 * Keeps one shared update checker that settings screens create in onResume through getOrCreate and
 * clear in onPause through destroy. checkForUpdate copies the callback and the notify and silent
 * flags onto that instance and, when a network connection exists, shows a simple alert in the
 * instance's context. Without an instance, checkForUpdate, dismissAll and destroy do nothing.
 * reset dismisses the wait and alert dialogs before dropping the callback, the context and the
 * shared instance, and a static toHex helper turns bytes into lowercase hexadecimal.
 */
package net.obvovan.clockweather.setting;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONObject;

import unnamed.LauncherDialogUtils;
import unnamed.DebugLog;
import unnamed.WeatherGlobalUtils;

public class CheckUpdate {
    public static final String TAG = "ClockCheckUpdate";

    /**
     * Null until getOrCreate runs and again after reset.
     */
    public static CheckUpdate instance;
    /**
     * The context passed to the first getOrCreate call, typically the resumed activity; reset sets
     * it to null.
     */
    public Context context;
    public UpdateCallback callback;
    public Dialog alertDialog;

    public interface UpdateCallback {
        int RESULT_AVAILABLE = 1;

        int RESULT_CANCELLED = 5;

        int RESULT_DOWNLOADING = 3;

        int RESULT_FAILED = 2;

        int RESULT_INSTALLING = 4;

        int RESULT_LATEST = 0;

        int RESULT_NO_NETWORK = 6;

        int RESULT_UNKNOWN = -1;

        void onResult(int result);
    }


    public boolean silent = false;

    public boolean notify = true;

    public Dialog waitDialog;

    /**
     * Lowercase hex digits indexed by nibble value in toHex.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static boolean checking;
    public String latestVersion = null;


    public enum DIALOG_TYPE {
        UPDATE_DOWNLOAD_DIALOG,
        UPDATE_WAIT_DIALOG,
        UPDATE_ALERT_DIALOG
    }

    public CheckUpdate(Context context) {
        this.context = context;
    }

    /**
     * Logs and stops when offline; otherwise the alert is shown with the stored context.
     */
    private void startUpdateCheck() {
        if (!WeatherGlobalUtils.isNetworkConnected(context)) {
            DebugLog.log(TAG, "no networks");
            return;
        }

        LauncherDialogUtils.showSimpleAlert(context, "title", "msg");
    }

    private Dialog createDialog(DIALOG_TYPE dialogType, Context context, Object dialogData, UpdateCallback callback, boolean silent) {
        switch (dialogType) {
            case UPDATE_DOWNLOAD_DIALOG:
                JSONObject result = (JSONObject) dialogData;
                return null;
        }
        return null;
    }


    /**
     * Any exception from dismiss is printed and swallowed, so reset can still clear the rest of
     * the state.
     */
    private void dismissDialogs() {
        try {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }

            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Both getInstance and peekInstance return the field as it is and never create an instance, so
     * callers must handle null.
     */
    public static CheckUpdate getInstance() {
        return instance;
    }

    /**
     * Yields the stored context, or null when no instance exists.
     */
    public static Context getAppContext() {
        return instance != null ? instance.context : null;
    }

    public static CheckUpdate peekInstance() {
        return instance;
    }

    /**
     * Double-checked creation under the class lock. The first caller's context is kept; later
     * calls return the existing instance unchanged until destroy clears it, so a screen resumed
     * before another pauses shares the earlier screen's context.
     */
    public static CheckUpdate getOrCreate(Context context) {
        if (instance == null) {
            synchronized (CheckUpdate.class) {
                if (instance == null) {
                    CheckUpdate tracker = new CheckUpdate(context);
                    instance = tracker;
                }
            }
        }

        return instance;
    }

    private boolean isNewerMajor(String strV1, String strV2) {
        String[] strArrV1 = strV1.split("\\.");
        String[] strArrV2 = strV2.split("\\.");
        int minLen = Math.min(strArrV1.length, strArrV2.length);

        if (minLen > 0) {
            try {
                int major1 = Integer.parseInt(strArrV1[0]);
                int major2 = Integer.parseInt(strArrV2[0]);
                return major1 > major2;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Settings are written onto the instance before the check starts, so startUpdateCheck sees the
     * values of this call.
     */
    public static void checkForUpdate(UpdateCallback callback, boolean notify, boolean silent) {
        if (instance != null) {
            instance.callback = callback;
            instance.silent = silent;
            instance.notify = notify;
            instance.startUpdateCheck();
        }
    }

    public static void dismissAll() {
        if (instance != null) {
            instance.dismissDialogs();
        }
    }

    public static void destroy() {
        if (instance != null) {
            instance.reset();
        }
    }

    public static void setInstance(CheckUpdate tracker) {
        instance = tracker;
    }

    /**
     * Emits two characters per byte, high nibble first; masking with 0xF0 before the unsigned
     * shift keeps negative bytes from sign-extending, so (byte) 0xFF gives "ff" and 0x3C gives
     * "3c". An empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Dialogs are dismissed first, then the callback, context and shared instance are dropped, so
     * a later getOrCreate builds a new instance with a new context.
     */
    public void reset() {
        dismissDialogs();
        callback = null;
        context = null;
        setInstance(null);
    }

}
