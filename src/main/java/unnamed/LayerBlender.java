/*
 * Keeps a 40-unit buffer, set up in the constructor, and writes layers into ranges of it.
 * blendInto takes the section from offset to offset plus length, applies one of four calls chosen
 * by mode, and copies the section's first length positions back.
 */
package unnamed;

import com.baidu.mobstat.ac;

public class LayerBlender {
   public static int MODE_COUNT = 5;
   public static int BUFFER_SIZE = 40;
   public ac buffer;

   public LayerBlender() {
      this.buffer = new ac(BUFFER_SIZE);
      this.buffer.a(0, BUFFER_SIZE, true);
   }

   public void blendInto(ac layer, int offset, int length, int mode) {
      ac section = this.buffer.c(offset, length + offset);
      switch(mode) {
         case 0:
            section.a(layer);
            break;
         case 1:
         // Mode 1 and every unlisted mode value share this branch.
         default:
            section.c(layer);
            break;
         case 2:
            section.d(layer);
            break;
         case 3:
            section.b(layer);
      }

      for(int i = 0; i < length; ++i) {
         this.buffer.a(offset + i, section.c(i));
      }

   }

   public byte[] toByteArray() {
      return this.buffer.a();
   }
}
