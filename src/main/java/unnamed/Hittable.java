/*
 * Contract for objects that report whether point (x, y) hits them.
 */
package unnamed;

public interface Hittable {
    boolean contains(float x, float y);
}
