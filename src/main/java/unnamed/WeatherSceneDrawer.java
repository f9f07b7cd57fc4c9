/*
 * A base class for scene drawers that paint a background bitmap and then layered SceneItems onto a
 * canvas. Items are grouped by integer layer in itemsByLayer. draw builds sortedLayers, an
 * ascending copy of the layer keys, on first use and paints the lower layers first; the clear
 * methods reset it so it is rebuilt. The background is a custom image when one named in
 * preferences loads, and otherwise a drawable resource named by iconName; needsReload tells
 * loadIcon to swap a custom image back to that resource. Subclasses supply releaseResources, which
 * each load calls first, plus the attach and detach hooks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 
 * 绘制图像的父类，管理着一个HashMap和一张静态背景图片。
 */
public abstract class WeatherSceneDrawer  {

    public HashMap<Integer, ArrayList<SceneItem>> itemsByLayer = new HashMap<Integer, ArrayList<SceneItem>>();
    public Bitmap bitmap;
    public Context context;
    public int sceneType;
    public String iconName;
    public boolean animated;
    /**
     * Caches the ascending layer keys for draw, and null means rebuild on the next draw. Items
     * added to a new layer after this is built are not painted until it is reset.
     */
    public int[] sortedLayers = null;
    public boolean dirty;
    /**
     * Set when a custom background loads; loadIcon then reloads the drawable resource and clears
     * it.
     */
    public boolean needsReload;

    /** 添加item到按层级分好的HashMap ，key是层级，值为真正的图像item */
    public void addItem(int layer, SceneItem holder) {
        // Each layer's list is created when first needed, and items keep their insertion order,
        // which is their drawing order within the layer.
        ArrayList<SceneItem> itemLayers = itemsByLayer.get(layer);
        if (itemLayers == null) {
            itemLayers = new ArrayList<SceneItem>();
            itemsByLayer.put(layer, itemLayers);
        }
        itemLayers.add(holder);
    }

    /** 遍历绘制HashMap，有优先级 */
    public synchronized void draw(Canvas canvas) {
        // When BitmapUtils reports the background invalid, the layered items are skipped as well.
        if (canvas == null || BitmapUtils.isInvalid(bitmap)) {
            return;
        }
        if (sortedLayers == null) {
            // Example: layers {5, 1, 3} sort to [1, 3, 5], so layer 1 is painted first and layer 5
            // ends up on top.
            Integer[] layers = itemsByLayer.keySet().toArray(
                    new Integer[itemsByLayer.size()]);
            Arrays.sort(layers); // the array is sorted by ascending
            sortedLayers = new int[layers.length];
            for (int i = 0; i < layers.length; i++) {
                sortedLayers[i] = layers[i];
            }
        }

        // The background is drawn unscaled at the origin, before any item.
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (int i = 0; i < sortedLayers.length; i++) {
            ArrayList<SceneItem> list = itemsByLayer.get(sortedLayers[i]);
            // Guards against a cached layer key that no longer maps to a list.
            if (list == null) {
                continue;
            }
            int N = list.size();
            for (int j = 0; j < N; j++) {
                list.get(j).draw(canvas);
            }
        }
    }

    public  String getIconName() 
    {
        return this.iconName;
    }
    
    /**
     * Every constructor loads the background inside itself. So the subclass's releaseResources
     * runs before the subclass's own fields are initialized, and iconName is still null at that
     * point.
     */
    public WeatherSceneDrawer(Context context, boolean wallpaper){
        this.context = context;
        loadBackground();
    }
    
    public WeatherSceneDrawer(Context context, boolean wallpaper, int sceneType) {
        this.context = context;
        this.sceneType = sceneType;
        loadBackground();
    }
    
    public WeatherSceneDrawer(Context context, boolean wallpaper, boolean animated) {
        this.context = context;
        this.animated = animated;
        loadBackground();
    }

    public WeatherSceneDrawer(Context context, boolean wallpaper, int sceneType , boolean animated) {
        this.context = context;
        this.sceneType = sceneType;
        this.animated = animated;
        loadBackground();
    }

    /**
     * Drops all items and the layer cache, recycles the background, and then has SceneUtil recycle
     * its bitmaps.
     */
    public void clearCache() {
        sortedLayers = null;
        itemsByLayer.clear();
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        SceneUtil.recycleBitmaps();
    }

    /**
     * Does the same as clearCache, except that passing true skips SceneUtil.recycleBitmaps.
     */
    public void clearCacheOnly(boolean isClear) {
        sortedLayers = null;
        itemsByLayer.clear();
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        if (isClear)
        {
            return;
        }
        SceneUtil.recycleBitmaps();
    }
    
    public void resetAnimationTime() {
        setAnimationTime(0);
    }

    /**
     * Reaches only items in layers already cached in sortedLayers, so before the first draw or
     * after a clear this does nothing. Every item reached gets the same time, and
     * resetAnimationTime passes 0.
     */
    public void setAnimationTime(long time) {
        if (sortedLayers == null || itemsByLayer == null) {
            return;
        }
        for (int i = 0; i < sortedLayers.length; i++) {
            ArrayList<SceneItem> list = itemsByLayer.get(sortedLayers[i]);
            int size = list.size();
            for (int j = 0; j < size; j++) {
                SceneItem item = list.get(j);
                item.animationTime = time;
            }
        }
    }

    /**
     * Uses the custom jpg for iconName when the preference flag keyed by iconName is set. If that
     * file fails to load, the flag is removed and the drawable named iconName is used instead. A
     * successful custom load sets needsReload.
     */
    public void loadBitmap() {
        releaseResources();

        if (SceneUtil.getPrefBoolean(context, iconName)) {
            String customRoute = SceneUtil.internalBgDir + iconName + "_custom.jpg";
            bitmap = ScreenUtil.getCustomBgBitmap(context, customRoute);
            if (bitmap == null) {
                SceneUtil.removePrefBoolean(context, iconName);
                int iconId = context.getResources().getIdentifier(iconName, "drawable",
                        context.getPackageName());
                bitmap = ScreenUtil.getBgBitmap(context, iconId);
            } else {
                needsReload = true;
            }
        } else {
            int iconId = context.getResources().getIdentifier(iconName, "drawable",
                    context.getPackageName());
            bitmap = ScreenUtil.getBgBitmap(context, iconId);
        }
    }
    
    /**
     * Acts only after a custom image was loaded: it recycles that image, reloads the drawable
     * named iconName and clears the flag.
     */
    public void loadIcon() {
        if (needsReload) {
            if (bitmap != null && bitmap.isRecycled() == false) {
                bitmap.recycle();
            }
            int iconId = context.getResources().getIdentifier(iconName, "drawable",
                    context.getPackageName());
            bitmap = ScreenUtil.getBgBitmap(context, iconId);
            needsReload = false;
        }
    }

    /**
     * Unlike loadBitmap, this takes the custom path from the weather_scene_image preference. The
     * hasCustormPath preference records whether a custom image is actually in use.
     */
    public void loadBackground() {
        releaseResources();

        String path = SceneUtil.getPrefString(context, "weather_scene_image");
        String customPath = SceneUtil.findNormalFilePath(path);
        if (StringUtil.isEmpty(customPath) == false) {
            bitmap = ScreenUtil.getCustomBgBitmap(context, customPath);
            if (bitmap == null) {
                // On failure this removes the flag keyed by iconName, the same flag loadBitmap
                // checks.
                SceneUtil.removePrefBoolean(context, iconName);
                int iconId = context.getResources().getIdentifier(iconName, "drawable",
                        context.getPackageName());
                bitmap = ScreenUtil.getBgBitmap(context, iconId);
                SceneUtil.putPrefBoolean(context, "hasCustormPath", false);
            } else {
                needsReload = true;
                SceneUtil.putPrefBoolean(context, "hasCustormPath", true);
            }
        } else {
            int iconId = context.getResources().getIdentifier(iconName, "drawable",
                    context.getPackageName());
            bitmap = ScreenUtil.getBgBitmap(context, iconId);
            SceneUtil.putPrefBoolean(context, "hasCustormPath", false);
        }
    }

    /**
     * Called at the start of every background load, including the one made in each constructor.
     */
    public abstract void releaseResources();
    
    public abstract void onAttach();

    public abstract void onDetach();

}
