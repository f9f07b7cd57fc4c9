/*
 * Tracks a reorder drag as a list mapping each current position to the row index it had when the
 * drag began. Rows move only vertically, swiping is off and long-press drag is off, so a caller
 * must start drags through getItemTouchHelper. When a drag ends the mapping is sent to the
 * listener and reset to identity, so each report is relative to the list as it stood when that
 * drag began.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CityItem;

/** City list whose rows are dragged up and down; on drop the listener gets, per new position, the old index. */
public class DragRecyclerView extends RecyclerView {

    public interface CityDragListener {
        void onCityOrderChanged(int[] newOrder);
    }

    /**
     * Must be filled by setData with one entry per adapter row; onMove refuses any position
     * outside its size.
     */
    private final List<Integer> order = new ArrayList<>();
    private CityDragListener listener;
    private final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView rv, ViewHolder holder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView rv, ViewHolder from, ViewHolder to) {
            int a = from.getAdapterPosition(), b = to.getAdapterPosition();
            if (a < 0 || b < 0 || a >= order.size() || b >= order.size()) {
                return false;
            }
            Collections.swap(order, a, b);
            getAdapter().notifyItemMoved(a, b);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder holder, int direction) {
        }

        @Override
        public void clearView(RecyclerView rv, ViewHolder holder) {
            super.clearView(rv, holder);
            // Example: with three rows, dragging row 0 to the bottom swaps 0,1 then 1,2 and
            // reports [1, 2, 0]; a drag without movement reports the identity order.
            int[] newOrder = new int[order.size()];
            for (int i = 0; i < newOrder.length; i++) {
                newOrder[i] = order.get(i);
                order.set(i, i);
            }
            if (listener != null) {
                listener.onCityOrderChanged(newOrder);
            }
        }
    });

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemTouchHelper.attachToRecyclerView(this);
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    public void setData(List<CityItem> items) {
        order.clear();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
    }

    public void setCityManagerListener(CityDragListener l) {
        listener = l;
    }
}
