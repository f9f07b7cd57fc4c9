package unnamed;

import java.util.Iterator;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

/**
 * An iterator over a sequence of unsigned long values.
 */
@ExperimentalUnsignedTypes
@SinceKotlin( version = "1.3" )
public abstract class ULongIterator implements Iterator<UnsignedLong>, MappedMarker {
  
    @Override
    public final @NotNull UnsignedLong next() {
      // Subclasses supply only nextRawValue. Each call boxes that raw long.
      return UnsignedLong.box(nextRawValue());
    }
  
    @Override
    public void remove() {
    // This always throws because the iterator is read-only.
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  /** Returns the next value in the sequence without boxing. */
  public abstract long nextRawValue();
}
