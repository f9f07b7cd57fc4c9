/*
 * A scene on index 2 with four cloud sprites moving at step 0.6.
 */
package unnamed;

/** Cloudy (2, 3, 4, 5, 8): four clouds drifting right. */
public class CloudScene extends SunShineRenderer {
    public CloudScene() {
        setSceneIndex(2);
        step = 0.6f;
    }

    @Override
    public void initTextures() {
        // Adds the textures scene_item_6 through scene_item_9, each with a sprite placed by its
        // index i (0..3) and 2f.
        for (int i = 0; i < 4; i++) {
            addTexture("scene_item_" + (6 + i));
            sprites.add(place(new BouncingSprite(), i, 2f));
        }
    }
}
