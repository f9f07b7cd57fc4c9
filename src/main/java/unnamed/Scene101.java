/*
 * Builds six BouncingSprite lights on the scene_sun texture. Each has state 70, alpha 150 and a
 * random place factor in [0.4, 0.8); the constructor sets step to 1.
 */
package unnamed;

/** Scene 101: soft lights rising slowly. */
public class Scene101 extends SunShineRenderer {
    public Scene101() {
        setSceneIndex(101);
        step = 1f;
    }

    @Override
    public void initTextures() {
        addTexture("scene_sun");
        for (int i = 0; i < 6; i++) {
            SunSprite light = place(new BouncingSprite(), 0, 0.4f + random.nextFloat() * 0.4f);
            light.setState(70);
            light.setAlpha(150);
            sprites.add(light);
        }
    }
}
