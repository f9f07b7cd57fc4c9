/*
 * Callback contract for loads of resource type R: one method for failure, whose exception may be
 * null, and one for when the resource is ready.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface LoadListener<R> {
   boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<R> target, boolean isFirstResource);

   boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
