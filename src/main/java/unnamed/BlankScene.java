package unnamed;

/** No weather: the background only. */
public class BlankScene extends SunShineRenderer {
    public BlankScene() {
        setSceneIndex(-1);
    }

    @Override
    public void initTextures() {
    }
}
