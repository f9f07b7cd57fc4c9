/*
 * Creates a cache folder and four widget folders under an external root, plus the same widget
 * folders under the app's private files directory. initDirectories replaces the hard-coded
 * filesDir default with the real path from the stored application context, so it should run before
 * filesDir is used.
 */
package unnamed;

import android.os.Environment;

import com.base.weather.WeatherApp;

import java.io.File;

/**
 * 
 * 
 *         控制目录的路径名称
 */

public class CachePaths {

    // 外部存储上的根目录
    public static final String EXTERNAL_ROOT_DIR = Environment
            .getExternalStorageDirectory()
            .getPath()
            + "/weatherwidget/";

    public static final String CACHE_DIR_NAME = "cache";


    // 存桌面widget对应的化目录
    public static final String WIDGET_DIRS[] = {
            "widget42/", "widget41/", "widget52/", "widget51/"
    };

    /**
     * Matched to WIDGET_DIRS by index: widget42/ pairs with 42_.
     */
    public static final String WIDGET_PREFIXES[] = {"42_", "41_", "52_", "51_"};
    public static String filesDir = "/data/data/net.dynamicui.launcher.widget.clockweather/files/";

    /**
     * app的缓存目录，用来存放临时文件
     */
    public static File getCacheDir() {
        File dir = new File(EXTERNAL_ROOT_DIR + CACHE_DIR_NAME);
        // A plain file at the cache path is deleted so a directory can take its place; mkdirs
        // results are not checked, so the returned File may still not exist.
        if (!dir.exists() || !dir.isDirectory()) {
            FileUtils.delete(dir);
            dir.mkdirs();
        }
        return dir;
    }

    public static void initDirectories() {
        filesDir = WeatherApp.getStoredContext().getFilesDir()
                .getAbsolutePath()
                + "/";

        for (int i = 0; i < WIDGET_DIRS.length; ++i) {
            File extFile = new File(EXTERNAL_ROOT_DIR + WIDGET_DIRS[i]);
            if (!extFile.exists()) {
                extFile.mkdirs();
            }

            File privateFile = new File(filesDir + WIDGET_DIRS[i]);
            if (!privateFile.exists()) {
                privateFile.mkdirs();
            }
        }

    }

}
