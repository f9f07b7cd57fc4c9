/*
 * Downloads a URL on a shared pool and saves the bytes through FileStore. While reading, it
 * updates the progress of any PendingRequest that BitmapCache holds under the URL's hash. It then
 * passes a Response2 to the listener. The listener is called on the pool thread: on success with
 * error_code 0 and the img bytes, on any exception with error_code -99 and error_msg. Callers who
 * touch views must move back to the UI thread themselves.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads images on a background thread, stores them in FileStore and answers the listener. */
public class ImageFetcher {
    /**
     * A fixed pool of two threads, so at most two downloads run at once and later ones wait in the
     * queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void fetch(final String url, final FetchListener listener, final int priority) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response2 response = new Response2();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int total = connection.getContentLength();
                    PendingRequest pending = (PendingRequest) BitmapCache.getPendingRequests().get(url.hashCode());
                    InputStream in = null;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        in = connection.getInputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            if (pending != null && total > 0) {
                                // Percent read so far, using integer math. For example, 4096 of
                                // 16384 bytes gives 25. It is skipped when Content-Length is
                                // unknown (-1) or 0.
                                pending.progress = out.size() * 100 / total;
                            }
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        connection.disconnect();
                    }
                    // If the write throws, the catch below reports error -99 even though the
                    // download itself finished.
                    FileStore.write(url, out.toByteArray());
                    response.put("error_code", 0);
                    response.put("img", out.toByteArray());
                } catch (Exception e) {
                    response.put("error_code", -99);
                    response.put("error_msg", String.valueOf(e));
                }
                // Reached after success or failure alike, so the listener hears once per fetch.
                listener.onResult(new Request(url), response);
            }
        });
    }
}
