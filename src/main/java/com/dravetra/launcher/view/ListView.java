/*
 * List view that disables overscroll from API level 9, where setOverScrollMode appeared. It
 * handles configuration changes like the layouts here: reflective forwarding to children below API
 * 8, and a null-checked child loop when the platform dispatch throws NullPointerException.
 */
package com.dravetra.launcher.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AndroidUtils;
import android.os.Build;
import unnamed.Relayoutable;

public class ListView extends android.widget.ListView {

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        if (Build.VERSION.SDK_INT < 8) {
            // Older platforms: forward the change to each child by reflection
            onConfigurationChanged(newConfig);
            for (int i = 0, count = getChildCount(); i < count; ++i) {
                try {
                    // Any Throwable from one child is ignored, so the others still get the change.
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
                // If this throws NullPointerException, the change goes to each non-null child
                // instead.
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

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (Build.VERSION.SDK_INT >= 9) {
            // With NEVER the list shows no edge effect when dragged past its first or last item.
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public ListView(Context context, AttributeSet attrs) {
        // The shorter constructors chain here with the theme's list view style, so the overscroll
        // setting applies to all of them.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ListView(Context context) {
        // A null AttributeSet leaves all attribute values to the theme's list view style.
        this(context, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (Build.VERSION.SDK_INT < 8) {
            // Below API 8 the superclass is skipped; only a subclass implementing Relayoutable
            // relays out and redraws.
            if (this instanceof Relayoutable) {
                requestLayout();
                invalidate();
            }
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }
}
