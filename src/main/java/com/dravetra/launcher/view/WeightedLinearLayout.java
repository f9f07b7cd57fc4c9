/*
 * Linear layout that, when the parent caps its width, widens itself to a fraction of the display
 * width set per orientation, or narrows to a maximum fraction once it would fill the display. It
 * measures once as usual, then measures a second time with both dimensions fixed only if the width
 * was changed.
 */
package com.dravetra.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.dravetra.launcher.common.ui.R;

public class WeightedLinearLayout extends android.widget.LinearLayout {

    public static final String TAG = "Launcher.WeightedLinearLayout";

    /**
     * Weights are fractions of the display width. A value of 0 turns its rule off; that is the
     * default when the attribute is absent or the one-argument constructor is used. The weights
     * are read on every measure pass.
     */
    public float mMaxWeight;

    public float mPortWeight;

    public float mLandWeight;

    public WeightedLinearLayout(Context context) {
        super(context);
    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.weightedlinearlayout);
        mLandWeight = ta.getFloat(R.styleable.weightedlinearlayout_landWeight, 0);
        mPortWeight = ta.getFloat(R.styleable.weightedlinearlayout_portWeight, 0);
        mMaxWeight = ta.getFloat(R.styleable.weightedlinearlayout_maxWeight, 0);
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Orientation comes from the display size, not from the parent; a square display counts as
        // landscape.
        boolean isPort = width < height;
        int mode = MeasureSpec.getMode(widthMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean isWrapped = false;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth(),
                MeasureSpec.EXACTLY);
        // Height is pinned to the first pass's result, so a second pass changes only the width.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight(),
                MeasureSpec.EXACTLY);

        float weight = isPort ? mPortWeight : mLandWeight;
        int w;
        // Only an AT_MOST width is adjusted; EXACTLY and UNSPECIFIED keep the first measurement.
        if ((mode == MeasureSpec.AT_MOST) && (weight > 0)) {
            w = getMeasuredWidth();
            // For example, with a 480 px portrait width and portWeight 0.5, a measured width of
            // 200 becomes 240. A measured width of 480 or more becomes 480 × maxWeight, or stays
            // as measured if maxWeight is unset.
            if (w < width * weight) {
                w = (int) (width * weight);
                isWrapped = true;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(w,
                        MeasureSpec.EXACTLY);
            } else if (w >= width && mMaxWeight > 0) {
                isWrapped = true;
                w = (int) (width * mMaxWeight);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            }
        }
        if (isWrapped) {
            // The second pass lays out the children again at the new fixed width.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
