/*
 * Wraps a content-type string, a length and a BodySource as an OkHttp ResponseBody. Length and
 * source are returned unchanged, while the type string is parsed again on every contentType call.
 */
package unnamed;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public final class RawResponseBody extends ResponseBody {

    @Nullable
    public final String contentTypeValue;
    public final long length;
    public final BodySource bodySource;

    public RawResponseBody(@Nullable String contentType, long length, BodySource source) {
        contentTypeValue = contentType;
        this.length = length;
        bodySource = source;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a string it cannot parse, so null here means either
        // that no type was given or that the stored one is malformed.
        return contentTypeValue != null ? MediaType.parse(contentTypeValue) : null;
    }

    @Override
    public BodySource source() {
        return bodySource;
    }
}
