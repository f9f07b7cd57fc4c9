/*
 * Adapts a three-argument function whose last parameter is a LegacyContinuation into a TriFunction
 * taking a Continuation: invoke checks that the continuation is non-null, converts it with
 * ContinuationAdapters.toLegacy and returns whatever the wrapped function returns, unchanged.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exposes a function taking a legacy continuation as one taking a {@link Continuation}.
 */
public final class SuspendFunctionAdapter<T1, T2, R> implements TriFunction<T1, T2, Continuation<? super R>, Object> {

    @NotNull
    public final TriFunction<T1, T2, LegacyContinuation<? super R>, Object> function;

    public SuspendFunctionAdapter(@NotNull TriFunction<? super T1, ? super T2, ? super LegacyContinuation<? super R>, ? extends Object> function) {
        NullChecks.checkParameterNotNull(function, "function");
        // The raw cast drops the wildcard bounds so the field can be called with T1, T2 and a
        // LegacyContinuation, which the declared super bounds accept.
        this.function = (TriFunction<T1, T2, LegacyContinuation<? super R>, Object>) (TriFunction) function;
    }

    @NotNull
    public final TriFunction<T1, T2, LegacyContinuation<? super R>, Object> getFunction() {
        return function;
    }
    

    @Nullable
    @Override
    public Object invoke(T1 first, T2 second, @NotNull Continuation<? super R> continuation) {
        NullChecks.checkParameterNotNull(continuation, "continuation");
        return function.invoke(first, second, ContinuationAdapters.toLegacy(continuation));
    }
}
