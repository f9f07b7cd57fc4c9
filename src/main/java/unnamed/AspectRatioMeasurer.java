/*
 * Adjusts a view's measure specs in place so its size follows a width-to-height ratio, deriving
 * whichever of height or width the layout params leave automatic from the other.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import javax.annotation.Nullable;

/**
 * 用于按高宽比计算尺寸
 *
 */
public class AspectRatioMeasurer {

  /**
   * In-out holder: applyAspectRatio reads both specs and overwrites one of them.
   */
  public static class SizeSpec {
    public int widthSpec;
    public int heightSpec;
  }

  /**
   * 应用高宽比设置
   *
   * @param sizeSpec sizeSpec
   * @param videoAspectRatio videoAspectRatio
   * @param layoutParams layoutParams
   * @param horizontalPaddings horizontalPaddings
   * @param verticalPaddings verticalPaddings
   */
  public static void applyAspectRatio(
      SizeSpec sizeSpec,
      float videoAspectRatio,
      @Nullable ViewGroup.LayoutParams layoutParams,
      int horizontalPaddings,
      int verticalPaddings) {

    // A ratio of zero or below, or missing params, leaves both specs untouched.
    if (videoAspectRatio <= 0) {
      return;
    }

    if (layoutParams == null) {
      return;
    }

    // Height is tried first, so when both are automatic only height changes. For example, width
    // 1080, no padding and ratio 1.6 give 675, which resolveSize then fits to the height spec.
    if (isAutoDimension(layoutParams.height)) {
      int widthSize = View.MeasureSpec.getSize(sizeSpec.widthSpec);
      int heightSize =
          (int) ((widthSize - horizontalPaddings) / videoAspectRatio + verticalPaddings);
      heightSize = View.resolveSize(heightSize, sizeSpec.heightSpec);
      sizeSpec.heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
    } else if (isAutoDimension(layoutParams.width)) {
      int heightSize = View.MeasureSpec.getSize(sizeSpec.heightSpec);
      int widthSize =
          (int) ((heightSize - verticalPaddings) * videoAspectRatio + horizontalPaddings);
      widthSize = View.resolveSize(widthSize, sizeSpec.widthSpec);
      sizeSpec.widthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
    }
  }

  /**
   * Treats 0 and WRAP_CONTENT as sizes to derive.
   */
  public static boolean isAutoDimension(int dimension) {
    return dimension == 0 || dimension == ViewGroup.LayoutParams.WRAP_CONTENT;
  }
}
