/*
 * Image view target for drawables: each resource delivered by the base target is handed straight
 * to the wrapped ImageView.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Displays an {@link android.graphics.drawable.Drawable} in an {@link android.widget.ImageView}
 * using
 * {@link android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)}.
 */
public class DrawableImageViewTarget extends BaseImageViewTarget<Drawable> {

  /**
   * Constructor for DrawableImageViewTarget.
   */
  public DrawableImageViewTarget(ImageView view) {
    super(view);
  }

  /**
   * Passes waitForLayout through to BaseImageViewTarget.
   */
  @Deprecated
  public DrawableImageViewTarget(ImageView view, boolean waitForLayout) {
    super(view, waitForLayout);
  }

  @Override
  public void setResource(@Nullable Drawable resource) {
    // A null resource clears the view's current drawable.
    view.setImageDrawable(resource);
  }
}
