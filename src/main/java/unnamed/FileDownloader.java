/*
 * Streams one url into the target file on the calling thread and reports percent progress through
 * a Callback that another thread can cancel. download returns whether the file is complete and
 * itself calls only onProgress, so the caller decides between onSuccess and onFailure.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a url into a file, reporting the progress to a cancellable callback. */
public class FileDownloader {
    public final File target;
    public final String url;

    public FileDownloader(File target, String url) {
        this.target = target;
        this.url = url;
    }

    /** True when the whole body was written; a cancelled download deletes the partial file. */
    public boolean download(Callback callback) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // getContentLength is -1 when the server sends no length, and in that case progress stays
        // at 0.
        long total = connection.getContentLength(), done = 0;
        int lastPercent = -1;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (callback.cancelled) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                // With total 200000, the first 16384-byte chunk gives 8; a value is reported only
                // when it differs from the last one.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    callback.onProgress(lastPercent = percent);
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        // A cancel that arrives after the loop has ended also counts, so even a finished file is
        // removed.
        if (callback.cancelled) {
            target.delete();
            return false;
        }
        // Without a known length, any download that was not cancelled counts as complete;
        // otherwise the byte count must match the length exactly.
        return total < 0 || done == total;
    }

    /** Hands the download's events on to the listener until cancelled. */
    public static class Callback implements DownloadCallback {
        public final DownloadCallback listener;
        /**
         * volatile so that a cancel made on another thread is seen by the download loop at its
         * next chunk.
         */
        public volatile boolean cancelled;

        public Callback(DownloadCallback listener) {
            this.listener = listener;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onFailure(int errorCode) {
            if (!cancelled && listener != null) {
                listener.onFailure(errorCode);
            }
        }

        @Override
        public void onProgress(long progress) {
            if (!cancelled && listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onSuccess(File file) {
            if (!cancelled && listener != null) {
                listener.onSuccess(file);
            }
        }
    }
}
