package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;
import com.dravetra.launcher.theme.engine.core.ui.LockLayer;

/** An image element: the drawable of LockDrawableItem, painted at the item's place. */
public class ImageItem extends LockDrawableItem {
    public ImageItem(LockLayer layer) {
        super(layer);
    }

    public void setDrawable(Drawable drawable) {
        setDrawableAndLayout(drawable);
    }

    /** Inside a group the image is placed by its offset from the group, as other items are. */
    @Override
    public void setParent(LockItem parent) {
        super.setParent(parent);
        setDrawableAndLayout(mBitmapDrawable);
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (mBitmapDrawable != null && values[26] != 0) {
            mBitmapDrawable.setAlpha(Math.round(getAbsoluteAlpha() * 255));
            mBitmapDrawable.draw(canvas);
        }
        checkAnimationsActive();
    }
}
