/*
 * Adapts a Glide GifDrawable to the resource lifecycle: size query, recycling that stops playback
 * first, and first-frame preparation on initialize.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Wraps a {@link com.bumptech.glide.load.resource.gif.GifDrawable} as a resource.
 */
public class GifDrawableResource extends DrawableResourceBase<GifDrawable> implements InitializableResource {
  public GifDrawableResource(GifDrawable drawable) {
    super(drawable);
  }

  @Override
  public int getSize() {
    return drawable.i();
  }

  @Override
  public void recycle() {
    drawable.stop();
    drawable.l();
  }

  @Override
  public void initialize() {
    // Bitmap.prepareToDraw on the first frame builds the caches needed to draw it, so the first
    // draw is faster.
    drawable.getFirstFrame().prepareToDraw();
  }

  @NonNull
  @Override
  public Class<GifDrawable> getResourceClass() {
    return GifDrawable.class;
  }
}
