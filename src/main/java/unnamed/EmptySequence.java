/*
 * A stateless, shared empty sequence: both index accessors return the same singleton for any
 * index, and iteration hands out the shared EmptyIterator instance.
 */
package unnamed;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class EmptySequence implements IndexedIterable, IterableSource {
   public static final EmptySequence INSTANCE = new EmptySequence();

   @Override
   @NotNull
   public EmptySequence getAt(int index) {
      return INSTANCE;
   }

   @Override
   @NotNull
   public EmptySequence getAtOrSelf(int index) {
      return INSTANCE;
   }

   @Override
   @NotNull
   public Iterator iterator() {
      return EmptyIterator.INSTANCE;
   }
}
