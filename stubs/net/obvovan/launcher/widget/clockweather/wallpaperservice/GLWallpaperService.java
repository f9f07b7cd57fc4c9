// Stands in for GLWallpaperService (an open-source GL live-wallpaper base no registry serves): each engine's
// thread makes an EGL context on the wallpaper surface and calls a GLSurfaceView.Renderer, like GLSurfaceView.
package net.obvovan.launcher.widget.clockweather.wallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import unnamed.EglContextFactory;

/**
 * Engine callbacks only record the surface, size, visibility and quit request under the thread's
 * lock and wake it, so every EGL and renderer call runs on the one GLThread started by
 * setRenderer.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        private GLThread thread;
        private int version;
        private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

        public void setEGLContextClientVersion(int version) {
            this.version = version;
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            thread = new GLThread(renderer);
            thread.start();
        }

        public void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
            requestRender();
        }

        public int getRenderMode() {
            return renderMode;
        }

        public void requestRender() {
            if (thread != null) {
                thread.requestRender();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            if (thread != null) {
                thread.setSurface(holder, width, height);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (thread != null) {
                thread.setSurface(null, 0, 0);
            }
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (thread != null) {
                thread.setPaused(!visible);
            }
        }

        @Override
        public void onDestroy() {
            if (thread != null) {
                thread.quit();
            }
            super.onDestroy();
        }

        /** Draws while it has a surface and is not paused; the context is dropped on pause and made anew after. */
        private class GLThread extends Thread {
            private final GLSurfaceView.Renderer renderer;
            private final EglContextFactory factory = new EglContextFactory();
            private SurfaceHolder holder;
            private int width;
            private int height;
            private boolean paused;
            private boolean exit;
            private boolean request = true;
            private boolean resized;
            private boolean created;
            private EGL10 egl;
            private EGLDisplay display;
            private EGLConfig config;
            private EGLContext context;
            private EGLSurface surface;
            private GL10 gl;

            GLThread(GLSurfaceView.Renderer renderer) {
                super("GLWallpaperThread");
                this.renderer = renderer;
            }

            synchronized void setSurface(SurfaceHolder holder, int width, int height) {
                resized |= width != this.width || height != this.height;
                this.holder = holder;
                this.width = width;
                this.height = height;
                notifyAll();
            }

            synchronized void setPaused(boolean paused) {
                this.paused = paused;
                notifyAll();
            }

            synchronized void requestRender() {
                request = true;
                notifyAll();
            }

            synchronized void quit() {
                exit = true;
                notifyAll();
            }

            @Override
            public void run() {
                try {
                    while (true) {
                        boolean create;
                        boolean resize;
                        synchronized (this) {
                            while (!exit && (holder == null || paused || width == 0
                                    || !(request || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY))) {
                                if (created && (holder == null || paused || width == 0)) {
                                    stopGl();
                                }
                                wait();
                            }
                            if (exit) {
                                break;
                            }
                            create = !created;
                            resize = create || resized;
                            created = true;
                            resized = false;
                            request = false;
                        }
                        if (create) {
                            startGl();
                            renderer.onSurfaceCreated(gl, config);
                        }
                        if (resize) {
                            renderer.onSurfaceChanged(gl, width, height);
                        }
                        renderer.onDrawFrame(gl);
                        if (surface != null) {
                            egl.eglSwapBuffers(display, surface);
                        }
                    }
                } catch (InterruptedException e) {
                    // ends the thread
                } finally {
                    stopGl();
                }
            }

            /** Without EGL, a display or a config (no GPU) the renderer still runs, on no context. */
            private void startGl() {
                try {
                    egl = (EGL10) EGLContext.getEGL();
                } catch (LinkageError e) {
                    return;
                }
                display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(display, new int[2]);
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                egl.eglChooseConfig(display, new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_RENDERABLE_TYPE, version >= 2 ? 4 : 1, EGL10.EGL_NONE}, configs, 1, count);
                config = configs[0];
                // This stub ignores the result of eglInitialize, and when no config matches it
                // leaves the context, surface and gl null and still calls the renderer.
                // GLSurfaceView instead throws when no config matches or EGL cannot be
                // initialized.
                if (count[0] > 0) {
                    context = factory.createContext(egl, display, config, version);
                    surface = egl.eglCreateWindowSurface(display, config, holder, null);
                    egl.eglMakeCurrent(display, surface, surface, context);
                    gl = (GL10) context.getGL();
                }
            }

            private void stopGl() {
                if (context != null) {
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    egl.eglDestroySurface(display, surface);
                    factory.destroyContext(egl, display, context);
                    egl.eglTerminate(display);
                }
                context = null;
                surface = null;
                gl = null;
                created = false;
            }
        }
    }
}
