/*
 * Base class for items on a LockLayer that are built from XML, placed by expressions, drawn
 * through a matrix of their own and driven by touch. parse reads attributes into Expression
 * objects, each bound to one slot of the values array, and creates any animation children.
 * setLayoutData then evaluates those expressions once, lets the subclass lay out, and registers
 * expression observers. On each frame, release() updates expression flags, animations and the
 * fling tween, draw() rebuilds the matrix and the on-screen bounds, and render() paints
 * drawContent through that matrix. Touch callbacks move slots 2 and 3 and switch the state in slot
 * 20, and setValue keeps the previous position in lastX and lastY for enter and leave tests.
 */
package com.dravetra.launcher.theme.engine.core.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.expression.Expression;
import com.dravetra.launcher.theme.engine.core.listener.LockClickListener;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.OnSwipeRightListener;
import unnamed.OnSwipeUpListener;
import unnamed.OnUpListener;
import unnamed.OnHideListener;
import unnamed.RectUtil;
import unnamed.AlphaAnimation;
import unnamed.FrameAnimationItem;
import unnamed.ObserverUtil;
import unnamed.Hittable;
import unnamed.Positionable;
import unnamed.ShapeItem;
import unnamed.ParameterContainer;
import unnamed.ImageItem;
import unnamed.DragMoveEvent;
import unnamed.TouchEvent;
import unnamed.ObservableValue;
import unnamed.ParseContext;
import unnamed.TouchListener;
import unnamed.LayoutData;
import unnamed.OnPressListener;
import unnamed.PositionAnimation;
import unnamed.OnItemMoveListener;
import unnamed.RotateAnimation;
import unnamed.OnItemUpListener;
import unnamed.ScaleAnimation;
import unnamed.OnItemTouchListener;
import unnamed.SkewAnimation;
import unnamed.OnShowListener;
import unnamed.OnFocusListener;
import unnamed.OnEnterListener;
import unnamed.OnScaleListener;
import unnamed.OnLeaveListener;
import unnamed.OnSwipeDownListener;
import unnamed.LockItemListener;
import unnamed.OnHitListener;
import unnamed.StringUtil;

/**
 * Slots of values as this class uses them: 0 and 1 base position, 2 and 3 current position, 4 and
 * 5 center, 6 scale, 8 rotation, 9 alpha, 10 and 11 width and height, 12 to 15 mapped bounds
 * (left, right, top, bottom), 16 and 17 offset from the parent, 20 touch state, 21 to 25 and 29
 * animation states, 26 visible, 30 and 31 skew. Subclasses supply initLayout, drawContent and
 * onLayoutChange. A child's draw reads parent.transform, so the parent has to be drawn first for
 * the child to use that frame's matrix.
 */
public abstract class LockItem implements Positionable, Hittable {
    /**
     * Values stored in slot 20 by setStateValue: 0 idle, 1 active (pressed or focused), 2
     * dragging. STATE_IDLE also serves throughout as a plain zero, for example in notifyChanged
     * calls and loop starts.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * onSwipe reacts only when the difference on an axis is strictly greater than this, so a
     * difference of exactly 100 fires nothing.
     */
    public static final float SWIPE_THRESHOLD = 100.0F;
    /**
     * Same duration as the 250L literal that onFling passes to the tween.
     */
    public static final int ANIMATION_DURATION = 250;
    public static final int STATE_DRAGGING = 2;
    /**
     * Match the scrollDirection values that parse sets for scroll="x" (0) and scroll="y" (1).
     */
    public static final int SCROLL_X = 0;
    public static final int SCROLL_Y = 1;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CUSTOM = 1;
    /**
     * Set to 1 by parse only when the rotate_mode attribute is exactly "1".
     */
    public int rotateMode = 0;

    /**
     * Set to 1 by parse only when the alpha_mode attribute is exactly "1".
     */
    public int alphaMode = STATE_IDLE;

    /**
     * Rebuilt as a new Matrix on each draw call. It stays null until the first draw, and render
     * draws nothing while it is null.
     */
    public Matrix transform;

    /**
     * True while the PropertyTween is running. checkAnimationsActive treats it like an active
     * animation and keeps requesting redraws.
     */
    public boolean animating;

    public boolean slideable;

    // Indexed item properties (position, center, size, state, bounds, ...)
    public float[] values = new float[32];

    /**
     * Raised by the clickable, long-clickable, draggable, scrollable and slideable setters, and by
     * parse for the matching attributes.
     */
    public boolean needsLayout;

    public boolean clickable;

    public boolean longClickable;

    public LockLayer layer;

    public boolean dragable;

    /**
     * Obtained from the LayoutData using the restraint name. When it is present, moveTo hands the
     * new position to it, and findChildAt first passes the touch point through constrainPoint.
     */
    public RestraintElement touchTransformer;

    public boolean scrollable;

    /**
     * -1 means not scrollable, 0 scrolls along x (slot 2) and 1 along y (slot 3). scrollBy and
     * onFling do nothing for any other value.
     */
    public int scrollDirection = -1;

    /**
     * Area that scrollBy and onFling use to work out the allowed range for the scrolled
     * coordinate.
     */
    public RectF scrollBounds = new RectF();

    /**
     * Previous y, saved by setValue just before slot 3 is overwritten. Enter, leave and front/back
     * searches compare it against the current y.
     */
    public float lastY;

    /**
     * Set by most value changes and touch handlers, and recomputed by checkAnimationsActive.
     */
    public boolean needsRedraw;

    public String name;

    /**
     * Name passed to LayoutData.getCoordinateMapper, read from the restraint attribute.
     */
    public String restraint;

    /**
     * baseX, baseY and visible are always created by parse. The other expressions stay null when
     * their attribute is empty, and each use of them checks for null.
     */
    public Expression baseX;

    public Expression baseY;

    public Expression centerX;

    public Expression centerY;

    public Expression width;

    public Expression height;

    public Expression alpha;

    public Expression scale;

    public Expression rotate;

    public Expression skewX;

    public Expression skewY;

    public Expression visible;

    /**
     * Lists searched by findFrontItem and findBackItem. Front items are checked first when
     * entering and last when leaving.
     */
    public ArrayList<LockItem> frontItems;

    public ArrayList<LockItem> backItems;

    /**
     * Items tested by checkEnterItems and checkLeaveItems against the last move.
     */
    public ArrayList<LockItem> enterItems;

    public ArrayList<LockItem> leaveItems;

    public ArrayList<LockItem> childItems;

    public AlphaAnimation alphaAnimation;

    public RotateAnimation rotateAnimation;

    public PositionAnimation positionAnimation;

    public ScaleAnimation scaleAnimation;

    public FrameAnimationItem frameAnimation;

    public SkewAnimation skewAnimation;

    /**
     * When set, draw treats position slots as relative to this item and concatenates its
     * transform.
     */
    public LockItem parent;

    public int index;

    /**
     * Created lazily by the first onFling that starts a scroll, then reused.
     */
    public PropertyTween animator;

    /**
     * Copy of the ParseContext string, also used as the key for ParameterContainer.putLockItem.
     */
    public String source;

    public OnShowListener showListener;

    public OnHideListener hideListener;

    public OnScaleListener scaleListener;

    public OnEnterListener enterListener;

    public OnLeaveListener leaveListener;

    /**
     * Fired by onSwipe when x1 - x2 is below -100. It is called through onLockItemChanged.
     */
    public LockItemListener swipeLeftListener;

    public OnSwipeRightListener swipeRightListener;

    public OnSwipeUpListener swipeUpListener;

    public OnSwipeDownListener swipeDownListener;

    public OnUpListener upListener;

    public OnPressListener pressListener;

    public TouchListener touchListener;

    public OnItemMoveListener itemMoveListener;

    public OnItemUpListener itemUpListener;

    public OnItemTouchListener itemTouchListener;

    public OnFocusListener focusListener;

    public LockClickListener clickListener;

    public OnHitListener hitListener;

    /**
     * One observable per slot, filled in the constructor. A slot that changes notifies the
     * expressions that addExpressionObserver registered on it.
     */
    public ObservableValue[] valueObservers = new ObservableValue[32];

    /**
     * Stays 0 unless parse reads a bgcolor that Color.parseColor accepts.
     */
    public int backgroundColor;

    /**
     * Previous x, saved by setValue just before slot 2 is overwritten.
     */
    public float lastX;

    /**
     * After draw, holds the item's rectangle mapped through its full matrix. contains, checkHit
     * and onDrag's snapping read it.
     */
    public RectF bounds = new RectF();

    public Matrix tmpMatrix = new Matrix();

    public boolean keepAspectRatio = false;

    public int scaleMode = STATE_IDLE;

    /**
     * Observers are filled here so that every slot index 0 to 31 has one before parse binds any
     * Expression to it.
     */
    public LockItem(LockLayer layer)
    {
        this.layer = layer;
        ObserverUtil.fillObservers(this.valueObservers);
    }

    /**
     * Static accessors so that the inner PropertyTween can read and change the outer item's
     * animating flag.
     */
    public static boolean isAnimating(LockItem item) {
        return item.animating;
    }

    /**
     * Returns the value that was passed in.
     */
    public static boolean setAnimating(LockItem item, boolean animating) {
        item.animating = animating;
        return animating;
    }

    public LockLayer getLayer() {
        return this.layer;
    }

    /**
     * needsLayout simply follows the flag, so turning long click off also clears a layout request
     * set by other setters.
     */
    public void setLongClickable(boolean longClickable) {
        this.longClickable = longClickable;
        this.needsLayout = this.longClickable;
        if (this.layer != null) {
            this.layer.setLClickable(this.longClickable);
        }
    }

    public String getName() {
        return this.name;
    }

    public void setEnterItems(ArrayList<LockItem> enterItems) {
        this.enterItems = enterItems;
    }

    /**
     * Multiplies this item's alpha by every ancestor's slot 9. Example: 0.5 here under a parent at
     * 0.8 gives 0.4. An item without a parent returns its own alpha.
     */
    public float getAbsoluteAlpha() {
        float alpha = getValue(9);
        for (LockItem item = this.parent; item != null; item = item.parent) {
            alpha *= item.getValue(9);
        }
        return alpha;
    }

    public void setEnterListener(OnEnterListener enterListener) {
        this.enterListener = enterListener;
    }

    /**
     * These getters need a non-null layer, and getScaledValue and updateBounds reach layer scales
     * through them.
     */
    public float getLayerScale() {
        return this.layer.getScale();
    }

    public void setScaleListener(OnScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public float getLayerScaleX() {
        return this.layer.getScaleX();
    }

    public void setLeaveItems(ArrayList<LockItem> leaveItems) {
        this.leaveItems = leaveItems;
    }

    public float getLayerScaleY() {
        return this.layer.getScaleY();
    }

    public void setLeaveListener(OnLeaveListener leaveListener) {
        this.leaveListener = leaveListener;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Calls initLayout first so that the sizes are current, then stores the offset between the
     * top-left corners, each taken as position minus half the size. Example: a child at (150,120)
     * sized 100x40 has corner (100,100); a parent at (100,80) sized 200x160 has corner (0,0); the
     * offset in slots 16 and 17 is (100,100).
     */
    public void setParent(LockItem parent) {
        this.parent = parent;
        if (this.parent != null) {
            initLayout();
            this.values[16] = (getValue(2) - getValue(10) * 0.5F - (this.parent.getValue(2) - this.parent.getValue(10) * 0.5F));
            this.values[17] = (getValue(3) - getValue(11) * 0.5F - (this.parent.getValue(3) - this.parent.getValue(11) * 0.5F));
        }
    }

    /**
     * Fires the listener for the first enter item that contains the current position but did not
     * contain lastX/lastY. The break limits this to one callback per call, so list order decides
     * which overlapping item wins.
     */
    public void checkEnterItems() {
        if ((this.enterListener != null) && (this.enterItems != null)) {
            int count = this.enterItems.size();
            for (int i = STATE_IDLE; i < count; i++) {
                LockItem item = (LockItem) this.enterItems.get(i);
                if (!item.contains(this.lastX, this.lastY)) {
                    if (item.contains(this.values[2], this.values[3])) {
                        this.enterListener.onEnter(item);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike parse, this only sets the flags and tells the layer; it does not add the item to the
     * layer's touch list.
     */
    public void setScrollable(boolean scrollable, int direction) {
        this.scrollable = scrollable;
        this.scrollDirection = direction;
        this.needsLayout = true;
        if (this.layer != null) {
            this.layer.setScrollable(this.scrollable);
        }
    }

    /**
     * Mirror of checkEnterItems: the first leave item that held the previous position but not the
     * current one gets one onLeave callback.
     */
    public void checkLeaveItems() {
        if ((this.leaveListener != null) && (this.leaveItems != null)) {
            int count = this.leaveItems.size();
            for (int i = STATE_IDLE; i < count; i++) {
                LockItem item = (LockItem) this.leaveItems.get(i);
                if (item.contains(this.lastX, this.lastY)) {
                    if (!item.contains(this.values[2], this.values[3])) {
                        this.leaveListener.onLeave(item);
                        break;
                    }
                }
            }
        }
    }

    public void setSwipeDownListener(OnSwipeDownListener swipeDownListener) {
        this.swipeDownListener = swipeDownListener;
    }

    public void setSwipeLeftListener(LockItemListener swipeLeftListener) {
        this.swipeLeftListener = swipeLeftListener;
    }

    public void setHitListener(OnHitListener hitListener) {
        this.hitListener = hitListener;
    }

    /**
     * Copies every expression into its slot, writing and notifying only when the value differs,
     * always with argument 0. Fallbacks when there is no expression: center uses the position,
     * alpha 1, rotation 0, scale 1, skew 0, visible 1. Width and height are left as they are.
     * baseX and baseY must already exist, which parse guarantees.
     */
    private void evaluateExpressions() {
        float x = (float) this.baseX.evaluate();
        float y = (float) this.baseY.evaluate();
        float value;
        if (this.values[0] != x) {
            this.values[0] = x;
            this.valueObservers[0].notifyChanged(STATE_IDLE);
        }
        if (this.values[1] != y) {
            this.values[1] = y;
            this.valueObservers[1].notifyChanged(STATE_IDLE);
        }
        // The current position is reset to the base position, so each layout pass discards any
        // drag or scroll offset held in slots 2 and 3.
        if (this.values[2] != x) {
            this.values[2] = x;
            this.valueObservers[2].notifyChanged(STATE_IDLE);
        }
        if (this.values[3] != y) {
            this.values[3] = y;
            this.valueObservers[3].notifyChanged(STATE_IDLE);
        }
        // The center falls back to the freshly reset position, so without centerx the pivot that
        // draw computes (center minus base) is 0.
        if (this.centerX != null) {
            value = (float) this.centerX.evaluate();
        } else {
            value = this.values[2];
        }
        if (this.values[4] != value)
        {
            this.values[4] = value;
            this.valueObservers[4].notifyChanged(STATE_IDLE);
        }
        if (this.centerY != null) {
            value = (float) this.centerY.evaluate();
        } else {
            value = this.values[3];
        }
        if (this.values[5] != value)
        {
            this.values[5] = value;
            this.valueObservers[5].notifyChanged(STATE_IDLE);
        }
        // Without a width expression, slot 10 keeps whatever the subclass or an earlier setValue
        // stored.
        if (this.width != null) {
            value = (float) this.width.evaluate();

            if (this.values[10] != value)
            {
                this.values[10] = value;
                this.valueObservers[10].notifyChanged(STATE_IDLE);
            }
        }
        if (this.height != null) {
            value = (float) this.height.evaluate();

            if (this.values[11] != value)
            {
                this.values[11] = value;
                this.valueObservers[11].notifyChanged(STATE_IDLE);
            }
        }

        if (this.alpha != null) {
            value = (float) this.alpha.evaluate();
        } else {
            value = 1.0F;
        }

        if (this.values[9] != value)
        {
            this.values[9] = value;
            this.valueObservers[9].notifyChanged(STATE_IDLE);
        }

        if (this.rotate != null) {
            value = (float) this.rotate.evaluate();

            // Angles that are a whole number of turns count as no rotation
            float normalized = Math.abs(value) % 360.0F;

            // Only the magnitude is tested, so the sign is kept otherwise. Example: -90 gives 90
            // here and slot 8 stays -90, while -360.005 gives 0.005 and becomes 0.
            if ((normalized < 0.01F) || (normalized > 359.9F))
                value = STATE_IDLE;
        }
        else
        {
            value = STATE_IDLE;
        }

        if (this.values[8] != value)
        {
            this.values[8] = value;
            this.valueObservers[8].notifyChanged(STATE_IDLE);
        }

        if (this.scale != null) {
            value = (float) this.scale.evaluate();
        } else {
            value = 1.0F;
        }

        if (this.values[6] != value)
        {
            this.values[6] = value;
            this.valueObservers[6].notifyChanged(STATE_IDLE);
        }

        if (this.skewX != null) {
            value = (float) this.skewX.evaluate();
        } else {
            value = STATE_IDLE;
        }

        if (this.values[30] != value)
        {
            this.values[30] = value;
            this.valueObservers[30].notifyChanged(STATE_IDLE);
        }

        if (this.skewY != null) {
            value = (float) this.skewY.evaluate();
        } else {
            value = STATE_IDLE;
        }

        if (this.values[31] != value)
        {
            this.values[31] = value;
            this.valueObservers[31].notifyChanged(STATE_IDLE);
        }

        if (this.visible != null) {
            value = (float) this.visible.evaluate();
        } else {
            value = 1.0F;
        }

        if (value != this.values[26])
        {
            this.values[26] = value;
            this.valueObservers[26].notifyChanged(STATE_IDLE);
        }
    }

    /**
     * Order matters: expressions are evaluated before initLayout so that the subclass sees current
     * sizes and positions, observers are registered after that, and animations are reset last. A
     * null layout keeps the earlier touchTransformer.
     */
    public void setLayoutData(LayoutData layout) {
        if (layout != null) {
            this.touchTransformer = layout.getCoordinateMapper(this.restraint);
        }
        evaluateExpressions();
        initLayout();
        releaseExpressions();
        if (this.alphaAnimation != null) {
            this.alphaAnimation.reset();
        }
        if (this.rotateAnimation != null) {
            this.rotateAnimation.reset();
        }
        if (this.positionAnimation != null) {
            this.positionAnimation.reset();
        }
        if (this.scaleAnimation != null) {
            this.scaleAnimation.reset();
        }
        if (this.skewAnimation != null)
            this.skewAnimation.reset();
    }

    public void setSwipeRightListener(OnSwipeRightListener swipeRightListener) {
        this.swipeRightListener = swipeRightListener;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public void setSwipeUpListener(OnSwipeUpListener swipeUpListener) {
        this.swipeUpListener = swipeUpListener;
    }

    public boolean shouldRedraw() {
        return this.needsRedraw;
    }

    /**
     * Always raises needsLayout, even when slideable is set to false.
     */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        this.needsLayout = true;
        if (this.layer != null) {
            this.layer.setSlideable(this.slideable);
        }
    }

    /**
     * A drag query (type 2) is refused while the item is idle. Any other type, or a non-idle
     * state, falls through to the dragable flag.
     */
    public boolean acceptsTouch(int touchType) {
        if ((this.values[20] == 0.0F) && (touchType == 2))
            return false;
        return this.dragable;
    }

    /**
     * Writes slot 20 directly instead of going through setValue, so lastX/lastY are untouched and
     * no observer of slot 20 is notified. It only marks the item for redraw and resumes UI
     * refresh.
     */
    public void setStateValue(int value)
    {
        this.values[20] = value;
        this.needsRedraw = true;
        Variables.resumeRefreshUI();
    }

    public boolean isLongClickable() {
        return this.longClickable;
    }

    public void setUpListener(OnUpListener upListener) {
        this.upListener = upListener;
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    public void setHideListener(OnHideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * Tests the segment from (x1,y1) to (x2,y2) against the mapped bounds. hitListener is called
     * without a null check, so it must be set before hits can occur.
     */
    public boolean checkHit(float x1, float y1, float x2, float y2) {
        if (RectUtil.intersectsLine(x1, y1, x2, y2, this.bounds)) {
            this.hitListener.onHit(this);
            return true;
        }
        return false;
    }

    /**
     * Stored as given: x1 left, y1 top, x2 right, y2 bottom.
     */
    public void setScrollBounds(float x1, float y1, float x2, float y2) {
        this.scrollBounds.left = x1;
        this.scrollBounds.top = y1;
        this.scrollBounds.right = x2;
        this.scrollBounds.bottom = y2;
    }

    public abstract void onLayoutChange();

    /**
     * Starts from the local rectangle (0,0,width,height) from updateBounds and maps it through the
     * whole matrix, parent included for children. The results go to slots 12 to 15 in the order
     * left, right, top, bottom. A null matrix leaves bounds and slots unchanged.
     */
    public void applyMatrix(Matrix transform) {
        if (transform != null) {
            updateBounds();
            transform.mapRect(this.bounds);
            this.values[12] = this.bounds.left;
            this.values[14] = this.bounds.top;
            this.values[13] = this.bounds.right;
            this.values[15] = this.bounds.bottom;
        }
    }

    public void onPrepare() {
    }

    public void onStringAttr(String attrs) {
    }

    /**
     * For a LockText, only the first call after wasTouched was cleared moves the item. That call
     * sets the flag and every later call returns at once. Otherwise the restraint mapper decides
     * the new position, or slots 2 and 3 are set and notified directly.
     */
    public void moveTo(float x, float y) {
        if ((this instanceof LockText)) {
            LockText text = (LockText) this;
            if (!text.wasTouched)
                text.wasTouched = true;
            else {
                return;
            }
        }

        if (this.touchTransformer != null) {
            this.touchTransformer.applyToItem(this, x, y);
        }
        else {
            setValueAndNotify(2, x);
            setValueAndNotify(3, y);
        }
    }

    /**
     * Unlike setValueAndNotify, this sends the given value to the slot's observers and changes no
     * slot.
     */
    public void notifyObserver(int index, int value)
    {
        this.needsRedraw = true;
        Variables.resumeRefreshUI();
        this.valueObservers[index].notifyChanged(value);
    }

    /**
     * The coordinates are not used; any touch is passed on as a double-click callback.
     */
    public void onTouch(float x, float y) {
        if (this.touchListener != null)
            this.touchListener.onDoubleClick(this);
    }

    /**
     * Only a clickable item in the idle state reacts. The press listener runs before the state
     * changes, so it still sees slot 20 as 0, and afterwards the item is active.
     */
    public void onPress(TouchEvent event) {
        if (this.clickable) {
            this.needsRedraw = true;
            Variables.resumeRefreshUI();
            if (this.values[20] == STATE_IDLE) {
                if (this.pressListener != null) {
                    this.pressListener.onPress(this, event);
                }
                setStateValue(STATE_ACTIVE);
            }
        }
    }

    /**
     * While dragging a non-idle draggable item, the touch point is tested against the children. If
     * it is over one, the item snaps to that child: to the center of its mapped bounds when the
     * child has a parent, or else to its position slots. Otherwise it follows the point.
     */
    public void onDrag(float old_tfx, float old_tfy, TouchEvent event)
    {
        boolean found = false;
        LockItem currItem;
        if ((acceptsTouch(2)) && ((currItem = findChildAt((int) old_tfx, (int) old_tfy)) != null)) {
            if (currItem.parent != null)
                moveTo(currItem.bounds.centerX(), currItem.bounds.centerY());
            else {
                moveTo(currItem.values[2], currItem.values[3]);
            }
            found = true;
        }
        if (!found)
            moveTo(old_tfx, old_tfy);
    }

    /**
     * Starts a tween only when the scrolled coordinate lies strictly inside the range. Example for
     * x: scrollBounds left 0 and width 1000 with a content width of 2000 give min 0 and max 1000,
     * so x must be between them. A fling with speed 0 uses a direction factor of 1.
     */
    public void onFling(int velX, int velY)
    {
        float speed = (float)Math.hypot(velX, velY);
        if (this.scrollDirection == STATE_IDLE) {
            int min = (int)(this.scrollBounds.left + this.scrollBounds.width() - this.bounds.width() / 2.0F);
            int max = (int)(this.scrollBounds.left + this.bounds.width() / 2.0F);
            if ((this.values[2] > min) && (this.values[2] < max)) {
                float facx;
                if (speed != 0.0F) {
                    facx = velX / speed;
                } else {
                    facx = 1.0F;
                }
                // Distance grows with the square of speed. Example: velocities (300,400) give
                // speed 500 and facx 0.6. With a deceleration factor of 5000 the distance is
                // 250000/10000 = 25, and 25 * 0.6 rounds to 15 added to x before clamping.
                int scrolldist = (int)(speed * speed / (2.0F * ParameterContainer.decelerationFactor));

                scrolldist = (int)(this.values[2] + Math.round(scrolldist * facx));
                // The target is clamped to the same range used in the test above, so the tween
                // never ends outside it.
                scrolldist = Math.min(scrolldist, max);
                scrolldist = Math.max(scrolldist, min);

                if (this.animator == null)
                    this.animator = new PropertyTween();

                // The true flag makes the tween drive slot 2 and call notifyVisibility(true) when
                // it ends.
                this.animator.start(250L, this.values[2], scrolldist, true);
            }
        } else if (this.scrollDirection == 1) {
            int min = (int)(this.scrollBounds.top + this.scrollBounds.height() - this.bounds.height() / 2.0F);
            int max = (int)(this.scrollBounds.top + this.bounds.height() / 2.0F);
            if ((this.values[3] > min) && (this.values[3] < max)) {
                float facy;
                if (speed != 0.0F)
                    facy = velY / speed;
                else
                    facy = 1.0F;
                int scrolldist = (int)(speed * speed / (2.0F * ParameterContainer.decelerationFactor));
                scrolldist = (int)(this.values[3] + Math.round(scrolldist * facy));
                scrolldist = Math.min(scrolldist, max);
                scrolldist = Math.max(scrolldist, min);
                if (this.animator == null)
                    this.animator = new PropertyTween();

                // The false flag makes the tween drive slot 3 and call notifyVisibility(false)
                // when it ends.
                this.animator.start(250L, this.values[3], scrolldist, false);
            }
        }
    }

    /**
     * The offset is added to the current position and goes through moveTo, so the LockText guard
     * and the restraint mapper apply. The event is not used.
     */
    public void moveBy(float distX, float distY, TouchEvent event) {
        moveTo(this.values[2] + distX, this.values[3] + distY);
    }

    /**
     * Returns whether a focus listener was there to receive the call.
     */
    public boolean notifyFocus() {
        if (this.focusListener != null) {
            this.focusListener.onFocus(this);
            return true;
        }
        return false;
    }

    /**
     * A rectangle with zero or negative width or height contains nothing. The test is half-open,
     * so a point on the right or bottom edge is outside.
     */
    @Override
    public boolean contains(float x, float y) {
        return (this.bounds.left < this.bounds.right) && (this.bounds.top < this.bounds.bottom) && (x >= this.bounds.left) && (x < this.bounds.right) && (y >= this.bounds.top) && (y < this.bounds.bottom);
    }

    /**
     * Passes moves on to the scale listener only while the item is active or dragging.
     */
    public void onMove(DragMoveEvent event) {
        if ((this.values[20] == 1.0F) || (this.values[20] == 2.0F))
            if (this.scaleListener != null)
                this.scaleListener.onMove(this, event);
    }

    /**
     * A step that would leave the range is dropped entirely rather than clamped. Example with min
     * 0 and max 1000 for x: at x 990, a distance of 20 gives 1010 and the item does not move at
     * all.
     */
    public void scrollBy(float distX, float distY)
    {
        if (this.scrollDirection == STATE_IDLE) {
            float currX = this.values[2];
            float target = currX + distX;
            if ((target >= this.scrollBounds.left + this.scrollBounds.width() - this.bounds.width() / 2.0F) && (target <= this.scrollBounds.left + this.bounds.width() / 2.0F)) {
                setValueAndNotify(2, target);
            }
        } else if (this.scrollDirection == 1) {
            float currY = this.values[3];
            float target = currY + distY;
            if ((target >= this.scrollBounds.top + this.scrollBounds.height() - this.bounds.height() / 2.0F) && (target <= this.scrollBounds.top + this.bounds.height() / 2.0F))
                setValueAndNotify(3, target);
        }
    }

    /**
     * Each axis is checked on its own, so a diagonal gesture can fire one horizontal and one
     * vertical listener. Example: x1 50 and x2 200 give dx -150, which fires swipeLeftListener.
     */
    public void onSwipe(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        if ((dx < 0) && (SWIPE_THRESHOLD < -dx)) {
            if (this.swipeLeftListener != null)
                this.swipeLeftListener.onLockItemChanged(this);
        }
        else if ((dx > 0) && (SWIPE_THRESHOLD < dx)) {
            if (this.swipeRightListener != null) {
                this.swipeRightListener.onSwipeRight(this);
            }
        }

        if ((dy < 0) && (SWIPE_THRESHOLD < -dy)) {
            if (this.swipeUpListener != null)
                this.swipeUpListener.onSwipeUp(this);
        }
        else if ((dy > 0) && (SWIPE_THRESHOLD < dy))
            if (this.swipeDownListener != null)
                this.swipeDownListener.onSwipeDown(this);
    }

    /**
     * Subscribes the expression to changes of one slot, so it is notified when that slot changes.
     */
    public void addExpressionObserver(int index, Expression exp)
    {
        this.valueObservers[index].addObserver(exp);
    }

    /**
     * Returns an active or dragging clickable item to idle. The up listener runs before the state
     * is cleared.
     */
    public void onRelease(TouchEvent event)
    {
        if (this.clickable) {
            this.needsRedraw = true;
            Variables.resumeRefreshUI();
            if ((this.values[20] == 1.0F) || (this.values[20] == 2.0F))
            {
                if (this.upListener != null) {
                    this.upListener.onUp(this, event);
                }
                setStateValue(STATE_IDLE);
            }
        }
    }

    public void registerSlideable()
    {
        if (this.layer != null)
            this.layer.addToSlideOverList(this);
    }

    public void registerTouch()
    {
        if (this.layer != null)
            this.layer.addToTouchList(this);
    }

    /**
     * Does nothing without a layer. With one, it forces the item clickable and active and makes it
     * the layer's focus item.
     */
    public void focus()
    {
        if (this.layer != null)
        {
            this.clickable = true;
            setStateValue(STATE_ACTIVE);
            this.layer.setFoucusItem(this);
        }
    }

    /**
     * Per-frame update. Expression flags are set before the animations run, and the fling tween
     * steps after the animations, so its write to slot 2 or 3 comes last in the frame.
     */
    public void release()
    {
        updateExpressionFlags();
        if (this.alphaAnimation != null) {
            this.alphaAnimation.update();
        }
        if (this.rotateAnimation != null) {
            this.rotateAnimation.update();
        }
        if (this.positionAnimation != null) {
            this.positionAnimation.update();
        }
        if (this.scaleAnimation != null) {
            this.scaleAnimation.update();
        }
        if (this.frameAnimation != null) {
            this.frameAnimation.update();
        }
        if (this.animator != null) {
            this.animator.step();
        }
        if (this.skewAnimation != null)
            this.skewAnimation.update();
    }

    /**
     * Clears the touch state without notification, then moves back to the base position with
     * notification.
     */
    public void reset()
    {
        this.values[20] = 0.0F;
        resetPosition();
    }

    /**
     * A child's origin is its drag offset (current minus base) plus its offset from the parent, so
     * it is local to the parent and then combined with parent.transform. A parent-less item uses
     * its current position. The pivot is the center relative to the base.
     */
    public void draw(Canvas canvas)
    {
        float scale = getValue(6);
        float originX = getValue(2);
        float originY = getValue(3);
        this.transform = new Matrix();
        if (this.parent != null) {
            originX = this.values[2] - this.values[0] + this.values[16];
            originY = this.values[3] - this.values[1] + this.values[17];
        }
        this.transform.preTranslate(originX, originY);
        float cx = getValue(4) - getValue(0);
        float cy = getValue(5) - getValue(1);
        // Because every step is pre-concatenated, a point is scaled first, then rotated, then
        // skewed, and finally translated.
        this.transform.preSkew(getValue(30), getValue(31), cx, cy);
        float rotate = getValue(8);
        if (rotate != 0.0F) {
            this.transform.preRotate(rotate, cx, cy);
        }
        // Scales within 0.001 of 1 are skipped to avoid a near-identity step.
        if ((scale < 0.999F) || (scale > 1.001F)) {
            this.transform.preScale(scale, scale, cx, cy);
        }
        // The combined matrix is used only for bounds; this.transform stays local, which is what
        // render concatenates onto the canvas.
        if (this.parent != null) {
            Matrix matrix = new Matrix(this.transform);
            matrix.postConcat(this.parent.transform);
            applyMatrix(matrix);
        }
        else {
            applyMatrix(this.transform);
        }
    }

    /**
     * Copies the base position into the current position through setValueAndNotify, so lastX/lastY
     * take the pre-reset position.
     */
    public void resetPosition() {
        setValueAndNotify(2, this.values[0]);
        setValueAndNotify(3, this.values[1]);
        this.needsRedraw = true;
        Variables.resumeRefreshUI();
    }

    /**
     * Sets each expression's valid flag. Base x and y are valid only while slot 21 is 0 and the
     * item is not active. Alpha, scale and rotate follow slots 24, 23 and 22. Both skew
     * expressions follow slot 29, the slot that setValue forwards to skewAnimation.
     */
    public void updateExpressionFlags() {
        if ((this.values[21] == STATE_IDLE) && (this.values[20] != 1.0F)) {
            this.baseX.valid = true;
            this.baseY.valid = true;
        } else {
            this.baseX.valid = false;
            this.baseY.valid = false;
        }

        if (this.alpha != null) {
            if (this.values[24] != STATE_IDLE)
            {
                this.alpha.valid = false;
            }
            else {
                this.alpha.valid = true;
            }
        }
        if (this.scale != null) {
            if (this.values[23] != STATE_IDLE)
            {
                this.scale.valid = false;
            }
            else {
                this.scale.valid = true;
            }
        }
        if (this.rotate != null) {
            if (this.values[22] != STATE_IDLE)
            {
                this.rotate.valid = false;
            }
            else {
                this.rotate.valid = true;
            }
        }
        if (this.skewX != null) {
            if (this.values[29] != STATE_IDLE)
            {
                this.skewX.valid = false;
            }
            else {
                this.skewX.valid = true;
            }
        }
        if (this.skewY != null)
            if (this.values[29] != STATE_IDLE)
            {
                this.skewY.valid = false;
            }
            else
                this.skewY.valid = true;
    }

    /**
     * Registers observers for every expression that exists. baseX and baseY are used without a
     * null check, so parse must have run.
     */
    private void releaseExpressions() {
        this.baseX.registerObservers();
        this.baseY.registerObservers();
        if (this.alpha != null) {
            this.alpha.registerObservers();
        }
        if (this.scale != null) {
            this.scale.registerObservers();
        }
        if (this.rotate != null) {
            this.rotate.registerObservers();
        }
        if (this.width != null) {
            this.width.registerObservers();
        }
        if (this.height != null) {
            this.height.registerObservers();
        }
        if (this.visible != null) {
            this.visible.registerObservers();
        }
        if (this.centerX != null) {
            this.centerX.registerObservers();
        }
        if (this.centerY != null)
            this.centerY.registerObservers();
        if (this.skewX != null) {
            this.skewX.registerObservers();
        }
        if (this.skewY != null) {
            this.skewY.registerObservers();
        }
    }

    /**
     * Produces the unmapped local rectangle that applyMatrix transforms. ImageItem and ShapeItem
     * sizes are divided by the layer scale; other items use slots 10 and 11 as stored.
     */
    public void updateBounds()
    {
        this.bounds.top = STATE_IDLE;
        this.bounds.left = STATE_IDLE;
        if ((!(this instanceof ImageItem)) && (!(this instanceof ShapeItem))) {
            this.bounds.right = getValue(10);
            this.bounds.bottom = getValue(11);
        } else {
            this.bounds.right = getScaledValue(10);
            this.bounds.bottom = getScaledValue(11);
        }
    }

    /**
     * The redraw flag is cleared and stays cleared only when every existing animation has state 0
     * and no tween is running. Otherwise it is set again and UI refresh resumes.
     */
    public void checkAnimationsActive() {
        this.needsRedraw = false;
        if ((this.positionAnimation == null || this.positionAnimation.state == STATE_IDLE)
                && (this.rotateAnimation == null || this.rotateAnimation.state == STATE_IDLE)
                && (this.alphaAnimation == null || this.alphaAnimation.state == STATE_IDLE)
                && (this.scaleAnimation == null || this.scaleAnimation.state == STATE_IDLE)
                && (this.frameAnimation == null || this.frameAnimation.state == STATE_IDLE)
                && (this.skewAnimation == null || this.skewAnimation.state == STATE_IDLE)
                && !this.animating) {
            return;
        }
        this.needsRedraw = true;
        Variables.resumeRefreshUI();
    }

    /**
     * Stores any slot without notifying that slot's own observers; setValueAndNotify does that.
     * For slots 2 and 3 the old value is saved to lastX/lastY first. The switch then applies side
     * effects that depend on the slot.
     */
    public void setValue(int index, float value)
    {
        int targetInt;
        if (index == 2) {
            this.lastX = this.values[2];
        }
        else if (index == 3) {
            this.lastY = this.values[3];
        }
        this.values[index] = value;
        switch (index) {
            case 10:
            case 11:
                if ((this instanceof ImageItem))
                    onLayoutChange();
                break;
            case 0:
                // A base position change also moves the current position unless the item is
                // active. The center follows as well when there is no centerx expression, and
                // those derived slots notify their observers.
                if (this.values[20] != 1.0F) {
                    if (this.values[2] != value)
                    {
                        this.values[2] = value;
                        this.valueObservers[2].notifyChanged(STATE_IDLE);
                    }
                    if (this.centerX == null) {
                        if (this.values[4] != value)
                        {
                            this.values[4] = value;
                            this.valueObservers[4].notifyChanged(STATE_IDLE);
                        }
                    }
                }
                break;
            case 1:
                if (this.values[20] != 1.0F) {
                    if (this.values[3] != value)
                    {
                        this.values[3] = value;
                        this.valueObservers[3].notifyChanged(STATE_IDLE);
                    }
                    if (this.centerY == null) {
                        if (this.values[5] != value)
                        {
                            this.values[5] = value;
                            this.valueObservers[5].notifyChanged(STATE_IDLE);
                        }
                    }
                }
                break;
            case 21:
                // Animation state slots are cut to int before being forwarded, so 1.7 becomes 1.
                if (this.positionAnimation != null)
                {
                    targetInt = (int) value;
                    this.positionAnimation.setState(targetInt);
                }
                break;
            case 22:
                if (this.rotateAnimation != null)
                {
                    targetInt = (int) value;
                    this.rotateAnimation.setState(targetInt);
                }
                break;
            case 24:
                if (this.alphaAnimation != null)
                {
                    targetInt = (int) value;
                    this.alphaAnimation.setState(targetInt);
                }
                break;
            case 23:
                if (this.scaleAnimation != null)
                {
                    targetInt = (int) value;
                    this.scaleAnimation.setState(targetInt);
                }
                break;
            case 25:
                if (this.frameAnimation != null)
                {
                    targetInt = (int) value;
                    this.frameAnimation.setState(targetInt);
                }
                break;
            case 8:
                // Only the local copy is reduced. Slot 8 keeps the written angle unless it is
                // within 0.01 degree of a whole turn, in which case it becomes 0.
                value = Math.abs(value) % 360.0F;

                if ((value < 0.01F) || (value > 359.9F))
                    this.values[8] = STATE_IDLE;
                break;
            case 29:
                if (this.skewAnimation != null)
                {
                    targetInt = (int) value;
                    this.skewAnimation.setState(targetInt);
                }
                break;
        }

        this.needsRedraw = true;
        Variables.resumeRefreshUI();

    }

    /**
     * canvas.save(1) saves only the matrix state, and restore undoes the concat so later items
     * draw unaffected. Items that were never drawn are skipped.
     */
    public void render(Canvas canvas)
    {
        if (this.transform == null) {
            return;
        }
        canvas.save(1);
        canvas.concat(this.transform);
        drawContent(canvas);
        canvas.restore();
    }

    public abstract void initLayout();

    public abstract void drawContent(Canvas canvas);

    /**
     * The change is measured before setValue runs, because setValue itself writes the slot.
     * setValue still runs when the value is unchanged, so lastX/lastY and its other effects apply
     * either way.
     */
    public void setValueAndNotify(int index, float value) {
        boolean needsUpdate = this.values[index] != value;
        setValue(index, value);
        if (!needsUpdate) {
            return;
        }
        this.valueObservers[index].notifyChanged(STATE_IDLE);
    }

    /**
     * A true argument calls showListener and a false one hideListener; a missing listener means no
     * call.
     */
    public void notifyVisibility(boolean visible) {
        if (visible) {
            if (this.showListener != null)
                this.showListener.onShow();
        }
        else if (this.hideListener != null)
            this.hideListener.onHide();
    }

    public void setNeedsLayout(boolean needsLayout)
    {
        this.needsLayout = needsLayout;
    }

    /**
     * Puts the dragged item, not this one, into the dragging state before calling onDragIn.
     */
    public void onItemMove(LockItem item, DragMoveEvent event)
    {
        item.setStateValue(2);
        if (this.itemMoveListener != null)
            this.itemMoveListener.onDragIn(item, event);
    }

    public void setClickListener(LockClickListener listener)
    {
        this.clickListener = listener;
    }

    /**
     * Returns the dragged item to idle before calling onDragOut.
     */
    public void onItemUp(LockItem item, DragMoveEvent event) {
        item.setStateValue(STATE_IDLE);
        if (this.itemUpListener != null)
            this.itemUpListener.onDragOut(item, event);
    }

    /**
     * Unlike parse, this neither tells the layer nor adds the item to the touch list.
     */
    public void setClickable(boolean clickable)
    {
        this.clickable = clickable;
        this.needsLayout = this.clickable;
    }

    public void cancel() {
        resetPosition();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * The coordinates are not used.
     */
    public void onClick(float x, float y) {
        if (this.clickListener != null)
            this.clickListener.onClick(this);
    }

    /**
     * Returns the other item to idle and reports it through onDragTo.
     */
    public void onItemTouch(LockItem item, TouchEvent event)
    {
        item.setStateValue(STATE_IDLE);
        if (this.itemTouchListener != null)
            this.itemTouchListener.onDragTo(item, event);
    }

    public void setPressListener(OnPressListener pressListener) {
        this.pressListener = pressListener;
    }

    /**
     * Requires a non-null element and a non-null layer, which every addActiveOrPassiveExp call
     * uses. Each expression is bound to its slot index and handed to the layer. baseX, baseY and
     * visible are created with defaults 0, 0 and 1; the other expressions only for non-empty
     * attributes. Boolean options switch on only for the exact text "1".
     */
    @Override
    public void parse(ParseContext context, Element element)
            throws ParseXMLException
    {
        if (element == null) {
            throw new ParseXMLException("Item element is null!");
        }
        this.source = context.toString();
        this.name = element.getAttribute("name");
        this.baseX = new Expression(element.getAttribute("basex"), 0.0D, this, 0);
        this.layer.addActiveOrPassiveExp(this.baseX);
        this.baseY = new Expression(element.getAttribute("basey"), 0.0D, this, 1);
        this.layer.addActiveOrPassiveExp(this.baseY);
        String scaleTxt = element.getAttribute("scale");
        if (StringUtil.isNotEmpty(scaleTxt)) {
            this.scale = new Expression(scaleTxt, 1.0D, this, 6);
            this.layer.addActiveOrPassiveExp(this.scale);
        }
        String alphaTxt = element.getAttribute("alpha");
        if (StringUtil.isNotEmpty(alphaTxt)) {
            this.alpha = new Expression(alphaTxt, 1.0D, this, 9);
            this.layer.addActiveOrPassiveExp(this.alpha);
        }
        String rotateTxt = element.getAttribute("rotate");
        if (StringUtil.isNotEmpty(rotateTxt)) {
            this.rotate = new Expression(rotateTxt, 0.0D, this, 8);
            this.layer.addActiveOrPassiveExp(this.rotate);
        }
        this.restraint = element.getAttribute("restraint");
        String centerXTxt = element.getAttribute("centerx");
        if (StringUtil.isNotEmpty(centerXTxt)) {
            this.centerX = new Expression(centerXTxt, this, 4);
            this.layer.addActiveOrPassiveExp(this.centerX);
        }
        String centerYTxt = element.getAttribute("centery");
        if (StringUtil.isNotEmpty(centerYTxt)) {
            this.centerY = new Expression(centerYTxt, this, 5);
            this.layer.addActiveOrPassiveExp(this.centerY);
        }
        String widthTxt = element.getAttribute("width");
        if (StringUtil.isNotEmpty(widthTxt)) {
            this.width = new Expression(widthTxt, this, 10);
            this.layer.addActiveOrPassiveExp(this.width);
        }
        String heightTxt = element.getAttribute("height");
        if (StringUtil.isNotEmpty(heightTxt)) {
            this.height = new Expression(heightTxt, this, 11);
            this.layer.addActiveOrPassiveExp(this.height);
        }
        this.visible = new Expression(element.getAttribute("visible"), 1.0D, this, 26);
        this.layer.addActiveOrPassiveExp(this.visible);
        // A colour that Color.parseColor rejects is logged and ignored, leaving backgroundColor as
        // it was.
        try {
            String bgcolor = element.getAttribute("bgcolor");
            if (!StringUtil.isEmpty(bgcolor))
                this.backgroundColor = Color.parseColor(bgcolor);
        }
        catch (Exception e) {
            Log.e("LockItem", "bgcolor parse error!");
        }
        // The attribute name is matched as spelled here.
        if ("1".equals(element.getAttribute("keep_aspect_radio"))) {
            this.keepAspectRatio = true;
        }
        if ("1".equals(element.getAttribute("scale_mode"))) {
            this.scaleMode = 1;
        }
        if ("1".equals(element.getAttribute("rotate_mode"))) {
            this.rotateMode = 1;
        }
        if ("1".equals(element.getAttribute("alpha_mode"))) {
            this.alphaMode = 1;
        }
        // Clickable and draggable items both call registerTouch, so an item with both attributes
        // asks the layer to add it twice.
        if ("1".equals(element.getAttribute("clickable"))) {
            this.clickable = true;
            this.needsLayout = true;
            if (this.layer != null) {
                this.layer.setClickable(this.clickable);
            }
            registerTouch();
        }
        if ("1".equals(element.getAttribute("long_clickable"))) {
            this.longClickable = true;
            this.needsLayout = true;
            if (this.layer != null) {
                this.layer.setLongClickable(this.longClickable);
            }
        }
        if ("1".equals(element.getAttribute("dragable"))) {
            this.dragable = true;
            this.needsLayout = true;
            if (this.layer != null) {
                this.layer.setDragable(this.dragable);
            }
            registerTouch();
        }
        // Compared case-insensitively. Any other value leaves the item not scrollable with
        // direction -1.
        String scroll = element.getAttribute("scroll");
        if ("x".equalsIgnoreCase(scroll)) {
            this.scrollDirection = STATE_IDLE;
            this.scrollable = true;
            if (this.layer != null) {
                this.layer.setScrollable(this.scrollable);
                this.layer.addToTouchList(this);
            }
        } else if ("y".equalsIgnoreCase(scroll)) {
            this.scrollDirection = 1;
            this.scrollable = true;
            if (this.layer != null) {
                this.layer.setScrollable(this.scrollable);
                this.layer.addToTouchList(this);
            }
        }
        String skewXTxt = element.getAttribute("skewx");
        if (StringUtil.isNotEmpty(skewXTxt)) {
            this.skewX = new Expression(skewXTxt, 0.0D, this, 30);
            this.layer.addActiveOrPassiveExp(this.skewX);
        }
        String skewYTxt = element.getAttribute("skewy");
        if (StringUtil.isNotEmpty(skewYTxt)) {
            this.skewY = new Expression(skewYTxt, 0.0D, this, 31);
            this.layer.addActiveOrPassiveExp(this.skewY);
        }
        // Only element children (node type 1) are examined. A repeated animation tag replaces the
        // animation parsed before it, and unknown tags are ignored.
        NodeList animList = element.getChildNodes();
        int count = animList.getLength();
        for (int i = STATE_IDLE; i < count; i++) {
            Node animNode = animList.item(i);
            if (animNode.getNodeType() == 1) {
                Element animElem = (Element) animNode;
                String tagName = animElem.getNodeName();
                if ("alpha_animation".equalsIgnoreCase(tagName)) {
                    this.alphaAnimation = new AlphaAnimation(this);
                    this.alphaAnimation.parse(context, animElem);
                } else if ("rotate_animation".equalsIgnoreCase(tagName)) {
                    this.rotateAnimation = new RotateAnimation(this);
                    this.rotateAnimation.parse(context, animElem);
                } else if ("position_animation".equalsIgnoreCase(tagName)) {
                    this.positionAnimation = new PositionAnimation(this);
                    this.positionAnimation.parse(context, animElem);
                } else if ("scale_animation".equalsIgnoreCase(tagName)) {
                    this.scaleAnimation = new ScaleAnimation(this);
                    this.scaleAnimation.parse(context, animElem);
                } else if ("frame_animation".equalsIgnoreCase(tagName)) {
                    this.frameAnimation = new FrameAnimationItem(this);
                    this.frameAnimation.parse(context, animElem);
                } else if ("skew_animation".equalsIgnoreCase(tagName)) {
                    this.skewAnimation = new SkewAnimation(this);
                    this.skewAnimation.parse(context, animElem);
                }
            }
        }
        // Registered last, after all attributes and animations are in place, under the context
        // string and item name.
        ParameterContainer.putLockItem(context.toString(), this.name, this);
    }

    public void setBackItems(ArrayList<LockItem> backItems)
    {
        this.backItems = backItems;
    }

    /**
     * Goes through stop, so the visibility listener fires only if a tween was actually running.
     */
    public void stopScroll()
    {
        if (this.animator != null)
            this.animator.stop();
    }

    public void setFrontItems(ArrayList<LockItem> frontItems) {
        this.frontItems = frontItems;
    }

    /**
     * Indexes outside 0 to 31 throw ArrayIndexOutOfBoundsException.
     */
    public float getValue(int index) {
        return this.values[index];
    }

    public void setItemMoveListener(OnItemMoveListener itemMoveListener)
    {
        this.itemMoveListener = itemMoveListener;
    }

    /**
     * Horizontal slots (0, 2, 4, 10) are divided by the layer's x scale and vertical slots (1, 3,
     * 5, 11) by its y scale; the rest return the raw value. Example: width 200 with an x scale of
     * 2 gives 100. A scale of 0 yields infinity or NaN.
     */
    public float getScaledValue(int index)
    {
        float result = this.values[index];
        float scaleX = getLayerScaleX();
        float scaleY = getLayerScaleY();
        switch (index) {
            case 2:
            case 4:
            case 10:
            case 0:
                result /= scaleX;
                break;
            case 1:
            case 3:
            case 5:
            case 11:
                result /= scaleY;
                break;
            case 20:
                result = this.values[20];
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            }

        return result;
    }

    public void setItemUpListener(OnItemUpListener itemUpListener)
    {
        this.itemUpListener = itemUpListener;
    }

    public float getDensity()
    {
        return this.layer.getDensity();
    }

    public void setChildItems(ArrayList<LockItem> childItems) {
        this.childItems = childItems;
    }

    /**
     * Returns the first item whose rectangle contains the current position but did not contain the
     * previous one, meaning the item just entered. Front items are searched first, then children,
     * then back items. Returns null if none qualifies.
     */
    public LockItem findFrontItem()
    {
        int count;
        int i;
        LockItem targetItem;
        if (this.frontItems != null) {
            count = this.frontItems.size();
            for (i = STATE_IDLE; i < count; i++) {
                targetItem = (LockItem) this.frontItems.get(i);
                if (!targetItem.contains(this.lastX, this.lastY)) {
                    if (targetItem.contains(this.values[2], this.values[3])) {
                        return targetItem;
                    }
                }
            }
        }
        if (this.childItems != null) {
            count = this.childItems.size();
            for (i = STATE_IDLE; i < count; i++) {
                targetItem = (LockItem) this.childItems.get(i);
                if (!targetItem.contains(this.lastX, this.lastY)) {
                    if (targetItem.contains(this.values[2], this.values[3])) {
                        return targetItem;
                    }
                }
            }
        }
        if (this.backItems != null) {
            count = this.backItems.size();
            for (i = STATE_IDLE; i < count; i++) {
                targetItem = (LockItem) this.backItems.get(i);
                if (!targetItem.contains(this.lastX, this.lastY)) {
                    if (targetItem.contains(this.values[2], this.values[3])) {
                        return targetItem;
                    }
                }
            }
        }
        return null;
    }

    public void setItemTouchListener(OnItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    /**
     * Opposite test to findFrontItem: the first item that held the previous position but not the
     * current one. The search runs back, child, front.
     */
    public LockItem findBackItem()
    {
        int count;
        int i;
        LockItem targetItem;
        if (this.backItems != null) {
            count = this.backItems.size();
            for (i = STATE_IDLE; i < count; i++) {
                targetItem = (LockItem) this.backItems.get(i);
                if (!targetItem.contains(this.values[2], this.values[3])) {
                    if (targetItem.contains(this.lastX, this.lastY)) {
                        return targetItem;
                    }
                }
            }
        }
        if (this.childItems != null) {
            count = this.childItems.size();
            for (i = STATE_IDLE; i < count; i++) {
                targetItem = (LockItem) this.childItems.get(i);
                if (!targetItem.contains(this.values[2], this.values[3])) {
                    if (targetItem.contains(this.lastX, this.lastY)) {
                        return targetItem;
                    }
                }
            }
        }
        if (this.frontItems != null) {
            count = this.frontItems.size();
            for (i = STATE_IDLE; i < count; i++) {
                targetItem = (LockItem) this.frontItems.get(i);
                if (!targetItem.contains(this.values[2], this.values[3])) {
                    if (targetItem.contains(this.lastX, this.lastY)) {
                        return targetItem;
                    }
                }
            }
        }
        return null;
    }

    public void setDragable(boolean dragable)
    {
        this.dragable = dragable;
        this.needsLayout = this.dragable;
        if (this.layer != null)
            this.layer.setDragable(this.dragable);
    }

    /**
     * Unlike findFrontItem, this ignores the previous position and returns the first child under
     * the current one.
     */
    public LockItem findChildItem()
    {
        if (this.childItems == null) {
            return null;
        }
        int count = this.childItems.size();
        for (int i = STATE_IDLE; i < count; i++) {
            LockItem item = (LockItem) this.childItems.get(i);
            if (item.contains(this.values[2], this.values[3])) {
                return item;
            }
        }

        return null;
    }

    public void setShowListener(OnShowListener showListener)
    {
        this.showListener = showListener;
    }

    /**
     * The point is first passed through the restraint mapper when present and cut to int, so
     * fractional coordinates fall toward zero.
     */
    public LockItem findChildAt(int x, int y)
    {
        if (this.childItems == null) {
            return null;
        }
        if (this.touchTransformer != null) {
            PointF point = this.touchTransformer.constrainPoint(this, x, y);
            x = (int) point.x;
            y = (int) point.y;
        }
        int count = this.childItems.size();
        for (int i = STATE_IDLE; i < count; i++) {
            LockItem item = (LockItem) this.childItems.get(i);
            if (item.contains(x, y)) {
                return item;
            }
        }

        return null;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setFocusListener(OnFocusListener listener)
    {
        this.focusListener = listener;
    }

    // Animates the x (property 2) or y (property 3) value after a fling
    public class PropertyTween
    {
        /**
         * Read from ParameterContainer slot 1 when the tween starts, on the same clock that step
         * uses.
         */
        public long startTime;

        public long duration;

        /**
         * Slot the tween writes: 2 for an x scroll, 3 for a y scroll, chosen by start.
         */
        public int property = 2;

        public float startValue;

        public float endValue;

        /**
         * Also the visibility passed on at the end: true fires the show listener and false the
         * hide listener.
         */
        public boolean showOnEnd;

        public PropertyTween()
        {
        }

        /**
         * Ends a running tween where it stands, without jumping to endValue.
         */
        public void stop()
        {
            if (LockItem.isAnimating(LockItem.this)) {
                LockItem.setAnimating(LockItem.this, false);
                LockItem.this.notifyVisibility(this.showOnEnd);
            }
        }

        /**
         * Linear interpolation. Example: start 100, end 300, duration 250 and elapsed 125 give
         * 200. Once elapsed reaches the duration, the end value is written exactly, the flag is
         * cleared and the visibility callback fires once.
         */
        public void step()
        {
            if (LockItem.isAnimating(LockItem.this)) {
                long elapsed = (long) ParameterContainer.getValue(1) - this.startTime;
                if (elapsed < this.duration) {
                    LockItem.this.setValueAndNotify(this.property, this.startValue + (this.endValue - this.startValue) * elapsed / this.duration);
                }
                else {
                    LockItem.this.setValueAndNotify(this.property, this.endValue);
                    LockItem.setAnimating(LockItem.this, false);
                    LockItem.this.notifyVisibility(this.showOnEnd);
                }
            }
        }

        /**
         * The single flag does two jobs: it picks the slot (true for x, false for y) and sets the
         * visibility reported at the end. Starting again while running restarts from the new
         * values.
         */
        public void start(long duration, float startValue, float endValue, boolean showEnd) {
            this.duration = duration;
            this.startValue = startValue;
            this.endValue = endValue;
            this.showOnEnd = showEnd;
            if (!showEnd) {
                this.property = 3;
            } else {
                this.property = 2;
            }

            this.startTime = (long) ParameterContainer.getValue(1);
            LockItem.this.needsRedraw = true;
            Variables.resumeRefreshUI();
            LockItem.setAnimating(LockItem.this, true);
        }

    }

}
