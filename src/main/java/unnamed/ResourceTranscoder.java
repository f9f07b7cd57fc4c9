package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An interface for transforming one type of resource class to another.
 *
 * @param <Z> The type of the resource class being transcoded from.
 * @param <R> The type of resource class being transcoded to.
 */
public interface ResourceTranscoder<Z, R> {
  /**
   * Transcodes the given resource to a new resource of a new type.
   *
   * @param toTranscode The resource to transcode.
   * @param options The options to apply when transcoding.
   */
  @Nullable
  Resource2<R> transcode(@NonNull Resource2<Z> toTranscode, @NonNull EncodeOptions options);
}
