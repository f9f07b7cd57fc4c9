/*
 * Loads InputStreams for media-store URIs through MediaFetcher, but only for thumbnail-sized
 * requests whose frame-time option is -1. For anything else, buildLoadData returns null so other
 * loaders can handle the request.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public class UriStreamLoader implements DataLoader<Uri, InputStream> {
  public final Context appContext;

  public UriStreamLoader(Context context) {
    // Only the application context is kept, so the loader does not hold on to an Activity.
    appContext = context.getApplicationContext();
  }

  @Override
  @Nullable
  public DataLoader.LoadRequest<InputStream> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull EncodeOptions options) {
    if (MediaStoreHelper.isThumbnailSize(width, height) && isUnknownLength(options)) {
      return new DataLoader.LoadRequest<>(new SourceKey(uri), MediaFetcher.forUri(appContext, uri));
    }
    return null;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return MediaStoreHelper.isSupportedUri(uri);
  }

  private boolean isUnknownLength(EncodeOptions options) {
    Long frameTimeMicros = options.get(VideoFrameDecoder.FRAME_TIME);
    // True only when the frame-time option is present and equal to -1; a missing option returns
    // false.
    return frameTimeMicros != null && frameTimeMicros == -1L;
  }

  public static class Factory implements DataLoaderFactory<Uri, InputStream> {
    public final Context appContext;

    public Factory(Context context) {
      // The context is stored as given; the UriStreamLoader constructor converts it to the
      // application context.
      appContext = context;
    }

    @NonNull
    @Override
    public DataLoader<Uri, InputStream> build(MultiLoaderFactory multiFactory) {
      return new UriStreamLoader(appContext);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
