/*
 * Declares boolean queries for a function's Kotlin modifiers on top of CallableInfo and
 * FunctionType. It also nests a holder of empty static methods.
 */
package unnamed;

import kotlin.SinceKotlin;

public interface FunctionModifiers<R> extends CallableInfo<R>, FunctionType<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    /**
     * Re-declares isSuspend, which is inherited from a super-interface.
     */
    @Override
    boolean isSuspend();

    /**
     * Contains five empty static methods annotated as available since Kotlin 1.1; they carry no
     * logic.
     */
    public final class VersionStubs {
        @SinceKotlin(version = "1.1")
        public static void aliasOne() {
        }

        @SinceKotlin(version = "1.1")
        public static void aliasTwo() {
        }

        @SinceKotlin(version = "1.1")
        public static void aliasThree() {
        }

        @SinceKotlin(version = "1.1")
        public static void aliasFour() {
        }

        @SinceKotlin(version = "1.1")
        public static void aliasFive() {
        }
    }
}
