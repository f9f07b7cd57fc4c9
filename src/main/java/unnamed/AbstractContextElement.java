/*
 * Base for a coroutine context element that carries a fixed key. Each CoroutineContext operation
 * rejects a null argument through NullChecks and then delegates to the interface's default
 * implementation in Element.DefaultImpls.
 */
package unnamed;

import kotlin.SinceKotlin;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SinceKotlin(
        version = "1.3"
)
public abstract class AbstractContextElement implements CoroutineContext.Element {
    /**
     * Set once in the constructor. Lookups compare against this key, so two elements sharing it
     * replace each other when contexts are combined.
     */
    @NotNull
    public final CoroutineContext.Key<?> key;
    @NotNull
    public CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    public AbstractContextElement(@NotNull CoroutineContext.Key<?> key) {
        NullChecks.checkParameterNotNull(key, "key");
        this.key = key;
    }

    public <R>  R fold(R initial, @NotNull TwoArgFunction<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        NullChecks.checkParameterNotNull(operation, "operation");
        return CoroutineContext.Element.DefaultImpls.fold((CoroutineContext.Element)this, initial, operation);
    }

    /**
     * With the default implementation, returns this element when key matches its own key and null
     * otherwise.
     */
    @Nullable public <E extends CoroutineContext.Element> E get(@NotNull CoroutineContext.Key<E> key) {
        NullChecks.checkParameterNotNull(key, "key");
        return CoroutineContext.Element.DefaultImpls.get((CoroutineContext.Element)this, key);
    }

    /**
     * Returns an empty context when key matches; otherwise returns this element unchanged.
     */
    @NotNull public CoroutineContext minusKey(@NotNull CoroutineContext.Key<?> key) {
        NullChecks.checkParameterNotNull(key, "key");
        return CoroutineContext.Element.DefaultImpls.minusKey((CoroutineContext.Element)this, key);
    }

    @NotNull public CoroutineContext plus(@NotNull CoroutineContext context) {
        NullChecks.checkParameterNotNull(context, "context");
        return CoroutineContext.Element.DefaultImpls.plus((CoroutineContext.Element)this, context);
    }
}
