/*
 * Contract for a codec that writes an okhttp3 request's headers and body to a stream and reads
 * back the response headers and body, with flush, finish and cancel hooks.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public interface HttpStreamCodec {
    int DISCARD_TIMEOUT_MILLIS = 100;

    void writeRequestHeaders(Request request) throws IOException;

    BodySink createRequestBody(Request request, long contentLength);

    void flushRequest() throws IOException;

    ResponseBody openResponseBody(Response response) throws IOException;

    Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

    void finishRequest() throws IOException;

    void cancel();
}
