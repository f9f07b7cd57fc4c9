/*
 * Keeps byte arrays in the app's cache directory, one file per key, named "img_" plus the hex
 * hashCode of the key, so keys with equal hash codes share a file. read, write and delete all find
 * the file through file(key), and Variables.context must be set before any of them runs.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.base.util.Variables;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** Fetched images on disk, one file per key in the cache dir. */
public class FileStore {
    public static File file(String key) {
        return new File(Variables.context.getCacheDir(), "img_" + Integer.toHexString(key.hashCode()));
    }

    public static byte[] read(String key) throws FileNotFoundException {
        // A missing file throws here, before the try, so the caller gets FileNotFoundException;
        // other read errors return null.
        FileInputStream in = new FileInputStream(file(key));
        try {
            return AppUtils2.readAllBytes(in);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils2.closeInputStream(in);
        }
    }

    public static void write(String key, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write(data);
        } catch (Exception e) {
            DebugLog.e("FileStore", "can't store " + key, e);
            delete(key);
        } finally {
            AppUtils2.closeOutputStream(out);
        }
    }

    public static void delete(String key) {
        file(key).delete();
    }
}
