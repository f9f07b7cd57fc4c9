/*
 * Adds thirty WrappingMover drops on the rain_drop texture, with place factor 0.8, after
 * WindScene's own setup for index 38.
 */
package unnamed;

/** Sleet (38): snow flakes and rain drops together. */
public class Scene38 extends WindScene {
    public Scene38() {
        super(38);
    }

    @Override
    public void initTextures() {
        super.initTextures();
        addTexture("rain_drop");
        for (int i = 0; i < 30; i++) {
            sprites.add(place(new WrappingMover(), 1, 0.8f));
        }
    }
}
