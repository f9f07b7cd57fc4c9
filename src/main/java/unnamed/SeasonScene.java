/*
 * A rain scene whose step and drop count grow with a level taken from the scene index.
 */
package unnamed;

/** Rain (17 light, 18 moderate, 19 heavy, 22 storm; 20 and 21 as 18): drops falling slanted. */
public class SeasonScene extends SunShineRenderer {
    public SeasonScene(int sceneId) {
        setSceneIndex(sceneId);
    }

    @Override
    public void initTextures() {
        // Index 17 gives level 1, 19 gives 3, 22 gives 4, and any other index gives 2. For
        // example, level 4 means step 26 and 120 drops at angle 100.
        int level = sceneIndex == 17 ? 1 : sceneIndex == 19 ? 3 : sceneIndex == 22 ? 4 : 2;
        step = 10 + 4 * level;
        addTexture("rain_drop");
        for (int i = 0; i < 30 * level; i++) {
            AngledMover drop = new AngledMover();
            drop.setAngle(100);
            sprites.add(place(drop, 0, 0.6f + random.nextFloat() * 0.4f));
        }
    }
}
