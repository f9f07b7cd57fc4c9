/*
 * Creates a Transition from a Glide DataSource and an isFirst flag.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

public interface TransitionFactory<R> {

    Transition<R> build(DataSource dataSource, boolean isFirst);
}
