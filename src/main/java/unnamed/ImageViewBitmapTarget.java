/*
 * Image target that shows a loaded Bitmap in its ImageView through setImageBitmap. The remaining
 * target behaviour is inherited from AnimatableTarget.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewBitmapTarget extends AnimatableTarget<Bitmap> {
    public ImageViewBitmapTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void setResource(Bitmap bitmap) {
        this.view.setImageBitmap(bitmap);
    }

    /**
     * Passes the extra flag to the superclass unchanged.
     */
    @Deprecated
    public ImageViewBitmapTarget(ImageView imageView, boolean flag) {
        super(imageView, flag);
    }
}
