/*
 * Reads a behavior element from a theme's XML and connects it to the item or layer it names, so
 * that an input event or a watched expression runs the transitions listed under it. parse reads
 * the name, object and verb attributes, turns the verb into a code through VERB_CODES, registers a
 * trigger expression if one is given, and builds one LockTransition per behavior_element. It
 * collects each transition's to-items in items and its from-items in hotItems. attach must run
 * after parse: it resolves objectName first as an item, then as a layer, and installs a listener
 * chosen by verb. Each listener reaches a private dispatch method that walks behaviors in document
 * order.
 */
package com.dravetra.launcher.theme.engine.core.ui;

import android.os.Handler;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.expression.Expression;
import com.dravetra.launcher.theme.engine.core.listener.LockClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.OnSwipeRightListener;
import unnamed.OnSwipeUpListener;
import unnamed.OnUpListener;
import unnamed.TriggerListener;
import unnamed.OnHideListener;
import unnamed.LockTransition;
import unnamed.Positionable;
import unnamed.ParameterContainer;
import unnamed.DragMoveEvent;
import unnamed.TouchEvent;
import unnamed.ParseContext;
import unnamed.TouchListener;
import unnamed.OnPressListener;
import unnamed.OnItemMoveListener;
import unnamed.OnItemUpListener;
import unnamed.OnItemTouchListener;
import unnamed.OnShowListener;
import unnamed.OnFocusListener;
import unnamed.OnEnterListener;
import unnamed.OnScaleListener;
import unnamed.OnLeaveListener;
import unnamed.OnInitListener;
import unnamed.OnRefreshListener;
import unnamed.OnSwipeDownListener;
import unnamed.LockItemListener;
import unnamed.SlideListener;
import unnamed.OnHitListener;
import unnamed.StringUtil;

public class LockBehavior implements Positionable, TriggerListener {
   /**
    * Verb codes, equal to the values VERB_CODES maps the attribute text to. Code 16 (moveto) has
    * no case in bindItemListener, so it takes the default branch, which only registers touch
    * handling.
    */
   public static final int VERB_DOWN = 0;
   public static final int VERB_MOVE = 1;
   public static final int VERB_UP = 2;
   public static final int VERB_ONCLICK = 3;
   public static final int VERB_LONGCLICK = 4;
   public static final int VERB_DOUBLECLICK = 5;
   public static final int VERB_DRAGTO = 6;
   public static final int VERB_DRAGIN = 7;
   public static final int VERB_DRAGOUT = 8;
   public static final int VERB_SLIDE = 9;
   public static final int VERB_SLIDE_LEFT = 10;
   public static final int VERB_SLIDE_RIGHT = 11;
   public static final int VERB_SLIDE_UP = 12;
   public static final int VERB_SLIDE_DOWN = 13;
   public static final int VERB_MOVEIN = 14;
   public static final int VERB_MOVEOUT = 15;
   public static final int VERB_MOVETO = 16;
   public static final int VERB_SCROLL_X = 17;
   public static final int VERB_SCROLL_Y = 18;
   public static final int VERB_SLIDE_OVER = 19;
   public static final int VERB_ON_INIT = 20;
   public static final int VERB_ON_REFRESH = 21;
   /**
    * The lookup in parse is an exact, case-sensitive HashMap.get, so "Down" or an unknown name
    * finds nothing and leaves verb at -1.
    */
   public static HashMap<String, Integer> VERB_CODES = new HashMap();
   /**
    * Transitions in the order their behavior_element nodes appear. Most dispatch paths stop at the
    * first transition that accepts the event, so this order decides which one wins.
    */
   public ArrayList<LockTransition> behaviors;
   /**
    * Filled by transition.addFromItem during parse. bindItemListener hands it to the bound item
    * for dragout and moveout.
    */
   public ArrayList<LockItem> hotItems;
   /**
    * Filled by transition.addToItem during parse. bindItemListener hands it to the bound item for
    * dragto, dragin and movein.
    */
   public ArrayList<LockItem> items;
   public String name;
   public String objectName;
   /**
    * Stays -1 when the verb attribute is empty or unknown. bindItemListener then takes its default
    * branch, and bindLayerListener installs nothing.
    */
   public int verb;
   /**
    * Set by attach and read by onValueChanged. The listeners installed by attach capture the
    * handler argument directly instead of reading this field.
    */
   public Handler handler;
   /**
    * The last value passed to onValueChanged, compared against to detect a change.
    */
   public double lastValue;
   public boolean dirty;

   static {
      VERB_CODES.put("down", 0);
      VERB_CODES.put("move", 1);
      VERB_CODES.put("up", 2);
      VERB_CODES.put("onclick", 3);
      VERB_CODES.put("longclick", 4);
      VERB_CODES.put("doubleclick", 5);
      VERB_CODES.put("dragto", 6);
      VERB_CODES.put("dragin", 7);
      VERB_CODES.put("dragout", 8);
      VERB_CODES.put("slide", 9);
      VERB_CODES.put("slide_left", 10);
      VERB_CODES.put("slide_right", 11);
      VERB_CODES.put("slide_up", 12);
      VERB_CODES.put("slide_down", 13);
      VERB_CODES.put("movein", 14);
      VERB_CODES.put("moveout", 15);
      VERB_CODES.put("moveto", 16);
      VERB_CODES.put("scroll_x", 17);
      VERB_CODES.put("scroll_y", 18);
      VERB_CODES.put("slide_over", 19);
      VERB_CODES.put("on_init", 20);
      VERB_CODES.put("on_refresh", 21);
   }

   public LockBehavior() {
      this.verb = -1;
      this.lastValue = 0.0D;
      this.behaviors = new ArrayList();
      this.hotItems = new ArrayList();
      this.items = new ArrayList();
   }

   /**
    * These static helpers are what the anonymous listeners call. Each forwards unchanged to one
    * private dispatch method.
    */
   public static void invokeFirstClick(LockBehavior behavior, LockItem item, Handler handler) {
      behavior.dispatchFirst(item, handler);
   }

   public static void invokeFirstDrag(LockBehavior behavior, LockItem item, Handler handler, float x, float y) {
      behavior.dispatchPoint(item, handler, x, y);
   }

   public static void invokeByStartItem(LockBehavior behavior, LockItem item, Handler handler) {
      behavior.dispatchByStartItem(item, handler);
   }

   public static void invokeByEndItem(LockBehavior behavior, LockItem item, Handler handler) {
      behavior.dispatchByEndItem(item, handler);
   }

   public static void invokeByItemTarget(LockBehavior behavior, LockItem item, Handler handler) {
      behavior.dispatchByItemTarget(item, handler);
   }

   public static ArrayList getBehaviors(LockBehavior behavior) {
      return behavior.behaviors;
   }

   /**
    * Marks the item clickable and installs exactly one listener, chosen by verb. Verbs 9, 20 and
    * 21 are layer verbs, so an item bound with them takes the default branch and only gets
    * registerTouch. The item and handler are captured by the listeners, so later events use the
    * values from attach time.
    */
   private void bindItemListener(ParseContext context, Handler handler, LockItem item) {
      if (item != null) {
         // stays true only for slide_over, which does not register touch handling
         boolean skipTouch = true;
         item.setClickable(true);
         // The case labels are the raw numbers of the VERB_ constants above.
         switch(this.verb) {
         case 0:
            item.setPressListener(new OnPressListener() {
               @Override
               public void onPress(LockItem source, TouchEvent event) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, item, handler);
               }
            });
            skipTouch = false;
            break;
         case 1:
            item.setScaleListener(new OnScaleListener() {
               @Override
               public void onMove(LockItem source, DragMoveEvent event) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, item, handler);
               }
            });
            skipTouch = false;
            break;
         case 2:
            item.setUpListener(new OnUpListener() {
               @Override
               public void onUp(LockItem source, TouchEvent event) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, item, handler);
               }
            });
            skipTouch = false;
            break;
         case 3:
            item.setClickListener(new LockClickListener() {
               @Override
               public void onClick(LockItem source) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, item, handler);
               }
            });
            skipTouch = false;
            break;
         case 4:
            item.setLongClickable(true);
            item.setFocusListener(new OnFocusListener() {
               @Override
               public void onFocus(LockItem source) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, item, handler);
               }
            });
            skipTouch = false;
            break;
         case 5:
            item.setTouchListener(new TouchListener() {
               @Override
               public void onDoubleClick(LockItem source) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, item, handler);
               }
            });
            skipTouch = false;
            break;
         // The dragged item gets this behavior's to-items as candidate targets. The point passed
         // on is the bound item's values 2 and 3, read when the event fires; LockGroup.initLayout
         // reads these same indices as its center.
         case 6:
            item.setDragable(true);
            item.setChildItems(this.items);
            item.setItemTouchListener(new OnItemTouchListener() {
               @Override
               public void onDragTo(LockItem source, TouchEvent event) {
                  LockBehavior.invokeFirstDrag(LockBehavior.this, source, handler, item.getValue(2), item.getValue(3));
               }
            });
            skipTouch = false;
            break;
         case 7:
            item.setDragable(true);
            item.setFrontItems(this.items);
            item.setItemMoveListener(new OnItemMoveListener() {
               @Override
               public void onDragIn(LockItem source, DragMoveEvent event) {
                  LockBehavior.invokeFirstDrag(LockBehavior.this, source, handler, item.getValue(2), item.getValue(3));
               }
            });
            skipTouch = false;
            break;
         // dragout hands over the from-items and dispatches on the item the event reports. That
         // item must match a transition's from-item, or nothing runs.
         case 8:
            item.setDragable(true);
            item.setBackItems(this.hotItems);
            item.setItemUpListener(new OnItemUpListener() {
               @Override
               public void onDragOut(LockItem source, DragMoveEvent event) {
                  LockBehavior.invokeByStartItem(LockBehavior.this, source, handler);
               }
            });
            skipTouch = false;
            break;
         case 10:
            item.setSlideable(true);
            item.setSwipeLeftListener(new LockItemListener() {
               @Override
               public void onLockItemChanged(LockItem source) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, source, handler);
               }
            });
            skipTouch = false;
            break;
         case 11:
            item.setSlideable(true);
            item.setSwipeRightListener(new OnSwipeRightListener() {
               @Override
               public void onSwipeRight(LockItem source) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, source, handler);
               }
            });
            skipTouch = false;
            break;
         case 12:
            item.setSlideable(true);
            item.setSwipeUpListener(new OnSwipeUpListener() {
               @Override
               public void onSwipeUp(LockItem source) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, source, handler);
               }
            });
            skipTouch = false;
            break;
         case 13:
            item.setSlideable(true);
            item.setSwipeDownListener(new OnSwipeDownListener() {
               @Override
               public void onSwipeDown(LockItem source) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, source, handler);
               }
            });
            skipTouch = false;
            break;
         // movein uses the to-items and runs the first transition whose to-item equals the entered
         // item.
         case 14:
            item.setEnterItems(this.items);
            item.setEnterListener(new OnEnterListener() {
               @Override
               public void onEnter(LockItem source) {
                  LockBehavior.invokeByEndItem(LockBehavior.this, source, handler);
               }
            });
            skipTouch = false;
            break;
         // moveout uses the from-items and runs the first transition whose from-item equals the
         // item left.
         case 15:
            item.setLeaveItems(this.hotItems);
            item.setLeaveListener(new OnLeaveListener() {
               @Override
               public void onLeave(LockItem source) {
                  LockBehavior.invokeByItemTarget(LockBehavior.this, source, handler);
               }
            });
            skipTouch = false;
            break;
         // The second argument selects the scroll axis: 0 for scroll_x, 1 for scroll_y. The two
         // verbs are then triggered through the show and hide listeners respectively.
         case 17:
            item.setScrollable(true, 0);
            item.setShowListener(new OnShowListener() {
               @Override
               public void onShow() {
                  LockBehavior.invokeFirstClick(LockBehavior.this, item, handler);
               }
            });
            skipTouch = false;
            break;
         case 18:
            item.setScrollable(true, 1);
            item.setHideListener(new OnHideListener() {
               @Override
               public void onHide() {
                  LockBehavior.invokeFirstClick(LockBehavior.this, item, handler);
               }
            });
            skipTouch = false;
            break;
         // slide_over calls registerSlideable instead of registerTouch, which is why skipTouch
         // stays true on this path.
         case 19:
            item.registerSlideable();
            item.setHitListener(new OnHitListener() {
               @Override
               public void onHit(LockItem source) {
                  LockBehavior.invokeFirstClick(LockBehavior.this, source, handler);
               }
            });
            break;
         default:
            skipTouch = false;
            break;
         }

         if (!skipTouch) {
            item.registerTouch();
         }

      }
   }

   /**
    * Layer-level verbs. slide passes both points to every transition's performDragAction with no
    * early stop, while on_init and on_refresh stop at the first transition whose
    * performActionWithResult returns true.
    */
   private void bindLayerListener(LockLayer layer, Handler handler) {
      switch(this.verb) {
      case 9:
         layer.setSlideListener(new SlideListener() {
            @Override
            public void onSlide(float x1, float y1, float x2, float y2) {
               Iterator iterator = LockBehavior.this.behaviors.iterator();

               while(iterator.hasNext()) {
                  LockTransition transition = (LockTransition)iterator.next();
                  transition.performDragAction(x1, y1, x2, y2, handler);
               }

            }
         });
         break;
      case 20:
         layer.setOnInitListener(new OnInitListener() {
            @Override
            public void onInit() {
               Iterator iterator = LockBehavior.this.behaviors.iterator();

               while(iterator.hasNext()) {
                  LockTransition transition = (LockTransition)iterator.next();
                  if (transition.performActionWithResult(handler)) {
                     break;
                  }
               }

            }
         });
         break;
      case 21:
         layer.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
               Iterator iterator = LockBehavior.this.behaviors.iterator();

               while(iterator.hasNext()) {
                  LockTransition transition = (LockTransition)iterator.next();
                  if (transition.performActionWithResult(handler)) {
                     break;
                  }
               }

            }
         });
      }

   }

   /**
    * Runs the first transition whose to-item equals item and ignores the rest. item must not be
    * null, because equals is called on it.
    */
   private void dispatchByEndItem(LockItem item, Handler handler) {
      Iterator iterator = this.behaviors.iterator();

      while(iterator.hasNext()) {
         LockTransition transition = (LockTransition)iterator.next();
         LockItem toItem = transition.getToItem();
         if (item.equals(toItem)) {
            transition.performAction(handler);
            break;
         }
      }

   }

   /**
    * Runs the first transition whose from-item equals item. moveout events reach it through
    * invokeByItemTarget.
    */
   private void dispatchByItemTarget(LockItem item, Handler handler) {
      Iterator iterator = this.behaviors.iterator();

      while(iterator.hasNext()) {
         LockTransition transition = (LockTransition)iterator.next();
         LockItem fromItem = transition.getFromItem();
         if (item.equals(fromItem)) {
            transition.performAction(handler);
            break;
         }
      }

   }

   /**
    * Runs the first transition whose from-item equals item. dragout events reach it through
    * invokeByStartItem.
    */
   private void dispatchByStartItem(LockItem item, Handler handler) {
      Iterator iterator = this.behaviors.iterator();

      while(iterator.hasNext()) {
         LockTransition transition = (LockTransition)iterator.next();
         LockItem fromItem = transition.getFromItem();
         if (item.equals(fromItem)) {
            transition.performAction(handler);
            break;
         }
      }

   }

   /**
    * Tries the transitions in order until one's performActionWithResult returns true. The item
    * argument is not read, so which transition runs depends only on the transitions themselves. An
    * empty list does nothing.
    */
   private void dispatchFirst(LockItem item, Handler handler) {
      Iterator iterator = this.behaviors.iterator();

      while(iterator.hasNext()) {
         LockTransition transition = (LockTransition)iterator.next();
         if (transition.performActionWithResult(handler)) {
            break;
         }
      }

   }

   /**
    * Like dispatchFirst, but each transition is asked with the point (x, y) through
    * performActionAt, stopping at the first that returns true.
    */
   private void dispatchPoint(LockItem item, Handler handler, float x, float y) {
      Iterator iterator = this.behaviors.iterator();

      while(iterator.hasNext()) {
         LockTransition transition = (LockTransition)iterator.next();
         if (transition.performActionAt(handler, x, y)) {
            break;
         }
      }

   }

   /**
    * The item is looked up through ParameterContainer, keyed by context.toString() and objectName.
    * A layer is tried only when no item is found. When parse saw a trigger it cleared objectName,
    * so such behaviors bind nothing here and run only through onValueChanged.
    */
   public void attach(ParseContext context, Handler handler) {
      this.handler = handler;
      if (StringUtil.isNotEmpty(this.objectName)) {
         LockItem item = ParameterContainer.getLockItem(context.toString(), this.objectName);
         if (item != null) {
            this.bindItemListener(context, handler, item);
         } else {
            LockLayer layer = context.findLayer(this.objectName);
            if (layer != null) {
               this.bindLayerListener(layer, handler);
            } else if (this.objectName.equals("avatar")) {
               ArrayList<LockLayer> layers = context.getLayers();
               if (layers != null && layers.size() == 0) {
               }
            }
         }
      }

   }

   /**
    * Runs every transition, with no early stop, only when value is nonzero and differs from the
    * previous call. lastValue is updated either way. For example, values 0, 1, 1, 2 fire on 1 and
    * on 2 only, while 1, 0, 1 fires twice, because the 0 resets lastValue.
    */
   @Override
   public void onValueChanged(Object source, double value) {
      (new StringBuilder()).append("lock behavior notify changes!").append(value).toString();
      if (value != 0.0D && this.lastValue != value) {
         Iterator iterator = this.behaviors.iterator();

         while(iterator.hasNext()) {
            LockTransition transition = (LockTransition)iterator.next();
            transition.performAction(this.handler);
         }
      }

      this.lastValue = value;
   }

   @Override
   public void parse(ParseContext context, Element element) throws ParseXMLException {
      if (element == null) {
         throw new ParseXMLException("behavior element is null!");
      } else {
         this.name = element.getAttribute("name");
         this.objectName = element.getAttribute("object");
         String verbName = element.getAttribute("verb");
         if (StringUtil.isNotEmpty(verbName)) {
            Integer code = (Integer)VERB_CODES.get(verbName);
            if (code != null) {
               this.verb = code;
            }
         }

         String trigger = element.getAttribute("trigger");
         String message = (new StringBuilder()).append("trigger expression is ").append(trigger).toString();
         if (StringUtil.isNotEmpty(trigger)) {
            // A trigger makes this behavior expression-driven, so the object binding is dropped.
            this.objectName = null;
            // The listener is set before registerObservers so that any change the observers report
            // reaches onValueChanged.
            Expression expression = new Expression(trigger, 0.0D);
            expression.setListener(this);
            expression.registerObservers();
         }

         // getElementsByTagName returns matching descendants at any depth, not only direct
         // children.
         NodeList elements = element.getElementsByTagName("behavior_element");
         if (elements != null) {
            int length = elements.getLength();

            for(int index = 0; index < length; ++index) {
               Element child = (Element)elements.item(index);
               LockTransition transition = new LockTransition();
               transition.parse(context, child);
               this.behaviors.add(transition);
               // Each transition adds its own end items to the shared lists that bindItemListener
               // later gives the bound item.
               transition.addToItem(this.items);
               transition.addFromItem(this.hotItems);
            }
         }

      }
   }
}
