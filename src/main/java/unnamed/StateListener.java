/*
 * Callbacks for a component becoming ready and for it closing.
 */
package unnamed;

public interface StateListener {
    void onReady();

    void onClose();
}
