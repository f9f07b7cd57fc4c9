/*
 * Draws one named drawable with GLES20 as a textured square covering the viewport. It uses the
 * shared GlState program, MatrixHelper's matrix and an alpha uniform. A texture value of 0 marks
 * the picture as not loaded. The first draw after construction, setName, reload, releaseTexture or
 * destroy loads it again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.base.weather.WeatherApp;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** A full-screen picture (drawable named name) under or over a scene, faded by alpha. */
public class TextureLayer {
    /**
     * Four corners of the clip-space square from -1 to 1, each with three components and z fixed
     * at 1, in fan order.
     */
    public static FloatBuffer vertices = GlState.buffer(new float[]{-1, 1, 1, 1, 1, 1, 1, -1, 1, -1, -1, 1});
    /**
     * One texture corner per vertex, also three components each: top-left (0,0), top-right (1,0),
     * bottom-right (1,1), bottom-left (0,1).
     */
    public static FloatBuffer texCoords = GlState.buffer(new float[]{0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0});
    public String name;
    public boolean fitScreen;
    public float alpha = 1f;
    public int texture;

    public TextureLayer(String name, boolean fitScreen) {
        this.name = name;
        this.fitScreen = fitScreen;
    }

    public String getName() {
        return name;
    }

    /** A new name drops the texture; the next draw loads the new picture. */
    public void setName(String name) {
        // Deleting the texture calls GLES20, so setName must run where the GL context is current.
        releaseTexture();
        this.name = name;
    }

    public void load(GL10 gl) {
        Context context = WeatherApp.getStoredContext();
        int id = SceneUtil.getDrawableId(context, name);
        Bitmap bitmap = fitScreen ? ScreenUtil.getBgBitmap(context, id) : BitmapFactory.decodeResource(context.getResources(), id);
        // A null bitmap leaves texture at 0, so every later draw retries the load and binds
        // texture 0 meanwhile. A bitmap that is found is recycled right after createTexture
        // returns.
        if (bitmap != null) {
            texture = BitmapUtils.createTexture(bitmap);
            bitmap.recycle();
        }
    }

    public void reload() {
        releaseTexture();
        // The gl argument is passed as null because load never reads it.
        load(null);
    }

    public void draw(GL10 gl) {
        if (texture == 0) {
            load(gl);
        }
        int program = GlState.program;
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int uv = GLES20.glGetAttribLocation(program, "aTexCoord");
        // A 12-byte stride is three floats, matching the three-component layout of both buffers.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 12, vertices);
        GLES20.glVertexAttribPointer(uv, 3, GLES20.GL_FLOAT, false, 12, texCoords);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(uv);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // alpha is sent on every draw, so a change shows on the next frame.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), alpha);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, MatrixHelper.getMatrix(), 0);
        // A fan of four vertices draws the square as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    public void releaseTexture() {
        if (texture != 0) {
            // Resetting texture to 0 keeps a second release from deleting the same name twice.
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = 0;
        }
    }

    public void destroy() {
        releaseTexture();
    }
}
