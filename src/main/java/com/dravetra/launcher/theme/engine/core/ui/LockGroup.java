/*
 * A LockItem that draws an optional background drawable, swapped for a pressed drawable in one
 * state, and owns child items parsed from its element. Layout data, drawing, redraw checks and
 * release reach every child. Click, press and release reach only the children named in the hotspot
 * attribute whose area contains the touch point. parse builds both lists and loads the drawables.
 * initLayout takes the size from the normal drawable when width or height is unset, then derives
 * the bounds from the center and size values.
 */
package com.dravetra.launcher.theme.engine.core.ui;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.OnUpListener;
import unnamed.ImageItem;
import unnamed.LockRegion;
import unnamed.TouchEvent;
import unnamed.SuperItem;
import unnamed.ParseContext;
import unnamed.LayoutData;
import unnamed.OnPressListener;
import unnamed.DrawableLoader;
import unnamed.StringUtil;

public class LockGroup extends LockItem {
   /**
    * Multiplier on the drawable's intrinsic size. It is 1 until parse replaces it with
    * getDensity().
    */
   public float scale2;
   public Drawable normalDrawable;
   public ArrayList<LockItem> children;
   /**
    * Subset of children that receive click, press and release forwarding; a child appears here
    * only if its name is in the hotspot list.
    */
   public ArrayList<LockItem> hotspotChildren;
   public Drawable pressedDrawable;

   public LockGroup(LockLayer layer) {
      super(layer);
      this.children = new ArrayList();
      this.hotspotChildren = new ArrayList();
      this.scale2 = 1.0F;
   }

   /**
    * A child is always added to children. It is also added to hotspotChildren when its name
    * matches an entry exactly; names are compared as split, so a space after a comma stays part of
    * the name.
    */
   private void addChild(ArrayList<String> hotspots, LockItem item) {
      this.children.add(item);
      if (hotspots.contains(item.getName())) {
         this.hotspotChildren.add(item);
      }

   }

   /**
    * Both drawables get bounds from 0,0 to the width and height in values[10] and values[11],
    * truncated to int. Nothing is done for a drawable that was not loaded.
    */
   private void updateDrawableBounds() {
      if (this.normalDrawable != null) {
         this.normalDrawable.setBounds(0, 0, (int)this.values[10], (int)this.values[11]);
      }

      if (this.pressedDrawable != null) {
         this.pressedDrawable.setBounds(0, 0, (int)this.values[10], (int)this.values[11]);
      }

   }

   @Override
   public void setLayoutData(LayoutData layoutData) {
      // Children get the same layout data and this group as parent, so anything relying on the
      // parent link is only set after this call.
      super.setLayoutData(layoutData);
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         LockItem child = (LockItem)iterator.next();
         child.setLayoutData(layoutData);
         child.setParent(this);
      }

   }

   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         LockItem child = (LockItem)iterator.next();
         child.draw(canvas);
      }

   }

   /**
    * Nothing is drawn while values[26] is zero, or when the absolute alpha is at or below 1/256.
    * For example, alpha 0.5 gives setAlpha(Math.round(127.5)) = 128. The children are rendered
    * after the drawable, so they appear on top of it.
    */
   @Override
   public void drawContent(Canvas canvas) {
      if (this.values[26] != 0.0F) {
         float alpha = this.getAbsoluteAlpha();
         if (alpha > 0.00390625F) {
            Drawable drawable = this.normalDrawable;
            // The pressed drawable is used only when values[20] is exactly 1 and one was loaded;
            // otherwise the normal drawable is used.
            if (this.values[20] == 1.0F && this.pressedDrawable != null) {
               drawable = this.pressedDrawable;
            }

            if (drawable != null) {
               drawable.setAlpha(Math.round(alpha * 255.0F));
               drawable.draw(canvas);
            }

            Iterator iterator = this.children.iterator();

            while(iterator.hasNext()) {
               LockItem child = (LockItem)iterator.next();
               // Each child is gated by its own index 26, the same check the group applies to
               // itself.
               if (child.getValue(26) != 0.0F) {
                  child.render(canvas);
               }
            }

            this.checkAnimationsActive();
         }
      }
   }

   @Override
   public void initLayout() {
      // Only when width or height is unset does the size come from the drawable; otherwise
      // values[10] and values[11] keep what was set elsewhere.
      if (this.width == null || this.height == null) {
         float scaleX = this.getLayerScaleX();
         float scaleY = this.getLayerScaleY();
         if (this.normalDrawable != null) {
            // a square drawable keeps its aspect by using the horizontal scale for both sides
            if (this.normalDrawable.getIntrinsicWidth() == this.normalDrawable.getIntrinsicHeight()) {
               scaleY = scaleX;
            }

            this.values[10] = (float)this.normalDrawable.getIntrinsicWidth() * this.scale2 * scaleX;
            this.values[11] = (float)this.normalDrawable.getIntrinsicHeight() * this.scale2 * scaleY;
         }
      }

      // Bounds are centered and scaled by values[6]. For example, center 100, width 40 and factor
      // 1 give left 80 and right 120, and a factor of 2 gives 60 and 140.
      float centerX = this.values[2];
      float centerY = this.values[3];
      float itemWidth = this.values[10];
      float itemHeight = this.values[11];
      this.values[12] = centerX - 0.5F * itemWidth * this.values[6];
      this.values[14] = centerY - itemHeight * 0.5F * this.values[6];
      this.values[13] = centerX + itemWidth * 0.5F * this.values[6];
      this.values[15] = centerY + itemHeight * 0.5F * this.values[6];
      this.updateDrawableBounds();
      this.bounds.left = this.values[12];
      this.bounds.top = this.values[14];
      this.bounds.right = this.values[13];
      this.bounds.bottom = this.values[15];
   }

   /**
    * The group needs a redraw if it or any child does. The child scan stops at the first child
    * that reports true.
    */
   @Override
   public boolean shouldRedraw() {
      boolean needsRedraw = super.shouldRedraw();
      if (!needsRedraw) {
         Iterator iterator = this.children.iterator();

         while(true) {
            if (!iterator.hasNext()) {
               break;
            }

            LockItem child = (LockItem)iterator.next();
            if (child.shouldRedraw()) {
               needsRedraw = true;
               break;
            }
         }
      }

      return needsRedraw;
   }

   @Override
   public void onClick(float x, float y) {
      // The group's own click runs first. A point inside several overlapping hotspot children
      // clicks each of them.
      super.onClick(x, y);
      Iterator iterator = this.hotspotChildren.iterator();

      while(iterator.hasNext()) {
         LockItem child = (LockItem)iterator.next();
         if (child.contains(x, y)) {
            child.onClick(x, y);
         }
      }

   }

   @Override
   public void onLayoutChange() {
   }

   /**
    * Acts only when the group is clickable and values[20] is 0. The press listener runs before
    * setStateValue(1), and hotspot children are hit-tested with the event position truncated to
    * int, so 10.9 counts as 10.
    */
   @Override
   public void onPress(TouchEvent event) {
      if (this.clickable) {
         this.needsRedraw = true;
         Variables.resumeRefreshUI();
         if (this.values[20] == 0.0F) {
            if (this.pressListener != null) {
               this.pressListener.onPress(this, event);
            }

            this.setStateValue(1);
            Iterator iterator = this.hotspotChildren.iterator();

            while(iterator.hasNext()) {
               LockItem child = (LockItem)iterator.next();
               if (child.contains((int)event.getX(), (int)event.getY())) {
                  child.onPress(event);
               }
            }
         }
      }

   }

   @Override
   public void onRelease(TouchEvent event) {
      if (this.clickable) {
         this.needsRedraw = true;
         Variables.resumeRefreshUI();
         // Release is accepted from state 1 or 2. Hotspot children outside the point are reset to
         // state 0 without running their own release handling.
         if (this.values[20] == 1.0F || this.values[20] == 2.0F) {
            if (this.upListener != null) {
               this.upListener.onUp(this, event);
            }

            this.setStateValue(0);
            Iterator iterator = this.hotspotChildren.iterator();

            while(iterator.hasNext()) {
               LockItem child = (LockItem)iterator.next();
               if (child.contains((int)event.getX(), (int)event.getY())) {
                  child.onRelease(event);
               } else {
                  child.setStateValue(0);
               }
            }
         }
      }

   }

   /**
    * super.parse runs first so that getDensity and the base attributes are available. res and
    * res_press are optional, and a missing one leaves its drawable null.
    */
   @Override
   public void parse(ParseContext context, Element element) throws ParseXMLException {
      super.parse(context, element);
      this.scale2 = this.getDensity();
      String value = element.getAttribute("res");
      if (StringUtil.isNotEmpty(value)) {
         this.normalDrawable = DrawableLoader.loadDrawable(value);
      }

      value = element.getAttribute("res_press");
      if (StringUtil.isNotEmpty(value)) {
         this.pressedDrawable = DrawableLoader.loadDrawable(value);
      }

      String hotspot = element.getAttribute("hotspot");
      ArrayList hotspots = new ArrayList();
      if (StringUtil.isNotEmpty(hotspot)) {
         String[] names = hotspot.split(",");

         for(int index = 0; index < names.length; ++index) {
            hotspots.add(names[index]);
         }
      }

      NodeList childNodes = element.getChildNodes();
      int length = childNodes.getLength();

      for(int index = 0; index < length; ++index) {
         Node node = childNodes.item(index);
         // Type 1 is the DOM element node, so text and comment nodes are skipped. Tag names are
         // matched case-insensitively, and tags not listed below are ignored.
         if (node.getNodeType() == 1) {
            Element child = (Element)node;
            value = child.getNodeName();
            if ("image".equalsIgnoreCase(value)) {
               ImageItem image = new ImageItem(this.layer);
               image.parse(context, child);
               this.addChild(hotspots, image);
            } else if ("text".equalsIgnoreCase(value)) {
               LockText text = new LockText(this.layer);
               text.parse(context, child);
               this.addChild(hotspots, text);
            } else if ("superitem".equalsIgnoreCase(value)) {
               // SuperItem.create may return null, in which case the element adds no child.
               SuperItem superItem = SuperItem.create(child, this.layer);
               if (superItem != null) {
                  superItem.parse(context, child);
                  this.addChild(hotspots, superItem);
               }
            } else if ("group".equalsIgnoreCase(value)) {
               LockGroup group = new LockGroup(this.layer);
               group.parse(context, child);
               this.addChild(hotspots, group);
            } else if ("avatar".equalsIgnoreCase(value)) {
               // avatar elements are not added to a group
            } else if ("region".equalsIgnoreCase(value)) {
               LockRegion region = new LockRegion(this.layer);
               region.parse(context, child);
               this.addChild(hotspots, region);
            }
         }
      }

   }

   /**
    * The base item is released first, then every child, recursing through nested groups.
    */
   @Override
   public void release() {
      super.release();
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         LockItem child = (LockItem)iterator.next();
         child.release();
      }

   }
}
