/*
 * Holds a singleton, a DEBUG flag equal to this class's assertion status, and an empty init hook.
 */
package unnamed;

import kotlin.PublishedApi;
import kotlin.jvm.JvmField;

@PublishedApi
public final class InlineSupport {
    public static final InlineSupport INSTANCE = new InlineSupport();

    @JvmField
    public static final boolean DEBUG = InlineSupport.class.desiredAssertionStatus();

    @PublishedApi
    public static void init() {
    }
}
