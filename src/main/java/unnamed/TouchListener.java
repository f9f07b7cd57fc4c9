/*
 * Callback that receives the LockItem on which a double click happened.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface TouchListener {
    void onDoubleClick(LockItem item);
}
