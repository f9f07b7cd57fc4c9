/*
 * Holds the mutable transform and display state of one sprite: scale, rotation, pivot,
 * translation, offset, alpha, shade, layer, order, delay and start time. The constructor sets
 * scale 1, alpha 255 and direction 3, and copies the screen size from GlState once, so later size
 * changes do not reach the sprite. Translations marked relative are read as percentages until
 * resolveTranslation converts them and adds the offsets.
 */
package unnamed;

public class SunSprite {
   public static final float PERCENT = 100.0F;
   public int alpha;
   public int delay = 0;
   public int direction;
   public boolean isRelPivotX;
   public boolean isRelPivotY;
   public int layer;
   public int order = 0;
   public float pivotX = 0.0F;
   public float pivotY = 0.0F;
   public float scaleH;
   public float scaleW;
   public int screenHeight;
   public int screenWidth;
   public long startTime = 0L;
   public int shade;
   public int state;
   public float translateX = 0.0F;
   public float translateY = 0.0F;
   public float offsetX = 0.0F;
   public float offsetY = 0.0F;
   public float rotation;

   public SunSprite() {
      this.scaleW = this.scaleH = 1.0F;
      this.isRelPivotX = this.isRelPivotY = false;
      this.alpha = 255;
      this.shade = 0;
      this.state = 0;
      this.direction = 3;
      GlState glState = GlState.getInstance();
      this.screenWidth = glState.getScreenWidth();
      this.screenHeight = glState.getScreenHeight();
   }

   public void setDirection(int direction) {
      this.direction = direction;
   }

   public void setState(int state) {
      this.state = state;
   }

   public float getScaleX() {
      return this.scaleW;
   }

   public void setScaleX(float scale) {
      // Sets both axes; setScaleXOnly changes only the width scale.
      this.scaleW = scale;
      this.scaleH = scale;
   }

   public void setScaleXOnly(float scaleX) {
      this.scaleW = scaleX;
   }

   public float getScaleY() {
      return this.scaleH;
   }

   public void setScaleY(float scaleY) {
      this.scaleH = scaleY;
   }

   public float getRotation() {
      return this.rotation;
   }

   public void setRotation(float rotation) {
      this.rotation = rotation;
   }

   public int getLayer() {
      return this.layer;
   }

   public void setLayer(int layer) {
      this.layer = layer;
   }

   public int getOrder() {
      return this.order;
   }

   public void setOrder(int order) {
      this.order = order;
   }

   public float getPivotX() {
      return this.pivotX;
   }

   /**
    * Takes an int and stores it as a float; use setPivot for fractional pivots.
    */
   public void setPivotX(int pivotX) {
      this.pivotX = (float)pivotX;
   }

   public float getTranslateX() {
      return this.translateX;
   }

   public void setTranslateX(float translateX) {
      this.translateX = translateX;
   }

   public void setTranslation(float translateX, float translateY) {
      this.translateX = translateX;
      this.translateY = translateY;
   }

   public float getTranslateY() {
      return this.translateY;
   }

   public void setTranslateY(float translateY) {
      this.translateY = translateY;
   }

   // Turns percentage translations into absolute ones for the given size, then adds the offsets.
   public void resolveTranslation(float width, float height) {
      if (this.isRelPivotX) {
         // Example: translateX 50 with width 200 gives 100, and adding offsetX 10 then gives 110.
         this.translateX = this.translateX * width / 100.0F;
      }

      if (this.isRelPivotY) {
         this.translateY = this.translateY * height / 100.0F;
      }

      // Offsets are added on every call and relative values are scaled again, so calling this
      // twice does not give the same result as calling it once.
      this.translateX += this.offsetX;
      this.translateY += this.offsetY;
   }

   public int getAlpha() {
      return this.alpha;
   }

   public void setAlpha(int alpha) {
      this.alpha = alpha;
   }

   public int getShade() {
      return this.shade;
   }

   public void setShade(int shade) {
      this.shade = shade;
   }

   public int getDelay() {
      return this.delay;
   }

   public void setDelay(int delay) {
      this.delay = delay;
   }

   public void setReserved(float value) {
   }

   public void setPivot(float pivotX, float pivotY, boolean resolve) {
      this.pivotX = pivotX;
      this.pivotY = pivotY;
      if (resolve) {
         // The pivot coordinates act as width and height, so setPivot(300, 400, true) with a
         // relative translateY of 25 yields 100 before offsetY is added.
         this.resolveTranslation(pivotX, pivotY);
      }

   }

   public long getStartTime() {
      return this.startTime;
   }

   public void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   public float getPivotY() {
      return this.pivotY;
   }

   public void setPivotY(int pivotY) {
      this.pivotY = (float)pivotY;
   }

   public int getDirection() {
      return this.direction;
   }

   public int getState() {
      return this.state;
   }

   public void setOffset(float offsetX, float offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   /**
    * Sets offsets and relative flags together; nothing is converted until resolveTranslation runs
    * or setPivot is called with resolve true.
    */
   public void setOffsetAndRelative(float offsetX, float offsetY, boolean relativeX, boolean relativeY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.isRelPivotX = relativeX;
      this.isRelPivotY = relativeY;
   }

   public void setRelative(boolean relativeX, boolean relativeY) {
      this.isRelPivotX = relativeX;
      this.isRelPivotY = relativeY;
   }
}
