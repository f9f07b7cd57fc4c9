package unnamed;

import android.content.Context;
import android.widget.AbsListView;

/** Contract between a host launcher and a widget view it embeds: lifecycle and screen callbacks. */
public interface DrawableProvider {
    void init(Long widgetId, Context context);

    void onAdded(boolean isSmall);

    void onRemoved(boolean isSmall);

    void onResume();

    void onPause();

    void onDestroy();

    void onScreenIn();

    void onScreenOut();

    void onScreenOn();

    void onScreenOff();

    void setListViewOnScrollListener(AbsListView.OnScrollListener listener);
}
