package unnamed;

import android.graphics.Canvas;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;
import com.dravetra.launcher.theme.engine.core.ui.LockLayer;

/** A region element: an invisible area of the given width and height at x, y, for touches. */
public class LockRegion extends LockItem {
    public LockRegion(LockLayer layer) {
        super(layer);
    }

    @Override
    public void initLayout() {
    }

    @Override
    public void drawContent(Canvas canvas) {
    }

    @Override
    public void onLayoutChange() {
    }
}
