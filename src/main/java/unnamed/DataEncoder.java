/*
 * Single-method contract that encodes non-null data into a file with options, returning a boolean.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

public interface DataEncoder<T> {
   boolean encode(@NonNull T data, @NonNull File file, @NonNull EncodeOptions options);
}
