/*
 * Answers image requests from an in-memory bitmap cache and otherwise passes them to the next
 * producer, storing what comes back. produceResults builds a key with cacheKeyFactory; a hit whose
 * quality info is enabled ends the request, while any other hit goes out as an intermediate result
 * and the request carries on. The consumer built by wrapConsumer stores results from below under
 * the same key and passes on the cached reference. When an intermediate result would replace a
 * cached image that is final or has an equal or higher count, it keeps the cached image instead.
 */
package unnamed;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

public class BitmapMemoryCacheProducer implements Producer<CloseableReference<CloseableImage>> {
    public static final String PRODUCER_NAME = "BitmapMemoryCacheProducer";

    public static final String EXTRA_CACHED_VALUE_FOUND = "cached_value_found";


    public final MatchableCache<CacheKey, CloseableImage> bitmapMemoryCache;
    public final CacheKeyFactory cacheKeyFactory;
    public final Producer<CloseableReference<CloseableImage>> nextProducer;

    public BitmapMemoryCacheProducer(
            MatchableCache<CacheKey, CloseableImage> memoryCache,
            CacheKeyFactory cacheKeyFactory,
            Producer<CloseableReference<CloseableImage>> nextProducer) {
        this.bitmapMemoryCache = memoryCache;
        this.cacheKeyFactory = cacheKeyFactory;
        this.nextProducer = nextProducer;
    }

    @Override
    public void produceResults(Consumer<CloseableReference<CloseableImage>> consumer,
                               final ProducerContext producerContext) {
        final ProducerListener listener = producerContext.getListener();
        final String requestId = producerContext.getId();
        listener.onProducerStart(requestId, getProducerName());
        final ImageRequest imageRequest = producerContext.getImageRequest();

        final Object callerContext = producerContext.getCallerContext();
        final CacheKey cacheKey = cacheKeyFactory.getBitmapCacheKey(imageRequest, callerContext);
        // The reference from get is closed below, once the consumer has received it.
        final CloseableReference<CloseableImage> cachedReference =
                bitmapMemoryCache.get(cacheKey);
        if (cachedReference != null) {
            // Only a cached image whose quality info is enabled is treated as final and ends the
            // request here.
            final boolean isFinalStatus = cachedReference.get().getQualityInfo().isEnabled();
            if (isFinalStatus) {
                listener.onProducerFinishWithSuccess(requestId, getProducerName(),
                        listener.requiresExtraMap(requestId) ? ImmutableMap.of(EXTRA_CACHED_VALUE_FOUND, "true") : null);
                listener.onUltimateProducerReached(requestId, getProducerName(), true);
                consumer.onProgressUpdate(1f);
            }
            // statusForIsLast converts the flag into a status, so a non-final hit reaches the
            // consumer as an intermediate result before the lower producers run.
            consumer.onNewResult(cachedReference, ConsumerStatus.statusForIsLast(isFinalStatus));
            cachedReference.close();
            if (isFinalStatus) {
                return;
            }
        }
        // When the request may not go below this cache level, a miss ends here: null is delivered
        // with status 1 and the next producer is never called.
        if (producerContext.getLowestPermittedRequestLevel().getValue() >=
                ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE.getValue()) {
            listener.onProducerFinishWithSuccess(requestId, getProducerName(),
                    listener.requiresExtraMap(requestId) ? ImmutableMap.of(EXTRA_CACHED_VALUE_FOUND, "false") : null);
            listener.onUltimateProducerReached(requestId, getProducerName(), false);
            consumer.onNewResult(null, 1);
        } else {
            Consumer<CloseableReference<CloseableImage>> consumerOfNextProducer =
                    wrapConsumer(consumer, cacheKey);
            listener.onProducerFinishWithSuccess(requestId, getProducerName(),
                    listener.requiresExtraMap(requestId) ? ImmutableMap.of(EXTRA_CACHED_VALUE_FOUND, "false") : null);
            nextProducer.produceResults(consumerOfNextProducer, producerContext);
        }
    }

    public String getProducerName() {
        return PRODUCER_NAME;
    }

    public Consumer<CloseableReference<CloseableImage>> wrapConsumer(
            final Consumer<CloseableReference<CloseableImage>> consumer,
            final CacheKey finalCacheKey) {
        return new DelegatingConsumer<CloseableReference<CloseableImage>, CloseableReference<CloseableImage>>(consumer) {
            @Override
            public void onNewResultImpl(CloseableReference<CloseableImage> newResult, int status) {
                final boolean isLast = ConsumerStatus.isLast(status);
                // A null intermediate result is dropped, and only a null last result is forwarded,
                // so downstream still sees the request end.
                if (newResult == null) {
                    if (isLast) {
                        getConsumer().onNewResult(null, status);
                    }
                    return;
                }
                // 8: 结果不写入缓存，直接透传
                if (newResult.get().isStateful() || ConsumerStatus.hasFlag(status, 8)) {
                    getConsumer().onNewResult(newResult, status);
                    return;
                }
                // For intermediate results, a cached image wins if it is final or its count is at
                // least the new one's: a cached count of 3 against a new count of 2 forwards the
                // cached image and stores nothing.
                if (!isLast) {
                    CloseableReference<CloseableImage> currentResult = bitmapMemoryCache.get(finalCacheKey);
                    if (currentResult != null) {
                        try {
                            QualityInfo newQualityInfo = newResult.get().getQualityInfo();
                            QualityInfo currentQualityInfo =((CloseableImage) currentResult.get()).getQualityInfo();
                            if (currentQualityInfo.isEnabled() || currentQualityInfo.getCount() >= newQualityInfo.getCount()) {
                                getConsumer().onNewResult(currentResult, status);
                                return;
                            }
                        } finally {
                            // The reference from get is released whether or not the cached image
                            // was forwarded.
                            CloseableReference.closeSafely(currentResult);
                        }
                    }
                }
                // put returns a reference to the stored entry, or null, and in the null case the
                // original result is forwarded instead.
                CloseableReference<CloseableImage> newCachedResultRef = bitmapMemoryCache.put(
                        finalCacheKey,
                        newResult);
                try {
                    if (isLast) {
                        // A last result reports full progress before it is delivered.
                        getConsumer().onProgressUpdate(1f);
                    }
                    getConsumer().onNewResult(
                            (newCachedResultRef != null) ? newCachedResultRef : newResult,
                            status);
                } finally {
                    // Only the reference from put is closed here; newResult itself is not closed.
                    CloseableReference.closeSafely(newCachedResultRef);
                }
            }
        };
    }
}
