package unnamed;

import android.net.Uri;
import android.util.Base64;

import com.facebook.common.internal.VisibleForTesting;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class DataUriFetchProducer extends StreamFetchProducer {

    /** Producer Name */
    public static final String PRODUCER_NAME = "DataFetchProducer";

    /**
     * Data URI producer (providing images encoded in the URI and base64 encodings)
     *
     * @param producerContext passed on to the base producer
     */
    public DataUriFetchProducer(ProducerContext producerContext) {
        super(Gt.a(), producerContext);
    }

    /**
     * Data URI decoder
     *
     * @param dataUri URI to be decoded
     * @return decoded Data URI image bytes
     */
    @VisibleForTesting
    public static byte[] decodeDataUri(String dataUri) {
        // Strings shorter than five characters throw here.
        Preconditions.d(dataUri.substring(0, 5).equals("data:"));
        // Example: in "data:image/png;base64,AAAA" the comma is at 21, so the metadata is
        // "data:image/png;base64" and the payload is "AAAA".
        final int commaLocation = dataUri.indexOf(',');
        final String payload = dataUri.substring(commaLocation + 1, dataUri.length());
        // With no comma, commaLocation is -1 and this substring throws.
        final String metadataString = dataUri.substring(0, commaLocation);
        final boolean isBase64 = isBase64Encoded(metadataString);
        if (isBase64) {
            return Base64.decode(payload, Base64.DEFAULT);
        } else {
            // A payload that is not base64 is percent-decoded, then encoded with the platform
            // default charset.
            return Uri.decode(payload).getBytes();
        }
    }

    /**
     * Base64 encoding checker for the metadata section of the URI
     *
     * @param metadataString metadata section of the Data URI
     * @return whether this is base64 encoded or not
     */
    @VisibleForTesting
    public static boolean isBase64Encoded(String metadataString) {
        // Metadata without ';' never counts as base64. The last segment must equal "base64"
        // exactly, so ";charset=utf-8;base64" passes and ";BASE64" does not.
        if (!metadataString.contains(";")) {
            return false;
        }
        final String[] metadata = metadataString.split(";");
        final String enc = metadata[metadata.length - 1];
        return enc.equals("base64");
    }

    @Override
    public EncodedImage fetchEncodedImage(ImageRequest imageRequest) throws IOException {
        final byte[] dataUriBytes = decodeDataUri(imageRequest.t().toString());
        // The length passed on is the decoded byte count, not the URI length.
        return createEncodedImage(new ByteArrayInputStream(dataUriBytes), dataUriBytes.length);
    }

    @Override
    public String getProducerName() {
        return PRODUCER_NAME;
    }
}
