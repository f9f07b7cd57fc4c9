/*
 * Builds forty AngledMover stones on the scene_dot texture, all at angle 95 and place factor 1.5,
 * with step 14.
 */
package unnamed;

/** Hail (31): hailstones falling fast. */
public class Scene31 extends SunShineRenderer {
    public Scene31() {
        setSceneIndex(31);
        step = 14f;
    }

    @Override
    public void initTextures() {
        addTexture("scene_dot");
        for (int i = 0; i < 40; i++) {
            AngledMover stone = new AngledMover();
            stone.setAngle(95);
            sprites.add(place(stone, 0, 1.5f));
        }
    }
}
