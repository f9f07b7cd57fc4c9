/*
 * Keeps one shared projection, one camera and an eight-deep model matrix stack as static state.
 * initStack must run before the model transforms, which change only the top matrix. pushMatrix
 * copies the top so that a later popMatrix restores it. getMatrix combines all three.
 */
package unnamed;

import android.opengl.Matrix;

/** Projection, camera and a model matrix stack for the weather scenes. */
public class MatrixHelper {
    public static float[] projection = new float[16];
    public static float[] camera = new float[16];
    /**
     * The stack has slots 0 to 7 and top indexes the current model matrix, so at most seven nested
     * pushes fit after initStack.
     */
    public static float[][] stack = new float[8][16];
    public static int top;
    public static float[] result = new float[16];

    public static void setProjectOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(projection, 0, left, right, bottom, top, near, far);
    }

    public static void setCamera(float ex, float ey, float ez, float cx, float cy, float cz, float ux, float uy, float uz) {
        Matrix.setLookAtM(camera, 0, ex, ey, ez, cx, cy, cz, ux, uy, uz);
    }

    public static void initStack() {
        top = 0;
        Matrix.setIdentityM(stack[0], 0);
    }

    public static void resetState() {
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(camera, 0);
    }

    public static void pushMatrix() {
        System.arraycopy(stack[top], 0, stack[top + 1], 0, 16);
        top++;
    }

    public static void popMatrix() {
        top--;
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(stack[top], 0, x, y, z);
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(stack[top], 0, x, y, z);
    }

    /** projection * camera * model */
    public static float[] getMatrix() {
        float[] pv = new float[16];
        Matrix.multiplyMM(pv, 0, projection, 0, camera, 0);
        // result is one shared array overwritten on each call, so callers must use or copy it
        // before the next getMatrix.
        Matrix.multiplyMM(result, 0, pv, 0, stack[top], 0);
        return result;
    }

    /** Screen pixels (origin top left) to the -1..1 view space. */
    public static float[] getScreenPosition(float x, float y, int width, int height) {
        // On a 1080x1920 screen, pixel (540, 0) maps to (0, 1), the centre column at the top edge.
        return new float[]{2 * x / width - 1, 1 - 2 * y / height};
    }
}
