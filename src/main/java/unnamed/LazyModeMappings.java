/*
 * Maps each LazyThreadSafetyMode constant's ordinal to a fixed case number, so a switch over the
 * enum can branch on ints.
 */
package unnamed;

import kotlin.LazyThreadSafetyMode;

// Ordinal lookup table for switches over LazyThreadSafetyMode.
public final class LazyModeMappings {
    /**
     * Sized to the enum's length, so every ordinal is in range; a constant not set below stays 0.
     */
    public static final int[] $SwitchMap$kotlin$LazyThreadSafetyMode = new int[LazyThreadSafetyMode.values().length];

    static {
        $SwitchMap$kotlin$LazyThreadSafetyMode[LazyThreadSafetyMode.SYNCHRONIZED.ordinal()] = 1;
        $SwitchMap$kotlin$LazyThreadSafetyMode[LazyThreadSafetyMode.PUBLICATION.ordinal()] = 2;
        $SwitchMap$kotlin$LazyThreadSafetyMode[LazyThreadSafetyMode.NONE.ordinal()] = 3;
    }
}
