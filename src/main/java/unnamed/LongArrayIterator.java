/*
 * Walks a long array front to back: hasNext compares index with the length, and c returns the
 * element at index and then advances it.
 */
package unnamed;

import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

public final class LongArrayIterator
        extends ZL {
    public int index;
    public final long[] array;

    public LongArrayIterator(@NotNull long[] array) {
        this.array = array;
    }

    // Returns the next element of the array.
    @Override
    public long c() {
        try {
            long[] values = array;
            int current = index;
            index = (current + 1);
            return values[current];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the increment so a failed call leaves index at the array length and hasNext
            // stays false.
            index -= 1;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }
}
