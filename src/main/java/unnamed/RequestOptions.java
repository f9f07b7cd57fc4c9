/*
 * Builds bitmap transition options. Each static factory creates a new instance and calls its
 * matching apply method. Every path except withTransition wraps a Drawable transition in
 * BitmapTransitionFactory before calling setTransition.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class RequestOptions extends BaseBuilder<RequestOptions, Bitmap> {
    @NonNull
    public static RequestOptions withTransition(@NonNull TransitionFactory<Bitmap> transitionFactory) {

        return new RequestOptions().setTransition(transitionFactory);
    }

    @NonNull
    public static RequestOptions withDefaults() {
        return new RequestOptions().applyDefaults();
    }

    @NonNull
    public static RequestOptions withTimeout(int timeout) {
        return new RequestOptions().applyTimeout(timeout);
    }

    @NonNull
    public static RequestOptions withBuilder(@NonNull DrawableTransitionFactory.Builder builder) {
        return new RequestOptions().applyBuilder(builder);
    }

    @NonNull
    public static RequestOptions withOptions(@NonNull DrawableTransitionFactory options) {
        return new RequestOptions().applyOptions(options);
    }

    @NonNull
    public static RequestOptions withDrawableTransition(@NonNull TransitionFactory<Drawable> transitionFactory) {
        return new RequestOptions().applyDrawableTransition(transitionFactory);
    }

    @NonNull
    public RequestOptions applyDefaults() {
        // Through applyBuilder and applyDrawableTransition, the defaults come from a
        // DrawableTransitionFactory.Builder created with no arguments.
        return applyBuilder(new DrawableTransitionFactory.Builder());
    }

    @NonNull
    public RequestOptions applyTimeout(int timeout) {
        // Same chain, but the Builder receives the timeout, so withTimeout(300) builds its factory
        // from Builder(300).
        return applyBuilder(new DrawableTransitionFactory.Builder(timeout));
    }

    @NonNull
    public RequestOptions applyBuilder(@NonNull DrawableTransitionFactory.Builder builder) {
        return applyDrawableTransition(builder.build());
    }

    @NonNull
    public RequestOptions applyOptions(@NonNull DrawableTransitionFactory options) {
        return applyDrawableTransition(options);
    }

    @NonNull
    public RequestOptions applyDrawableTransition(@NonNull TransitionFactory<Drawable> transitionFactory) {
        // Wrapping in BitmapTransitionFactory turns the Drawable factory into the Bitmap-typed
        // factory that setTransition takes, as withTransition shows. setTransition's result is
        // returned for chaining.
        return setTransition(new BitmapTransitionFactory(transitionFactory));
    }
}
