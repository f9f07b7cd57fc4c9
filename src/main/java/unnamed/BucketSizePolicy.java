/*
 * Maps positions onto a configured list of bucket sizes: getLevel gives the next size above a
 * value, and getFrame builds quality info whose second flag is set once a position reaches the
 * configured maximum.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class BucketSizePolicy implements IndexedSource {

    public final BucketConfig bucketConfig;

    public BucketSizePolicy() {
        this(new EmptyBucketConfig());
    }

    public BucketSizePolicy(BucketConfig bucketConfig) {
        this.bucketConfig = Preconditions.checkNotNull(bucketConfig);
    }

    @Override
    public int getLevel(int current) {
        List<Integer> sizes = bucketConfig.getBucketSizes();
        if (sizes == null || sizes.isEmpty()) {
            return current + 1;
        }

        // Returns the first listed size that is greater than current, so with {2, 5, 10} a current
        // of 5 gives 10, while a current of 10 falls through to Integer.MAX_VALUE.
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i) > current) {
                return sizes.get(i);
            }
        }

        return Integer.MAX_VALUE;
    }

    @Override
    public QualityInfo getFrame(int pos) {
        return ImmutableQualityInfo.of(pos, pos >= bucketConfig.getMaxSize(), false);
    }

    public interface BucketConfig {
        List<Integer> getBucketSizes();

        int getMaxSize();
    }

    public static class EmptyBucketConfig implements BucketConfig {

        public EmptyBucketConfig() {
        }

        @Override
        public List<Integer> getBucketSizes() {
            return Collections.emptyList();
        }

        @Override
        public int getMaxSize() {
            return 0;
        }
    }
}
