// Stands in for the platform's legacy android.net.http.AndroidHttpClient (org.apache.http.legacy), which
// android-all lacks: an Apache DefaultHttpClient with the given user agent.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {
    private final DefaultHttpClient client = new DefaultHttpClient();

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient c = new AndroidHttpClient();
        // Only the user agent is set here; the platform's newInstance also sets timeouts and other
        // connection parameters.
        HttpProtocolParams.setUserAgent(c.client.getParams(), userAgent);
        return c;
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
        return client.execute(request, handler);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }

    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream in = entity.getContent();
        Header enc = entity.getContentEncoding();
        return enc != null && enc.getValue().contains("gzip") ? new GZIPInputStream(in) : in;
    }
}
