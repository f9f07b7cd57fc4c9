/*
 * A callback that takes two points of a slide, as x1, y1 and x2, y2.
 */
package unnamed;

public interface SlideListener {
    void onSlide(float x1, float y1, float x2, float y2);
}
