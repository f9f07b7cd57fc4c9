/*
 * Moves a sprite along an arc. For a sprite whose order is 7 or 8, each setReserved call advances
 * an angle by the inherited rotation step. It then recomputes translateX/translateY by rotating
 * the recorded start point about a pivot that sits up and to the left of it. The translation
 * setters record that start point, so they must run before the swing starts.
 */
package net.obvovan.launcher.widget.clockweather.wallpaperservice.model;

import android.graphics.Matrix;

import unnamed.SunSprite;

public class ParticalSunShineStatic extends SunSprite {
    public static final int MAX_ANGLE = 165;
    public int angle = -45;
    public float offsetX2 = 25.0f;
    public float offsetY2 = 15.0f;
    public Matrix matrix = new Matrix();
    public float[] startPoint = new float[2];
    public float[] currentPoint = new float[2];
    public float[] origin = new float[]{0.0f, 0.0f};
    public MovePosition movePosition = MovePosition.START;

    public enum MovePosition {
        START,
        BOTTOM_LEFT,
        BOTTOM,
        BOTTOM_RIGHT
    }

    @Override
    public void setTranslateX(float translateX) {
        super.setTranslateX(translateX);
        this.startPoint[0] = translateX;
        this.currentPoint[0] = translateX;
    }

    @Override
    public void setTranslation(float translateX, float translateY) {
        super.setTranslation(translateX, translateY);
        this.startPoint[0] = translateX;
        this.startPoint[1] = translateY;
        this.currentPoint[0] = translateX;
        this.currentPoint[1] = translateY;
    }

    @Override
    public void setReserved(float reserved) {
        float f;
        // Only orders 7 and 8 move; for any other order the call leaves angle and position
        // unchanged.
        if (getOrder() == 8 || getOrder() == 7) {
            this.angle = (int) (((float) this.angle) + this.rotation);
            this.matrix.reset();
            // When origin (0,0) is mapped, the pre-rotation leaves it at (0,0) and the translation
            // moves it to startPoint, so the result is startPoint rotated by angle around the
            // pivot. Example: start (100,100), order 8, pivot (75,75), angle 90 gives about
            // (50,100).
            this.matrix.preRotate((float) (-this.angle));
            this.matrix.postTranslate(this.startPoint[0], this.startPoint[1]);
            if (getOrder() == 7) {
                this.matrix.postRotate((float) this.angle, this.startPoint[0] - this.offsetY2, this.startPoint[1] - this.offsetY2);
            } else {
                this.matrix.postRotate((float) this.angle, this.startPoint[0] - this.offsetX2, this.startPoint[1] - this.offsetX2);
            }
            this.matrix.mapPoints(this.currentPoint, this.origin);
            this.translateX = this.currentPoint[0];
            this.translateY = this.currentPoint[1];
            // 超出摆动范围时反向
            if (this.angle > 165 || this.angle < -45) {
                f = -this.rotation;
            this.rotation = f;
            }
        }
    }
}
