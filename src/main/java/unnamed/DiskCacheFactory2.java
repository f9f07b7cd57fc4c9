/*
 * Builds a disk cache factory whose directory is resolved lazily from the app's external cache
 * directory, optionally under a named subfolder. The size limit is passed unchanged to the parent
 * factory.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * A disk cache factory that constructs a disk cache that stores files in an application-specific
 * cache directory using {@link android.content.Context#getExternalCacheDir()}.
 *
 */
@Deprecated
public final class DiskCacheFactory2 extends DiskCacheFactory {
  private static final String DEFAULT_DISK_CACHE_DIR = "image_manager_disk_cache";

  /**
   * The default size 262144000 is 250 × 1024 × 1024 bytes.
   */
  public DiskCacheFactory2(Context context) {
    // 250 MB
    this(context, DEFAULT_DISK_CACHE_DIR, 262144000);
  }

  public DiskCacheFactory2(Context context, int diskCacheSizeBytes) {
    this(context, DEFAULT_DISK_CACHE_DIR, diskCacheSizeBytes);
  }

  public DiskCacheFactory2(final Context context, final String diskCacheName, int diskCacheSizeBytes) {
    super(
        new DirectoryProvider() {
          @Override
          public File getDirectory() {
            // getExternalCacheDir can return null, for example when external storage is
            // unavailable, and that null is passed straight back to the caller.
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
              return null;
            }

            // A null name puts cache files directly in the external cache directory instead of a
            // subfolder.
            if (diskCacheName != null) {
              return new File(cacheDir, diskCacheName);
            }

            return cacheDir;
          }
        },
        diskCacheSizeBytes);
  }
}
