/*
 * Reads the current GL frame buffer into an ARGB_8888 bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CaptureUtil {
    /** Reads the frame buffer into a bitmap, turning GL's bottom-up RGBA rows into top-down ARGB. */
    public static Bitmap capture(int width, int height, GL10 gl) {
        IntBuffer buf = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        int[] src = buf.array();
        int[] dst = new int[src.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = src[y * width + x];
                // Swaps bits 0-7 with bits 16-23 and keeps the rest, e.g. 0xFF0000FF becomes
                // 0xFFFF0000. Rows are written in reverse order because GL's row 0 is the bottom
                // row.
                dst[(height - 1 - y) * width + x] = (p & 0xff00ff00) | ((p << 16) & 0xff0000) | ((p >> 16) & 0xff);
            }
        }
        return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
    }
}
