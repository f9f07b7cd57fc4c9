/*
 * SeasonScene at index 20, which its level rule treats as level 2.
 */
package unnamed;

/** Shower (20). */
public class Scene20 extends SeasonScene {
    public Scene20() {
        super(20);
    }
}
