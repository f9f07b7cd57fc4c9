package unnamed;

import android.view.MotionEvent;

/** A move with its distance from the previous move event. */
public class DragMoveEvent extends TouchEvent {
    public final float dx;
    public final float dy;

    public DragMoveEvent(MotionEvent event, float dx, float dy) {
        super(event);
        this.dx = dx;
        this.dy = dy;
    }
}
