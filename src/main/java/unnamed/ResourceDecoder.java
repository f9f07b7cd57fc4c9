/*
 * Decoder contract that turns a DataType source into a ResourceType resource. canDecode tests a
 * source under the given options, and decode takes two ints and the options and may return null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ResourceDecoder<DataType, ResourceType> {
    boolean canDecode(@NonNull DataType source, @NonNull EncodeOptions encodeOptions) throws IOException;

    @Nullable
    Resource2<ResourceType> decode(@NonNull DataType source, int i, int i2, @NonNull EncodeOptions encodeOptions) throws IOException;
}
