package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.base.weather.WeatherApp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL weather scene: sprites drawn as one quad each with GlState's program, the whole scene faded
 * by alpha. The quad is textureSize pixels square; a sprite scales it to its pivot (its size in px).
 */
public abstract class WeatherScene {
    public float alpha = 1f;
    public float alphaScale = 1f;
    public float density;
    public float textureSize = 1f;
    public float step;
    public int screenWidth;
    public int screenHeight;
    public int sceneIndex = -1;
    public int program;
    public int positionLocation;
    public int uvLocation;
    public int alphaLocation;
    public int matrixLocation;
    public int indexCount = 6;
    public List<TextureInfo> textures = new ArrayList<TextureInfo>();
    public float[] vertexData;
    public float[] texCoordData = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0};
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public ShortBuffer indexBuffer;
    public boolean skipIfCached;
    public boolean texturesLoaded;
    public boolean needsSizeUpdate;
    public boolean cacheEnabled;
    public boolean keepReserved;
    public boolean enabled;
    public boolean night;
    public Random random = new Random();

    public void setSceneIndex(int sceneIndex) {
        this.sceneIndex = sceneIndex;
    }

    public int getSceneId() {
        return sceneIndex;
    }

    /** Name of the scene's background picture. */
    public String getName() {
        return SceneUtil.getBackgroundName(sceneIndex);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    /** Sets up geometry and program on the current context; textures load on the first draw. */
    public void load(GL10 gl) {
        GlState state = GlState.getInstance();
        screenWidth = state.getScreenWidth();
        screenHeight = state.getScreenHeight();
        density = state.density;
        program = GlState.program;
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        uvLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        alphaLocation = GLES20.glGetUniformLocation(program, "uAlpha");
        matrixLocation = GLES20.glGetUniformLocation(program, "uMatrix");
        float w = 2 * textureSize / screenWidth;
        float h = -2 * textureSize / screenHeight;
        vertexData = new float[]{0, 0, 0, w, 0, 0, w, h, 0, 0, h, 0};
        vertexBuffer = GlState.buffer(vertexData);
        texCoordBuffer = GlState.buffer(texCoordData);
        indexBuffer = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(new short[]{0, 1, 2, 0, 2, 3}).position(0);
        texturesLoaded = false;
        needsSizeUpdate = true;
        if (textures.isEmpty()) {
            initTextures();
        }
    }

    /** Fills textures (and the sprites drawn with them) on the first load. */
    public void initTextures() {
    }

    public void addTexture(String drawable) {
        textures.add(new TextureInfo(SceneUtil.getDrawableId(WeatherApp.getStoredContext(), drawable), 1f, 1f, 0));
    }

    /** Decodes a drawable of the app, scaled by scaleX and scaleY; null when it cannot be read. */
    public static Bitmap loadBitmap(int resId, float scaleX, float scaleY, int flags) {
        Bitmap bitmap = BitmapFactory.decodeResource(WeatherApp.getStoredContext().getResources(), resId);
        if (bitmap == null || (scaleX == 1f && scaleY == 1f)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scaleX)), Math.max(1, (int) (bitmap.getHeight() * scaleY)), true);
    }

    /** Gives the sprite its texture and scale and a random place: x is relative to the right-aligned start, y from the top. */
    public SunSprite place(SunSprite sprite, int order, float scale) {
        sprite.setOrder(order);
        sprite.setScaleX(scale * density / 2);
        sprite.setOffset(-random.nextFloat() * screenWidth, random.nextFloat() * screenHeight);
        return sprite;
    }

    public void draw(GL10 gl) {
        if (!enabled) {
            return;
        }
        alphaScale = alpha;
        drawSprites(gl);
    }

    public void releaseTexture() {
        for (TextureInfo t : textures) {
            GLES20.glDeleteTextures(1, new int[]{t.textureName}, 0);
            t.textureName = 0;
        }
        texturesLoaded = false;
    }

    public void destroy() {
        releaseTexture();
    }

    public abstract void drawSprites(GL10 gl);

    public abstract int loadTextures(GL10 gl);

    public abstract String getTextureName();
}
