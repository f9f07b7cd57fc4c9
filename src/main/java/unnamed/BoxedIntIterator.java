/*
 * Adapts a primitive int source to Iterator<Integer>: subclasses implement nextInt, next boxes its
 * result, and remove always throws because iteration is read-only.
 */
package unnamed;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public abstract class BoxedIntIterator implements Iterator<Integer>, MappedMarker {
    @Override
    @NotNull
    public final Integer next() {
        return this.nextInt();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public abstract int nextInt();
}
