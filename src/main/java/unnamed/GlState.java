/*
 * Holds what the GL weather scenes share: a lazily made singleton with the screen size and density
 * from the system display metrics, plus static state for one sprite program and a texture cache.
 * init must run on a thread with a current GL context before any drawing uses program, and clear
 * also needs a current context. Texture lookups go through findCachedTextureId first, because the
 * width and height getters assume the entry exists.
 */
package unnamed;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * GL state shared by the weather scenes: screen size, the one sprite program and a texture cache
 * keyed by source and requested size.
 */
public class GlState {
    public static GlState instance;
    public static int program;
    /**
     * Each value holds the texture name, followed by the width and height passed to cacheTexture.
     */
    public static HashMap<String, int[]> textures = new HashMap<String, int[]>();
    public int screenWidth;
    public int screenHeight;
    public float density;

    public static synchronized GlState getInstance() {
        if (instance == null) {
            // Resources.getSystem() gives the whole display's metrics, not those of a window.
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            instance = new GlState();
            instance.screenWidth = dm.widthPixels;
            instance.screenHeight = dm.heightPixels;
            instance.density = dm.density;
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /** Builds the program on the current context: a textured quad whose color is scaled by uAlpha. */
    public static void init() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, "uniform mat4 uMatrix;attribute vec3 aPosition;attribute vec3 aTexCoord;"
                + "varying vec2 vTex;void main(){gl_Position=uMatrix*vec4(aPosition,1.0);vTex=aTexCoord.xy;}"));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, "precision mediump float;uniform sampler2D uTexture;"
                + "uniform float uAlpha;varying vec2 vTex;void main(){gl_FragColor=texture2D(uTexture,vTex)*uAlpha;}"));
        GLES20.glLinkProgram(program);
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    /** Deletes the cached textures (on a new context they are gone already). */
    public static void clear() {
        for (int[] t : textures.values()) {
            GLES20.glDeleteTextures(1, t, 0);
        }
        textures.clear();
    }

    public static FloatBuffer buffer(float[] data) {
        // GL needs a direct buffer in native byte order; each float takes 4 bytes, and the
        // position is reset so that reading starts at the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(data).position(0);
        return b;
    }

    private static String key(int uri, float w, float h, int flags) {
        // key(7, 64f, 32f, 0) gives "7/64.0/32.0/0", so the same source at another size or with
        // other flags is cached separately.
        return uri + "/" + w + "/" + h + "/" + flags;
    }

    /** Returns the cached texture name, or -1. */
    public static int findCachedTextureId(int uri, float w, float h, int flags) {
        int[] t = textures.get(key(uri, w, h, flags));
        return t == null ? -1 : t[0];
    }

    public static void cacheTexture(int uri, float w, float h, int flags, int name, int width, int height) {
        textures.put(key(uri, w, h, flags), new int[]{name, width, height});
    }

    public static int getCachedWidth(int uri, float w, float h, int flags) {
        // Valid only after a lookup has found the entry; for an absent key the array is null and
        // this throws.
        return textures.get(key(uri, w, h, flags))[1];
    }

    public static int getCachedHeight(int uri, float w, float h, int flags) {
        return textures.get(key(uri, w, h, flags))[2];
    }
}
