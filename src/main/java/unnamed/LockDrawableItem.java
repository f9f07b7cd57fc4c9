/*
 * Lays out and draws one bitmap element of a lock layer, taking its image from a local resource
 * name, a network URL, or a remote lookup whose result arrives later. parse reads the attributes
 * and calls loadResource, which only stores a drawable. setLayoutData and setDrawableAndLayout
 * then size it as intrinsic size times mDrawScale, and initLayout fills the shared values array
 * with size, scale and bounds around the item's center. Late results arrive through
 * ResourceObserver or onStringAttr and go through setDrawableAndLayout, which relayouts the item.
 * drawContent paints the bitmap relative to its parent with a DST_IN transfer mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.webkit.URLUtil;

import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.ui.LockItem;
import com.dravetra.launcher.theme.engine.core.ui.LockLayer;

import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

public class LockDrawableItem extends LockItem {
    public static String RES_URL_ATTR = "res_url";
    public static String RES_PURL_ATTR = "res_purl";
    public static String RES_PARAS_ATTR = "res_paras";
    public Context mContext;
    public Observer mObserver;

    public String mResName = null;
    public String mResParas;

    public Drawable mBitmapDrawable;

    public boolean mAntiAlias = true;
    public float mDrawScale = 1.0f;

    public RemoteResource mRemoteLoader = null;
    /**
     * Slot 0 holds the res_url attribute. Slot 1 holds the network URL whose image is awaited, and
     * onStringAttr compares against it.
     */
    public String[] mUrls = null;

    public LockDrawableItem(LockLayer rootLayer) {
        super(rootLayer);
    }

    private void loadResource() {
        if (mResName == null) {
            return;
        }

        // Requires mUrls to be allocated, which parse does before calling this. With no URL, the
        // local resource is used.
        if (StringUtil.isEmpty(mUrls[0])) {
            loadLocalDrawable();
            return;
        }
        String url = mUrls[0];
        if (URLUtil.isNetworkUrl(url)) {
            mUrls[1] = url;
            // Passing false only stores the drawable, because layout has not run yet during
            // parsing.
            if (!loadCached(url, false)) {
                // Show the local resource until the remote image arrives
                loadLocalDrawable();
                DeviceActions.getInstance(Variables.context).fetchImage(url,
                        name, 1, 0);
            }
            return;
        }
        // A non-network URL with res_paras starts a remote lookup, whose result refreshDrawable
        // handles later.
        if (StringUtil.isNotEmpty(mResParas)) {
            startFetch(mUrls[0], mResParas);
        } else {
            loadLocalDrawable();
        }
    }

    private void loadLocalDrawable() {
        if (StringUtil.isEmpty(mResName)) {
            return;
        }

        setDrawable(DrawableLoader.loadDrawable(mResName), false);
    }

    private void startFetch(String url, String paras) {
        mRemoteLoader = new RemoteResource(url, paras);
        mRemoteLoader.setContextName(source);

        // The observer relays each change to refreshDrawable with relayout turned on.
        mRemoteLoader.addObserver(new ResourceObserver(this));
    }

    public class ResourceObserver implements Observer {
        public LockDrawableItem mItem;
        public int mRetry = 0;

        public ResourceObserver(LockDrawableItem item) {
            mItem = item;
        }

        @Override
        public void update(Observable observable, Object data) {
            refreshFromFetcher(mItem, true);
        }
    }

    public static void refreshFromFetcher(LockDrawableItem item, boolean reflush) {
        item.refreshDrawable(reflush);
    }

    private boolean loadCached(String url, boolean isReflush) {
        BitmapDrawable drawable
                = BitmapCache.getInstance().getDrawableSync(url);
        if (drawable == null) {
            return false;
        }
        setDrawable(drawable, isReflush);
        return true;
    }

    /**
     * Only bitmap and nine-patch drawables expose a Paint here. Other drawable types keep their
     * own anti-alias setting.
     */
    private void applyAntiAlias(Drawable d) {
        if (d instanceof BitmapDrawable) {
            Paint p = ((BitmapDrawable) d).getPaint();
            p.setAntiAlias(mAntiAlias);
        } else if (d instanceof NinePatchDrawable) {
            Paint p = ((NinePatchDrawable) d).getPaint();
            p.setAntiAlias(mAntiAlias);
        }
    }

    /**
     * With reflush false the drawable is only stored, and the next setLayoutData sizes it. With
     * true it is sized and laid out at once.
     */
    private void setDrawable(Drawable drawable, boolean reflush) {
        mBitmapDrawable = drawable;
        if (!reflush) {
            return;
        }
        setDrawableAndLayout(drawable);
    }

    // Picks the larger of the width and height scale factors
    private void computeScale() {
        // An axis without a width or height expression keeps factor 1. Example: width 200 over
        // values[10] 100 gives 2, and height 150 over values[11] 100 gives 1.5, so values[6]
        // becomes 2.
        float scaleW = 1.0f, scaleH = 1.0f;
        if (width != null) {
            scaleW = (float) width.evaluate() / values[10];
        }
        if (height != null) {
            scaleH = (float) height.evaluate() / values[11];
        }

        if (scaleW >= scaleH) {
            values[6] = scaleW;
        } else if (scaleW < scaleH) {
            values[6] = scaleH;
        }
    }

    private void refreshDrawable(boolean reflush) {
        // Nothing to refresh before a remote fetch was started
        if (mRemoteLoader == null) {
            return;
        }
        // The loader's current value is either a network URL to load from cache or fetch, or
        // otherwise a local resource name.
        String url = mRemoteLoader.getValue();
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Drawable drawable = null;
        if (URLUtil.isNetworkUrl(url)) {
            if (mUrls == null || mUrls.length < 2) {
                return;
            }
            mUrls[1] = url;

            if (!loadCached(url, reflush)) {
                DeviceActions.getInstance(Variables.context).fetchImage(url,
                        name, 1, 0);
            }
        } else {
            drawable = DrawableLoader.loadDrawable(url);
            if (drawable == null) {
                return;
            }
            setDrawable(drawable, reflush);
        }
    }

    @Override
    public void setParent(LockItem parent) {
        this.parent = parent;
    }

    @Override
    public void setLayoutData(LayoutData layoutData) {
        // Refreshing before super runs stores any remote result without a relayout, so the bounds
        // set below cover it.
        refreshDrawable(false);

        super.setLayoutData(layoutData);

        Drawable drawable = mBitmapDrawable;

        if (drawable != null) {
            applyAntiAlias(drawable);
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 33 px at scale
            // 1.5 is 49.5, which becomes 50.
            w = (int) (w * mDrawScale + 0.5f);
            h = (int) (h * mDrawScale + 0.5f);

            drawable.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void initLayout() {
        if (mBitmapDrawable != null) {
            float left = values[2];
            float top = values[3];

            float layerScaleX = getLayerScaleX();
            float layerScaleY = getLayerScaleY();

            // Square drawables use the layer X scale for both axes. Only non-square ones use the Y
            // scale for the height.
            float scale = layerScaleX;

            if (mBitmapDrawable.getIntrinsicWidth()
                    != mBitmapDrawable.getIntrinsicHeight()) {
                scale = layerScaleY;
            }

            values[10] = mBitmapDrawable.getIntrinsicWidth()
                    * mDrawScale * layerScaleX;
            values[11] = mBitmapDrawable.getIntrinsicHeight()
                    * mDrawScale * scale;

            // Must run after values[10] and values[11] are set, since it divides the target sizes
            // by them.
            computeScale();

            float right = left + values[10]
                    * 0.5f * values[6];
            float bottom = top + values[11]
                    * 0.5f * values[6];

            // values[2] and values[3] act as the center. Example: center x 100, width 40 and scale
            // 1 give left 80 and right 120.
            values[12] = left - values[10]
                    * 0.5f * values[6];
            values[14] = top - values[11]
                    * 0.5f * values[6];
            values[13] = right;
            values[15] = bottom;

            RectF bounds = this.bounds;
            bounds.left = values[12];
            bounds.top = values[14];
            bounds.right = values[13];
            bounds.bottom = values[15];
        }
    }

    public Bitmap getBitmap2() {
        // Non-bitmap drawables such as nine-patches give null, so drawContent draws nothing for
        // them.
        if (mBitmapDrawable == null || !(mBitmapDrawable instanceof BitmapDrawable)) {
            return null;
        }
        BitmapDrawable d = (BitmapDrawable) mBitmapDrawable;
        Bitmap b = d.getBitmap();
        return b;
    }

    public void setDrawableAndLayout(Drawable drawable) {
        mBitmapDrawable = drawable;

        if (mBitmapDrawable != null) {
            // initLayout below recomputes the scale once the size entries are refreshed for the
            // new drawable.
            computeScale();

            initLayout();

            if (parent!=null) {
                // Offset of this item's top-left corner, taken as center minus half size, from the
                // parent's corner computed the same way.
                values[16] =
                        getValue(2) - getValue(10) * 0.5f - (parent.getValue(2) - parent.getValue(10) * 0.5f);
                values[17] =
                        getValue(3) - getValue(11) * 0.5f - (parent.getValue(3) - parent.getValue(11) * 0.5f);
            }

            applyAntiAlias(mBitmapDrawable);

            int w = mBitmapDrawable.getIntrinsicWidth();
            int h = mBitmapDrawable.getIntrinsicHeight();

            w = (int) (w * mDrawScale + 0.5f);
            h = (int) (h * mDrawScale + 0.5f);

            drawable.setBounds(0, 0, w, h);

            if (parent != null) {
                parent.needsRedraw = true;
            }

            // Marking the parent and resuming UI refresh follow every drawable change that passes
            // the null check above.
            Variables.resumeRefreshUI();
        }
    }

    @Override
    public void onLayoutChange() {
	}

	@Override
    public void onStringAttr(String value) {
        // Only a value equal to the awaited network URL triggers a cache load, with relayout.
        if (mUrls == null || mUrls.length < 2 || StringUtil.isEmpty(mUrls[1])) {
            return;
        }
        if (mUrls[1].equals(value)) {
            loadCached(value, true);
        }
    }

    @Override
    public void parse(ParseContext parseContext,
                                Element element) throws ParseXMLException {
        super.parse(parseContext, element);
        mContext = parseContext.getContext();
        // The density becomes the draw scale applied to intrinsic sizes.
        mDrawScale = getDensity();

        mUrls = new String[2];
        mResName = element.getAttribute("res");
        mUrls[0] = element.getAttribute(RES_URL_ATTR);
        mResParas = element.getAttribute(RES_PARAS_ATTR);
        loadResource();

        // Only the literal "false" turns anti-aliasing off. Reading it after loadResource still
        // takes effect, because parsing only stores drawables and anti-aliasing is applied at
        // layout.
        String tmp = element.getAttribute("anti_alias");
        if ("false".equals(tmp)) {
            mAntiAlias = false;
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        Bitmap bitmap = getBitmap2();
        if (bitmap == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Parent absolute alpha times 255, rounded. Example: 0.5 gives 128.
        paint.setAlpha(Math.round(parent.getAbsoluteAlpha() * 255));
        paint.setFilterBitmap(false);

        Matrix matrix = new Matrix();

        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        {
            // With pre-concatenation, the last call acts first on bitmap points. Points are first
            // shifted by half the size difference from the parent, then by the position offset
            // over the layer scale. They are then scaled by the ratio of values[6] and rotated by
            // the angle difference, both about a pivot relative to the parent.
            matrix.preRotate(getValue(8) - parent.getValue(8), getScaledValue(4) - parent.getScaledValue(4) + parent.getScaledValue(10) / 2.0f, getScaledValue(5) - parent.getScaledValue(5) + parent.getScaledValue(11) / 2.0f);
            matrix.preScale(getValue(6) / parent.getValue(6), getValue(6) / parent.getValue(6), getScaledValue(4) - parent.getScaledValue(4) + parent.getScaledValue(10) / 2.0f, getScaledValue(5) - parent.getScaledValue(5) + parent.getScaledValue(11) / 2.0f);
            matrix.preTranslate((getValue(2) - parent.getValue(2)) / getLayerScaleX(), (getValue(3) - parent.getValue(3)) / getLayerScaleY());
            matrix.preTranslate((parent.getValue(10) - getValue(10)) / 2.0f / getLayerScaleX(), (parent.getValue(11) - getValue(11)) / 2.0f / getLayerScaleY());
        }
        canvas.setMatrix(matrix);

        canvas.drawBitmap(bitmap, 0, 0, paint);

        // restore undoes setMatrix, since the MATRIX_SAVE_FLAG save captured the matrix.
        canvas.restore();

        paint.setXfermode(null);
    }
}
