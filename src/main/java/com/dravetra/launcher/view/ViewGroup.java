/*
 * Abstract base for custom containers that keeps configuration changes and drawing working when
 * children fail. Below API 8, configuration changes reach children by reflection; from API 8 the
 * platform dispatch is used, with a retry over non-null children after a NullPointerException.
 * Draw failures are logged and raised as DrawException, and null children are skipped when
 * drawing. Layout is empty and measuring uses only the plain view default, so a subclass decides
 * where its children go and how big they are.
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

public abstract class ViewGroup extends android.view.ViewGroup {


    public ViewGroup(Context context) {
        super(context);
    }

    public ViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        // if SDK <= 7
        if (Build.VERSION.SDK_INT < 8) {
            // This view's handler runs before the children, so a Relayoutable container requests
            // layout before any child reacts.
            onConfigurationChanged(newConfig);

            int count = this.getChildCount();
            for (int i = 0; i < count; ++i) {
                // The try block is per child, so one missing method or thrown Throwable is
                // swallowed and the loop moves on to the next child.
                try {
                    View childView = this.getChildAt(i);
                    // invoke by reflection
                    AndroidUtils.invokeMethod(childView, "dispatchConfigurationChanged",
                            new Class[]{newConfig.getClass()},
                            new Object[]{newConfig});
                } catch (Throwable e) {
                }
            }
        } else {
            try {
                super.dispatchConfigurationChanged(newConfig);
            } catch (NullPointerException e) {
                // dispatchConfigurationChanged in all children without null view
                int count = this.getChildCount();
                for (int i = 0; i < count; ++i) {
                    // The retry skips null slots and this view's own handler, and a child that
                    // throws here propagates the exception.
                    View childView = this.getChildAt(i);
                    if (childView != null) {
                        childView.dispatchConfigurationChanged(newConfig);
                    }
                }
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Uses getClass(), so the log and exception name the concrete subclass. A DrawException
        // from deeper down is logged and rethrown unchanged rather than wrapped again.
        try {
            super.dispatchDraw(canvas);
        } catch (DrawException e) {
            Log.e("Launcher.Error", "Failed to dispatchDraw in class " + getClass().getSimpleName() + ", id " + this.getId());
            throw e;
        } catch (RuntimeException e) {
            Log.e("Launcher.Error", "Failed to dispatchDraw in class " + getClass().getSimpleName() + ", id " + this.getId());
            throw new DrawException("Failed to dispatchDraw in class " + getClass().getSimpleName() + ", id " + this.getId(), e);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Covers the whole draw pass, which includes dispatchDraw, so a failure wrapped there is
        // only logged again here before it passes through.
        try {
            super.draw(canvas);
        } catch (DrawException e) {
            Log.e("Launcher.Error", "Failed to draw in class " + getClass().getSimpleName() + ", id " + this.getId());
            throw e;
        } catch (RuntimeException e) {
            Log.e("Launcher.Error", "Failed to draw in class " + getClass().getSimpleName() + ", id " + this.getId());
            throw new DrawException("Failed to draw in class " + getClass().getSimpleName() + ", id " + this.getId(), e);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Checked before delegating, because the superclass would dereference the child while
        // drawing it.
        if (child == null) {
            // a null child is skipped instead of being drawn
            return true;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Below API 8 the platform handler is skipped, and only an instance that also implements
        // Relayoutable requests layout and redraw.
        if (Build.VERSION.SDK_INT < 8) {
            if (this instanceof Relayoutable) {
                this.requestLayout();
                this.invalidate();
            }
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Empty in place of the platform's abstract method: children are not positioned unless a
     * subclass overrides this.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * The inherited measurement sizes only this container from its spec and minimum; children are
     * not measured here.
     */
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


    @Override
    public void invalidate(Rect dirty) {
        super.invalidate(dirty);
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
    }

}
