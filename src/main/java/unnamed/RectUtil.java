/*
 * Tests whether a line segment meets an axis-aligned rectangle. It first checks whether either
 * endpoint lies inside, then checks whether the segment crosses any of the four edges, using
 * cross-product orientation.
 */
package unnamed;

import android.graphics.RectF;

public class RectUtil {
    /** Whether the segment from (x1,y1) to (x2,y2) touches the rectangle. */
    public static boolean intersectsLine(float x1, float y1, float x2, float y2, RectF r) {
        if (r.contains(x1, y1) || r.contains(x2, y2)) {
            return true;
        }
        // The order is top, bottom, left and right edge. The first crossing found ends the test.
        return crosses(x1, y1, x2, y2, r.left, r.top, r.right, r.top) || crosses(x1, y1, x2, y2, r.left, r.bottom, r.right, r.bottom)
                || crosses(x1, y1, x2, y2, r.left, r.top, r.left, r.bottom) || crosses(x1, y1, x2, y2, r.right, r.top, r.right, r.bottom);
    }

    /**
     * Two segments cross when each one's endpoints lie on opposite sides of the other, or touch
     * it, since a product of 0 counts.
     */
    private static boolean crosses(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy) {
        float d1 = side(cx, cy, dx, dy, ax, ay), d2 = side(cx, cy, dx, dy, bx, by);
        float d3 = side(ax, ay, bx, by, cx, cy), d4 = side(ax, ay, bx, by, dx, dy);
        return d1 * d2 <= 0 && d3 * d4 <= 0;
    }

    /**
     * Cross product of (b - a) and (p - a): positive on one side, negative on the other and 0 on
     * the line. For example, side(0,0, 1,0, 0,1) = 1.
     */
    private static float side(float ax, float ay, float bx, float by, float px, float py) {
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }
}
