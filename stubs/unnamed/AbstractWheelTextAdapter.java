// Stands in for android-wheel's AbstractWheelTextAdapter (kankan.wheel.widget.adapters), which no registry serves:
// a wheel's text adapter that knows its item layout and the id of the TextView in it that shows each item's text
// (0: the item view is that TextView). Subclasses give the number of items and each item's text.
package unnamed;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {

    public Context context;
    public int itemResourceId;
    public int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getCount();

    public abstract CharSequence getItem(int index);
}
