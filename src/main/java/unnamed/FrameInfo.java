/*
 * Mutable per-frame record of bitmap, delay, index, scales and flags.
 */
package unnamed;

import android.graphics.Bitmap;

public class FrameInfo {
   public Bitmap bitmap;
   public int delay;
   public int index;
   public boolean recycled;
   public float scaleX;
   public float scaleY;
   public boolean visible;
}
