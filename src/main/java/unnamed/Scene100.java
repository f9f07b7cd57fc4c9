/*
 * Builds forty PulsingSprite stars on the scene_dot texture. Each gets a random place factor in
 * [0.3, 0.7), a start alpha from 0 to 255, and a shade of +4 or -4.
 */
package unnamed;

/** Scene 100: a sky of twinkling stars. */
public class Scene100 extends SunShineRenderer {
    public Scene100() {
        setSceneIndex(100);
    }

    @Override
    public void initTextures() {
        addTexture("scene_dot");
        for (int i = 0; i < 40; i++) {
            SunSprite star = place(new PulsingSprite(), 0, 0.3f + random.nextFloat() * 0.4f);
            star.setAlpha(random.nextInt(256));
            star.setShade(random.nextBoolean() ? 4 : -4);
            sprites.add(star);
        }
    }
}
