/*
 * Row layout for a preference item, holding an icon view and a "new" marker view that are found by
 * id after inflation. The three background setters are overridden to do nothing, so the fixed
 * color set in onFinishInflate, through the superclass, stays in place. Each layout pass pins the
 * marker to the top-right corner. Preference.onBindView fills the row through setIcon and
 * setNewStatus.
 */
package com.dravetra.launcher.preference;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dravetra.launcher.common.ui.R;
import com.dravetra.launcher.view.LinearLayout;

import unnamed.NewStatusView;

    public class PreferenceItemLayout extends LinearLayout implements NewStatusView {
    public ImageView mNewTip;
    public ImageView mIcon;

    public PreferenceItemLayout(Context context) {
        super(context);
    }

    public PreferenceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int i) {

    }

    @Override
    public void setBackgroundResource(int i) {

    }

    @Override
    public void setBackgroundDrawable(Drawable d) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mIcon = (ImageView) findViewById(R.id.preference_icon);
        mNewTip = (ImageView) findViewById(R.id.preference_new_tip);
        // Calls the superclass setter directly because this class's own override ignores every
        // background change.
        super.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.preference_window_bg)));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mNewTip != null) {
            int containerWidth = this.getMeasuredWidth();
            int imgWidth = mNewTip.getMeasuredWidth();
            int imgHeight = mNewTip.getMeasuredHeight();
            // Example: a 400-wide row and a 24x24 marker give bounds (376, 0, 400, 24).
            mNewTip.layout(containerWidth - imgWidth, 0, containerWidth, imgHeight);
        }
    }

    public void setIcon(Drawable drawable) {
        // Needs the icon view found in onFinishInflate; a null drawable hides the view instead of
        // leaving an empty gap.
        mIcon.setImageDrawable(drawable);
        mIcon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setNewStatus(boolean newState) {
        mNewTip.setVisibility(newState ? View.VISIBLE : View.GONE);
    }
}
