/*
 * GridView that declines every touch event in its own handler, so it never scrolls itself; those
 * touches pass back to parent views.
 */
package net.obvovan.launcher.widget.clockweather.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不能滑动的GridView
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
