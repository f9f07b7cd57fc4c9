/*
 * Holds the immutable settings of a disk cache, produced through the nested Builder. The builder
 * starts from defaults (version 1, a fixed directory name, 40, 10 and 2 MiB size limits, a default
 * trim strategy) that setters override one by one. build requires either a base directory supplier
 * or a context, and with only a context it supplies the application's cache directory, resolved at
 * each get. The constructor passes the directory name, base directory supplier and trim strategy
 * through checkNotNull and substitutes shared default instances for a missing error logger, event
 * listener or stats registry.
 */
package unnamed;

import android.content.Context;

import com.facebook.cache.common.CacheErrorLogger;
import com.facebook.cache.common.CacheEventListener;

import java.io.File;

import javax.annotation.Nullable;

/** Configuration class for a disk cache. */
public class DiskCacheConfig {

  public final int version;
  public final String directoryName;

  public final ResultSourceSupplier<File> baseDirectoryPathSupplier;
  /**
   * Byte limits copied as given; the builder does not check how they relate to each other.
   */
  public final long defaultSizeLimit;
  public final long lowDiskSizeLimit;
  public final long minSizeLimit;
  public final ComparatorSupplier trimStrategy;
  public final CacheErrorLogger errorLogger;
  public final CacheEventListener eventListener;
  public final StatsRegistry statsSupplier;

  public final Context context;

  public final boolean sharedDirectory;

  public DiskCacheConfig(Builder builder) {
    this.version = builder.version;
    this.directoryName = Preconditions.checkNotNull(builder.directoryName);
    this.baseDirectoryPathSupplier = Preconditions.checkNotNull(builder.baseDirectoryPathSupplier);

    this.defaultSizeLimit = builder.defaultSizeLimit;
    this.lowDiskSizeLimit = builder.lowDiskSizeLimit;
    this.minSizeLimit = builder.minSizeLimit;
    this.trimStrategy = Preconditions.checkNotNull(builder.trimStrategy);

    // A null logger, listener or stats registry in the builder is replaced by that type's shared
    // default instance, so these getters never return null from the builder's omission.
    this.errorLogger = (builder.errorLogger == null) ?
        DefaultCacheErrorLogger.getInstance() : builder.errorLogger;
    this.eventListener = (builder.eventListener == null) ?
        DefaultCacheEventListener.getInstance() : builder.eventListener;
    this.statsSupplier = (builder.statsSupplier == null) ?
        DefaultStatsRegistry.getInstance() : builder.statsSupplier;
    // May be null when a base directory was supplied instead.
    this.context = builder.context;
    this.sharedDirectory = builder.sharedDirectory;
  }

  public String getDirectoryName() {
    return directoryName;
  }

  public ResultSourceSupplier<File> getBaseDirectoryPathSupplier() {
    return baseDirectoryPathSupplier;
  }

  public CacheErrorLogger getErrorLogger() {
    return errorLogger;
  }

  public CacheEventListener getEventListener() {
    return eventListener;
  }

  public Context getContext() {
    return context;
  }

  public long getDefaultSizeLimit() {
    return defaultSizeLimit;
  }

  public StatsRegistry getStatsSupplier() {
    return statsSupplier;
  }

  public ComparatorSupplier getTrimStrategy() {
    return trimStrategy;
  }

  public boolean isSharedDirectory() {
    return sharedDirectory;
  }

  public long getLowDiskSizeLimit() {
    return lowDiskSizeLimit;
  }

  public long getMinSizeLimit() {
    return minSizeLimit;
  }

  public int getVersion() {
    return version;
  }

  /**
   * The context may be null, but then a base directory or supplier must be set before build.
   */
  public static Builder newBuilder(@Nullable Context context) {
    return new Builder(context);
  }

  /** Builder for {@link DiskCacheConfig}. */
  public static class Builder {

    public int version = 1;
    public String directoryName = "image_cache";

    public ResultSourceSupplier<File> baseDirectoryPathSupplier;
    /**
     * Computed in long arithmetic: 40 × 1024 × 1024 = 41,943,040 bytes.
     */
    public long defaultSizeLimit = 40L * 1024 * 1024;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public long lowDiskSizeLimit = 10L * 1024 * 1024;
    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes.
     */
    public long minSizeLimit = 2L * 1024 * 1024;
    public ComparatorSupplier trimStrategy = new DefaultComparatorSupplier();

    /**
     * Fixed at construction; build uses it only when no base directory supplier was set.
     */
    @Nullable public final Context context;
    public CacheErrorLogger errorLogger;
    public CacheEventListener eventListener;
    public StatsRegistry statsSupplier;

    public boolean sharedDirectory;

    public Builder(@Nullable final Context context) {
      this.context = context;
    }

    public Builder setDirectoryName(String directoryName) {
      this.directoryName = directoryName;
      return this;
    }

    public Builder setBaseDirectory(File directory) {
      // Wraps a fixed directory in a supplier, replacing any supplier set earlier; the last setter
      // called wins.
      this.baseDirectoryPathSupplier = ResultSourceSuppliers.of(directory);
      return this;
    }

    public Builder setBaseDirectoryPathSupplier(
        ResultSourceSupplier<File> baseDirectoryPathSupplier) {
      this.baseDirectoryPathSupplier = baseDirectoryPathSupplier;
      return this;
    }

    public Builder setErrorLogger(CacheErrorLogger errorLogger) {
      this.errorLogger = errorLogger;
      return this;
    }

    public Builder setEventListener(CacheEventListener eventListener) {
      this.eventListener = eventListener;
      return this;
    }

    public Builder setStatsSupplier(StatsRegistry statsSupplier) {
      this.statsSupplier = statsSupplier;
      return this;
    }

    public Builder setTrimStrategy(ComparatorSupplier trimStrategy) {
      this.trimStrategy = trimStrategy;
      return this;
    }

    public Builder setSharedDirectory(boolean isSharedDirectory) {
      this.sharedDirectory = isSharedDirectory;
      return this;
    }

    public Builder setDefaultSizeLimit(long defaultSizeLimit) {
      this.defaultSizeLimit = defaultSizeLimit;
      return this;
    }

    public Builder setLowDiskSizeLimit(long lowDiskSizeLimit) {
      this.lowDiskSizeLimit = lowDiskSizeLimit;
      return this;
    }

    public Builder setMinSizeLimit(long minSizeLimit) {
      this.minSizeLimit = minSizeLimit;
      return this;
    }

    public Builder setVersion(int version) {
      this.version = version;
      return this;
    }

    public DiskCacheConfig build() {
      // Fails when both the supplier and the context are null, since no base directory could be
      // found.
      Preconditions.checkArgument(
          this.baseDirectoryPathSupplier != null || this.context != null,
          "Either a non-null context or a base directory path or supplier must be provided.");
      if (this.baseDirectoryPathSupplier == null && this.context != null) {
        // Resolved lazily: the cache directory is looked up through the application context on
        // each get, not when build runs.
        this.baseDirectoryPathSupplier = new ResultSourceSupplier<File>() {
          @Override
          public File get() {
            return context.getApplicationContext().getCacheDir();
          }
        };
      }
      return new DiskCacheConfig(this);
    }
  }
}
