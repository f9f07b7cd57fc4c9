/*
 * Keeps a dragged point on or inside a shape described by an XML restraint element: a fixed axis,
 * a line segment, a rectangle, a circle's edge or interior, or a minimum y. parse reads the shape
 * type and up to four Expressions, and updateRestraint evaluates them into the shared rect array;
 * for lines it also derives the line coefficients, length and bounding box. applyToItem writes the
 * constrained position into a LockItem's value slots 2 (x) and 3 (y), while constrainPoint returns
 * it as a PointF. parse and then updateRestraint must run before either is used, because both read
 * rect and the line data that updateRestraint fills in.
 */
package com.dravetra.launcher.theme.engine.core.ui;

import android.graphics.PointF;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.expression.Expression;

import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

import unnamed.Positionable;
import unnamed.ParseContext;

public class RestraintElement implements Observer, Positionable {
    public static final String KEEP_X = "keepx";
    public static final String KEEP_Y = "keepy";
    /**
     * Bounding box of the line segment as {minX, minY, maxX, maxY}, the layout isInRect expects;
     * it is only filled in for LINE.
     */
    public float[] bounds;
    /**
     * Holds {a, b, c} from computeLineCoefficients, only set for LINE; projectOntoLine reads it.
     */
    public float[] lineCoefficients;
    public float lineLength;
    public Expression param0Expr;
    public Expression param1Expr;
    public Expression param2Expr;
    public Expression param3Expr;
    /**
     * Evaluated shape parameters; their meaning depends on type: segment endpoints {x1, y1, x2,
     * y2} for LINE, {centerX, centerY, width, height} for RECT, {cx, cy, radius} for the circles,
     * and the minimum y in slot 0 for TOP_EDGE.
     */
    public float[] rect = new float[4];
    public String shortcut = "keepx";
    public RestraintType type = RestraintType.SHORTCUT;

    public enum RestraintType {
        SHORTCUT, LINE, RECT, ONCIRCLE, INCIRCLE, ONPATH, INPATH, TOP_EDGE
    }

    /**
     * Clamps each axis on its own to the rectangle centred at rect[0], rect[1]. For example, with
     * centre (100, 50), width 40, height 20 and touch (130, 55), dx = 30 exceeds 20, so x becomes
     * 120, while dy = 5 is within 10, so y stays 55.
     */
    private void applyRectConstraint(LockItem targetItem, float touchX, float touchY) {
        float dx = Math.abs(touchX - this.rect[0]);
        if (dx <= this.rect[2] / 2.0f) {
            targetItem.setValueAndNotify(2, touchX);
        } else if (touchX > this.rect[0]) {
            targetItem.setValueAndNotify(2, this.rect[0] + (this.rect[2] / 2.0f));
        } else {
            targetItem.setValueAndNotify(2, this.rect[0] - (this.rect[2] / 2.0f));
        }
        float dy = Math.abs(touchY - this.rect[1]);
        if (dy <= this.rect[3] / 2.0f) {
            targetItem.setValueAndNotify(3, touchY);
        } else if (touchY > this.rect[1]) {
            targetItem.setValueAndNotify(3, this.rect[1] + (this.rect[3] / 2.0f));
        } else {
            targetItem.setValueAndNotify(3, this.rect[1] - (this.rect[3] / 2.0f));
        }
    }

    /**
     * Points at or beyond the radius are pulled to radius - 1 along the same direction, so the
     * result lies strictly inside. For example, with centre (0, 0), radius 10 and point (6, 8),
     * the distance is 10, which is not less than 10, so the result is (5.4, 7.2).
     */
    private float[] clampToCircleInside(float x, float y, float cx, float cy, float radius) {
        float dist = distance(x, y, cx, cy);
        if (dist < radius) {
            return new float[]{x, y};
        }
        return new float[]{(((x - cx) * (radius - 1.0f)) / dist) + cx, (((y - cy) * (radius - 1.0f)) / dist) + cy};
    }

    /**
     * Writes the constrained position straight into the item, x into slot 2 and y into slot 3;
     * types with no case here, such as ONPATH and INPATH, leave the item untouched.
     */
    public void applyToItem(LockItem targetItem, float touchX, float touchY) {
        switch (this.type) {
            case LINE:
                float[] result = projectOntoLine(touchX, touchY, this.rect[0], this.rect[1], this.rect[2], this.rect[3]);
                if (result != null) {
                    targetItem.setValueAndNotify(2, result[0]);
                    targetItem.setValueAndNotify(3, result[1]);
                    return;
                }
                return;
            case SHORTCUT:
                // keepx holds x at the item's slot 0 value and follows the touch in y; keepy holds
                // y at slot 1 and follows x. Any other shortcut string changes nothing.
                if (KEEP_X.equals(this.shortcut)) {
                    targetItem.setValueAndNotify(3, touchY);
                    targetItem.setValueAndNotify(2, targetItem.getValue(0));
                    return;
                } else if (KEEP_Y.equals(this.shortcut)) {
                    targetItem.setValueAndNotify(2, touchX);
                    targetItem.setValueAndNotify(3, targetItem.getValue(1));
                    return;
                } else {
                    return;
                }
            case RECT:
                applyRectConstraint(targetItem, touchX, touchY);
                return;
            case TOP_EDGE:
                targetItem.setValueAndNotify(2, touchX);
                // rect[0] is a floor on y: touches with smaller y are raised to it, and x always
                // follows the touch.
                if (touchY < this.rect[0]) {
                    targetItem.setValueAndNotify(3, this.rect[0]);
                    return;
                } else {
                    targetItem.setValueAndNotify(3, touchY);
                    return;
                }
            case ONCIRCLE:
                float[] onCircleResult = projectOntoCircle(touchX, touchY, this.rect[0], this.rect[1], this.rect[2]);
                if (onCircleResult != null) {
                    targetItem.setValueAndNotify(2, onCircleResult[0]);
                    targetItem.setValueAndNotify(3, onCircleResult[1]);
                    return;
                }
                return;
            case INCIRCLE:
                float[] inCircleResult = clampToCircleInside(touchX, touchY, this.rect[0], this.rect[1], this.rect[2]);
                if (inCircleResult != null) {
                    targetItem.setValueAndNotify(2, inCircleResult[0]);
                    targetItem.setValueAndNotify(3, inCircleResult[1]);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private PointF clampToRect(LockItem lockItem, float x, float y) {
        PointF result = new PointF();
        float centerX = this.rect[0];
        float centerY = this.rect[1];
        float width = this.rect[2];
        float height = this.rect[3];
        if (Math.abs(x - centerX) <= width / 2.0f) {
            result.x = x;
        } else if (x > centerX) {
            result.x = centerX + (width / 2.0f);
        } else {
            result.x = centerX - (width / 2.0f);
        }
        if (Math.abs(y - centerY) <= height / 2.0f) {
            result.y = y;
        } else if (y > centerY) {
            result.y = centerY + (height / 2.0f);
        } else {
            result.y = centerY - (height / 2.0f);
        }
        return result;
    }

    /**
     * Computes the same positions as applyToItem but returns them, leaving result at (0, 0) for
     * types with no case and for an unmatched shortcut.
     */
    public PointF constrainPoint(LockItem lockItem, float x, float y) {
        PointF result = new PointF();
        switch (this.type) {
            case LINE:
                float[] projected = projectOntoLine(x, y, this.rect[0], this.rect[1], this.rect[2], this.rect[3]);
                if (projected != null) {
                    result.x = projected[0];
                    result.y = projected[1];
                    break;
                }
                break;
            case SHORTCUT:
                if (KEEP_X.equals(this.shortcut)) {
                    result.set(lockItem.getValue(0), y);
                    break;
                } else if (KEEP_Y.equals(this.shortcut)) {
                    // Unlike the other cases, keepy also writes slots 2 and 3 of the item as it
                    // builds the result.
                    lockItem.setValueAndNotify(2, x);
                    lockItem.setValueAndNotify(3, lockItem.getValue(1));
                    result.set(x, lockItem.getValue(1));
                    break;
                }
                break;
            case RECT:
                result = clampToRect(lockItem, x, y);
                break;
            case TOP_EDGE:
                result.x = x;
                if (y < this.rect[0]) {
                    result.y = this.rect[0];
                    break;
                } else {
                    result.y = y;
                    break;
                }
            case ONCIRCLE:
                float[] onCircle = projectOntoCircle(x, y, this.rect[0], this.rect[1], this.rect[2]);
                if (onCircle != null) {
                    result.x = onCircle[0];
                    result.y = onCircle[1];
                    break;
                }
                break;
            case INCIRCLE:
                float[] inCircle = clampToCircleInside(x, y, this.rect[0], this.rect[1], this.rect[2]);
                if (inCircle != null) {
                    result.x = inCircle[0];
                    result.y = inCircle[1];
                    break;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Expects rect as {left, top, right, bottom}, not the centre and size layout that RECT uses;
     * the edges count as inside.
     */
    public static boolean isInRect(float x, float y, float[] rect) {
        return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow((double) (x2 - x1), 2.0d) + Math.pow((double) (y2 - y1), 2.0d));
    }

    // Distance from (x0, y0) to the line a*x + b*y + c = 0.
    public static float distanceToLine(float a, float b, float c, float x0, float y0) {
        return Math.abs(((a * x0) + (b * y0)) + c) / ((float) Math.sqrt((double) ((a * a) + (b * b))));
    }

    /**
     * Each parameter is scaled on the axis it measures; the circle radius in param2 is scaled as
     * an x length.
     */
    @Override
    public void parse(ParseContext ctx, Element restraintElem) throws ParseXMLException {
        if (restraintElem == null) {
            throw new ParseXMLException("Restraint element is null!");
        }
        // An unrecognised type leaves the current type in place, which is SHORTCUT for a new
        // instance, so the switch below takes that branch.
        parseType(restraintElem.getAttribute("type"));
        switch (this.type) {
            case LINE:
                this.param0Expr = new Expression(restraintElem.getAttribute("param0"), Expression.ScaleMode.SCALE_X);
                this.param1Expr = new Expression(restraintElem.getAttribute("param1"), Expression.ScaleMode.SCALE_Y);
                this.param2Expr = new Expression(restraintElem.getAttribute("param2"), Expression.ScaleMode.SCALE_X);
                this.param3Expr = new Expression(restraintElem.getAttribute("param3"), Expression.ScaleMode.SCALE_Y);
                return;
            case SHORTCUT:
                this.shortcut = restraintElem.getAttribute("shortcut");
                return;
            case RECT:
                this.param0Expr = new Expression(restraintElem.getAttribute("param0"), Expression.ScaleMode.SCALE_X);
                this.param1Expr = new Expression(restraintElem.getAttribute("param1"), Expression.ScaleMode.SCALE_Y);
                this.param2Expr = new Expression(restraintElem.getAttribute("param2"), Expression.ScaleMode.SCALE_X);
                this.param3Expr = new Expression(restraintElem.getAttribute("param3"), Expression.ScaleMode.SCALE_Y);
                return;
            case TOP_EDGE:
                // For TOP_EDGE the single parameter is a y limit, so it is scaled on Y.
                this.param0Expr = new Expression(restraintElem.getAttribute("param0"), Expression.ScaleMode.SCALE_Y);
                return;
            case ONCIRCLE:
            case INCIRCLE:
                this.param0Expr = new Expression(restraintElem.getAttribute("param0"), Expression.ScaleMode.SCALE_X);
                this.param1Expr = new Expression(restraintElem.getAttribute("param1"), Expression.ScaleMode.SCALE_Y);
                this.param2Expr = new Expression(restraintElem.getAttribute("param2"), Expression.ScaleMode.SCALE_X);
                return;
            default:
                return;
        }
    }

    /**
     * Matching is exact and case-sensitive; onpath and inpath are accepted here, but neither the
     * parse switch nor the apply methods give them any parameters or behaviour.
     */
    private void parseType(String typeStr) {
        if ("shortcut".equals(typeStr)) {
            this.type = RestraintType.SHORTCUT;
        } else if ("line".equals(typeStr)) {
            this.type = RestraintType.LINE;
        } else if ("rect".equals(typeStr)) {
            this.type = RestraintType.RECT;
        } else if ("oncircle".equals(typeStr)) {
            this.type = RestraintType.ONCIRCLE;
        } else if ("incircle".equals(typeStr)) {
            this.type = RestraintType.INCIRCLE;
        } else if ("onpath".equals(typeStr)) {
            this.type = RestraintType.ONPATH;
        } else if ("inpath".equals(typeStr)) {
            this.type = RestraintType.INPATH;
        } else if ("topedge".equals(typeStr)) {
            this.type = RestraintType.TOP_EDGE;
        }
    }

    // Returns {a, b, c} of the line a*x + b*y + c = 0 through both points.
    public static float[] computeLineCoefficients(float x0, float y0, float x1, float y1) {
        // A vertical line gives 1*x + 0*y - x0 = 0 and a horizontal one gives 0*x + 1*y - y0 = 0.
        // Otherwise the result is slope*x - y + intercept = 0, so (0, 0) to (2, 2) gives {1, -1,
        // 0}.
        float a = 0.0f;
        float b;
        float c;
        if (x0 == x1) {
            c = -x0;
            b = 0.0f;
            a = 1.0f;
        } else if (y0 == y1) {
            c = -y0;
            b = 1.0f;
        } else {
            a = (y0 - y1) / (x0 - x1);
            b = -1.0f;
            c = y0 - ((x0 * (y0 - y1)) / (x0 - x1));
        }
        return new float[]{a, b, c};
    }

    /**
     * A touch within 1 unit of the circle is kept as is; any other touch is scaled along its ray
     * from the centre onto the circle. With centre (0, 0), radius 10 and touch (3, 4), the
     * distance is 5 and the result is (6, 8).
     */
    public float[] projectOntoCircle(float touchX, float touchY, float cx, float cy, float radius) {
        float dist = distance(touchX, touchY, cx, cy);
        if (Math.abs(dist - radius) < 1.0f) {
            return new float[]{touchX, touchY};
        }
        return new float[]{((((touchX - cx) * radius) / dist) + cx), ((((touchY - cy) * radius) / dist) + cy)};
    }

    // Foot of the perpendicular from (x0, y0) to the line a*x + b*y + c = 0.
    public static float[] projectPointOntoLine(float a, float b, float c, float x0, float y0) {
        // Closed-form orthogonal projection. For the line x - y = 0 ({1, -1, 0}) and the point (2,
        // 0), it gives (1, 1).
        return new float[]{((b * ((b * x0) - (a * y0))) - (a * c)) / ((b * b) + (a * a)), ((a * ((a * y0) - (b * x0))) - (b * c)) / ((b * b) + (a * a))};
    }

    /**
     * Needs updateRestraint to have run for a LINE so that lineCoefficients and bounds exist. The
     * x1..y2 arguments are only used to pick the nearer endpoint.
     */
    public float[] projectOntoLine(float touchX, float touchY, float x1, float y1, float x2, float y2) {
        float[] projection;
        if ((this.lineCoefficients[0] * touchX) + (this.lineCoefficients[1] * touchY) + this.lineCoefficients[2] == 0.0f) {
            projection = new float[]{touchX, touchY};
        } else {
            projection = projectPointOntoLine(this.lineCoefficients[0], this.lineCoefficients[1], this.lineCoefficients[2], touchX, touchY);
        }
        // A projection inside the segment's bounding box lies on the segment itself, since it is
        // already on the infinite line.
        if (isInRect(projection[0], projection[1], this.bounds)) {
            return projection;
        }
        // Outside the segment, the result snaps to the endpoint whose x is closer to the
        // projection, or whose y is closer for a vertical line (b == 0), where every x is equal.
        float dist1 = Math.abs(x1 - projection[0]);
        float dist2 = Math.abs(x2 - projection[0]);
        if (this.lineCoefficients[1] == 0.0f) {
            dist1 = Math.abs(y1 - projection[1]);
            dist2 = Math.abs(y2 - projection[1]);
        }
        if (dist1 < dist2) {
            projection[0] = this.rect[0];
            projection[1] = this.rect[1];
        } else {
            projection[0] = this.rect[2];
            projection[1] = this.rect[3];
        }
        return projection;
    }

    /**
     * Compares the computed distance with == on floats, so only exact equality counts.
     */
    public static boolean isDistanceEqual(float x1, float y1, float x2, float y2, float limitDistance) {
        return distance(x1, y1, x2, y2) == limitDistance;
    }

    public static boolean isDistanceLessThan(float x1, float y1, float x2, float y2, float limitDistance) {
        return distance(x1, y1, x2, y2) < limitDistance;
    }

    public float[] getLineCoefficients() {
        return this.lineCoefficients;
    }

    public float getLineLength() {
        return this.lineLength;
    }

    public String getShortcut() {
        return this.shortcut;
    }

    public RestraintType getType() {
        return this.type;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public void setType(RestraintType type) {
        this.type = type;
    }

    @Override
    public void update(Observable observable, Object data) {
        updateRestraint();
    }

    public void updateRestraint() {
        // Each expression re-registers its observers before it is evaluated. A null expression
        // leaves its rect slot at its earlier value, which is 0 for a new instance.
        if (this.param0Expr != null) {
            this.param0Expr.registerObservers();
            this.rect[0] = (float) this.param0Expr.evaluate();
        }
        if (this.param1Expr != null) {
            this.param1Expr.registerObservers();
            this.rect[1] = (float) this.param1Expr.evaluate();
        }
        if (this.param2Expr != null) {
            this.param2Expr.registerObservers();
            this.rect[2] = (float) this.param2Expr.evaluate();
        }
        if (this.param3Expr != null) {
            this.param3Expr.registerObservers();
            this.rect[3] = (float) this.param3Expr.evaluate();
        }
        // Only LINE derives extra data: its coefficients and length, and its bounding box, which
        // is allocated once and then reused in place.
        if (this.type == RestraintType.LINE) {
            this.lineCoefficients = computeLineCoefficients(this.rect[0], this.rect[1], this.rect[2], this.rect[3]);
            this.lineLength = (float) Math.sqrt(Math.pow((double) (this.rect[0] - this.rect[2]), 2.0d) + Math.pow((double) (this.rect[1] - this.rect[3]), 2.0d));
            if (this.bounds == null) {
                this.bounds = new float[4];
            }
            this.bounds[0] = this.rect[0] <= this.rect[2] ? this.rect[0] : this.rect[2];
            this.bounds[1] = this.rect[1] <= this.rect[3] ? this.rect[1] : this.rect[3];
            this.bounds[2] = this.rect[0] >= this.rect[2] ? this.rect[0] : this.rect[2];
            this.bounds[3] = this.rect[1] >= this.rect[3] ? this.rect[1] : this.rect[3];
        }
    }
}
