package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A picture of a canvas weather scene (drawable "scene_item_<index>") that moves by speed along
 * angle (0 right, 90 down) on each draw and wraps round the canvas edges; a still one stays put.
 */
public class SceneItem extends SceneInfo {
    public Context context;
    public Bitmap bitmap;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public float left;
    public float top;
    public int speed;
    public int angle;
    public boolean still;
    public long animationTime;

    public SceneItem(Context context, int imageIdx, float scale) {
        this(context, "scene_item_" + imageIdx, scale, scale, 0);
    }

    public SceneItem(Context context, String image, float scaleX, float scaleY, int rotation) {
        this.context = context;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        bitmap = SceneUtil.loadSceneBitmap(context, this, image + "/" + scaleX + "/" + scaleY + "/" + rotation, SceneUtil.getDrawableId(context, image));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setRotation(float rotation) {
        this.rotation = (int) rotation;
    }

    public void setPosition(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setStill(boolean still) {
        this.still = still;
    }

    /** 0 still, 1 moving */
    public int getMode() {
        return still ? 0 : 1;
    }

    /** Steps once per 30 ms since the last draw (at least once, at most 10 times), speed / 30 px a step. */
    public void draw(Canvas canvas) {
        long now = System.currentTimeMillis();
        if (getMode() != 0) {
            float steps = animationTime == 0 ? 1 : Math.min(10, Math.max(1, (now - animationTime) / 30f));
            double d = speed / 30f * steps;
            double a = Math.toRadians(angle);
            left += (float) (d * Math.cos(a));
            top += (float) (d * Math.sin(a));
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            if (left > w) {
                left -= w + bitmap.getWidth();
            } else if (left < -bitmap.getWidth()) {
                left += w + bitmap.getWidth();
            }
            if (top > h) {
                top -= h + bitmap.getHeight();
            } else if (top < -bitmap.getHeight()) {
                top += h + bitmap.getHeight();
            }
        }
        animationTime = now;
        canvas.drawBitmap(bitmap, left, top, paint);
    }
}
