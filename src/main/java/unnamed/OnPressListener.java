/*
 * Single-method callback, onPress, given a LockItem and its TouchEvent.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnPressListener {
    void onPress(LockItem item, TouchEvent event);
}
