/*
 * Scene 45 reuses Scene7's textures and sprites under its own index.
 */
package unnamed;

/** Haze (45). */
public class Scene45 extends Scene7 {
    public Scene45() {
        setSceneIndex(45);
    }
}
