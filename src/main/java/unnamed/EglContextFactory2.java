package unnamed;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/** Makes and ends the EGL context of a GL thread, for a given client version. */
public interface EglContextFactory2 {
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig, int eglContextClientVersion);

    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
