/*
 * Creates and destroys EGL contexts for a GL surface, and never shares a context.
 */
package unnamed;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglContextFactory implements EglContextFactory2 {

    // EGL_CONTEXT_CLIENT_VERSION
    public int clientVersion = 0x3098;

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig, int eglContextClientVersionE) {
        int[] attrib_list = new int[]{clientVersion, eglContextClientVersionE, EGL10.EGL_NONE};
        // A requested version of 0 passes a null attribute list, so EGL uses its default. A
        // version of 2 passes {clientVersion, 2, EGL_NONE}, with EGL_NONE as the terminator EGL
        // requires.
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, eglContextClientVersionE != 0 ? attrib_list : null);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
