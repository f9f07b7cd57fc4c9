/*
 * Single-method callback, onUp, given a LockItem and its TouchEvent.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnUpListener {
    void onUp(LockItem item, TouchEvent event);
}
