/*
 * Adapts a primitive short iterator to Iterator<UShortValue>. Subclasses supply nextShort and
 * hasNext, and next boxes each value through UShortValue.box.
 */
package unnamed;

import java.util.Iterator;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

@ExperimentalUnsignedTypes
@SinceKotlin(version = "1.3")
public abstract class UShortIterator implements Iterator<UShortValue>, MappedMarker {
    @Override
    @NotNull
    public final UShortValue next() {
        return UShortValue.box(nextShort());
    }

    @Override
    public void remove() {
        // Always throws, so the underlying collection cannot be changed through this iterator.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public abstract short nextShort();
}
