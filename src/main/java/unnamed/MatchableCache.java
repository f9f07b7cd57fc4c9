/*
 * Keyed cache contract holding su references per key, with lookup, insertion, and predicate-based
 * key queries and removal.
 */
package unnamed;

import com.android.internal.util.Predicate;

import javax.annotation.Nullable;

public interface MatchableCache<K, V> {
    @Nullable
    su<V> get(K key);

    @Nullable
    su<V> put(K key, su<V> valueRef);

    boolean containsMatching(com.android.internal.util.Predicate<K> matchPredicate);

    int removeMatching(com.android.internal.util.Predicate<K> matchPredicate);
}
