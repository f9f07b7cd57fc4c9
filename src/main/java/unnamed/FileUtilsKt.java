/*
 * Empty subclass through which Kotlin's inherited file utility statics can be called.
 */
package unnamed;

import kotlin.io.FilesKt__UtilsKt;

public final class FileUtilsKt extends FilesKt__UtilsKt {
}
