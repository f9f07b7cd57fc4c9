/*
 * Wraps a drawable and draws it through a matrix from its scale type, fitting the drawable's
 * intrinsic size into this drawable's bounds around a focus point that defaults to the centre
 * (0.5, 0.5). The matrix is rebuilt when the bounds, delegate, scale type or focus point change,
 * and lazily in draw and c when the intrinsic size or a stateful scale type's state has changed
 * since the last rebuild. When no transform is needed, the drawable is stretched to the bounds and
 * the draw matrix is null.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.common.internal.VisibleForTesting;
import com.facebook.drawee.drawable.ForwardingDrawable;

/**
 * Drawable that applies a ScalingUtils.ScaleType to the underlying drawable.
 */
public class ScaleTypeDrawable extends ForwardingDrawable {

  @VisibleForTesting
  public ScalingUtils.ScaleType mScaleType;
  @VisibleForTesting
  public Matrix mDrawMatrix;
  @VisibleForTesting
  public PointF mFocusPoint = null;
  @VisibleForTesting
  public Object mLastState;

  @VisibleForTesting
  public int mLastIntrinsicWidth = 0;
  @VisibleForTesting
  public int mLastIntrinsicHeight = 0;

  /**
   * Reused for every transform; mDrawMatrix points at this object whenever a transform applies.
   */
  public Matrix mScaleMatrix = new Matrix();

  public ScaleTypeDrawable(Drawable drawable, ScalingUtils.ScaleType scaleType) {
    super(Preconditions.checkNotNull(drawable));
    mScaleType = scaleType;
  }

  private void checkState() {
    boolean sizeChanged =
        mLastIntrinsicWidth != getCurrent().getIntrinsicWidth() ||
            mLastIntrinsicHeight != getCurrent().getIntrinsicHeight();
    boolean stateChanged = false;
    if (mScaleType instanceof ScalingUtils.StatefulScaleType) {
      ScalingUtils.StatefulScaleType stateful = (ScalingUtils.StatefulScaleType) mScaleType;
      final Object newState = stateful.getState();
      // A null state counts as changed on every check, so such a scale type rebuilds the matrix on
      // each draw.
      stateChanged = (newState == null || !newState.equals(mLastState));
      mLastState = newState;
    }
    if (sizeChanged || stateChanged) {
      updateDrawMatrix();
    }
  }

  public void setScaleType(ScalingUtils.ScaleType scaleType) {
    if (Objects.equal(mScaleType, scaleType)) {
      return;
    }
    mScaleType = scaleType;
    mLastState = null;
    // Force the update
    updateDrawMatrix();
    invalidateSelf();
  }

  @Override
  public void c(Matrix outTransform) {
    r(outTransform);
    checkState();
    if (mDrawMatrix != null) {
      outTransform.preConcat(mDrawMatrix);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    checkState();
    if (mDrawMatrix != null) {
      int saveCount = canvas.save();
      // Clips so that content scaled beyond the bounds is not drawn outside them.
      canvas.clipRect(getBounds());
      canvas.concat(mDrawMatrix);
      super.draw(canvas);
      canvas.restoreToCount(saveCount);
    } else {
      super.draw(canvas);
    }
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    updateDrawMatrix();
  }

  @Override
  public Drawable t(Drawable newDelegate) {
    Drawable previousDelegate = super.t(newDelegate);
    updateDrawMatrix();
    return previousDelegate;
  }

  @VisibleForTesting
  public void updateDrawMatrix() {
    Drawable current = getCurrent();
    Rect bounds = getBounds();
    int width = bounds.width();
    int height = bounds.height();
    mLastIntrinsicWidth = current.getIntrinsicWidth();
    mLastIntrinsicHeight = current.getIntrinsicHeight();
    // Drawables without a fixed size report -1 here, so they are stretched to fill the bounds.
    if (mLastIntrinsicWidth <= 0 || mLastIntrinsicHeight <= 0) {
      // Drawable doesn't have constant size, stretch the image to fill the space
      current.setBounds(bounds);
      mDrawMatrix = null;
    } else if (mLastIntrinsicWidth == width && mLastIntrinsicHeight == height) {
      // Drawable is exactly the space we have, so no transformations are required
      current.setBounds(bounds);
      mDrawMatrix = null;
    } else if (mScaleType == ScalingUtils.ScaleType.FIT_XY) {
      // Stretch the drawable to the parent's bounds
      current.setBounds(bounds);
      mDrawMatrix = null;
    } else {
      // First, set the drawable's own bounds to its real size.
      current.setBounds(0, 0, mLastIntrinsicWidth, mLastIntrinsicHeight);
      // Then ask the scale type to produce the transform we should apply
      mScaleType.getTransform(
          mScaleMatrix,
          bounds,
          mLastIntrinsicWidth, mLastIntrinsicHeight,
          (mFocusPoint != null) ? mFocusPoint.x : 0.5f,
          (mFocusPoint != null) ? mFocusPoint.y : 0.5f);
      mDrawMatrix = mScaleMatrix;
    }
  }

  public ScalingUtils.ScaleType getScaleType() {
    return mScaleType;
  }

  public PointF getFocusPoint() {
    return mFocusPoint;
  }

  public void setFocusPoint(PointF focusPoint) {
    if (Objects.equal(mFocusPoint, focusPoint)) {
      return;
    }
    if (mFocusPoint == null) {
      mFocusPoint = new PointF();
    }
    // Copies the coordinates into a PointF owned by this drawable, so later changes to the
    // caller's object have no effect.
    mFocusPoint.set(focusPoint);
    updateDrawMatrix();
    invalidateSelf();
  }
}
