/*
 * Specializes BitmapMemoryCacheProducer with two overrides. wrapConsumer hands back the same
 * consumer it receives, so results from the next producer reach the caller without an added
 * wrapper. getProducerName reports PRODUCER_NAME2.
 */
package unnamed;

import com.facebook.imagepipeline.producers.Consumer;

/**
 * Bitmap memory cache get producer.
 */
public class BitmapMemoryCacheGetProducer extends BitmapMemoryCacheProducer {

  public static final String PRODUCER_NAME2 = "BitmapMemoryCacheGetProducer";

  public BitmapMemoryCacheGetProducer(
      MatchableCache<ImageCacheKey, CloseableImage> memoryCache,
      ImageCacheKeyFactory cacheKeyFactory,
      ImageProducer<CloseableReference<CloseableImage>> nextProducer) {
    super(memoryCache, cacheKeyFactory, nextProducer);
  }

  @Override
  public String getProducerName(){
    return PRODUCER_NAME2;
  }

  @Override
  public Consumer<CloseableReference<CloseableImage>> wrapConsumer(
      Consumer<CloseableReference<CloseableImage>> consumer,
      ImageCacheKey bitmapCacheKey) {
    // do nothing
    return consumer;
  }
}
