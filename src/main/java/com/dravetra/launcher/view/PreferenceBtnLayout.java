/*
 * Preference row split into a title area, holding title and summary text, and a button area
 * holding an image. Each area can forward clicks and long clicks to one Callback. Child views are
 * looked up by id in onFinishInflate, so the row must be inflated from a layout with those ids
 * before any setter runs. enableTitleArea and enableBtnArea choose, per area, which gestures reach
 * the callback. onClick and onLongClick route by comparing the source view with the two stored
 * areas.
 */
package com.dravetra.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetra.launcher.common.ui.R;

public class PreferenceBtnLayout extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Each method receives the row itself, so one callback can serve several rows.
     */
    public interface Callback {

        void onTitleClick(PreferenceBtnLayout layout);

        void onTitleLongClick(PreferenceBtnLayout layout);

        void onBtnLongClick(PreferenceBtnLayout layout);

        void onBtnClick(PreferenceBtnLayout layout);
    }

    public View mTitleArea;
    public View mBtnArea;
    public TextView mTitle;
    public TextView mSummary;
    public ImageView mBtn;
    /**
     * Null until setCallback; while it is null, gestures on the areas are consumed but reported
     * nowhere.
     */
    public Callback mCallback;

    public PreferenceBtnLayout(Context context) {
        super(context);
    }

    public PreferenceBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setBtn(int resId) {
        mBtn.setImageResource(resId);
    }

    public void disableBtn() {
        mBtn.setEnabled(false);
    }

    public void enableBtn() {
        mBtn.setEnabled(true);
    }

    /**
     * Example: (true, false) enables the area with only a click listener, so taps reach onBtnClick
     * and long presses go to no listener here; (false, false) disables the area.
     */
    public void enableBtnArea(boolean callbackClick, boolean callbackLongClick) {
        if (callbackClick || callbackLongClick) {
            mBtnArea.setEnabled(true);
        } else {
            mBtnArea.setEnabled(false);
        }

        if (callbackClick) {
            mBtnArea.setOnClickListener(this);
        } else {
            mBtnArea.setOnClickListener(null);
        }

        if (callbackLongClick) {
            mBtnArea.setOnLongClickListener(this);
        } else {
            mBtnArea.setOnLongClickListener(null);
        }
    }

    /**
     * Same rules as enableBtnArea, applied to the title area.
     */
    public void enableTitleArea(boolean callbackClick, boolean callbackLongClick) {
        if (callbackClick || callbackLongClick) {
            mTitleArea.setEnabled(true);
        } else {
            mTitleArea.setEnabled(false);
        }

        if (callbackClick) {
            mTitleArea.setOnClickListener(this);
        } else {
            mTitleArea.setOnClickListener(null);
        }

        if (callbackLongClick) {
            mTitleArea.setOnLongClickListener(this);
        } else {
            mTitleArea.setOnLongClickListener(null);
        }
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setSummary(CharSequence summary) {
        mSummary.setText(summary);
    }

    public void setSummary(int resId) {
        mSummary.setText(resId);
    }

    public void showSummary() {
        mSummary.setVisibility(View.VISIBLE);
    }

    public void hideSummary() {
        // GONE also frees the summary's space in the row, unlike INVISIBLE.
        mSummary.setVisibility(View.GONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitleArea = findViewById(R.id.title_area);
        mTitle = (TextView) mTitleArea.findViewById(R.id.title);
        mSummary = (TextView) mTitleArea.findViewById(R.id.summary);
        mBtnArea = findViewById(R.id.btn_area);
        mBtn = (ImageView) mBtnArea.findViewById(R.id.btn);
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleArea) {
            if (mCallback != null) {
                mCallback.onTitleClick(this);
            }
        } else if (v == mBtnArea) {
            if (mCallback != null) {
                mCallback.onBtnClick(this);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == mTitleArea) {
            if (mCallback != null) {
                mCallback.onTitleLongClick(this);
            }
        } else if (v == mBtnArea) {
            if (mCallback != null) {
                mCallback.onBtnLongClick(this);
            }
        }
        // Returns true even with no callback, so every long press on a listened area is consumed
        // and no click follows it.
        return true;
    }

}
