package net.obvovan.clockweather.widget.engine.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.base.weather.WeatherApp;

import unnamed.SceneUtil;

/**
 * The base of a custom widget skin's item drawers. Each drawer overrides the parts it draws; the
 * others draw nothing here.
 */
public abstract class ItemDrawer {

    /** The kinds of item a skin draws. */
    public enum DrawerType {
        AIR_QUALITY, CITY, DATE
    }

    public DrawerType getDrawerType() {
        return null;
    }

    public DrawerType getType() {
        return null;
    }

    public void draw(Canvas canvas, Paint paint, float x, float y) {
    }

    public void drawItem(Canvas canvas, Paint paint, float start, float end) {
    }

    public void drawText(Canvas canvas, Paint paint, float xLeft, float yBottom) {
    }

    public void drawLabel(Canvas canvas, float width, float height, int baseline, float textSize) {
    }

    public void drawDecoration(Canvas canvas, float x, float y, int horizonMargin, float textSize) {
    }

    public void drawImages(Canvas canvas, float x, float y, int align, float scale) {
    }

    /**
     * The shared routine for an item given by its type number. The tree keeps no text for such
     * numbers, so it draws nothing.
     */
    protected void drawItemOfType(Canvas canvas, Paint paint, float start, float end, int type) {
    }

    /**
     * Draws the app's drawable of that name scaled, its top left corner at (x, y). Returns the width
     * drawn, 0 when there is no such drawable.
     */
    protected float drawImage(Canvas canvas, float x, float y, int align, float scale, String name) {
        Context context = WeatherApp.getStoredContext();
        int id = SceneUtil.getDrawableId(context, name);
        if (id == 0) {
            return 0;
        }
        Drawable drawable = context.getResources().getDrawable(id);
        int width = Math.round(drawable.getIntrinsicWidth() * scale);
        int height = Math.round(drawable.getIntrinsicHeight() * scale);
        drawable.setBounds(Math.round(x), Math.round(y), Math.round(x) + width, Math.round(y) + height);
        drawable.draw(canvas);
        return width;
    }
}
