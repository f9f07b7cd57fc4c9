/*
 * Starts DownloadManager downloads and keeps a static map from each download id to its URL, which
 * isValid checks so the same URL is not queued again while it runs. Each download registers its
 * own receiver for the completion broadcast. When that download's id arrives, the receiver removes
 * the map entry, unregisters itself and sends an app-local finish broadcast. All map access is
 * synchronized on the class.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Downloads files through DownloadManager and tells which URLs are still downloading. */
public class CacheChecker {
    /**
     * An entry exists from enqueue until the matching completion broadcast is received.
     */
    private static final Map<Long, String> running = new HashMap<>();

    /** True while the URL is being downloaded. */
    public static synchronized boolean isValid(String url) {
        return running.containsValue(url);
    }

    /** Queues the download unless it runs already; on completion broadcasts ACTION_DOWNLOAD_FINISH (url, path, type). */
    public static synchronized void startDownload(Context context, String title, final File target, final String url, String checksum, final int type) {
        if (isValid(url)) {
            return;
        }
        final Context app = context.getApplicationContext();
        // A target with no parent path skips directory creation.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title).setDestinationUri(Uri.fromFile(target));
        final long id = dm.enqueue(request);
        // The id is stored right after enqueue so the receiver below can tell its own completion
        // apart from the completions of other downloads.
        running.put(id, url);
        BroadcastReceiver done = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Other downloads' completions are ignored; a missing id extra reads as -1.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                // The receiver runs outside the static method's lock, so it takes the class lock
                // itself before changing the map.
                synchronized (CacheChecker.class) {
                    running.remove(id);
                }
                // Unregistering here means each receiver handles exactly one completion.
                app.unregisterReceiver(this);
                app.sendBroadcast(new Intent("net.weather.clockweather.ACTION_DOWNLOAD_FINISH").setPackage(app.getPackageName())
                        .putExtra("url", url).putExtra("path", target.getAbsolutePath()).putExtra("type", type));
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33, a receiver for broadcasts sent by other apps, such as DownloadManager's,
        // must be registered with an explicit exported flag.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(done, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(done, filter);
        }
    }
}
