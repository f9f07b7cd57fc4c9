/*
 * Acts as the shared base for the clock-weather widget providers. onUpdate is routed into
 * requestUpdate, which lazily points the instance's executor at one static three-thread pool.
 * Subclasses then submit their refresh work to that pool. The prefix each subclass returns from
 * getWidgetPrefix lets widgetBitmapFilter and getCachedBitmapPath find and prune that widget's PNG
 * files in the app's private files directory.
 */
package net.obvovan.clockweather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DebugLog;

public abstract class WidgetBaseProvider extends AppWidgetProvider {

    /**
     * Per-instance request counters for subclasses: WidgetProvider41 bumps requestCounter, and
     * WidgetProvider42 bumps latestRequestId and checks finished results against it.
     */
    public long requestCounter = 0L;
    public long latestRequestId = 0L;

    public long lastSyncTime = 0L;
    public ExecutorService executor;

    private static ExecutorService sharedExecutor;

    /**
     * Synchronized so concurrent first callers share one pool; a pool that has been shut down is
     * replaced rather than reused.
     */
    private static synchronized ExecutorService getSharedExecutor() {
        if (sharedExecutor == null || sharedExecutor.isShutdown()) {
            sharedExecutor = Executors.newFixedThreadPool(3);
        }
        return sharedExecutor;
    }

    public abstract String getWidgetPrefix();

    public final FilenameFilter widgetBitmapFilter = new FilenameFilter() {
        @Override
        public boolean accept(File file, String s) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
            // Accepts only names that begin with the prefix: with widget41_, the name
            // widget41_1700.png matches but old_widget41_1.png does not.
            return s.indexOf(WidgetBaseProvider.this.getWidgetPrefix()) == 0;
        }
    };


    // Returns the bitmap path for the given time, deleting other widget bitmaps except the newest one
    public String getCachedBitmapPath(Context context, long updatedTime) {
        // A non-positive time means no bitmap was recorded, so null comes back and no file is
        // touched.
        if (updatedTime <= 0) {
            return null;
        }
        String basePath = context.getFilesDir().getAbsolutePath() + "/";
        String savePath = basePath + getWidgetPrefix() + updatedTime + ".png";
        File file = new File(savePath);
        // Pruning runs only once the requested file exists, so a missing bitmap never causes other
        // files to be deleted.
        if (!file.exists()) {
            return null;
        }

        File f = new File(basePath);
        File[] files = f.listFiles(widgetBitmapFilter);

        // listFiles gives null when the directory can't be listed; the path is still returned,
        // just without pruning.
        if (files == null) {
            return savePath;
        }

        int latestIndex = -1;
        int currentIndex = -1;

        // Files other than the requested one compete by modification time, using a strict
        // greater-than starting from zero. For example, with B at 100 and C at 200, C is kept as
        // the newest and B is deleted below.
        long latestModified = 0;

        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                DebugLog.info("GNM673", "handleWidgetBitmapFile: >>> " + files[i].getName());

                if (savePath.equals(files[i].getAbsolutePath())) {
                    currentIndex = i;
                } else {
                    if (files[i].lastModified() > latestModified) {
                        latestModified = files[i].lastModified();
                        latestIndex = i;
                    }
                }
            }
        }

        for (int i = 0; i < files.length; i++) {
            // Removes every matching file except the requested one and the newest other one; the
            // result of delete is ignored.
            if (files[i].exists() && i != latestIndex && i != currentIndex) {
                files[i].delete();
                DebugLog.info("GNM673", "handleWidgetBitmapFile: " + files[i].getName() + "---deleted!");
            }
        }
        return savePath;
    }


    public void requestUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (executor == null) {
            executor = getSharedExecutor();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < appWidgetIds.length; i++) {
            sb.append(appWidgetIds[i]);
            sb.append(", ");
        }


        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        requestUpdate(context, appWidgetManager, appWidgetIds);

    }

}
