/*
 * Declares a function object that is invoked with any number of arguments and reports its arity.
 */
package unnamed;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

@SinceKotlin(version = "1.3")
public interface VarargFunction<R> extends FunctionType<R>, ArityFunction<R> {
    R invokeVararg(@NotNull Object... args);

    @Override
    int getArity();
}
