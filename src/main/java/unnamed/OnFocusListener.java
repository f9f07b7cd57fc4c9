/*
 * Single-method callback, onFocus, receiving the LockItem concerned.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnFocusListener {
    void onFocus(LockItem item);
}
