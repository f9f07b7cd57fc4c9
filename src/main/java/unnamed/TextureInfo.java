package unnamed;

/** A scene texture: drawable id, decode scale (reqWidth, reqHeight), and the GL name and size once loaded. */
public class TextureInfo {
    public int uri;
    public float reqWidth;
    public float reqHeight;
    public int flags;
    public int textureName;
    public float textureWidth;
    public float textureHeight;

    public TextureInfo(int uri, float reqWidth, float reqHeight, int flags) {
        this.uri = uri;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.flags = flags;
    }
}
