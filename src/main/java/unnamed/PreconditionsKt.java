/*
 * Assertion helpers that throw when a condition fails. The check family throws
 * IllegalStateException and the require family throws IllegalArgumentException, each with a fixed
 * message or one built on demand.
 */
package unnamed;

import kotlin.internal.InlineOnly;

/**
 * Assertion helpers: check* and fail throw IllegalStateException, require* throw
 * IllegalArgumentException.
 */
public class PreconditionsKt
        extends KK {
    @InlineOnly
    public static final void check( boolean value) {
        if (!value) {
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    @InlineOnly
    public static final void checkWithMessage(boolean value,  eO<? extends Object> lazyMessage) {
        if (!value) {
            throw new IllegalStateException(lazyMessage.invoke().toString());
        }
    }

    /**
     * Returns the value unchanged so it can be used inline; null throws instead.
     */
    @InlineOnly
    public static final <T> T checkNotNull( T value) {
        if (value == null) {
            throw new IllegalStateException("Required value was null.".toString());
        }
        return value;
    }

    @InlineOnly
    public static final <T> T checkNotNullWithMessage( T value,  eO<? extends Object> lazyMessage) {
        if (value == null) {
            throw new IllegalStateException(lazyMessage.invoke().toString());
        }
        return value;
    }

    @InlineOnly
    public static final Void fail( Object message) {
        // message must not be null, because its toString call would throw a NullPointerException
        // instead.
        throw new IllegalStateException(message.toString());
    }

    @InlineOnly
    public static final void require(boolean value) {
        if (!value) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
    }

    @InlineOnly
    public static final void requireWithMessage(boolean value,  eO<? extends Object> lazyMessage) {
        if (!value) {
            throw new IllegalArgumentException(lazyMessage.invoke().toString());
        }
    }

    @InlineOnly
    public static final <T> T requireNotNull( T value) {
        if (value == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        return value;
    }

    @InlineOnly
    public static final <T> T requireNotNullWithMessage( T value,  eO<? extends Object> lazyMessage) {
        if (value == null) {
            throw new IllegalArgumentException(lazyMessage.invoke().toString());
        }
        return value;
    }
}
