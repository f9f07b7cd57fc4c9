/*
 * Scene layer that draws its bitmap with SCREEN blending, at either full opacity or a pulsing
 * alpha recomputed on every draw call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class ScreenGlowDrawable extends SceneItem {
    public static final int TYPE_IN = 1;
    public static final int TYPE_OUT = 2;
    public static final int TYPE_BOTH = 3;
    public static final long DURATION_MS = 1500L;

    public int alpha;
    public float speed;
    /**
     * Fixed by the constructor: true keeps alpha at 255, false lets speed move it.
     */
    public boolean steady;

    public ScreenGlowDrawable(Context context, int targetWidth, float targetHeight, boolean b) {
        super(context, targetWidth, targetHeight);
        this.steady = b;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setXfermode(porterDuffXfermode);
        paint.setAlpha(0);
    }


    @Override
    public int getMode() {
        return 0;
    }

    /**
     * speed is added to alpha once per draw, so its magnitude is alpha units per frame and its
     * sign is the current direction.
     */
    public void setSpeed(int i) {
        speed = i;
    }

    public void setAlphaValue(int value) {
        alpha = value;
    }

    @Override
    public void draw(Canvas canvas) {
        if (BitmapUtils.isInvalid(bitmap)) {
            return;
        }
        // A steady glow stays fully opaque; otherwise the alpha bounces between 0 and 255
        if (steady) {
            alpha = 255;
        } else {
            // Clamped to 0..255 with speed reversed at each bound, e.g. alpha 250 and speed 10
            // give 255 and speed -10, so the next draw gives 245.
            alpha = (int) (alpha + speed);
            if (alpha < 0) {
                alpha = 0;
                if (speed < 0) {
                    speed = -speed;
                }
            } else if (alpha > 255) {
                alpha = 255;
                if (speed > 0) {
                    speed = -speed;
                }
            }
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, left, top, paint);
    }
}
