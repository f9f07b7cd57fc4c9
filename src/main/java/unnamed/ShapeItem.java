package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;
import com.dravetra.launcher.theme.engine.core.ui.LockLayer;

/** Base of items drawn as shapes; like images, their bounds are kept in unscaled units. */
public abstract class ShapeItem extends LockItem {
    public ShapeItem(LockLayer layer) {
        super(layer);
    }
}
