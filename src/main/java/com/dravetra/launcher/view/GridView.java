/*
 * Grid view that can paint a divider drawable under each full row of visible children. The
 * constructor reads the divider id and an enabled flag. Only when a divider is set does it also
 * read the column count and vertical spacing. onDraw then combines these fields with the first
 * child's position to place each divider. Configuration changes take the same reflective and
 * null-tolerant paths as the layouts here.
 */
package com.dravetra.launcher.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dravetra.launcher.common.ui.R;

import unnamed.AndroidUtils;
import android.os.Build;
import unnamed.Relayoutable;

public class GridView extends android.widget.GridView {

    public int mPerItemHeight = 0;
    /**
     * Column count, 4 when the attribute is absent; it stays 0 with no divider, and onDraw only
     * divides by it when a divider is set.
     */
    public int mColumnsNumNotDuplicate = 0;
    public int mVerticalSpacing = 0;
    /**
     * Divider resource id; 0 means none, which skips the extra attribute reads and all divider
     * drawing.
     */
    public final int mRowDividerId;

    public GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.GridSlideView, defStyle,
                0);
        mRowDividerId = b.getResourceId(R.styleable.GridSlideView_rowDivider, 0);
        setEnabled(b.getBoolean(R.styleable.GridSlideView_enable, true));
        b.recycle();

        if (0 != mRowDividerId) {
            // Platform GridView attributes: numColumns and verticalSpacing
            TypedArray c = context.obtainStyledAttributes(attrs,
                    com.android.internal.R.styleable.GridView, defStyle, 0);
            // Falls back to 4 columns and 22 pixels when the attributes are absent from the view's
            // XML and style.
            mColumnsNumNotDuplicate = c.getInt(5, 4);
            mVerticalSpacing = c.getDimensionPixelOffset(2, 22);
            c.recycle();
        }
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        if (Build.VERSION.SDK_INT < 8) {
            // Older platforms: forward the change to each child by reflection
            onConfigurationChanged(newConfig);
            for (int i = 0, count = getChildCount(); i < count; ++i) {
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

    /**
     * Chains with defStyle 0, so every construction path reads the divider attributes.
     */
    public GridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridView(Context context) {
        this(context, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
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

        // Dividers are painted in onDraw, which the platform runs before dispatchDraw draws the
        // children, so children cover any overlap.
        if ((0 != mRowDividerId)) {
            View itemView = getChildAt(0);
            if (null != itemView) {
                // Needs more visible children than columns: with 4 columns, 4 children draw
                // nothing and 5 draw one divider.
                if (getChildCount() > mColumnsNumNotDuplicate) {

                    // The first visible child's height is used for every row.
                    mPerItemHeight = itemView.getBottom() - itemView.getTop();
                    Resources res = getContext().getResources();
                    Drawable rowDividerDrawable = res.getDrawable(mRowDividerId);

                    // Integer division counts full rows: 10 children in 4 columns give 2 dividers,
                    // under rows 1 and 2, and the partial third row gets none; with exactly 8 the
                    // last row gets one too.
                    int rowNum = getChildCount() / mColumnsNumNotDuplicate;
                    final int dividerHeight = rowDividerDrawable.getIntrinsicHeight();
                    for (int i = 1; i <= rowNum; i++) {

                        // Inset of 2 dp each side: right is width + L - 2L = width - L, so with L
                        // = 3 px and width 480 the divider spans 3 to 477.
                        int rowDividerLeft =
                                AndroidUtils.dpToPx(mContext, 2.0F);
                        int rowDividerRight =
                                getWidth() + rowDividerLeft - rowDividerLeft * 2;
                        // The divider is centred in the spacing gap below row i, offset from the
                        // first child's top. With row height 100, spacing 20 and divider 4, row 1
                        // gives 108 and row 2 gives 228 below that top.
                        int rowDividerTop = itemView.getTop() +
                                mPerItemHeight * i + (i - 1) * mVerticalSpacing + mVerticalSpacing
                                        / 2 - dividerHeight / 2;
                        int rowDividerBottom = rowDividerTop + dividerHeight;
                        rowDividerDrawable.setBounds(rowDividerLeft, rowDividerTop,
                                rowDividerRight, rowDividerBottom);
                        rowDividerDrawable.draw(canvas);
                    }
                }
            }
        }
    }
}
