/*
 * Renders an animated weather background on a GLSurfaceView: each frame draws a base TextureLayer
 * and a WeatherScene chosen by a numeric scene id. When the id changes it cross-fades to a new
 * layer and scene, and it can overlay a blur layer with an animated alpha. onSurfaceCreated must
 * run first, because it builds currentScene and currentLayer, which onDrawFrame and setSceneId use
 * without null checks. Other threads make requests through setSceneId, the fade methods,
 * setProgress and releaseResources. A scene switch is handed to the GL thread through the volatile
 * dirty flag and the lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.base.weather.WeatherApp;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.obvovan.clockweather.animation.BgScenGLSurfaceView;

/**
 * 天气背景渲染器
 */
public class WeatherRenderer implements GLSurfaceView.Renderer {

    /**
     * setSceneId sets this flag and onDrawFrame clears it once the next scene and layer exist. It
     * is volatile so the GL thread sees a request without first taking the lock.
     */
    public volatile boolean dirty = false;
    public int sceneId = -1;// 天气背景场景编号,default -1
    public boolean surfaceReady = false;// true代表执行完onSurfaceCreated
    public TextureLayer currentLayer;// 场景的图层,底部背景图层
    public TextureLayer nextLayer;// 准备处理新场景图层
    public WeatherScene currentScene; // 前台场景
    public WeatherScene nextScene; // 备用场景
    public TextureLayer blurLayer; // 模糊层
    /**
     * Blur overlay alpha, from 0 to 1. fadingIn or fadingOut drives it each frame, or setProgress
     * sets it directly.
     */
    public float alpha = 0; // 模糊层透明度值
    public int viewWidth = 0;// 宽度值
    public int viewHeight = 0;// 高度值
    /**
     * Guards the scene switch in setSceneId and onDrawFrame, and the release in releaseResources.
     */
    public Object lock = new Object();
    public boolean blurVisible = false;// 是否显示模糊层
    public boolean fadingOut = false;// 是否在淡出
    public boolean fadingIn = false;// 是否在淡入
    public boolean captureRequested = false;// 是否抓图
    public boolean night = false;// 是否夜晚

    public WeatherRenderer(Context context, BgScenGLSurfaceView bgScenGLSurfaceView) {
        dirty = false;
        // The scene id is read from preferences at construction, so the first onSurfaceCreated
        // builds that scene.
        sceneId = loadSceneId();
    }

    /**
     * The blur layer's name follows the current scene name plus "_blur". After a cross-fade it is
     * renamed in place rather than created again.
     */
    private void updateBlurLayer() {
        if (blurLayer == null) {
            blurLayer = new TextureLayer(currentScene.getName() + "_blur", true);
        } else if (!blurLayer.getName().equals(currentScene.getName() + "_blur")) {
            blurLayer.setName(currentScene.getName() + "_blur");
        }
    }

    private WeatherScene createScene() {
        WeatherScene scene = null;
        // Maps the scene id to a scene class. Several ids share one class and some pass the id on;
        // -1 and any unlisted id give a BlankScene.
        switch (sceneId) {
            case -1:
                scene = new BlankScene();
                break;
            case 1:
                scene = new SunShineRenderer();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
                scene = new CloudScene();
                break;
            case 7:
                scene = new Scene7();
                break;
            case 11:
                scene = new StarScene(11);
                break;
            case 14:
                scene = new Scene14();
                break;
            case 17:
            case 18:
            case 19:
            case 22:
                scene = new SeasonScene(sceneId);
                break;
            case 20:
                scene = new Scene20();
                break;
            case 21:
                scene = new Scene21();
                break;
            case 31:
                scene = new Scene31();
                break;
            case 33:
            case 34:
            case 35:
            case 36:
                scene = new WindScene(sceneId);
                break;
            case 38:
                scene = new Scene38();
                break;
            case 44:
                scene = new StarScene(44);
                break;
            case 45:
                scene = new Scene45();
                break;
            case 100:
                scene = new Scene100();
                break;
            case 101:
                scene = new Scene101();
                break;
            default:
                scene = new BlankScene();
                break;
        }
        if (null == scene) {
            scene = new BlankScene();
        }
        return scene;
    }

    /**
     * 读取{@code live_wallpaper_setting}中的{@code scene_infoid}及日出日落时间,换算背景场景编号
     *
     * @return 背景场景编号
     */
    private int loadSceneId() {
        // MODE_MULTI_PROCESS lets this read see values written by another process.
        SharedPreferences sharedPreferences = WeatherApp.getStoredContext().getSharedPreferences("live_wallpaper_setting", Context.MODE_MULTI_PROCESS);
        int sceneid = sharedPreferences.getInt("scene_infoid", -1);
        String sunUpTime = sharedPreferences.getString("sun_rise", "");
        String sunDownTime = sharedPreferences.getString("sun_set", "");
        boolean isNight = true;
        Date nowDate = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String nowTime = df.format(nowDate);
        // Times compare as zero-padded "HH:mm" strings, so string order matches clock order. For
        // example, with sun_rise "06:10" and sun_set "18:45", now "12:00" gives true and "19:00"
        // gives false.
        if (!"".equals(sunUpTime) && !"".equals(sunDownTime)) {
            isNight = nowTime.compareToIgnoreCase(sunDownTime) < 0 && nowTime.compareToIgnoreCase(sunUpTime) >= 0;// true代表白天
        } else {
            // Without both stored times a fixed window is used and both ends are exclusive, so
            // exactly "06:00" gives false.
            isNight = nowTime.compareToIgnoreCase("18:00") < 0 && nowTime.compareToIgnoreCase("06:00") > 0;// true代表白天
        }
        return SceneUtil.mapWeatherCodeAlt(sceneid, isNight);
    }

    /**
     * Advances a cross-fade by 0.045 alpha per frame. An incoming layer or scene starting at 0
     * passes 1 on the 23rd frame; then the old texture is released and the incoming one becomes
     * current. The outgoing alpha stops at 0.005 rather than 0.
     */
    private void updateTransition() {
        if (nextLayer != null || nextScene != null) {
            if (null != nextLayer) {
                currentLayer.alpha -= .045f;
                if (currentLayer.alpha < 0.005f) {
                    currentLayer.alpha = .005f;
                }
                nextLayer.draw(null);
                nextLayer.alpha += .045f;
                if (nextLayer.alpha > 1f) {
                    nextLayer.alpha = 1f;
                    currentLayer.releaseTexture();
                    currentLayer = nextLayer;
                    nextLayer = null;
                }
            }
            if (null != nextScene) {
                currentScene.alpha -= .045f;
                if (currentScene.alpha < 0.005f) {
                    currentScene.alpha = .005f;
                }
                // While the blur shows, the incoming scene is not drawn, but its alpha still rises
                // so the switch ends on the same frame.
                if (!blurVisible) {
                    nextScene.draw(null);
                }
                nextScene.alpha += .045f;
                if (nextScene.alpha > 1f) {
                    nextScene.alpha = 1f;
                    currentScene.releaseTexture();
                    currentScene = nextScene;
                    nextScene = null;
                    collectGarbage();
                }
            }
        }
    }

    /**
     * Calls destroy on the current layer, scene and blur layer, rather than releaseTexture as
     * releaseResources does. Any next layer and scene are left untouched.
     */
    public void releaseLayers() {
        if (null != currentLayer) {
            currentLayer.destroy();
        }

        if (null != currentScene) {
            currentScene.destroy();
        }

        if (null != blurLayer) {
            blurLayer.destroy();
        }
    }

    public void collectGarbage() {
        System.gc();
    }

    public String getLayerName() {
        return currentLayer.getName();
    }

    public TextureLayer getCurrentLayer() {
        return currentLayer;
    }

    public void release() {
        releaseResources();
    }

    public void releaseResources() {
        synchronized (lock) {
            // Running under the lock keeps this from interleaving with a scene switch in
            // onDrawFrame. Dropping nextLayer and nextScene abandons any cross-fade in progress.
            GlState.clear();
            // 释放Texture
            if (null != currentLayer) {
                currentLayer.releaseTexture();
            }
            if (null != currentScene) {
                currentScene.releaseTexture();
            }
            if (null != blurLayer) {
                blurLayer.releaseTexture();
            }
            nextLayer = null;
            nextScene = null;
            collectGarbage();
        }
    }

    /**
     * The blur fades out from its current alpha, and onDrawFrame hides it once the alpha reaches
     * 0.
     */
    public void fadeOut() {
        fadingOut = true;
        fadingIn = false;
        blurVisible = true;
    }

    /**
     * The blur alpha rises by 0.06 per frame; from 0 it passes 1 on the 17th frame and is clamped
     * there.
     */
    public void fadeIn() {
        fadingIn = true;
        fadingOut = false;
        blurVisible = true;
    }

    /**
     * Sets the blur alpha directly and cancels any fade. Below 0.1 the blur is hidden, so 0.05
     * shows nothing while 0.1 shows it.
     */
    public void setProgress(float progress) {
        alpha = progress;
        if (progress >= 0.1f) {
            blurVisible = true;
        } else {
            blurVisible = false;
        }
        fadingOut = false;
        fadingIn = false;
    }

    /**
     * Reloads the current layer, and the blur layer if one exists; the scene and any next layer
     * are not touched.
     */
    public void reloadLayers() {
        currentLayer.reload();
        if (blurLayer != null) {
            blurLayer.reload();
        }
    }

    public void setSceneId(int sceneId) {
        // Before the surface is ready the id is only stored, and onSurfaceCreated later builds
        // that scene directly with no cross-fade.
        if (!surfaceReady) {
            this.sceneId = sceneId;
            return;
        }
        synchronized (lock) {
            // A request also counts when the field already holds the id but currentScene still has
            // another id, as during a cross-fade. In that case repeating the id rebuilds the
            // incoming scene.
            if (this.sceneId != sceneId || currentScene.getSceneId() != sceneId) {
                this.sceneId = sceneId;
                dirty = true;
            }
        }
    }

    /** Reads the scene again from live_wallpaper_setting; a new one cross-fades in. */
    public void changeWallpaper() {
        setSceneId(loadSceneId());
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // A pending switch takes a whole frame. Under the lock, any earlier next scene and layer
        // have their textures released and a new pair is built at alpha 0. The frame then returns
        // without clearing or drawing.
        if (dirty) {
            synchronized (lock) {
                if (dirty) {
                    DebugLog.d("dev", "WeatherRenderer-onDrawFrame,isDirty:" + dirty);
                    if (null != nextScene) {
                        nextScene.releaseTexture();
                    }
                    if (null != nextLayer) {
                        nextLayer.releaseTexture();
                    }
                    nextScene = createScene();
                    nextScene.load(null);
                    nextScene.setEnabled(true);
                    nextScene.setNight(night);
                    nextScene.alpha = 0;
                    nextLayer = new TextureLayer(nextScene.getName(), true);
                    nextLayer.load(gl);
                    nextLayer.alpha = 0;
                    dirty = false;
                }
            }
            return;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        updateTransition();

        // The base layer and scene are skipped only while the blur shows at alpha 0.99 or more.
        if (!blurVisible || !(alpha >= 0.99f)) {
            currentLayer.draw(gl);
            currentScene.draw(gl);
        }

        if (blurVisible) {
            updateBlurLayer();
            blurLayer.alpha = alpha;
            blurLayer.draw(gl);
        }
        if (fadingIn) {
            alpha += 0.06f;
            if (alpha > 1.0f) {
                alpha = 1.0f;
                fadingIn = false;
            }
        }
        // Fading out is slow above 0.6 and faster below it. From 1.0 it takes about 20 steps of
        // 0.02 to reach 0.6, then about 8 steps of 0.08 to reach 0, where the blur is hidden.
        if (fadingOut) {
            if (alpha > 0.6f) {
                alpha -= 0.02f;
            } else {
                alpha -= 0.08f;
            }
            if (alpha <= 0) {
                alpha = 0;
                fadingOut = false;
                blurVisible = false;
            }
        }
        // The capture runs after drawing, so it holds this frame at the size stored by
        // onSurfaceChanged. The flag is then cleared, so one request captures one frame.
        if (captureRequested) {
            BgScenGLSurfaceView.mCapture = CaptureUtil.capture(viewWidth, viewHeight, gl);
            captureRequested = false;
        }

    }// End OnDrawFrame

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // Sets an orthographic view spanning -1 to 1 on both axes, with the camera at z 10 looking
        // at the origin and y up, and restarts the matrix stack.
        GLES20.glViewport(0, 0, width, height);

        viewWidth = width;
        viewHeight = height;

        MatrixHelper.setProjectOrtho(-1, 1, -1, 1, 0, 10);
        MatrixHelper.setCamera(0f, 0f, 10, 0f, 0f, 0f, 0, 1, 0);
        MatrixHelper.initStack();
        collectGarbage();
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        // A new GL context loses earlier textures, so GL state is reset here and the scene and
        // layer are loaded again below even when they are reused.
        MatrixHelper.initStack();
        MatrixHelper.resetState();

        GlState.clear();
        GlState.init();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend function for premultiplied-alpha colors.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        Boolean sceneIdChanged = false;// 场景编号是否修改?
        // An existing scene is reused unless the id changed while the surface was gone, and the
        // base layer follows the same decision.
        if (null != currentScene && currentScene.getSceneId() != sceneId) {
            sceneIdChanged = true;
        }
        // 新的编号,重新创建新的场景
        if (currentScene == null || sceneIdChanged) {
            currentScene = createScene();
        }
        currentScene.setEnabled(true);
        currentScene.setNight(night);

        currentScene.load(glUnused);
        currentScene.alpha = 1.0f;
        // 加载底层纹理
        if (currentLayer == null || sceneIdChanged) {
            currentLayer = new TextureLayer(currentScene.getName(), true);
        }
        currentLayer.load(glUnused);
        currentLayer.alpha = 1.0f;

        // This is set last, so setSceneId takes its cross-fade path only once currentScene exists.
        surfaceReady = true;
    }

    /**
     * The night flag applies to scenes built after this call, in onSurfaceCreated or a scene
     * switch; the scene on screen is not updated.
     */
    public void setNight(boolean night) {
        this.night = night;
    }
}
