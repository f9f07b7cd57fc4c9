/*
 * Wraps an IndexedIterable so that iteration lazily yields each value paired with its zero-based
 * position. Every iterator() call builds a new IndexingIterator with its own counter starting at 0
 * and its own iterator over the wrapped sequence. Separate passes therefore never share a
 * position.
 */
package unnamed;

import java.util.Iterator;

import kotlin.collections.CollectionsKt__CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class IndexingSequence<T> implements IndexedIterable<IndexedItem<? extends T>> {
    @NotNull
    public final IndexedIterable<T> sequence;

    @Override
    @NotNull
    public Iterator<IndexedItem<? extends T>> iterator() {
        final class IndexingIterator implements Iterator<IndexedItem<? extends T>>, MappedMarker {
            public int index;
            @NotNull
            public final Iterator<T> iterator = IndexingSequence.getSequence(IndexingSequence.this).iterator();

            public final int getIndex() {
                return this.index;
            }

            public final void setIndex(int index) {
                this.index = index;
            }

            @NotNull
            public final Iterator<T> getIterator() {
                return this.iterator;
            }

            @Override
            public boolean hasNext() {
                return this.iterator.hasNext();
            }

            @Override
            @NotNull
            public IndexedItem<T> next() {
                // Takes the index before incrementing, so values a, b yield (0, a) then (1, b).
                // The check below runs before the wrapped iterator is advanced.
                int index = this.index;
                this.index = index + 1;
                // the index overflowed past Integer.MAX_VALUE
                if (index < 0) {
                     CollectionsKt__CollectionsKt.M();
                }

                T value = this.iterator.next();
                return new IndexedItem<>(index, value);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new IndexingIterator();
    }

    /**
     * Static accessor that the inner iterator uses to reach the wrapped sequence.
     */
    public static final <T> IndexedIterable<T> getSequence(IndexingSequence<T> $this) {
         return $this.sequence;
    }

    /**
     * The wildcard is removed by an unchecked cast; items are only read out of the sequence.
     */
    public IndexingSequence(@NotNull IndexedIterable<? extends T> sequence) {
        NullChecks.checkParameterNotNull( sequence, "sequence");
        this.sequence = (IndexedIterable<T>) sequence;
    }
}
