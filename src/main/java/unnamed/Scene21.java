package unnamed;

/** Thunder shower (21): rain with a flash that swells and fades. */
public class Scene21 extends SeasonScene {
    public Scene21() {
        super(21);
    }

    @Override
    public void initTextures() {
        super.initTextures();
        addTexture("scene_sun");
        SunSprite flash = place(new PulsingSprite(), 1, 8f);
        flash.setAlpha(0);
        flash.setShade(15);
        sprites.add(flash);
    }
}
