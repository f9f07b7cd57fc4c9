/*
 * Scene 14 reuses Scene7's textures and sprites under its own index.
 */
package unnamed;

/** Overcast (14). */
public class Scene14 extends Scene7 {
    public Scene14() {
        setSceneIndex(14);
    }
}
