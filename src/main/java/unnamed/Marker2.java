/*
 * Declares no members; it carries only the SinceKotlin annotation.
 */
package unnamed;

import kotlin.SinceKotlin;

@SinceKotlin(version="1.3")
public abstract interface Marker2 {}
