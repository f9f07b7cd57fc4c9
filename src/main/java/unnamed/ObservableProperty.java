/*
 * Holds one value for a delegated property: a reads it, and b asks beforeChange whether the new
 * value may replace the old, stores it only on true, then calls afterChange with both values. Both
 * hooks default to allowing the change and doing nothing, so subclasses override them.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ObservableProperty<T>
        implements NP<Object, T> {

    public T value;

    public ObservableProperty( T initialValue) {
        this.value = initialValue;
    }

    // Returns the stored value.
    @Override
    public T a(@Nullable Object thisRef, @NotNull GQ<?> property) {
        return this.value;
    }

    // Stores the new value if beforeChange allows it, then reports it to afterChange.
    @Override
    public void b(@Nullable Object thisRef, @NotNull GQ<?> property, T value) {
        T oldValue = this.value;
        if (!beforeChange(property, oldValue, value)) {
            return;
        }
        this.value = value;
        afterChange(property, oldValue, value);
    }

    public boolean beforeChange( @NotNull GQ<?> property, T oldValue, T newValue) {
        return true;
    }

    public void afterChange( @NotNull GQ<?> property, T oldValue, T newValue) {
    }
}
