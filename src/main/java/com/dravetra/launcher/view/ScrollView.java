/*
 * Wraps the platform scroll view so that configuration changes and drawing keep working when
 * something in the child tree fails. Below API 8, configuration dispatch runs this view's own
 * handler first and then reaches each child by reflection, ignoring any failure. From API 8 it
 * uses the platform dispatch, and if that throws a NullPointerException it sends the change again
 * to each non-null child. A runtime failure during drawing is logged with this view's id and
 * surfaced as a DrawException. The other overrides only forward to the superclass.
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

public class ScrollView extends android.widget.ScrollView {


    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        // if SDK <= 7
        if (Build.VERSION.SDK_INT < 8) {
            // Runs before any child is reached, so this view's own Relayoutable check happens
            // first.
            onConfigurationChanged(newConfig);

            int count = this.getChildCount();
            for (int i = 0; i < count; ++i) {
                // Each child gets its own try block, so a child that lacks the method or throws
                // does not stop the loop, and every Throwable, errors included, is discarded
                // silently.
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
                    // The retry reaches only the children and skips this view's own handler; an
                    // exception a child throws here propagates to the caller.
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
        // A DrawException coming up from a nested view is logged and rethrown as is, so it is
        // wrapped only once. Any other RuntimeException is wrapped with this view's id. The name
        // comes from ScrollView.class, so subclasses still log as ScrollView.
        try {
            super.dispatchDraw(canvas);
        } catch (DrawException e) {
            Log.e("Launcher.Error", "Failed to dispatchDraw in class " + ScrollView.class.getSimpleName() + ", id " + this.getId());
            throw e;
        } catch (RuntimeException e) {
            Log.e("Launcher.Error", "Failed to dispatchDraw in class " + ScrollView.class.getSimpleName() + ", id " + this.getId());
            throw new DrawException("Failed to dispatchDraw in class " + ScrollView.class.getSimpleName() + ", id " + this.getId(), e);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses the same logging and wrapping as dispatchDraw, but around the whole draw pass,
        // which includes dispatchDraw; a failure already wrapped there passes through unchanged
        // and is logged a second time.
        try {
            super.draw(canvas);
        } catch (DrawException e) {
            Log.e("Launcher.Error", "Failed to draw in class " + ScrollView.class.getSimpleName() + ", id " + this.getId());
            throw e;
        } catch (RuntimeException e) {
            Log.e("Launcher.Error", "Failed to draw in class " + ScrollView.class.getSimpleName() + ", id " + this.getId());
            throw new DrawException("Failed to draw in class " + ScrollView.class.getSimpleName() + ", id " + this.getId(), e);
        }
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Below API 8 the platform handler is not called at all, and only a view that also
        // implements Relayoutable requests a new layout and redraw; any other view ignores the
        // change.
        if (Build.VERSION.SDK_INT < 8) {
            if (this instanceof Relayoutable) {
                this.requestLayout();
                this.invalidate();
            }
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Declared public rather than protected, so other classes can call it directly; the behaviour
     * is the superclass's.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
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


    @Override
    public void invalidate(Rect dirty) {
        super.invalidate(dirty);
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
    }

}
