package unnamed;

/** Sand storm (11) and floating dust (44): grains blown right and a little down. */
public class StarScene extends SunShineRenderer {
    public StarScene(int sceneId) {
        setSceneIndex(sceneId);
        step = sceneId == 11 ? 8f : 3f;
    }

    @Override
    public void initTextures() {
        addTexture("scene_dot");
        for (int i = 0; i < (sceneIndex == 11 ? 80 : 40); i++) {
            SunSprite grain = place(new BouncingSprite(), 0, 0.5f + random.nextFloat());
            grain.setState(-10);
            sprites.add(grain);
        }
    }
}
