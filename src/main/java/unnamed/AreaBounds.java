/*
 * Holds an integer rectangle that is enlarged when it is assigned, and tests points and rectangles
 * against it. It also keeps two four-corner copies of that rectangle: integer corners in absolute
 * coordinates and float corners relative to the rectangle's centre. setRect is the path that
 * refreshes both corner arrays, so writing the public bounds field directly leaves them stale. The
 * float constructor fills only the min and max fields and leaves bounds as an empty Rect.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;

import com.autonavi.amap.mapcore.FPoint;
import com.autonavi.amap.mapcore.IPoint;

public class AreaBounds {
    public Rect bounds = new Rect();
    public FPoint[] fPoints = null;
    public IPoint[] iPoints = null;
    public float maxX;
    public float maxY;
    public float minX;
    public float minY;

    public AreaBounds() {
    }

    /**
     * Corners are stored in the order top-left, top-right, bottom-right, bottom-left, each shifted
     * by (i, i2). For example, bounds (10,20,30,40) with centre (20,30) give (-10,-10), (10,-10),
     * (10,10), (-10,10). The array is allocated once and then reused, so anyone holding it sees
     * later updates.
     */
    private void updateFPoints(int i, int i2) {
        if (this.fPoints == null) {
            this.fPoints = new FPoint[4];
            this.fPoints[0] = new FPoint(0.0f, 0.0f);
            this.fPoints[1] = new FPoint(0.0f, 0.0f);
            this.fPoints[2] = new FPoint(0.0f, 0.0f);
            this.fPoints[3] = new FPoint(0.0f, 0.0f);
        }
        if (this.bounds != null) {
            this.fPoints[0].x = (float) (this.bounds.left - i);
            this.fPoints[0].y = (float) (this.bounds.top - i2);
            this.fPoints[1].x = (float) (this.bounds.right - i);
            this.fPoints[1].y = (float) (this.bounds.top - i2);
            this.fPoints[2].x = (float) (this.bounds.right - i);
            this.fPoints[2].y = (float) (this.bounds.bottom - i2);
            this.fPoints[3].x = (float) (this.bounds.left - i);
            this.fPoints[3].y = (float) (this.bounds.bottom - i2);
        }
    }

    /**
     * Uses the same corner order as the float corners, but with no offset.
     */
    private void updateIPoints() {
        if (this.iPoints == null) {
            this.iPoints = new IPoint[4];
            this.iPoints[0] = new IPoint(0, 0);
            this.iPoints[1] = new IPoint(0, 0);
            this.iPoints[2] = new IPoint(0, 0);
            this.iPoints[3] = new IPoint(0, 0);
        }
        if (this.bounds != null) {
            this.iPoints[0].x = this.bounds.left;
            this.iPoints[0].y = this.bounds.top;
            this.iPoints[1].x = this.bounds.right;
            this.iPoints[1].y = this.bounds.top;
            this.iPoints[2].x = this.bounds.right;
            this.iPoints[2].y = this.bounds.bottom;
            this.iPoints[3].x = this.bounds.left;
            this.iPoints[3].y = this.bounds.bottom;
        }
    }

    /**
     * Rect.contains treats left and top as inside and right and bottom as outside. A null bounds
     * reports every point as outside.
     */
    public boolean containsPoint(int i, int i2) {
        if (this.bounds != null) {
            return this.bounds.contains(i, i2);
        }
        return false;
    }

    public boolean containsRect(Rect rect) {
        if (rect == null || this.bounds == null) {
            return false;
        }
        return this.bounds.contains(rect);
    }

    public boolean containsIPoint(IPoint iPoint) {
        if (iPoint == null) {
            return false;
        }
        return containsPoint(iPoint.x, iPoint.y);
    }

    public FPoint[] getFPoints() {
        return this.fPoints;
    }

    public IPoint[] getIPoints() {
        return this.iPoints;
    }

    public Rect getRect() {
        return this.bounds;
    }

    public boolean intersects(Rect rect) {
        // Uses strict comparisons, so rectangles that only share an edge do not intersect. For
        // example, bounds left 0 width 10 against rect left 10 gives 10 > 10, which is false. A
        // null on either side also returns false.
        return (this.bounds == null || rect == null || !(this.bounds.left + this.bounds.width() > rect.left) || !(rect.left + rect.width() > this.bounds.left) || !(this.bounds.top + this.bounds.height() > rect.top) || !(rect.top + rect.height() > this.bounds.top)) ? false : true;
    }

    /**
     * The caller's Rect object itself is stored and enlarged, not a copy. For example, 80x40
     * becomes inset(-10,-5), which is 100x50. The float corners are computed after the inset,
     * around the new centre. A null argument changes nothing.
     */
    public void setRect(Rect rect) {
        if (rect != null) {
            this.bounds = rect;
            // grows the rect by an eighth of its size on each side
            rect.inset((-rect.width()) / 8, (-rect.height()) / 8);
            updateIPoints();
            updateFPoints(rect.centerX(), rect.centerY());
        }
    }

    /**
     * Arguments are minX, maxX, minY, maxY. The fields are set only when minX < maxX and minY <
     * maxY; otherwise all four stay 0.
     */
    public AreaBounds(float f, float f2, float f3, float f4) {
        if (!(f >= f2) && !(f4 <= f3)) {
            this.minX = f;
            this.minY = f3;
            this.maxX = f2;
            this.maxY = f4;
        }
    }

    /**
     * A null rect leaves bounds null, so the containment checks and intersects return false and
     * both corner arrays stay null.
     */
    public AreaBounds(Rect rect) {
        this.bounds = rect;
        if (rect != null) {
            setRect(rect);
            updateIPoints();
            updateFPoints(rect.centerX(), rect.centerY());
        }
    }
}
