/*
 * Caching producer step for encoded images. It builds a cache key for each request and hands the
 * cache a copy made by EncodedImage.copyOf rather than the output itself.
 */
package unnamed;

import android.util.Pair;

import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImagePipelineProducer extends CachedProducerBase<Pair<ImageCacheKey, ImageRequest.RequestLevel>, EncodedImage>  {


    public ImagePipelineProducer(
            KeyFactory cacheKeyFactory, ImageProducer nextProducer) {
        super(nextProducer);
        this.cacheKeyFactory = cacheKeyFactory;
    }

     @Override
    public EncodedImage toCached(
            final EncodedImage output) {
        return EncodedImage.copyOf(output);
    }

    @Override
    public Pair<ImageCacheKey, ImageRequest.RequestLevel> getCacheKey(
            final ProducerContext producerContext
    ) {
        final ImageRequest imageRequest = producerContext.getImageRequest();
        // Pairing the factory key with the lowest permitted request level keeps results for
        // different request levels under separate keys.
        return Pair.create(
                cacheKeyFactory.createKey(imageRequest, producerContext.getCallerContext()),
                producerContext.getLowestPermittedRequestLevel());
    }

    public final KeyFactory cacheKeyFactory;

}
