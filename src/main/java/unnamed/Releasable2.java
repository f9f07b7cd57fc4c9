package unnamed;

/**
 * Allows to release resources.
 *
 @param <T> the type of resources
 */
public interface Releasable2<T> {

    /**
     * Release the value.
     *
     * @param value the object to release
     */
    void release(T value);
}
