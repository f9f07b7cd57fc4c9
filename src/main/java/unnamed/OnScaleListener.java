/*
 * Single-method callback, onMove, given a LockItem and its DragMoveEvent.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnScaleListener {
    void onMove(LockItem item, DragMoveEvent event);
}
