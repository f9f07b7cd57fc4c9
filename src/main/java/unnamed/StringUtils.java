/*
 * Adds nothing; it inherits the static Kotlin string helpers of StringsKt___StringsKt.
 */
package unnamed;

import kotlin.text.StringsKt___StringsKt;

public final class StringUtils extends StringsKt___StringsKt {
}
