package unnamed;

/** How a scene picture is loaded: scale on each axis and rotation in degrees. */
public class SceneInfo {
    public float scaleX;
    public float scaleY;
    public int rotation;

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getRotation() {
        return rotation;
    }
}
