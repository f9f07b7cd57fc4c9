/*
 * Immutable sizing parameters for a pool. The shorter constructors default to no bucket-size cap
 * (Integer.MAX_VALUE), a minimum bucket size of 0 and an unset (-1) bucket count; the one-size
 * form sets minimum and maximum equal. bucketSizes may be null.
 */
package unnamed;

import android.util.SparseIntArray;

import com.facebook.common.internal.Preconditions;

import javax.annotation.Nullable;

/**
 * Pool params structure
 */
public class PoolParams {

  public static final int UNSET = -1;

  public final int minSize;
  public final int maxSize;
  public final SparseIntArray bucketSizes;
  public final int maxBucketSize;
  public final int minBucketSize;
  public final int maxBucketCount;

  public PoolParams(
      int size,
      @Nullable SparseIntArray bucketSizes) {
    this(size, size, bucketSizes, Integer.MAX_VALUE, 0, UNSET);
  }

  public PoolParams(
      int minSize,
      int maxSize,
      @Nullable SparseIntArray bucketSizes) {
    this(minSize, maxSize, bucketSizes, Integer.MAX_VALUE, 0, UNSET);
  }

  public PoolParams(
      int minSize,
      int maxSize,
      @Nullable SparseIntArray bucketSizes,
      int maxBucketSize,
      int minBucketSize,
      int maxBucketCount) {
    // Rejects a negative minimum or a maximum below it; for example, minSize 5 with maxSize 3
    // throws IllegalArgumentException.
    Preconditions.checkArgument(minSize >= 0 && maxSize >= minSize);
    this.minSize = minSize;
    this.maxSize = maxSize;
    this.bucketSizes = bucketSizes;
    this.maxBucketSize = maxBucketSize;
    this.minBucketSize = minBucketSize;
    this.maxBucketCount = maxBucketCount;
  }
}
