/*
 * Builds transitions for loaded drawables. Results from the memory cache get the no-op transition,
 * and every other source shares one lazily created cross-fade with the configured duration and
 * cross-fade flag.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/** Uses cross fade transition for non-memory images. */
public class DrawableTransitionFactory implements TransitionFactory<Drawable> {
    public final int duration;
    public final boolean crossFadeEnabled;
    public CrossFadeTransition transition;

    public DrawableTransitionFactory(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    /**
     * Creates the CrossFadeTransition on first use and returns the same instance afterwards.
     */
    private Transition<Drawable> getTransition() {
        if (transition == null) {
            transition = new CrossFadeTransition(duration, crossFadeEnabled);
        }
        return transition;
    }

    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFromMemoryCache) {
        // Only DataSource.MEMORY_CACHE skips the cross-fade; every other DataSource value gets the
        // shared transition.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransitionFactory.get()
                : this.getTransition();
    }

    public static class Builder {
        public static final int DEFAULT_DURATION = 300;

        public final int duration;
        /**
         * Left false unless setCrossFadeEnabled is called. The duration is fixed at construction,
         * and the no-argument constructor uses DEFAULT_DURATION.
         */
        public boolean crossFadeEnabled;

        public Builder() {
            this(DEFAULT_DURATION);
        }

        public Builder(int duration) {
            this.duration = duration;
        }

        public Builder setCrossFadeEnabled(boolean isEnable) {
            this.crossFadeEnabled = isEnable;
            return this;
        }

        public DrawableTransitionFactory build() {
            return new DrawableTransitionFactory(duration, crossFadeEnabled);
        }
    }
}
