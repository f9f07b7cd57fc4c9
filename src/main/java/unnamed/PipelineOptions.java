/*
 * Holds image-pipeline switches and sizes copied from a Builder that hangs off a
 * ConfigBase.Builder. Each setter stores one value and returns that parent, so configuration calls
 * chain on the parent, and build() snapshots the current fields into a new PipelineOptions. The
 * constructor swaps a null prefetch supplier for one that always answers false and a null factory
 * for DefaultFactory, so neither is null afterwards. Factory later turns these options, together
 * with the pipeline's caches, pools and executors, into an xx.
 */
package unnamed;

import android.content.Context;

import com.facebook.common.memory.PooledByteBuffer;

/**
 * Image pipeline options.
 */
public class PipelineOptions {

    public final boolean downsampleEnabled;
    /**
     * The only field that is not final, so it can still change after build().
     */
    public boolean networkFetchEnabled;
    public final boolean progressiveEnabled;
    /**
     * May be null; it is copied from the builder without a check or default.
     */
    public final BitmapDecoder.DecodeListener decodeOptions;
    /**
     * Never null after construction. isPrefetchEnabled asks it on every call, so the answer may
     * change over time.
     */
    public final ResultSourceSupplier<Boolean> prefetchEnabled;
    public final boolean diskCacheEnabled;
    public final Factory factory;
    public final boolean decodeCacheEnabled;
    /**
     * Stays 0 unless setMemoryParams was called; likewise decodeSampleSize stays 0 and
     * lowMemoryMode and networkFetchEnabled stay false.
     */
    public final int maxBitmapSize;
    public final ResultSourceSupplier<Boolean> memoryCacheFlag;
    public final boolean lowMemoryMode;
    public final boolean animatedEnabled;
    public final int decodeSampleSize;
    public final boolean resizeAndRotateEnabled;

    /**
     * Null when setBitmapConfigSource was never called; unlike factory, it gets no default.
     */
    public final BitmapDecoder bitmapConfigSource;

    /**
     * Creates the producer factory of the pipeline.
     */
    public interface Factory {
        /**
         * Called with the option values and the pipeline's shared caches, pools and executors; the
         * parameter order mirrors the xx constructor used by DefaultFactory.
         */
        xx create(
            Context context,
            iu networkFetcher,
            Hx imageDecoder,
            IndexedSource indexedSource,
            boolean networkFetchEnabled,
            boolean progressiveEnabled,
            boolean decodeCacheEnabled,
            ResultSourceSupplier<Boolean> prefetchEnabled,
            ExecutorSupplier executorSupplier,
            ou producerContext,
            MatchableCache<gt, Px> bitmapMemoryCache,
            MatchableCache<gt, PooledByteBuffer> encodedMemoryCache,
            Ow mainDiskCache,
            Ow smallImageDiskCache,
            Zw cacheKeyFactory,
            Pw poolFactory,
            BitmapAllocatorBase bitmapAllocator,
            int maxBitmapSize,
            int decodeSampleSize,
            boolean lowMemoryMode);
    }

    /** Default implementation, passes all arguments on to a new {@link xx}. */
    public static class DefaultFactory implements Factory {

        /**
         * Adds no logic of its own: each call builds a new xx, so no instance is reused across
         * calls.
         */
        @Override
        public xx create(
            Context context,
            iu networkFetcher,
            Hx imageDecoder,
            IndexedSource indexedSource,
            boolean networkFetchEnabled,
            boolean progressiveEnabled,
            boolean decodeCacheEnabled,
            ResultSourceSupplier<Boolean> prefetchEnabled,
            ExecutorSupplier executorSupplier,
            ou producerContext,
            MatchableCache<gt, Px> bitmapMemoryCache,
            MatchableCache<gt, PooledByteBuffer> encodedMemoryCache,
            Ow mainDiskCache,
            Ow smallImageDiskCache,
            Zw cacheKeyFactory,
            Pw poolFactory,
            BitmapAllocatorBase bitmapAllocator,
            int maxBitmapSize,
            int decodeSampleSize,
            boolean lowMemoryMode) {
            // Arguments go in the same order as the parameters. Several neighbours share a type
            // (three booleans, two Ow caches, two ints), so swapping them would still compile but
            // mix up settings.
            return new xx(
                context,
                networkFetcher,
                imageDecoder,
                indexedSource,
                networkFetchEnabled,
                progressiveEnabled,
                decodeCacheEnabled,
                prefetchEnabled,
                executorSupplier,
                producerContext,
                bitmapMemoryCache,
                encodedMemoryCache,
                mainDiskCache,
                smallImageDiskCache,
                cacheKeyFactory,
                poolFactory,
                bitmapAllocator,
                maxBitmapSize,
                decodeSampleSize,
                lowMemoryMode);
        }
    }

    /**
     * Collects values for one PipelineOptions. Its setters return the parent ConfigBase.Builder
     * rather than this object, so calls cannot be chained on this Builder.
     */
    public static class Builder {
        public final ConfigBase.Builder parent;
        public boolean downsampleEnabled = false;
        public boolean resizeAndRotateEnabled = false;
        /**
         * A null left here becomes an always-false supplier when built.
         */
        public ResultSourceSupplier<Boolean> prefetchEnabled = null;
        public BitmapDecoder bitmapConfigSource;
        public BitmapDecoder.DecodeListener decodeOptions;
        public boolean progressiveEnabled = false;
        public boolean decodeCacheEnabled = false;
        /**
         * A null left here becomes a DefaultFactory when built.
         */
        public Factory factory;
        public boolean animatedEnabled = false;
        public boolean lowMemoryMode = false;
        public int maxBitmapSize = 0;
        public int decodeSampleSize = 0;
        public boolean networkFetchEnabled = false;
        public boolean diskCacheEnabled = false;
        /**
         * Defaults to bu.b. setMemoryCacheFlag can replace it, including with null, and the
         * constructor copies it unchecked.
         */
        public ResultSourceSupplier<Boolean> memoryCacheFlag = bu.b;

        /**
         * Fields start at the defaults declared above: false, 0 or null, except memoryCacheFlag.
         */
        public Builder(ConfigBase.Builder parent) {
            this.parent = parent;
        }

        /**
         * Sets the four memory and network values in one call; none of them has a separate setter.
         */
        public ConfigBase.Builder setMemoryParams(boolean low,
            int maxBitmap, int decodeSampleSize, boolean networkFetch){
            lowMemoryMode = low;
            maxBitmapSize = maxBitmap;
            this.decodeSampleSize = decodeSampleSize;
            networkFetchEnabled = networkFetch;
            return parent;
        }

        public ConfigBase.Builder setDownsampleEnabled(boolean downsampleEnabled) {
            this.downsampleEnabled = downsampleEnabled;
            return parent;
        }

        public ConfigBase.Builder setResizeAndRotateEnabled(boolean resizeAndRotateEnabled) {
            this.resizeAndRotateEnabled = resizeAndRotateEnabled;
            return parent;
        }

        public ConfigBase.Builder setPrefetchEnabled(ResultSourceSupplier<Boolean> prefetchEnabled) {
            // Passing null restores the always-false default at build time.
            this.prefetchEnabled = prefetchEnabled;
            return parent;
        }

        public ConfigBase.Builder setDecodeOptions(BitmapDecoder.DecodeListener decodeOptions) {
            this.decodeOptions = decodeOptions;
            return parent;
        }


        public ConfigBase.Builder setProgressiveEnabled(boolean progressiveEnabled) {
            this.progressiveEnabled = progressiveEnabled;
            return parent;
        }
        public ConfigBase.Builder setBitmapConfigSource(BitmapDecoder configSource) {
            bitmapConfigSource = configSource;
            return parent;
        }

        public ConfigBase.Builder setDiskCacheEnabled(boolean diskCacheEnabled) {
            this.diskCacheEnabled = diskCacheEnabled;
            return parent;
        }

        public ConfigBase.Builder setDecodeCacheEnabled(boolean decodeCacheEnabled) {
            this.decodeCacheEnabled = decodeCacheEnabled;
            return parent;
        }

        /**
         * Sets the producer factory.
         *
         * @see Factory
         */
        public ConfigBase.Builder setFactory(Factory factory) {
            // Null is accepted here; build() then substitutes DefaultFactory.
            this.factory = factory;
            return parent;
        }

        public ConfigBase.Builder setAnimatedEnabled(boolean animatedEnabled) {
            this.animatedEnabled = animatedEnabled;
            return parent;
        }

        public ConfigBase.Builder setMemoryCacheFlag(ResultSourceSupplier<Boolean> flag) {
            memoryCacheFlag = flag;
            return parent;
        }

        /**
         * Copies the current fields, so later setter calls do not change options already built,
         * and the same Builder can build again.
         */
        public PipelineOptions build() {
            return new PipelineOptions(this);
        }

        /** @return true if the disk cache should be used */
        public boolean isDiskCacheEnabled() {
            return diskCacheEnabled;
        }

        /**
         * These static getters feed the PipelineOptions constructor, one per option field except
         * networkFetchEnabled, which the constructor reads directly.
         */
        public static boolean getResizeAndRotateEnabled(Builder builder) {
            return builder.resizeAndRotateEnabled;
        }

        public static boolean getDownsampleEnabled(Builder builder) {
            return builder.downsampleEnabled;
        }

        public static ResultSourceSupplier getPrefetchEnabled(Builder builder) {
            return builder.prefetchEnabled;
        }

        public static BitmapDecoder getBitmapConfigSource(Builder builder) {
            return builder.bitmapConfigSource;
        }

        public static BitmapDecoder.DecodeListener getDecodeOptions(Builder builder) {
            return builder.decodeOptions;
        }

        public static boolean getDiskCacheEnabled(Builder builder) {
            return builder.diskCacheEnabled;
        }

        public static Factory getFactory(Builder builder) {
            return builder.factory;
        }

        public static boolean getDecodeCacheEnabled(Builder builder) {
            return builder.decodeCacheEnabled;
        }

        public static boolean getLowMemoryMode(Builder builder) {
            return builder.lowMemoryMode;
        }

        public static int getMaxBitmapSize(Builder builder) {
            return builder.maxBitmapSize;
        }

        public static int getDecodeSampleSize(Builder builder) {
            return builder.decodeSampleSize;
        }

        public static ResultSourceSupplier getMemoryCacheFlag(Builder builder) {
            return builder.memoryCacheFlag;
        }

        public static boolean getAnimatedEnabled(Builder builder) {
            return builder.animatedEnabled;
        }
        public static boolean getProgressiveEnabled(Builder builder) {
            return builder.progressiveEnabled;
        }
    }

    /**
     * Returns a fresh Builder bound to parent; that parent is what every setter returns.
     */
    public static Builder newBuilder(ConfigBase.Builder parent) {
        return new Builder(parent);
    }

    /**
     * Copies each builder value once. Only the prefetch supplier and the factory get defaults when
     * null; every other value is taken as is.
     */
    public PipelineOptions(Builder builder) {
        downsampleEnabled = Builder.getDownsampleEnabled(builder);
        resizeAndRotateEnabled = Builder.getResizeAndRotateEnabled(builder);

        // A missing supplier is replaced so isPrefetchEnabled can call get() without a null check.
        if (Builder.getPrefetchEnabled(builder) != null) {
            prefetchEnabled = Builder.getPrefetchEnabled(builder);
        } else {
            // Anonymous supplier returning false on every get(); a new one is made for each
            // PipelineOptions.
            prefetchEnabled = new ResultSourceSupplier<Boolean>() {
                @Override
                public Boolean get() {
                    return false;
                }
            };
        }

        decodeOptions = Builder.getDecodeOptions(builder);

        progressiveEnabled = Builder.getProgressiveEnabled(builder);
        bitmapConfigSource = Builder.getBitmapConfigSource(builder);
        decodeCacheEnabled = Builder.getDecodeCacheEnabled(builder);
        animatedEnabled = Builder.getAnimatedEnabled(builder);
        lowMemoryMode = Builder.getLowMemoryMode(builder);
        maxBitmapSize = Builder.getMaxBitmapSize(builder);
        decodeSampleSize = Builder.getDecodeSampleSize(builder);
        // Read from the field directly, because Builder has no static getter for it.
        networkFetchEnabled = builder.networkFetchEnabled;
        diskCacheEnabled = Builder.getDiskCacheEnabled(builder);
        memoryCacheFlag = Builder.getMemoryCacheFlag(builder);

        // A null factory falls back to DefaultFactory, which passes every argument straight to new
        // xx.
        if (Builder.getFactory(builder) == null) {
            factory = new DefaultFactory();
        } else {
            factory = Builder.getFactory(builder);
        }
    }

    public boolean isNetworkFetchEnabled() {
        return networkFetchEnabled;
    }

    public int getMaxBitmapSize() {
        return maxBitmapSize;
    }

    public int getDecodeSampleSize() {
        return decodeSampleSize;
    }

    /**
     * Evaluates the supplier on each call; a null Boolean from it would throw NullPointerException
     * when unboxed.
     */
    public boolean isPrefetchEnabled() {
        return prefetchEnabled.get();
    }

    public Factory getFactory() {
        return factory;
    }

    public boolean isAnimatedEnabled() {
        return animatedEnabled;
    }
    
    public boolean isProgressiveEnabled() {
        return progressiveEnabled;
    }

    public BitmapDecoder getBitmapConfigSource() {
        return bitmapConfigSource;
    }

    public BitmapDecoder.DecodeListener getDecodeOptions() {
        return decodeOptions;
    }

    public boolean isDownsampleEnabled() {
        return downsampleEnabled;
    }

    public boolean isResizeAndRotateEnabled() {
        return resizeAndRotateEnabled;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    /**
     * Null only if the Builder's flag was set to null; otherwise it is bu.b or the supplier given.
     */
    public ResultSourceSupplier<Boolean> getMemoryCacheFlag() {
        return memoryCacheFlag;
    }

    public boolean isLowMemoryMode() {
        return lowMemoryMode;
    }
}
