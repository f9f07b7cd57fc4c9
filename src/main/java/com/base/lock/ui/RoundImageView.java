/*
 * Draws an ImageView clipped to a rectangle whose two bottom corners are rounded by 4dp while the
 * top corners stay square. The clip path is built lazily on the first draw and reused after that.
 */
package com.base.lock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import unnamed.DeviceInfoUtils;
import unnamed.DebugLog;
import unnamed.AndroidUtils;

/**
 * 底部两个角为圆角的ImageView
 *
 */

public class RoundImageView extends ImageView {
    public float[] mRids;
    public Path mPath;

    public RoundImageView(Context context) {
        super(context);
    }


    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        float p = 4;
        float p1 = AndroidUtils.dpToPx(context, p);
        // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left in that order,
        // so only the last two corners get the 4dp radius.
        mRids = new float[]{0.0f, 0.0f, 0.0f, 0.0f, p1, p1, p1, p1};
        mPath = new Path();
        int w = getWidth();
        int h = getHeight();
        mPath.addRoundRect(new RectF(0, 0, w, h), mRids, Path.Direction.CW);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // clipPath can be unsupported on a hardware-accelerated canvas, hence the software layer
        // here and the catch around the clip below.
        if (DeviceInfoUtils.getSdkVersion() >= 11) {
            try {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                DebugLog.d(e);
            }
        }
        // The path uses the size at the first draw and is not rebuilt if the view is later
        // resized.
        if (mPath == null || mRids == null) {
            init(getContext());
        }
        try {
            canvas.clipPath(mPath);
        } catch (UnsupportedOperationException e) {
            DebugLog.d(e);
        }
        super.onDraw(canvas);
    }
}
