/*
 * Turns one layer element of a parsed layout into an Android View that holds, draws and routes
 * touches to a list of lock items. parse() builds the item list from child tags and may start an
 * entry animation. Each frame, onDraw or onCapture runs onCalc (release items, evaluate
 * expressions), draws the items, works out the dirty region and then renders them. onTouchEvent
 * sorts raw motion events into press, click, double tap, long press, slide, drag-and-drop, scroll
 * and fling, and sends them to the focused item picked on ACTION_DOWN. The touch and slide lists
 * should be sorted with sortBehaviorItemList() so hit tests find the topmost item first.
 */
package com.dravetra.launcher.theme.engine.core.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dravetra.launcher.theme.engine.R;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.expression.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.DragMoveEvent;
import unnamed.ImageItem;
import unnamed.LayoutData;
import unnamed.DebugLog;
import unnamed.LockRegion;
import unnamed.OnInitListener;
import unnamed.OnRefreshListener;
import unnamed.ParameterContainer;
import unnamed.ParseContext;
import unnamed.Positionable;
import unnamed.SlideListener;
import unnamed.StringUtil;
import unnamed.SuperItem;
import unnamed.TimeTriggerManager;
import unnamed.TouchEvent;
import unnamed.DrawableLoader;

public class LockLayer extends View implements Positionable {
   
   public static final String TAG = "LockLayer";
   /**
    * Time limits are in milliseconds. CLICK_MIN_DIST2 is a squared pixel distance, so a touch
    * counts as staying in place while it moves no more than 10 px.
    */
   public static final float CLICK_MIN_GAP = 500;
   public static final float DOUBLE_CLICK_GAP = 300;
   public static final float CLICK_MIN_DIST2 = 10*10;
   public static final float CLICK_MAX_GAP = 1000;
   /**
    * Fling threshold in pixels per second, because velocity is computed over 1000 ms units.
    */
   public static final int VELOCITY_MIN_FLING = 120;

   public OnInitListener mOnInitListener;
   public OnRefreshListener mOnRefreshListener;
   
   public Animation animation;
   public ArrayList<LockItem> itemList = new ArrayList<LockItem>();

   public boolean mSlideable;
   public boolean mIsVisible = true;
   public String mAnimIn;
   public Expression mExpVisible;

   public float moveLastX;
   public float moveLastY;
   
   public int mHeight;
   public int mWidth;
   /**
    * Source of the screen metrics that give the density, scale and height values read by this
    * layer.
    */
   public LayoutData mLockViewBuilder;
   public SlideListener mSlideListener;
   public boolean mScrollable;
   public int mScreenHeight;
   public boolean mLongClickable;
   /**
    * Position of the last ACTION_DOWN, used to tell a click from a slide. moveLastX/moveLastY
    * instead follow the latest ACTION_MOVE, so drag deltas stay step by step.
    */
   public float mLastX;
   public float mLastY;
   /**
    * Time of the previous ACTION_DOWN. A new down within DOUBLE_CLICK_GAP of it sets mIsDClick.
    */
   public long mLastDown = 0;
   /**
    * True from ACTION_DOWN until up, cancel or a long press that the focused item consumes.
    * ACTION_MOVE is ignored while it is false.
    */
   public boolean mIsOnTouch = false;
   public String mName;
   public VelocityTracker mVelocityTracker;
   public boolean mIsDClick = false;
   public boolean mDragable;
   
   /**
    * The handler is used only to post and remove the long-press callback, so its thread is the one
    * that runs it.
    */
   public LockLayer(Context context, Handler handler, LayoutData layoutData) {
      super(context);
      mLockViewBuilder = layoutData;
      mScreenHeight = mLockViewBuilder.getScreen().getMetrics().height;
      mLongClickHandler = handler;
      // Runs CLICK_MAX_GAP after a down if the pointer has not moved or lifted. When the focused
      // item handles the long press, clearing mIsOnTouch stops later moves from dragging or
      // scrolling it.
      mLongClickCallback = new Runnable() {
         public void run() {
            if (mFoucusItem != null && mFoucusItem.notifyFocus()) {
               mIsOnTouch = false;
            }
         }
      };
   }

   public ArrayList<Expression> mActiveExpList = new ArrayList<Expression>();
   public ArrayList<Expression> mPassiveExpList = new ArrayList<Expression>();
   /**
    * Items that can receive a press on ACTION_DOWN, checked in list order. Only the first item
    * that contains the point gets the press.
    */
   public ArrayList<LockItem> mTouchList = new ArrayList<LockItem>();
   /**
    * Items given a slide gesture on ACTION_UP. Iteration stops at the first item whose checkHit
    * returns true.
    */
   public ArrayList<LockItem> mSlideOverList = new ArrayList<LockItem>();
   /**
    * Item that took the current press. It gets release, click, swipe, drag and fling events and is
    * cleared on up or cancel.
    */
   public LockItem mFoucusItem = null;
   public boolean shortcutEnable = true;

   public Handler mLongClickHandler = null;
   public Runnable mLongClickCallback = null;

   /**
    * Only time flags 1 (evaluated every onCalc) and 2 (evaluated when isValid() allows) are kept.
    * An expression with any other flag is dropped silently.
    */
   public void addActiveOrPassiveExp(Expression exp) {
      int timeFlag = exp.getTimeFlag();
      if (timeFlag == 1) {
         mActiveExpList.add(exp);
      } else if (timeFlag == 2) {
         mPassiveExpList.add(exp);
      }
   }

   /**
    * Adding the same item twice is ignored, so it never gets the same gesture twice.
    */
   public void addToSlideOverList(LockItem behaviorItem) {
      if (!mSlideOverList.contains(behaviorItem))
         mSlideOverList.add(behaviorItem);
   }

   public void addToTouchList(LockItem behaviorItem) {
      if (!mTouchList.contains(behaviorItem)) {
         mTouchList.add(behaviorItem);
      }
   }

   /**
    * Tests the squared distance from the down point against 100. For example, down at (100,100)
    * and up at (106,107) gives 36+49=85, which counts as the same spot.
    */
   private boolean isSamePos(float x, float y) {
      float dy = x - mLastX;
      float dx = y - mLastY;
      return (dx*dx + dy*dy <= CLICK_MIN_DIST2);
   }
   
   /**
    * Gives a 50 ms pulse on drag-in, but only when ParameterContainer.isTablet is set.
    */
   private void vibrate() {  
       if (ParameterContainer.isTablet) {
          Vibrator vibrator = 
             (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
          vibrator.vibrate(50);
       }
   } 

   @Override
   public Drawable getBackground() {
      return mDrawable;
   }

   public float getDensity() {
      return mLockViewBuilder.getScreen().getMetrics().density;
   }

   public String getName() {
      return mName;
   }

   public float getScale() {
      return mLockViewBuilder.getScreen().getMetrics().scale;
   }

   @Override
   public float getScaleX() {
      return mLockViewBuilder.getScreen().getMetrics().scaleX;
   }

   @Override
   public float getScaleY() {
      return mLockViewBuilder.getScreen().getMetrics().scaleY;
   }

   public void initAvatarDragListener() {

   }

   /**
    * Gives every item the same scroll bounds: the whole screen in scaled pixels. For example, a
    * #screen_w of 480 with scaleX 1.5 gives a right edge of 720.
    */
   public void initVariables(LayoutData layoutBuilder) {
      // init item
      final float fScreenWidth = ParameterContainer.getConstant("#screen_w").floatValue();
      final float fScreenHeight = ParameterContainer.getConstant("#screen_h").floatValue();
      float top = 0;
      float left = 0;
      float right = fScreenWidth * getScaleX();
      float bottom = fScreenHeight * getScaleY();

      for (LockItem item : itemList) {
         item.setLayoutData(layoutBuilder);
         item.setScrollBounds(left, top, right, bottom);
      }
   }

   @Override
   public boolean isDirty() {
      int count = itemList.size();
      for (int i = 0; i < count; i++) {
         LockItem item = itemList.get(i);
         if (item.shouldRedraw()) {
            return true;
         }
      }
      return false;
   }

   public boolean isVisible() {
      return mIsVisible;
   }

   /**
    * Items are released before expressions are evaluated, so each frame starts from fresh item
    * state. Active expressions need only their valid field, while passive ones must also pass
    * isValid().
    */
   public void onCalc() {
      int itemSize = itemList.size();
      for (int i = 0; i < itemSize; ++i) {
         itemList.get(i).release();
      }
      int activeExpSize = mActiveExpList.size();
      for (int i = 0; i < activeExpSize; ++i) {
         Expression exp = mActiveExpList.get(i);
         if (exp.valid) {
            exp.evaluate();
         }
      }
      int expSize = mPassiveExpList.size();
      for (int i = 0; i < expSize; ++i) {
         Expression exp = mPassiveExpList.get(i);
         if (exp.valid && exp.isValid()) {
            exp.evaluate();
         }
      }
   }
   
   /**
    * The region is the union of this frame's redraw bounds and the previous frame's. Areas that
    * items just left get repainted too.
    */
   public void onCalcDirtyRegion() {
	    mDirtyRect.setEmpty();
	    int count = itemList.size();
	    for (int i =count - 1; i>= 0; --i) {
	       LockItem item = itemList.get(i);
	       if (item.shouldRedraw()) {
	          mDirtyRect.union(item.bounds);
	       }
	    }
	    // A copy is stored, because mDirtyRect grows by the old region on the next line and the
	    // next frame must start from this frame's bounds only.
	    RectF tmpRect = new RectF(mDirtyRect);
	    mDirtyRect.union(mLastDirtyRect);
	    mLastDirtyRect = tmpRect;
	}

	/**
	 * Draws the layer into a caller-supplied canvas, such as an offscreen capture. Unlike onDraw,
	 * it runs the render pass under an identity matrix and does not signal TimeTriggerManager.
	 */
	public void onCapture(Canvas canvas) {
	    if (canvas == null) return;
	    mInDraw = true;
	    if (mIsVisible) {
	       onCalc();
	       for (LockItem item : itemList) {
	          // Items whose value 26 is 0, the slot that setVisibility writes, are skipped in both
	          // passes.
	          if (item.getValue(26) == 0 )
	             continue;
	          item.draw(canvas);
	       }
	       onCalcDirtyRegion();
	    }
	    canvas.save();
	    // Clears any transform on the target canvas, so items render in raw canvas coordinates.
	    canvas.setMatrix(new Matrix());
	    if (mIsVisible) {
	       for (LockItem item : itemList) {
	          if (item.getValue(26) == 0 )
	             continue;
	          item.render(canvas);
	       }
	    }
	    canvas.restore();
	    mInDraw = false;
	 }

	@Override
	public void onDraw(Canvas canvas) {
	    // mInDraw stays true for the whole frame, from the calc and draw pass through render.
	    mInDraw = true;
	    super.onDraw(canvas);
	    if (mIsVisible) {
	       onCalc();
	       boolean needStretch = false;
	       if (mDrawable instanceof NinePatchDrawable) {
	          needStretch = true;
	       }
	       for (LockItem item : itemList) {
	          if (item.getValue(26) == 0 )
	             continue;
	          item.draw(canvas);
	       }
	       onCalcDirtyRegion();
	    }
	    if (canvas == null) {
	       return;
	    }
	    canvas.save();
	    
		  if (mIsVisible) {
		       for (LockItem item : itemList) {
		          if (item.getValue(26) == 0 )
		             continue;
		          item.render(canvas);
		       }
		  }
	    
	    canvas.restore();
	    // Wakes one thread that waits on the shared trigger lock after each frame is drawn.
	    synchronized(TimeTriggerManager.lock) {
	        TimeTriggerManager.lock.notify();
	     }
	    mInDraw = false;
	 }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      mIsVisible = true;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      int action = event.getAction();
      float x = event.getX();
      float y = event.getY();
      
      // Movement is tracked only when scrolling is on. The tracker is created lazily on the first
      // event and freed on up or cancel.
      if ( mScrollable ) {
          if ( mVelocityTracker == null ) {
              mVelocityTracker = VelocityTracker.obtain();
          }
          mVelocityTracker.addMovement(event);
       }

      if (action == MotionEvent.ACTION_DOWN) {
         DebugLog.log("GNM673","ACTION_DOWN:" + mName);
         mIsOnTouch = true;
         mLastX = x;
         mLastY = y;
         moveLastX = x;
         moveLastY = y;
         // Slots 22 and 23 hold the touch point divided by the scale factors. Up and cancel reset
         // them to -1000.
         ParameterContainer.setValue(22, x/getScaleX());
         ParameterContainer.setValue(23, y/getScaleY());

         // Two downs less than 300 ms apart make this press a double tap, which turns a later
         // click into onTouch and suppresses the long press.
         mIsDClick = (System.currentTimeMillis() - mLastDown < DOUBLE_CLICK_GAP);
         mLastDown = System.currentTimeMillis();
         
         for (int i = 0, size = mTouchList.size(); i < size; ++i) {
            LockItem item = mTouchList.get(i);
            if (item.contains(x, y) && item.getValue(26) != 0) {
               DebugLog.log("down", "------------------------down");
               item.onPress(new TouchEvent(event));
               mFoucusItem = item;
               // Stops any scroll still running on the item that was pressed.
               item.stopScroll();
               break;
            }
         }
         
         // The long press is armed only when long clicks are enabled and this is not a double tap.
         // Otherwise any pending callback from an earlier press is removed.
         if ( mLongClickable && !mIsDClick) {
            mLongClickHandler.postDelayed(mLongClickCallback, (long)CLICK_MAX_GAP);
         } else {
            mLongClickHandler.removeCallbacks(mLongClickCallback);
         }
      } else if (action == MotionEvent.ACTION_UP) {
         DebugLog.log("GNM673","ACTION_UP:" + mName);
         ParameterContainer.setValue(22, -1000.0);
         ParameterContainer.setValue(23, -1000.0);
         mLongClickHandler.removeCallbacks(mLongClickCallback);
         boolean bSlide = false;
         boolean bClick = false;
         mIsOnTouch = false;
         
         // Slide and click exclude each other. A release more than 10 px from the down is a slide.
         // A release close to it counts as a click only within 500 ms, and slower ones are
         // neither.
         if (!isSamePos(x, y)) {
           bSlide = true;
         } else if (System.currentTimeMillis() - mLastDown <= CLICK_MIN_GAP) {
           bClick = true;
           DebugLog.log(TAG, "-----click");
         }

         // The layer-wide slide listener receives the end point first, then the start point.
         if ( bSlide && mSlideListener != null) {
           DebugLog.log(TAG, "layer-----slide");
           mSlideListener.onSlide(x, y, mLastX, mLastY);
         }
         
         final int slideOverListSize = mSlideOverList.size();
         if (bSlide && slideOverListSize > 0) {
            for (int i = 0; i < slideOverListSize; ++i) {
               if (mSlideOverList.get(i).checkHit(mLastX, mLastY, x, y)) {
                 break;
               }
            }
         }
         
         if (mFoucusItem != null) {
            mFoucusItem.onRelease(new TouchEvent(event));
            if (bClick) {
               if (mIsDClick) {
                  mFoucusItem.onTouch(x, y);
               } else {
                  mFoucusItem.onClick(x, y);
               }
            }

            // The item gets a swipe only if the layer was made slideable.
            if (bSlide && mSlideable) {
               DebugLog.log(TAG, "item-----slide");
               mFoucusItem.onSwipe(x, y, mLastX, mLastY);
            }
            
            // process drag Drop
            if (mDragable && mFoucusItem.acceptsTouch(1)) {
               LockItem dropItem = mFoucusItem.findChildItem();
               if (dropItem != null) {
                  DebugLog.log(TAG, "---------------drag to:" + dropItem.getName());
                  mFoucusItem.onItemTouch(dropItem, new TouchEvent(event));
               }
               mFoucusItem.reset();
            }
            
            if ( mScrollable ) {
               int velX = 0, velY = 0;
               if (mFoucusItem.isScrollable()) {
                   VelocityTracker velocityTracker = mVelocityTracker;
                   // Gives velocity in pixels per second, capped at the shared maximum fling
                   // velocity. Only the horizontal speed decides between a fling and a plain
                   // settle.
                   velocityTracker.computeCurrentVelocity(1000, ParameterContainer.maxFlingVelocity);
                   velX = (int) velocityTracker.getXVelocity();
                   velY = (int) velocityTracker.getYVelocity();
                   if (Math.abs(velX) > VELOCITY_MIN_FLING) {
                      mFoucusItem.onFling(velX, velY);
                   } else {
                      // No fling, so the item is told its visibility, passing whether its scroll
                      // direction is 0.
                      mFoucusItem.notifyVisibility(mFoucusItem.scrollDirection == 0);
                   }
               } 
               if (mVelocityTracker != null) {
                   mVelocityTracker.recycle();
                   mVelocityTracker = null;
               }
            }
         }
         // The focus is cleared on every up, so the next gesture has to pick its target again on
         // down.
         mFoucusItem = null;
      } else if (action == MotionEvent.ACTION_CANCEL) {
         // Cancel releases the focused item without any click, slide or drop handling.
         ParameterContainer.setValue(22, -1000.0);
         ParameterContainer.setValue(23, -1000.0);
         mLongClickHandler.removeCallbacks(mLongClickCallback);
         mIsOnTouch = false;
         if (mFoucusItem != null) {
            mFoucusItem.onRelease(new TouchEvent(event));
         }
         if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
         }
         mFoucusItem = null;
      } else if (action == MotionEvent.ACTION_MOVE) {
         ParameterContainer.setValue(22, x/getScaleX());
         ParameterContainer.setValue(23, y/getScaleY());
         if ( mIsOnTouch) {
            // Moving past the 10 px radius cancels the pending long press. Small jitter keeps it
            // armed.
            if (!isSamePos(x, y)) {
               mLongClickHandler.removeCallbacks(mLongClickCallback);
            }
            // Deltas are measured from the previous move event, not from the down point.
            float dx = x - moveLastX;
            float dy = y - moveLastY;
            if (mFoucusItem != null)
               mFoucusItem.onMove(new DragMoveEvent(event, dx, dy));
            
            if (mDragable && mFoucusItem != null && mFoucusItem.acceptsTouch(2)) {
               // Move the item 
               if (mFoucusItem instanceof LockGroup) {
                  mFoucusItem.moveBy(dx, dy, new TouchEvent(event));
               } else {
                  mFoucusItem.onDrag(x, y, new TouchEvent(event));
               }
               
               // intersect drop target
               if (mFoucusItem.acceptsTouch(2)) {
                  // drag out effect
                  LockItem dragOutItem = mFoucusItem.findBackItem();
                  if (dragOutItem != null) {
                     DebugLog.log(TAG, "-------drag out:" + dragOutItem.getName());
                     mFoucusItem.onItemUp(dragOutItem, new DragMoveEvent(event, dx, dy));
                  }
                  
                  // drag in effect
                  LockItem dragInItem = mFoucusItem.findFrontItem();
                  if (dragInItem != null) {
                     DebugLog.log(TAG, "-------drag in:" + dragInItem.getName());
                     vibrate();
                     mFoucusItem.onItemMove(dragInItem, new DragMoveEvent(event, dx, dy));
                  }
               }
            }
            
            // Scrolling uses the same step delta as dragging, so an item that both drags and
            // scrolls gets both.
            if ( mScrollable && mFoucusItem != null && mFoucusItem.isScrollable()) {
               mFoucusItem.scrollBy(dx, dy);
            }
            
            moveLastX = x;
            moveLastY = y;
         }
      }
      return true;
   }

   @Override
   public void parse(ParseContext lockWrapper, Element lockLayer) throws ParseXMLException {
      if (null == lockLayer) {
         throw new ParseXMLException("Layer element is null!");
      }
      mName = lockLayer.getAttribute("name");
      mAnimIn = lockLayer.getAttribute("anim_in");
      mBackground = lockLayer.getAttribute("background");
      // The background is loaded and set only when the attribute is not empty. Otherwise mDrawable
      // stays null.
      if (StringUtil.isNotEmpty(mBackground)) {
         mDrawable = DrawableLoader.loadDrawable(mBackground);
         setBackgroundDrawable(mDrawable);
      }

      int animResId = 0;
      NodeList childs = lockLayer.getChildNodes();
      int size = childs.getLength();
      for (int i = 0; i < size; ++i) {
         Node cn = childs.item(i);
         if (cn.getNodeType() == Node.ELEMENT_NODE) {
            Element tmpElement = (Element) cn;
            String tagName = tmpElement.getNodeName();
            if ("image".equalsIgnoreCase(tagName)) {
               ImageItem item = new ImageItem(this);
               item.parse(lockWrapper, tmpElement);
               itemList.add(item);
            } else if ("group".equalsIgnoreCase(tagName)) {
               LockGroup item = new LockGroup(this);
               item.parse(lockWrapper, tmpElement);
               itemList.add(item);
            } else if ("text".equalsIgnoreCase(tagName)) {
               LockText item = new LockText(this);
               item.parse(lockWrapper, tmpElement);
               itemList.add(item);
           } else if ("region".equalsIgnoreCase(tagName)) {
               LockRegion item = new LockRegion(this);
               item.parse(lockWrapper, tmpElement);
               itemList.add(item);
            } else if ("superitem".equalsIgnoreCase(tagName)) {
                // SuperItem.create may decline an element. A null result is skipped rather than
                // added.
                SuperItem item = SuperItem.create(tmpElement, LockLayer.this);
                if (item != null){
                    item.parse(lockWrapper, tmpElement);
                    itemList.add(item);
                }
            } else if ("avatar".equalsIgnoreCase(tagName)) {
            }
         }
      }

      // Only the four known anim_in names load an animation. Any other value leaves animResId at
      // 0, and nothing starts.
      if ("shake".equalsIgnoreCase(mAnimIn)) {
         animResId = R.anim.shake;
      } else if ("fade_in".equalsIgnoreCase(mAnimIn)) {
         animResId = R.anim.fade_in;
      } else if ("zoomin".equalsIgnoreCase(mAnimIn)) {
         animResId = R.anim.zoomin;
      } else if ("zoomout".equalsIgnoreCase(mAnimIn)) {
         animResId = R.anim.zoomout;
      }

      if (animResId != 0) {
         try {
            animation = AnimationUtils.loadAnimation(getContext().getApplicationContext(),
                  animResId);
            startAnimation(animation);
         } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
         }
      }
   }
   
   /**
    * Drops all three listener references. No further callbacks reach them, and they can be freed.
    */
   public void releaseSurface() {
      mSlideListener = null;
      mOnInitListener = null;
      mOnRefreshListener = null;
   }
   
   public void setDragable(boolean dragable) {
      mDragable = dragable;
   }

   /**
    * The previous focus is reset before it is replaced, so it does not keep a half-finished press
    * or drag state.
    */
   public void setFoucusItem(LockItem item) {
      if (mFoucusItem != null) {
         mFoucusItem.reset();
      }
      mFoucusItem = item;
   }
   public void setLClickable(boolean clickable) {
      mLongClickable = clickable;
   }
   
   public void setOnInitListener(OnInitListener listener) {
      mOnInitListener = listener;
   }

   public void setOnRefreshListener(OnRefreshListener listener) {
      mOnRefreshListener = listener;
   }

   public void setScrollable(boolean b) {
      mScrollable = b;
   }

   public void setSlideListener(SlideListener listener) {
      mSlideListener = listener;
   }

   public void setSlideable(boolean b) {
      mSlideable = b;
   }

   /**
    * Every item whose name matches gets the value, so duplicate names all change together. A null
    * id throws.
    */
   public void setVisibility(String id, int visibility) {
      for (LockItem item : itemList) {
         if (id.equals(item.getName())) {
            item.setValue(26, visibility);
         }
      }
   }

   public void setVisible(boolean visible) {
      mIsVisible = visible;
   }

   /**
    * Both lists are sorted by descending item index, so hit tests reach higher items before the
    * ones under them.
    */
   public void sortBehaviorItemList() {
      ZOrderComparator comparator = new ZOrderComparator();
      Collections.sort(mTouchList, comparator);
      Collections.sort(mSlideOverList, comparator);
   }
   
   // Orders items by descending index so the topmost item comes first
   public class ZOrderComparator implements Comparator<LockItem> {
      @Override
      public int compare(LockItem object1, LockItem object2) {
         if (object1.getIndex() > object2.getIndex()) {
            return -1;
         } else if (object1.getIndex() == object2.getIndex()) {
            return 0;
         }
         return 1;
      }
   }
   
   public String mBackground = null;
   public Drawable mDrawable = null;

   public boolean mInDraw = false;
   public RectF mDirtyRect = new RectF();
   public RectF mLastDirtyRect = new RectF();
   public boolean isSurfaceReady = false;
}
