package net.obvovan.clockweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The daily forecast as a list; its owner sets its height to the rows it shows, so it never scrolls itself. */
public class ForecastListView extends ListView {

    public ForecastListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
