package unnamed;

import com.bumptech.glide.load.DataSource;

/**
 * Creates a transition from the data source and whether this is the first result.
 */
public interface TransitionFactory<R> {

    Transition<R> build(DataSource dataSource, boolean isFirst);
}
