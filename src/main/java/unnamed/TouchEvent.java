package unnamed;

import android.view.MotionEvent;

/** The touch point of a layer's MotionEvent. */
public class TouchEvent {
    public final float x;
    public final float y;

    public TouchEvent(MotionEvent event) {
        x = event.getX();
        y = event.getY();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
