/*
 * Linear layout with the same fault-tolerant drawing and configuration dispatch as the frame
 * layout here, plus a switchable reversed child index. When mReverse is set, getChildAt and
 * removeViewAt map index i to count - 1 - i. Any caller of getChildAt, this class's own loops
 * included, then sees the children starting from the last one added. Drawing errors name the
 * runtime class, so a subclass reports its own name.
 */
package com.dravetra.launcher.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import unnamed.AndroidUtils;
import android.os.Build;
import unnamed.Relayoutable;

public class LinearLayout extends android.widget.LinearLayout {

    /**
     * False by default; setReverse flips it without requesting a new layout or redraw.
     */
    public boolean mReverse;

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        if (Build.VERSION.SDK_INT < 8) {
            // Older platforms: forward the change to each child by reflection
            onConfigurationChanged(newConfig);
            for (int i = 0, count = getChildCount(); i < count; ++i) {
                try {
                    // Any Throwable from one child is ignored, so the rest still get the change.
                    AndroidUtils.invokeMethod(getChildAt(i), "dispatchConfigurationChanged",
                            new Class[] {
                                newConfig.getClass()
                            }, new Object[] {
                                newConfig
                            });
                } catch (Throwable ignore) {
                }
            }
        } else {
            try {
                // On NullPointerException, the loop below resends the change to each non-null
                // child rather than letting the exception escape.
                super.dispatchConfigurationChanged(newConfig);
            } catch (NullPointerException e) {
                // Fall back to dispatching to the non-null children only
                for (int i = 0, count = this.getChildCount(); i < count; ++i) {
                    View child = this.getChildAt(i);
                    if (child != null) {
                        child.dispatchConfigurationChanged(newConfig);
                    }
                }
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A DrawException from a nested layout passes through unchanged; any other runtime
        // exception is logged and wrapped with this view's class name and id.
        try {
            super.dispatchDraw(canvas);
        } catch (DrawException e) {
            Log.e("Launcher.Error", "Failed to dispatchDraw in class "
                    + LinearLayout.this.getClass().getSimpleName() + ", id " + this.getId());
            throw e;
        } catch (RuntimeException e) {
            Log.e("Launcher.Error", "Failed to dispatchDraw in class "
                    + LinearLayout.this.getClass().getSimpleName() + ", id " + this.getId());
            throw new DrawException("Failed to dispatchDraw in class "
                    + LinearLayout.this.getClass().getSimpleName() + ", id " + this.getId(), e);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // View.draw runs dispatchDraw too, so a failure there is logged twice but wrapped
            // once.
            super.draw(canvas);
        } catch (DrawException e) {
            Log.e("Launcher.Error",
                    "Failed to draw in class " + LinearLayout.this.getClass().getSimpleName()
                            + ", id " + this.getId());
            throw e;
        } catch (RuntimeException e) {
            Log.e("Launcher.Error",
                    "Failed to draw in class " + LinearLayout.this.getClass().getSimpleName()
                            + ", id " + this.getId());
            throw new DrawException("Failed to draw in class "
                    + LinearLayout.this.getClass().getSimpleName() + ", id " + this.getId(), e);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A null child is skipped and reported as true instead of reaching the superclass.
        if (child == null) {
            return true;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    /**
     * With 5 children and mReverse set, index 0 returns the child at position 4 and index 4 the
     * one at 0.
     */
    @Override
    public View getChildAt(int index) {
        if (mReverse) {
            // An out-of-range index stays out of range after mirroring, and the platform
            // getChildAt then returns null.
            return super.getChildAt(getChildCount() - 1 - index);
        } else {
            return super.getChildAt(index);
        }
    }

    public boolean isReverse() {
        return mReverse;
    }

    @Override
    public void removeViewAt(int index) {
        // Mirrors like getChildAt, so removeViewAt(0) removes the child getChildAt(0) returns;
        // other index-taking methods inherited from the platform are not mirrored.
        if (mReverse) {
            super.removeViewAt(getChildCount() - 1 - index);
        } else {
            super.removeViewAt(index);
        }
    }

    public void setReverse(boolean reverse) {
        mReverse = reverse;
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout(Context context) {
        super(context);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
    }

    @Override
    public void invalidate(Rect dirty) {
        super.invalidate(dirty);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Below API 8 only a subclass implementing Relayoutable reacts, by relaying out and
        // redrawing; from API 8 up the superclass is called.
        if (Build.VERSION.SDK_INT < 8) {
            if (this instanceof Relayoutable) {
                requestLayout();
                invalidate();
            }
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    @Override
    public void postInvalidateDelayed(long delayMilliseconds) {
        super.postInvalidateDelayed(delayMilliseconds);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
