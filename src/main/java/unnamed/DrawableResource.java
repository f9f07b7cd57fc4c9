/*
 * Wraps a Drawable as a resource whose size estimate assumes four bytes per intrinsic pixel;
 * create maps null to null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DrawableResource extends DrawableHolder<Drawable> {
   public DrawableResource(Drawable drawable) {
      super(drawable);
   }

   @Nullable
   public static Resource2<Drawable> create(@Nullable Drawable drawable) {
      return drawable != null ? new DrawableResource(drawable) : null;
   }

   @Override
   public int getSize() {
      // Example: 100x50 gives 20000. A side reported as -1 when there is no intrinsic size makes
      // the product negative, so the result falls back to 1.
      return Math.max(1, super.drawable.getIntrinsicWidth() * super.drawable.getIntrinsicHeight() * 4);
   }

   @Override
   @NonNull
   public Class<Drawable> getResourceClass() {
      return (Class<Drawable>) super.drawable.getClass();
   }

   @Override
   public void recycle() {
   }
}
