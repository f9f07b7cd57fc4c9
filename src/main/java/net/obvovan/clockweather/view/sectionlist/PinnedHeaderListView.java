package net.obvovan.clockweather.view.sectionlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose adapter gives section headers as String items: the header of the first visible
 * section stays drawn at the top, pushed up by the next header as it arrives.
 */
public class PinnedHeaderListView extends ListView {
    private View header;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        if (adapter == null || getChildCount() == 0 || first >= adapter.getCount()) {
            return;
        }
        int pos = first;
        while (pos >= 0 && !(adapter.getItem(pos) instanceof String)) {
            pos--;
        }
        if (pos < 0) {
            return;
        }
        header = adapter.getView(pos, header, this);
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, getWidth(), header.getMeasuredHeight());
        int offset = 0;
        if (first + 1 < adapter.getCount() && adapter.getItem(first + 1) instanceof String && getChildCount() > 1) {
            offset = Math.min(0, getChildAt(1).getTop() - header.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }
}
