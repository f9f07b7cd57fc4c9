package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A builder that configures the transition used for {@link Drawable} resources.
 */
public final class DrawableRequestBuilder extends BaseBuilder<DrawableRequestBuilder, Drawable> {

  /**
   * Returns a new {@link DrawableRequestBuilder} that uses the given transition factory.
   */
  @NonNull
  public static DrawableRequestBuilder fromFuture(@NonNull TransitionFactory<Drawable> transitionFactory) {
    // Wraps the given factory without building one from a DrawableTransitionFactory.Builder.
    return new DrawableRequestBuilder().transition(transitionFactory);
  }

  /**
   * Returns a new {@link DrawableRequestBuilder} that uses a {@link DrawableTransitionFactory}
   * built from a default {@link DrawableTransitionFactory.Builder}.
   */
  @NonNull
  public static DrawableRequestBuilder createDefault() {
    return new DrawableRequestBuilder().defaultOptions();
  }

  /**
   * Returns a new {@link DrawableRequestBuilder} that uses a {@link DrawableTransitionFactory}
   * built from a {@link DrawableTransitionFactory.Builder} created with the given value.
   */
  @NonNull
  public static DrawableRequestBuilder fromResource(int animationObject) {
    // Same path as withCapacity, under another name.
    return new DrawableRequestBuilder().withCapacity(animationObject);
  }

  /**
   * Returns a new {@link DrawableRequestBuilder} that uses the factory built by the given builder.
   */
  @NonNull
  public static DrawableRequestBuilder fromBuilder(@NonNull DrawableTransitionFactory.Builder builder) {
    return new DrawableRequestBuilder().withBuilder(builder);
  }

  /**
   * Returns a new {@link DrawableRequestBuilder} that uses the given
   * {@link DrawableTransitionFactory}.
   */
  @NonNull
  public static DrawableRequestBuilder fromOptions(@NonNull DrawableTransitionFactory animationFactory) {
    return new DrawableRequestBuilder().withOptions(animationFactory);
  }

  @NonNull
  public DrawableRequestBuilder defaultOptions() {
    // Every configuration method below ends in transition(). The static factories run these same
    // methods on a fresh instance.
    return withBuilder(new DrawableTransitionFactory.Builder());
  }

  @NonNull
  public DrawableRequestBuilder withCapacity(int animationObject) {
    // The int goes unchanged to the DrawableTransitionFactory.Builder constructor, which sets its
    // meaning.
    return withBuilder(new DrawableTransitionFactory.Builder(animationObject));
  }

  @NonNull
  public DrawableRequestBuilder withBuilder(@NonNull DrawableTransitionFactory.Builder builder) {
    // A new factory is built on each call, so calling this twice with one builder builds two
    // factories.
    return withOptions(builder.build());
  }

  @NonNull
  public DrawableRequestBuilder withOptions(@NonNull DrawableTransitionFactory animationFactory) {
    return transition(animationFactory);
  }
}
