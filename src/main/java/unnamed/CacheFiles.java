/*
 * Finds or creates hidden cache locations under one root and prunes them on the disk executor. The
 * root is a ".jgads" folder on mounted external storage when write permission is held; otherwise
 * it is a private app directory. ".apks" and ".images" subfolders and a ".log.sf" file sit under
 * it. Pruning removes APKs and images older than three days, then trims the remaining images to
 * about 1 MB. Calls that may throw go through SafeRunner tasks.
 */
package unnamed;


import com.base.weather.WeatherApp;
import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class CacheFiles {

    /**
     * Returns the external root only, which is null without write permission or mounted storage.
     */
    public static String getRootDir() {
        return getExternalRoot();
    }

    public static void cleanOldApks() {
        AppExecutors.getDiskExecutor().execute(new Runnable() {
            public void run() {
                SafeRunner.run(new SafeRunner.Task<Object>() {
                    public Object call() throws Exception {
                        // 10 is Android's background thread priority, so pruning yields to
                        // foreground work.
                        Process.setThreadPriority(10);
                        return null;
                    }
                });
                File apkDir = getApkDir();
                if (apkDir != null && apkDir.exists()) {
                    File[] apks = apkDir.listFiles();
                    if (apks != null && apks.length > 0) {
                        // The clock is read once, so every APK is judged against the same instant.
                        long now = System.currentTimeMillis();
                        for (File file : apks) {
                            // older than three days
                            if (file != null && file.exists() && now - file.lastModified() >= 259200000) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs in two passes: an age pass deletes stale files and keeps the rest, then a size pass
     * trims the newest-first survivors.
     */
    public static void trimImageCache() {
        AppExecutors.getDiskExecutor().execute(new Runnable() {
            public void run() {
                SafeRunner.run(new SafeRunner.Task<Object>() {
                    public Object call() throws Exception {
                        Process.setThreadPriority(10);
                        return null;
                    }
                });
                File imageDir = getImageDir();
                if (imageDir != null && imageDir.exists()) {
                    File[] images = imageDir.listFiles();
                    if (images != null && images.length > 0) {
                        ArrayList<File> saved = new ArrayList<>();
                        for (File file : images) {
                            if (file != null) {
                                if (System.currentTimeMillis() - file.lastModified() >= 259200000) {
                                    file.delete();
                                } else {
                                    saved.add(file);
                                }
                            }
                        }
                        // newest first, so the oldest files beyond 1 MB are removed
                        Collections.sort(saved, new Comparator<File>() {
                            public int compare(File file1, File file2) {
                                return (int) (file2.lastModified() - file1.lastModified());
                            }
                        });
                        // The total is checked before each file is added, so the file that crosses
                        // the limit is kept. For example, 0.6 MB, 0.6 MB and 0.3 MB keep the first
                        // two (the total reaches 1.2 MB) and delete the third.
                        long total = 0;
                        Iterator it = saved.iterator();
                        while (it.hasNext()) {
                            File file = (File) it.next();
                            if (total > 1048576) {
                                file.delete();
                            } else {
                                total += file.length();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the directory only if it exists or was just created. It returns null when there is
     * no cache root or when mkdir fails, since mkdir makes only the last path level.
     */
    public static File getApkDir() {
        File dir = null;
        String dirPath = getCacheRoot();
        if (!TextUtils.isEmpty(dirPath)) {
            dirPath = dirPath + File.separator + ".apks";
            dir = new File(dirPath);
            if (dir.exists()) {
                return dir;
            }
            // The existence check is repeated under the class lock so concurrent callers do not
            // both create the directory.
            synchronized (CacheFiles.class) {
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
            if (dir.exists()) {
                // 453 is mode 0705
                SystemInfo.setFilePermissions(dir, 453);
                return dir;
            }
        }
        return null;
    }

    /**
     * Prefers the external root and falls back to the private app directory "jgads" opened with
     * mode 0 (private). Returns null when no application context is available.
     */
    public static String getCacheRoot() {
        return (String) SafeRunner.run(new SafeRunner.Task<String>() {
            public String call() throws Exception {
                String rootDir = CacheFiles.getRootDir();
                if (rootDir != null) {
                    return rootDir;
                }
                Context app = WeatherApp.getAppContext();
                if (app == null) {
                    return null;
                }
                File dir = app.getDir("jgads", 0);
                return dir != null ? dir.getAbsolutePath() : null;
            }
        });
    }


    public static String getExternalRoot() {
        return (String) SafeRunner.run(new SafeRunner.Task<String>() {
            public String call() throws Exception {
                if (!DeviceInfoUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return null;
                }
                File rootDir = null;
                String status = Environment.getExternalStorageState();
                // The directory is created only when the storage state reports mounted; otherwise
                // rootDir stays null.
                if (status != null && Environment.MEDIA_MOUNTED.endsWith(status)) {
                    File extDir = Environment.getExternalStorageDirectory();
                    if (extDir != null) {
                        String rootPath = extDir.getAbsolutePath() + File.separator + ".jgads";
                        rootDir = new File(rootPath);
                        if (rootDir.exists()) {
                            return rootDir.getAbsolutePath();
                        }
                        rootDir.mkdir();
                    }
                }
                // Existence is checked again after mkdir, so a failed creation yields null.
                return (rootDir == null || !rootDir.exists()) ? null : rootDir.getAbsolutePath();
            }
        });
    }

    /**
     * Same lookup and creation steps as getApkDir, but without changing permissions.
     */
    public static File getImageDir() {
        File dir = null;
        String dirPath = getCacheRoot();
        if (!TextUtils.isEmpty(dirPath)) {
            dirPath = dirPath + File.separator + ".images";
            dir = new File(dirPath);
            if (dir.exists()) {
                return dir;
            }
            synchronized (CacheFiles.class) {
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
            if (dir.exists()) {
                return dir;
            }
        }
        return null;
    }

    /**
     * Uses only the external root, so no log file exists without storage permission. A failed
     * createNewFile is logged, and the method then returns null because the file still does not
     * exist.
     */
    public static File getLogFile() {
        String root = getExternalRoot();
        File logFile = null;
        if (!TextUtils.isEmpty(root)) {
            logFile = new File(root + File.separator + ".log.sf");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    DebugLog.d(e);
                }
            }
            if (logFile.exists()) {
                return logFile;
            }
        }
        return null;
    }

}
