package unnamed;

import com.facebook.common.internal.VisibleForTesting;

/**
 * A {@link ComparatorSupplier} which constructs a comparator that orders items by a weighted score
 * of their age and priority, highest score first.
 *
 *
 */
public class WeightedComparatorSupplier implements ComparatorSupplier {
  public final float ageWeight;
  public final float priorityWeight;

  /**
   * Constructs a weighted comparator supplier with the given weights for the age and priority.
   */
  public WeightedComparatorSupplier(float ageWeight, float priorityWeight) {
    this.ageWeight = ageWeight;
    this.priorityWeight = priorityWeight;
  }

  /** Get the weighted score of a request. */
  @VisibleForTesting
  public float score(RequestQueue.Request r, long now) {
    long age = now - r.getTime();
    long priority = r.getPriority();
    // Example: weights 1 and 2, age 300 and priority 5 give 300 + 10 = 310.
    return ageWeight * age + priorityWeight * priority;
  }

  @Override
  public ItemComparator get() {
    return new ItemComparator() {
      // Fixed once per comparator, so every comparison in one sort sees the same time and the
      // order stays consistent.
      public long startTime = System.currentTimeMillis();
      @Override
      public int compare(RequestQueue.Request r1, RequestQueue.Request r2) {
        float score1 = score(r1, startTime);
        float score2 = score(r2, startTime);
        // The result is reversed, so higher scores sort first.
        return (score1 < score2) ? 1 : (score2 == score1) ? 0 : -1;
      }
    };
  }
}
