/*
 * Sets its scene id, then sizes the snow by it: higher ids add flakes and raise step.
 */
package unnamed;

/** Snow (33 light, 34 moderate, 35 heavy, 36 storm): flakes drifting down and wrapping round. */
public class WindScene extends SunShineRenderer {
    public WindScene(int sceneId) {
        setSceneIndex(sceneId);
    }

    @Override
    public void initTextures() {
        // Id 35 gives level 3, step 4.5 and 90 flakes; other ids clamp to level 1 or 4.
        int level = Math.max(1, Math.min(4, sceneIndex - 32));
        step = 1.5f + level;
        addTexture("scene_dot");
        for (int i = 0; i < 30 * level; i++) {
            SunSprite flake = place(new WrappingMover(), 0, 0.5f + random.nextFloat());
            flake.setDelay(15);
            sprites.add(flake);
        }
    }
}
