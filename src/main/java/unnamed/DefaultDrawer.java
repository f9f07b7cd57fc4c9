/*
 * A concrete BaseDrawer that adds no members of its own.
 */
package unnamed;

public final class DefaultDrawer extends BaseDrawer {
}
