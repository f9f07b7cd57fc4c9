/*
 * Holds key-value pairs in a LinkedHashMap kept in insertion order and keeps a running byte total
 * of the values, measured by the supplied ValueSizer. Every public method synchronizes on the
 * instance. put, remove, removeAll and removeMatching each adjust the total in the same locked
 * step as the map change, so the oldest key, the entries and the total are read consistently.
 */
package unnamed;

import com.android.internal.util.Predicate;
import com.facebook.common.internal.VisibleForTesting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/** Thread-safe {@link LinkedHashMap}-wrapper that tracks the total size of its values. */
@ThreadSafe
public class CountingLruMap<K, V> {
    @GuardedBy("this") public final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public final ValueSizer<V> sizer;

    /**
     * Sum of sizeOf over the current values. It stays correct only if the sizer returns the same
     * size for a value when it is added and when it is removed.
     */
    @GuardedBy("this") public int sizeInBytes = 0;

    public CountingLruMap(ValueSizer<V> sizer) {
        this.sizer = sizer;
    }

    /** Gets the size in bytes of the internal map. */
    public synchronized int getSizeInBytes() {
        return sizeInBytes;
    }

    public synchronized ArrayList<Map.Entry<K, V>> getEntries(@Nullable Predicate<K> predicate) {
        ArrayList<Map.Entry<K, V>> matchingEntries = new ArrayList<>(map.entrySet().size());
        for (Map.Entry<K, V>  entry : map.entrySet()) {
            if (predicate == null || predicate.apply(entry.getKey())) {
                matchingEntries.add(entry);
            }
        }

        return matchingEntries;
    }

    public synchronized ArrayList<V> removeAll() {
        final ArrayList<V> old = new ArrayList<>(map.values());
        map.clear();
        sizeInBytes = 0;
        return old;
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    @Nullable
    public synchronized V getValue(K key) {
        return map.get(key);
    }

    public synchronized int size2() {
        return map.size();
    }

    @Nullable
    public synchronized K getOldestKey() {
        // Because put removes a key before inserting it again, the first key in iteration order is
        // the one put least recently; null when the map is empty.
        return map.isEmpty() ? null : map.keySet().iterator().next();
    }

    @VisibleForTesting
    public synchronized ArrayList<V> getValues() {
        return new ArrayList<V>(map.values());
    }

    @VisibleForTesting
    public synchronized ArrayList<K> getKeys() {
        return new ArrayList<K>(map.keySet());
    }

    /**
     * Null values count as zero bytes, so the sizer is never called with null.
     */
    private int sizeOf(V value) {
        return value == null ? 0 : sizer.getSizeInBytes(value);
    }

    @Nullable
    public synchronized V put(K key, V value) {
        // Removing first moves a re-put key to the end of the order and drops the old value's
        // size. Example: replacing a 10-byte value with a 4-byte one takes the total from 10 to 0,
        // then to 4.
        final V oldValue = map.remove(key);
        sizeInBytes -= sizeOf(oldValue);
        map.put(key, value);
        sizeInBytes += sizeOf(value);
        return oldValue;
    }

    @Nullable
    public synchronized V remove(K key) {
        final V oldValue = map.remove(key);
        sizeInBytes -= sizeOf(oldValue);
        return oldValue;
    }

    /** Removes all mappings from this map whose keys are matched by the predicate. */
    public synchronized ArrayList<V> removeMatching(
            @Nullable Predicate<K> predicate) {
        final ArrayList<V> removed = new ArrayList<>();
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<K, V> entry = iterator.next();
            if (predicate == null || predicate.apply(entry.getKey())) {
                removed.add(entry.getValue());
                sizeInBytes -= sizeOf(entry.getValue());
                // Removing through the iterator lets the loop delete while walking the map; a null
                // predicate removes every entry.
                iterator.remove();
            }
        }

        return removed;
    }
}
