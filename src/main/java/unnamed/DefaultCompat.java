/*
 * Final subclass of CompatBase that adds nothing to what it inherits.
 */
package unnamed;

public final class DefaultCompat extends CompatBase {
}
