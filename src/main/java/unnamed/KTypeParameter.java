/*
 * Read-only description of a type parameter: its name, its upper bounds as KQ items, its KVariance
 * and whether it is reified.
 */
package unnamed;

import java.util.List;

import kotlin.SinceKotlin;
import kotlin.reflect.KVariance;

import org.jetbrains.annotations.NotNull;

@SinceKotlin(version="1.1")
public abstract interface KTypeParameter
        extends zQ {

    @NotNull
    public abstract String getName();

    @NotNull
    public abstract List<KQ> getUpperBounds();

    @NotNull
    public abstract KVariance getVariance();

    public abstract boolean isReified();
}
