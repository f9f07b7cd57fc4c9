/*
 * Base activity that wraps its content in a SwipeBackLayout and gives forward and back navigation
 * slide animations. onCreate inflates the layout and attaches it to the activity, so
 * setScrollFinishedListener works only after onCreate has run. Resources come from ResourceUtils
 * when it has them, and from the activity otherwise.
 */
package com.base.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;

import unnamed.ResourceUtils;

public abstract class SwipeBackActivity extends Activity {
    public SwipeBackLayout swipeBackLayout;

    public void setScrollFinishedListener(SwipeBackLayout.OnScrollFinishedListener listener) {
        swipeBackLayout.setOnScrollFinishedListener(listener);
    }

    @Override
    public Resources getResources() {
        Resources resources = ResourceUtils.getResources();
        // Falls back to the activity's own resources when ResourceUtils returns null.
        return resources == null ? super.getResources() : resources;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The enter animation is 0 (none); only the leaving screen slides out to the right.
        overridePendingTransition(0, ResourceUtils.getAnimId("qhlock_base_slide_right_out"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated with a null parent and then attached by attachToActivity, which
        // places it in this activity.
        swipeBackLayout = (SwipeBackLayout) inflater.inflate(ResourceUtils.getLayoutId("qhlock_base"), null);
        swipeBackLayout.attachToActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start from this activity slides the new screen in from the right, while the
        // current screen uses the "remain" animation.
        overridePendingTransition(ResourceUtils.getAnimId("qhlock_base_slide_right_in"), ResourceUtils.getAnimId("qhlock_base_slide_remain"));
    }

}
