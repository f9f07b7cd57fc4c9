/*
 * Sets an ImageView's image alpha through setImageAlpha, which exists from API 16.
 */
package unnamed;

import android.annotation.TargetApi;
import android.widget.ImageView;

// 设置图片透明度。
@TargetApi(16)
public class ImageAlphaHelper {
    // 设置图片透明度。
    public static void setViewAlpha(ImageView imageView, int alpha) {
        imageView.setImageAlpha(alpha);
    }
}
