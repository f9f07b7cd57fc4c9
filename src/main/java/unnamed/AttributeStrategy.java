/*
 * Pools bitmaps by exact width, height and config. put files a bitmap under a key built from its
 * attributes, get looks one up with a key built from the requested values, and removeLast defers
 * to the grouped map. Keys are drawn from a KeyPool and refilled through setDimensions. createKey
 * gives the same text for describe, describeSize and Key.toString, e.g. 100, 50, ARGB_8888 yields
 * "[100x50], ARGB_8888".
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

public class AttributeStrategy implements BitmapPoolStrategy {
   public final KeyPool keyPool = new KeyPool();
   public final GroupedMap<AttributeStrategy.Key, Bitmap> groupedMap = new GroupedMap<>();

   public static String createKey(int width, int height, Bitmap.Config config) {
      return "[" + width + "x" + height + "], " + config;
   }

   public static String keyOf(Bitmap bitmap) {
      return createKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
   }

   @Override
   public String describe(Bitmap bitmap) {
      return keyOf(bitmap);
   }

   @Override
   public String describeSize(int width, int height, Bitmap.Config config) {
      return createKey(width, height, config);
   }

   @Override
   public int getSize(Bitmap bitmap) {
      return BitmapUtils.getBitmapByteSize(bitmap);
   }

   @Override
   public void put(Bitmap bitmap) {
      AttributeStrategy.Key key = this.keyPool.obtain(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
      this.groupedMap.put(key, bitmap);
   }

   @Override
   public Bitmap get(int width, int height, Bitmap.Config config) {
      // Only exact matches are found: a 100x50 ARGB_8888 request will not return a 100x60 bitmap,
      // since equals compares all three attributes.
      AttributeStrategy.Key key = this.keyPool.obtain(width, height, config);
      return this.groupedMap.get(key);
   }

   @Override
   public Bitmap removeLast() {
      return this.groupedMap.removeLast();
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("AttributeStrategy:\n  ");
      builder.append(this.groupedMap);
      return builder.toString();
   }

   @VisibleForTesting
   public static class Key implements Poolable {
      public int height;
      public Bitmap.Config config;
      public final KeyPool pool;
      public int width;

      public Key(KeyPool pool) {
         this.pool = pool;
      }

      @Override
      public void offer() {
         this.pool.offer(this);
      }

      public void setDimensions(int width, int height, Bitmap.Config config) {
         this.width = width;
         this.height = height;
         this.config = config;
      }

      @Override
      public boolean equals(Object other) {
         boolean isKey = other instanceof AttributeStrategy.Key;
         boolean result = false;
         if (isKey) {
            AttributeStrategy.Key key = (AttributeStrategy.Key)other;
            if (this.width == key.width && this.height == key.height && this.config == key.config) {
               result = true;
            }
         }

         return result;
      }

      @Override
      public int hashCode() {
         // Example: width 100 and height 50 give (100*31+50)*31 = 97650, plus the config's hash,
         // or 0 when config is null.
         int result = (this.width * 31 + this.height) * 31;
         Bitmap.Config config = this.config;
         return result + (config != null ? config.hashCode() : 0);
      }

      @Override
      public String toString() {
         return AttributeStrategy.createKey(this.width, this.height, this.config);
      }
   }

   @VisibleForTesting
   public static class KeyPool extends KeyPoolBase<AttributeStrategy.Key> {
      @Override
      public AttributeStrategy.Key create() {
         return new AttributeStrategy.Key(this);
      }

      public AttributeStrategy.Key obtain(int width, int height, Bitmap.Config config) {
         AttributeStrategy.Key key = this.get();
         key.setDimensions(width, height, config);
         return key;
      }
   }
}
