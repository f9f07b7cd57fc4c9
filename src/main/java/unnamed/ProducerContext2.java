/*
 * Read-only view of one image request in flight: the request and its caller context, an id,
 * listener and priority, the prefetch and intermediate-result flags, the lowest permitted request
 * level, and a way to register callbacks.
 */
package unnamed;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.producers.ProducerContextCallbacks;
import com.facebook.imagepipeline.producers.ProducerListener;
import com.facebook.imagepipeline.request.ImageRequest;

public interface ProducerContext2 {
  ImageRequest getImageRequest();
  Object getCallerContext();

  void addCallbacks(ProducerContextCallbacks callbacks);

  boolean isPrefetch();

  boolean isIntermediateResultExpected();

  ImageRequest.RequestLevel getLowestPermittedRequestLevel();

  String getId();

  ProducerListener getListener();

  Priority getPriority();
}
