/*
 * Static helpers for closing streams while swallowing errors, decoding, compressing and recycling
 * bitmaps, SDK level checks, HTML conversion, an external storage space check, and mapping a
 * response's error_code to a success flag or a user message. State such as initialized,
 * debugEnabled, params and mainHandler is static and shared by every caller. handleErrorCode and
 * checkResponse read error_code and error_msg from a Response2 and route failures through
 * showMessage.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.Html;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class AppUtils2 {
    public static final String APP_NAME = "renren";
    public static boolean initialized = false;
    public static boolean debugEnabled = false;
    public static JSONObject params = new JSONObject();
    public static String lockName = "lock";
    /**
     * The no-argument Handler binds to the Looper of whichever thread first loads AppUtils2, so
     * that thread must have a Looper or class initialization fails.
     */
    public static Handler mainHandler = new Handler();

    public AppUtils2() {
    }

    public static void applyFlag(int flag, boolean success) {
    }

    public static void showMessage(CharSequence msg, boolean cancelable, boolean add) {
    }

    public static String getLabel(int labelId) {
        return "";
    }

    /**
     * Null is ignored, and a failing close is printed rather than rethrown, so a call in a finally
     * block does not mask the exception that got there first.
     */
    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Decodes the whole array and returns null when decoding yields nothing or throws;
     * OutOfMemoryError is caught too, and a null array throws NullPointerException inside the try,
     * which also ends in null.
     */
    public static Bitmap decodeBitmap(Object data, byte[] decodeData) {
        Bitmap result = null;

        try {
            Bitmap decoded = BitmapFactory.decodeByteArray(decodeData, 0, decodeData.length);
            if (decoded != null) {
                result = decoded;
            }
        } catch (Exception | OutOfMemoryError e) {

            recycleBitmap(null);
        }

        return result;
    }

    /**
     * Build.VERSION.SDK is a string, so it is parsed first; a parse failure is printed and counts
     * as false.
     */
    public static boolean isSdkAtLeastEclair() {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 7) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * For example, on API 21 isSdkAtLeast(19) is true and isSdkAtLeast(23) is false; an unparsable
     * SDK string gives false.
     */
    public static boolean isSdkAtLeast(int level) {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= level) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * bitmap must be non-null; the whole JPEG is built in memory and returned as one array.
     */
    public static byte[] compressToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        byte[] bytes = os.toByteArray();
        closeOutputStream(os);
        return bytes;
    }

    /**
     * Null passes through as null; otherwise markup is parsed by Html.fromHtml and only the plain
     * text is returned.
     */
    public static String fromHtmlToText(String content) {
        return content != null ? Html.fromHtml(content).toString() : null;
    }

    public static String encodeHtml(String content) {
        return content != null ? TextUtils.htmlEncode(content) : null;
    }

    /**
     * Only ever moves the flag from false to true.
     */
    public static void markInitialized() {
        if (!initialized) {
            initialized = true;
        }

    }

    /**
     * Only the "mounted" state counts. blockSize is a long, so available blocks times block size
     * is computed in long and does not overflow int on large volumes; the division by
     * AppUtils.MEGABYTE truncates, so a partial megabyte is not counted.
     */
    public static boolean hasFreeStorage(int sizeInMB) {
        String status = Environment.getExternalStorageState();
        if (status.equals("mounted")) {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            return sizeInMB <= stat.getAvailableBlocks() * blockSize / AppUtils.MEGABYTE;
        }
        return false;
    }

    public static void logDebug(Object caller, String url, String response) {
        if (debugEnabled) {
            StringBuilder sb = (new StringBuilder()).append("=====:");
            if (caller != null) {
                if (caller instanceof String) {
                    sb.append(caller);
                } else {
                    sb.append(caller.getClass().getName());
                }
            }

            sb.append("----->").append(response).toString();
        }
    }

    public static void logTag(Object caller, String tag) {
        if (caller != null) {
            if (caller instanceof String) {
                String message = caller + ":" + tag;
            } else {
                String message = caller.getClass().getName() + ":" + tag;
            }
        }

    }

    public static void showToast(CharSequence msg, boolean success) {
        showMessage(msg, success, true);
    }

    /**
     * Same as handleErrorCode with add set to true.
     */
    public static boolean checkResponse(Request request, Response2 response) {
        return handleErrorCode(request, response, true);
    }

    /**
     * error_code is read as a long and narrowed to int. 0 returns true with no message; -99 and
     * -97 show a fixed network message; -9000 and -90 return false silently; any other code, say
     * 100, shows error_msg and returns false.
     */
    public static boolean handleErrorCode(Request request, Response2 response, boolean add) {
        boolean success = false;
        int errorCode = (int) response.getLong("error_code");
        String errorMsg = response.getString("error_msg");

        switch (errorCode) {
            case -99:
            case -97:
                showMessage("无法连接网络，请检查您的手机网络设置...", false, add);
                break;
            case -9000:
            case -90:
                break;
            case 0:
                success = true;
                break;
            default:
                showMessage(errorMsg, false, add);
        }

        return success;
    }

    /**
     * True for every code except 100, including other failure codes.
     */
    public static boolean isNotSessionExpired(Request request, Response2 response) {
        int errorCode = (int) response.getLong("error_code");
        return errorCode != 100;
    }

    /**
     * Null and already recycled bitmaps are skipped, so calling this twice on one bitmap is
     * harmless.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    /**
     * Null input returns null. Data is copied in 100 KB chunks until read returns -1, and the
     * input stream is always closed, even when reading throws, so the caller must not reuse it.
     */
    public static byte[] readAllBytes(InputStream is) throws Exception {
        if (is == null) {
            return null;
        } else {
            ByteArrayOutputStream baos = null;

            try {
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[100 * 1024];

                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }

                return baos.toByteArray();
            } finally {
                closeInputStream(is);
                closeOutputStream(baos);
            }
        }
    }

}
