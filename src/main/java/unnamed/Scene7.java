package unnamed;

/** Fog (7): large pale veils drifting slowly; overcast and haze are drawn the same way. */
public class Scene7 extends SunShineRenderer {
    public Scene7() {
        setSceneIndex(7);
        step = 0.3f;
    }

    @Override
    public void initTextures() {
        addTexture("scene_item_6");
        for (int i = 0; i < 3; i++) {
            SunSprite veil = place(new BouncingSprite(), 0, 5f);
            veil.setAlpha(120);
            sprites.add(veil);
        }
    }
}
