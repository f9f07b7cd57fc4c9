/*
 * Frame layout that makes drawing and configuration dispatch tolerant of faults. A runtime
 * exception in draw or dispatchDraw is logged under the Launcher.Error tag and rethrown as a
 * DrawException naming the class and view id. Null children are skipped when drawing.
 * Configuration changes go through reflection below API level 8, and fall back to a null-checked
 * child loop when the platform dispatch throws NullPointerException. The invalidate, layout and
 * measure overrides only call the superclass.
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

public class FrameLayout extends android.widget.FrameLayout {

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        if (Build.VERSION.SDK_INT < 8) {
            // Older platforms: forward the change to each child by reflection
            onConfigurationChanged(newConfig);
            for (int i = 0, count = getChildCount(); i < count; ++i) {
                // Any Throwable from one child is ignored, so the remaining children still get the
                // change.
                try {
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
                // If this throws NullPointerException, the loop below sends the change to each
                // non-null child instead of letting the exception escape; that fallback loop does
                // not call this view's own onConfigurationChanged.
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
        // The DrawException branch rethrows one from a nested layout unchanged, so the cause chain
        // holds only the first wrapper; every other runtime exception gets wrapped here.
        try {
            super.dispatchDraw(canvas);
        } catch (DrawException e) {
            // The name comes from FrameLayout.class, so a subclass also logs and reports
            // FrameLayout; the id is -1 when none was set.
            Log.e("Launcher.Error", "Failed to dispatchDraw in class "
                    + FrameLayout.class.getSimpleName() + ", id " + this.getId());
            throw e;
        } catch (RuntimeException e) {
            Log.e("Launcher.Error", "Failed to dispatchDraw in class "
                    + FrameLayout.class.getSimpleName() + ", id " + this.getId());
            throw new DrawException("Failed to dispatchDraw in class "
                    + FrameLayout.class.getSimpleName() + ", id " + this.getId(), e);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // View.draw also runs dispatchDraw, so a child failure is logged twice, once there and
            // once here, but wrapped only once.
            super.draw(canvas);
        } catch (DrawException e) {
            Log.e("Launcher.Error", "Failed to draw in class "
                    + FrameLayout.class.getSimpleName() + ", id " + this.getId());
            throw e;
        } catch (RuntimeException e) {
            Log.e("Launcher.Error", "Failed to draw in class "
                    + FrameLayout.class.getSimpleName() + ", id " + this.getId());
            throw new DrawException(
                    "Failed to draw in class " + FrameLayout.class.getSimpleName() + ", id "
                            + this.getId(), e);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A null child is skipped and reported as true instead of reaching the superclass draw
        // call.
        if (child == null) {
            return true;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    public FrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayout(Context context) {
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
        // Below API 8 the superclass is not called: a subclass implementing Relayoutable requests
        // a new layout and redraw, and any other view ignores the change.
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
