/*
 * Applies RoundingParams and scale types to drawable trees. BITMAP_ONLY replaces a bitmap or color
 * drawable with a rounded version under the innermost DrawableParent, while OVERLAY_COLOR wraps
 * the drawable in a RoundedCornersDrawable. To replace a child, the code first sets
 * TRANSPARENT_DRAWABLE on the parent, uses the drawable that setDrawable hands back as the old
 * child, wraps it and sets the wrapper back, so the old child is detached before it is
 * re-parented. The update methods switch an existing tree between rounded and plain without
 * rebuilding it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.facebook.drawee.generic.RoundingParams;

import javax.annotation.Nullable;

/**
 * Glue logic to apply rounding/scaling/round color based on RoundingParams.
 */
public class RoundedDrawables {
  /**
   * One shared, fully transparent placeholder that every swap here briefly installs as a child.
   */
  public static final Drawable TRANSPARENT_DRAWABLE = new ColorDrawable(0);

  /**
   * Only BitmapDrawable and, from API 11, ColorDrawable are replaced; any other drawable comes
   * back unchanged, so rounding has no effect on it. The rounded bitmap drawable reuses the
   * original's bitmap and paint.
   */
  public static Drawable applyRounding(
      Drawable drawable,
      RoundingParams roundingParams,
      Resources resources) {
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      RoundedBitmapDrawable roundedDrawable =
          new RoundedBitmapDrawable(resources, bitmapDrawable.getBitmap(), bitmapDrawable.getPaint());
      applyParams(roundedDrawable, roundingParams);
      return roundedDrawable;
    } else if (drawable instanceof ColorDrawable && Build.VERSION.SDK_INT >= 11) {
      RoundedColorDrawable colorDrawable = RoundedColorDrawable.fromColorDrawable((ColorDrawable) drawable);
      applyParams(colorDrawable, roundingParams);
      return colorDrawable;
    } else {
      return drawable;
    }
  }

  /**
   * Pushes roundingParams values onto rounded through setCircle, setRadii, setBorder, setPadding
   * and setScaleDownInsideBorders; resetRounding sets the same properties back to false and zero.
   */
  public static void applyParams(Rounded rounded, RoundingParams roundingParams) {
    rounded.setCircle(roundingParams.k());
    rounded.setRadii(roundingParams.g());
    rounded.setBorder(roundingParams.e(), roundingParams.f());
    rounded.setPadding(roundingParams.j());
    rounded.setScaleDownInsideBorders(roundingParams.m());
  }

  // follows the chain of nested parents down to the innermost one
  public static DrawableParent findRootForwarder(DrawableParent hierarchyDrawable) {
    // Stops when a node returns itself or a child that is not a DrawableParent, including null.
    // For A holding B holding a bitmap, the result is B; a node with no parent child is returned
    // as is.
    DrawableParent d = hierarchyDrawable;
    while (true) {
      Drawable parent = d.getDrawable();
      if (parent == d) break;
      if (!(parent instanceof DrawableParent)) break;
      d = (DrawableParent) parent;
    }
    return d;
  }

  public static Drawable wrapBitmapOnlyRounding(
      @Nullable Drawable drawable,
      @Nullable RoundingParams roundingParams,
      Resources resources) {
    if (drawable == null || roundingParams == null) {
      return drawable;
    }
    // With a forwarding drawable, the innermost child is rounded in place and the outer drawable
    // is returned unchanged; otherwise the result may be a new rounded object.
    if (roundingParams.getRoundingMethod() == RoundingParams.RoundingMethod.BITMAP_ONLY) {
      if (drawable instanceof ForwardingDrawable) {
        DrawableParent forwardingDrawable = findRootForwarder((ForwardingDrawable) drawable);
        // The inner setDrawable installs the placeholder and yields the old child, which is
        // rounded and then set back.
        forwardingDrawable.setDrawable(RoundedDrawables.applyRounding(forwardingDrawable.setDrawable(RoundedDrawables.TRANSPARENT_DRAWABLE), roundingParams, resources));
        return drawable;
      } else {
        return applyRounding(drawable, roundingParams, resources);
      }
    }
    else {
      return drawable;
    }
  }

  public static @Nullable
  Drawable wrapWithMatrix(@Nullable Drawable drawable, @Nullable Matrix transform) {
    // A null drawable or matrix returns the drawable unwrapped.
    if (drawable == null || transform == null) {
      return drawable;
    }
    return new MatrixDrawable(drawable, transform);
  }

  public static Drawable wrapOverlayColor(
      @Nullable Drawable drawable,
      @Nullable RoundingParams roundingParams) {
    if (drawable == null || roundingParams == null) {
      return drawable;
    }
    // After applyParams, w is called with roundingParams.i().
    if (roundingParams.getRoundingMethod() == RoundingParams.RoundingMethod.OVERLAY_COLOR) {
      RoundedCornersDrawable d = new RoundedCornersDrawable(drawable);
      applyParams(d, roundingParams);
      d.w(roundingParams.i());
      return d;
    }
    else {
      return drawable;
    }
  }

  public static @Nullable
  Drawable wrapWithScaleType(@Nullable Drawable drawable, @Nullable ScaleTypes.ScaleType scaleType) {
    return wrapWithScaleTypeAndFocus(drawable, scaleType, null);
  }

  public static @Nullable
  Drawable wrapWithScaleTypeAndFocus(
      @Nullable Drawable drawable,
      @Nullable ScaleTypes.ScaleType scaleType,
      @Nullable PointF focus) {
    // A null drawable or scale type returns the drawable unwrapped; focus is set only when given.
    if (drawable == null || scaleType == null) {
      return drawable;
    }
    ScaleTypeDrawable d = new ScaleTypeDrawable(drawable, scaleType);
    if (focus != null) {
      d.setFocusPoint(focus);
    }
    return d;
  }

  public static void resetRounding(Rounded thissc) {
    thissc.setCircle(false);
    thissc.setRadius(0f);
    thissc.setBorder(0, 0f);
    thissc.setPadding(0f);
    thissc.setScaleDownInsideBorders(false);
  }

  // update rounding parameters
  public static void updateRounding(
      DrawableParent h,
      @Nullable RoundingParams roundingParams,
      Resources resources) {
    // Works on the innermost child. Rounding off resets an existing Rounded child; rounding on
    // updates a Rounded child or rebuilds a plain one. A null child is left alone, and a child
    // that applyRounding cannot round is set back unchanged.
    DrawableParent forwardingDrawable = findRootForwarder(h);
    Drawable d = forwardingDrawable.getDrawable();
    if (roundingParams == null || roundingParams.getRoundingMethod() != RoundingParams.RoundingMethod.BITMAP_ONLY) {
      // the rounding is turned off, yet we have a child rounding drawable: reset it!
      if (d instanceof Rounded) {
        resetRounding((Rounded) d);
      }
    }
    else {
      if (d instanceof Rounded) {
        applyParams((Rounded) d, roundingParams);
      } else if (d != null) {
        // we don't have a rounding drawable, yet we need one: build it!
        // detach the original drawable from the parent first
        forwardingDrawable.setDrawable(RoundedDrawables.TRANSPARENT_DRAWABLE);

        // now rebuild below the forwarding drawable
        Drawable newRoundingDrawable = applyRounding(d, roundingParams, resources);
        forwardingDrawable.setDrawable(newRoundingDrawable);
      }
    }
  }

  // update overlay rounding parameters
  public static void updateOverlayRounding(
      DrawableParent h,
      @Nullable RoundingParams roundingParams) {
    // Unlike updateRounding, this works on h's direct child, not the innermost one.
    Drawable d = h.getDrawable();
    if (roundingParams == null || roundingParams.getRoundingMethod() != RoundingParams.RoundingMethod.OVERLAY_COLOR) {
      // the rounding is turned off, yet we have a child rounding drawable: reset it!
      if (d instanceof RoundedCornersDrawable) {
        // The drawable returned by t, called with the placeholder, replaces the overlay node as
        // h's child; the shared placeholder's callback is then cleared.
        Drawable parent = ((RoundedCornersDrawable) d).t(RoundedDrawables.TRANSPARENT_DRAWABLE);
        h.setDrawable(parent);
        RoundedDrawables.TRANSPARENT_DRAWABLE.setCallback(null);
      }
    }
    else {
      // An existing overlay node is updated in place; otherwise the current child is swapped out
      // and wrapped with a new overlay node.
      if (d instanceof RoundedCornersDrawable) {
        RoundedCornersDrawable c = (RoundedCornersDrawable) d;
        applyParams(c, roundingParams);
        c.w(roundingParams.i());
      }
      else {
        // we are missing the rounding overlay node
        h.setDrawable(
                wrapOverlayColor(
                        h.setDrawable(RoundedDrawables.TRANSPARENT_DRAWABLE),
                        roundingParams));
      }
    }
  }

  /**
   * Wraps the current child of the parent in a scale type drawable and sets it as the new child.
   *
   * @return the new ScaleTypeDrawable where the child was correctly set
   */
  public static ScaleTypeDrawable setScaleTypeChild(DrawableParent h, ScaleTypes.ScaleType scaleType) {
    // If h had no child, the wrap yields null, h is left with a null child, and checkNotNull then
    // throws.
    Drawable child = wrapWithScaleType(h.setDrawable(RoundedDrawables.TRANSPARENT_DRAWABLE), scaleType);
    h.setDrawable(child);
    Preconditions.checkNotNull(child, "Parent has no child drawable!");
    return (ScaleTypeDrawable) child;
  }
}
