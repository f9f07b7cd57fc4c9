/*
 * Captures app views into bitmaps and builds a share poster from them. captureWeatherScreen draws
 * each weather section without its ad strip and stacks the section images into one tall bitmap. It
 * then splits that bitmap into an upper and a lower part, and composeSharePoster places both in an
 * inflated layout over a plain and a blurred background before rendering it off screen.
 * buildViewBitmap takes the drawing-cache path and retries once at lower quality after freeing
 * memory. saveScreenShot writes a JPEG under a fixed name prefix, after deleting expired files
 * that carry that prefix.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brother.android.weather.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.obvovan.clockweather.ad.AdView;
import net.obvovan.clockweather.view.ForecastDragView;
import net.obvovan.clockweather.view.TodayWeatherView;
import net.obvovan.clockweather.view.TrendWeatherDragView;
import net.obvovan.clockweather.view.TwoDaysWeatherDragView;

/**
 * 截屏相关的工具方法：截取View、拼接、模糊以及保存截屏图片。
 */
public class ScreenShotUtils {
    public static final String TAG = "ScreenShotUtils";

    // 获取 getDrawingCache 的重复的次数
    public final static int MAX_ATTEMPTS = 2;

    // 保存截屏文件后，在600000毫秒（即10分钟）内不删除。
    public static final int FILE_EXPIRY_MS = 600000;

    /**
     * The blur input is shrunk to this fraction on each side, so the blur runs on 16% of the
     * pixels.
     */
    public static final float BLUR_SCALE = 0.4f;

    /**
     * Serves both as the path prefix for new files and as the match used by cleanOldScreenShots,
     * so files whose path does not start with it are left alone.
     */
    public static final String SCREENSHOT_PREFIX = WeatherVoicePlayer.screenshotDir
            + "aqiScreenShot" + "_";

    /**
     * Keeps the full source width and takes size rows starting at (x, y). A null source yields
     * null.
     */
    public static Bitmap cropBitmap(Bitmap srcBitmap, int x, int y, int size) {
        if(srcBitmap==null){
            return null;
        }
        return Bitmap.createBitmap(srcBitmap, x, y, srcBitmap.getWidth(), size, null, false);
    }

    /**
     * 竖向合成两张图片
     */
    public static Bitmap concatVertical(Bitmap firstBitmap, Bitmap secBitmap) {
        // The result is as wide as the wider input and as tall as both together. For example,
        // 100x50 over 80x30 gives 100x80, with the narrower image left-aligned and the rest
        // transparent.
        Bitmap bmpDst = Bitmap.createBitmap(Math.max(firstBitmap.getWidth(), secBitmap.getWidth()),
                firstBitmap.getHeight() + secBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpDst);
        // 把bitmap画到画布上
        canvas.drawBitmap(firstBitmap, 0, 0, null);
        canvas.drawBitmap(secBitmap, 0, firstBitmap.getHeight(), null);

        return bmpDst;
    }

    /**
     * 高斯模糊，传入的图片为空或已回收时使用默认的模糊图片
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        Bitmap blurBitmap = bitmap;
         // A missing or recycled input is replaced by the current scene's blur drawable, looked up
         // by the background name plus "_blur". If that also fails, the method returns null.
         if(blurBitmap == null || blurBitmap.isRecycled()) {
        	 String sceneName = SceneUtil.getBackgroundName(SceneUtil.getSceneIndex());
        	 int id = SceneUtil.getDrawableId(context.getApplicationContext(), sceneName+"_blur");
        	 blurBitmap = ScreenUtil.getDefaultBlurBitmap(context.getApplicationContext(), id);
		}
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            return null;
        }
        // 缩放到一个小的bitmap
        blurBitmap = Bitmap.createScaledBitmap(blurBitmap,
                Math.round(blurBitmap.getWidth() * BLUR_SCALE),
                Math.round(blurBitmap.getHeight() * BLUR_SCALE), false);
        // 复制出一份模糊的图像
        Bitmap outBitmap = Bitmap.createBitmap(blurBitmap);

        // For a 1080x1920 input, the blur runs on a 432x768 bitmap, and that smaller size is what
        // gets returned. ScriptIntrinsicBlur accepts radii above 0 up to 25. The scaled copy
        // serves as the output buffer and is overwritten with the blurred pixels.
        RenderScript rs = RenderScript.create(context);
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, blurBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outBitmap);
        // Every RenderScript object is destroyed before returning, and only outBitmap survives.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outBitmap;
    }

    /**
     * 只删除过期文件（10分钟后）。
     */
    public static void deleteIfExpired(File file, Date now) {
        long fileCreateTime = file.lastModified();
        long delta = now.getTime() - fileCreateTime;
        // A modification time later than now also counts as expired, so a future-stamped file is
        // deleted rather than kept. Example: a file touched 11 minutes ago has a delta of 660000,
        // which is over 600000, so it is deleted; at 9 minutes it stays.
        if (now.getTime() < fileCreateTime || delta > FILE_EXPIRY_MS) {
            DebugLog.log(TAG, "file:" + file.getName() + " can be deleted.");
            FileUtils.delete(file);
        }
    }

    /**
     * Measures with no size limits, so the view takes its preferred size, then lays it out at the
     * origin. It returns the view's own drawing cache, which remains owned by the view.
     */
    public static Bitmap captureView(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 不限制大小测量
        view.measure(widthSpec, heightSpec);
        // 布局时的起始坐标
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    // 创建图片，内存不足时先回收内存再重试一次。
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            WeatherGlobalUtils.runGcOnOutOfMemory();
            // A second OutOfMemoryError is not caught here and reaches the caller, where
            // scaleBitmap catches it.
            bm = Bitmap.createBitmap(width, height, config);
        }
        return bm;
    }

    // 复制图片，内存不足时先回收内存再重试一次。
    public static Bitmap copyBitmapSafely(Bitmap bitmap) {
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            WeatherGlobalUtils.runGcOnOutOfMemory();
            // A second failure propagates, and getViewBitmapSafe turns it into null.
            bm = Bitmap.createBitmap(bitmap);
        }
        return bm;
    }

    /**
     * 配置BitmapConfig == Bitmap.Config.ARGB_4444, 能节约内存 不过还是尽量采用默认的Config
     * Bitmap.Config.ARGB_8888
     *
     * @param scaledwidth 目标宽度
     * @param scaledHeight 目标高度
     * @param config 返回的类型
     * @return 缩放后的图片，内存不足时返回原图
     */
    public static Bitmap scaleBitmap(Bitmap map, int scaledwidth, int scaledHeight,
            Bitmap.Config config) {
        // scaled starts as the source, so an OutOfMemoryError from either allocation returns the
        // source itself. buildViewBitmap detects this case by identity.
        Bitmap scaled = map;
        try {
            scaled = createBitmapSafely(scaledwidth, scaledHeight, config);
            scaled.setDensity(map.getDensity());
            Canvas canvas = new Canvas(scaled);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            // 把bitmap画到画布上
            canvas.drawBitmap(map, new Rect(0, 0, map.getWidth(), map.getHeight()), new Rect(0, 0,
                    scaledwidth, scaledHeight), paint);
        } catch (OutOfMemoryError e) {
            return map;
        }
        return scaled;

    }

    /**
     * 截图，但是除去了 广告的区域(避免用广告截图)
     */
    public static Bitmap captureGroupWithoutAd(ViewGroup viewgroup) {
        // Only the first AdView child counts. If there is none, adHeight stays 0 and the full
        // height is kept.
        int adHeight = 0;
        for (int i = 0; i < viewgroup.getChildCount(); i++) {

            if (viewgroup.getChildAt(i) instanceof AdView) {
                adHeight = viewgroup.getChildAt(i).getHeight();
                break;
            }
        }
        Bitmap resultBitmap = Bitmap.createBitmap(viewgroup.getWidth(), viewgroup.getHeight(),
                Bitmap.Config.ARGB_8888);

        /** 把一个View绘制到一个bitmap上 **/
        Canvas canvas = new Canvas(resultBitmap);

        viewgroup.draw(canvas);

        // The crop keeps the top rows, so the strip dropped is one ad-height at the bottom. For
        // example, a 1000-pixel group with a 150-pixel ad yields 850 rows.
        return cropBitmap(resultBitmap, 0, 0, viewgroup.getHeight() - adHeight);

    }

    /**
     * 清理超过10分钟的文件。
     */
    public static void cleanOldScreenShots(Context context) {
        if (context == null) {
            return;
        }

        // 判断目录是否存在
        if (getScreenShotDirectory() == null) {
            return;
        }

        // listFiles returns null when the directory does not exist or cannot be read, and the next
        // check handles that.
        File[] files = getScreenShotDirectory().listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        Date now = new Date();
        for (File file : files) {
            // Matching is done on the whole path string, so the path must be spelled exactly as in
            // SCREENSHOT_PREFIX.
            if (file.getPath().startsWith(SCREENSHOT_PREFIX)) {
                deleteIfExpired(file, now);
            }
        }
    }

    /**
     * 将传入的图片叠加成长图并返回
     *
     * @param bitmaps 叠加的图片
     * @return 合成的长图
     */
    public static Bitmap stackBitmaps(ArrayList<Bitmap> bitmaps) {
        // Needs at least one bitmap, since an empty list throws at get(0). The first pass sizes
        // the canvas as the widest width by the summed heights. The second pass draws each bitmap
        // left-aligned below the previous one, reusing h as the running y offset.
        int w = bitmaps.get(0).getWidth();
        int h = bitmaps.get(0).getHeight();

        for (int i = 1; i < bitmaps.size(); i++) {
            if (w < bitmaps.get(i).getWidth()) {
                w = bitmaps.get(i).getWidth();
            }

            h += bitmaps.get(i).getHeight();
        }

        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmaps.get(0), 0, 0, null);
        h = bitmaps.get(0).getHeight();
        for (int i = 1; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), 0, h, null);
            h += bitmaps.get(i).getHeight();
        }
        return resultBitmap;
    }

    /**
     * 生成分享用的截屏图片：今天和明后两天的部分放在上方，预报和趋势部分放在下方
     */
    public static synchronized Bitmap captureWeatherScreen(ViewGroup topView, Bitmap blurBitmap,
            Context context, String viewType) {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        int todayOffset = 0;
        // The last child is never examined, because the loop stops at getChildCount() - 1.
        // Children of other types are skipped.
        for (int index = 0; index < topView.getChildCount() - 1; index++) {

            if (topView.getChildAt(index) instanceof TodayWeatherView) {

                // Only today and two-day sections add to todayOffset, which becomes the split row
                // between the upper and lower poster parts. The split fits those sections only
                // when they come before the forecast and trend sections in child order.
                todayOffset += topView.getChildAt(index).getHeight();
                bitmaps.add(captureGroupWithoutAd((TodayWeatherView) topView.getChildAt(index)));
            }
            if (topView.getChildAt(index) instanceof TwoDaysWeatherDragView) {

                todayOffset += topView.getChildAt(index).getHeight();
                bitmaps.add(captureGroupWithoutAd((TwoDaysWeatherDragView) topView
                        .getChildAt(index)));
            }

            if (topView.getChildAt(index) instanceof ForecastDragView) {

                bitmaps.add(captureGroupWithoutAd((ForecastDragView) topView.getChildAt(index)));
            }
            if (topView.getChildAt(index) instanceof TrendWeatherDragView) {

                bitmaps.add(captureGroupWithoutAd((TrendWeatherDragView) topView.getChildAt(index)));
            }

        }
        Bitmap bitmap = stackBitmaps(bitmaps);

        Bitmap todayBitmap = cropBitmap(bitmap, 0, 0, todayOffset);
        // The lower crop starts at todayOffset and takes the remaining height, so the two crops
        // together cover the whole stacked bitmap.
        Bitmap futureBitmap = cropBitmap(bitmap, 0, todayOffset, bitmap.getHeight() - todayOffset);
        return composeSharePoster(context, todayBitmap, futureBitmap, blurBitmap, viewType);
    }

    public static Bitmap getViewBitmap(View view) {
        return getViewBitmapSafe(view);
    }

    public static File getAppFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Any OutOfMemoryError that escapes the retries becomes null. This entry point always starts
     * at attempt 1 without scaling.
     */
    public static Bitmap getViewBitmapSafe(View v) {
        try {
            return buildViewBitmap(v, 1, false);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap buildViewBitmap(View v, int attempt, boolean needsScale) {
        // The caching flag, cache background colour and cache quality are saved here and restored
        // on both the failure and the success path, so the view's settings end as they began.
        boolean ori = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0x00000000);

        int quality = v.getDrawingCacheQuality();
        // A cache built with a non-zero background colour is thrown away, so the rebuild uses the
        // transparent background just set.
        if (color != 0) {
            v.destroyDrawingCache();
        }

        // A retry lowers the cache quality, and further down it uses ARGB_4444, which halves the
        // bytes per pixel.
        if (attempt > 1) {
            v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        }

        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            DebugLog.log(TAG, "fail to get view bitmap in getBitmapFromView() for the " + attempt
                    + "'s time. view is " + v.getClass().getSimpleName() + v.getId() + " ; width : "
                    + v.getWidth() + " ; height : " + v.getHeight());
            v.setDrawingCacheQuality(quality);
            v.setWillNotCacheDrawing(ori);
            v.setDrawingCacheBackgroundColor(color);
            // With MAX_ATTEMPTS at 2 there is at most one retry, made after asking for garbage
            // collection.
            if (attempt < MAX_ATTEMPTS) {
                WeatherGlobalUtils.runGcOnOutOfMemory();
                return buildViewBitmap(v, attempt + 1, needsScale);
            } else {
                return null;
            }
        }

        int sx = cacheBitmap.getWidth();
        int sy = cacheBitmap.getHeight();
        // Example: a 1080x1920 cache scaled by three quarters gives 810x1440, with integer
        // division rounding down.
        if (needsScale) {
            sx = (sx * 3) / 4;
            sy = (sy * 3) / 4;
        }

        Bitmap ret;
        Bitmap.Config targetConfig = attempt == 1 ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.ARGB_4444;
        ret = scaleBitmap(cacheBitmap, sx, sy, targetConfig);
        // Identity means scaleBitmap ran out of memory. The cache bitmap must not be returned
        // because destroyDrawingCache below releases it, so a separate copy is made.
        if (ret == cacheBitmap) {
            DebugLog.log(TAG, "previous statement returns the same bitmap , create a new one again");
            ret = copyBitmapSafely(cacheBitmap);
        }

        v.destroyDrawingCache();
        v.setDrawingCacheQuality(quality);
        v.setWillNotCacheDrawing(ori);
        v.setDrawingCacheBackgroundColor(color);

        return ret;
    }

    /**
     * Always returns a File object, even when the directory does not exist yet.
     */
    public static File getScreenShotDirectory() {
        File dir=new File(WeatherVoicePlayer.screenshotDir);
        return dir;
    }


    public static String getFilesDirPath(Context context) {
        return getAppFilesDir(context).getPath();
    }

    public static Bitmap composeSharePoster(Context mContext, Bitmap todayBmp, Bitmap futureBmp,
            Bitmap topBg, String viewType) {
        BitmapDrawable drawable = new BitmapDrawable(topBg);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);

        int shareImageWidth = dm.widthPixels;
        // The poster is as wide as the screen and as tall as the upper part plus half of it plus
        // the lower part. For example, 600 + 300 + 1400 = 2300 for a 600-row upper part and a
        // 1400-row lower part.
        int shareImageHeight = todayBmp.getHeight() + (todayBmp.getHeight() / 2)
                + futureBmp.getHeight();
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_photo, null, false);

        ((TextView) v.findViewById(R.id.top_bar_title)).setText(viewType);
        View todayBackgroundLayout = (View) v.findViewById(R.id.view_photo_today_bg);
        // The upper background shows topBg unchanged. The lower one uses a blurred, 0.4-scaled
        // version at radius 25, the largest radius the blur accepts.
        todayBackgroundLayout.setBackground(drawable);

        ImageView todayShareImage = (ImageView) v.findViewById(R.id.view_photo_share_image_today);
        todayShareImage.setImageBitmap(todayBmp);

        View futureBackgroundLayout = (View) v.findViewById(R.id.view_photo_future_bg);
        futureBackgroundLayout.setBackground(new BitmapDrawable(blurBitmap(mContext, topBg,
                25f)));
        ImageView futureShareImage = (ImageView) v.findViewById(R.id.view_photo_share_image_future);
        futureShareImage.setImageBitmap(futureBmp);
        Bitmap bitmap = measureAndRender(v, shareImageWidth, shareImageHeight);
        return bitmap;
    }

    /**
     * layout and draw the view to the bitmap;
     * 
     * @param v the view that need to inflate;
     * @param width
     * @param height
     * @return a bitmap after view inflating and layout;
     */
    public static Bitmap measureAndRender(View v, int width, int height) {
        // 按指定大小布局
        v.layout(0, 0, width, height);
        // Width is forced exactly, but height is only an upper limit, so the bitmap takes the
        // height the layout actually measures.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        v.measure(widthSpec, heightSpec);
        // 设置View的位置和宽高，注意在绘制之前必须先布局
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return drawViewToBitmap(v);
    }

    public static Bitmap drawViewToBitmap(View view) {
        // The bitmap is sized from the view's current laid-out size, so the view must already be
        // measured and laid out. A zero width or height makes Bitmap.createBitmap throw.
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // 设置View的位置和宽高，注意在绘制之前必须先布局
        view.layout(0, 0, w, h);
        view.draw(c);
        return bmp;
    }

    /***
     * 本函数用来保存截屏图片，把传入的bitmap保存到本地，并返回文件名
     * 
     * @param bitmap ：传入参数， 要保存的bitmap
     * @return addres : 本地路径的文件名，失败返回null
     */
    public static String saveScreenShot(Context context, Bitmap bitmap) {
        cleanOldScreenShots(context);

        // Names carry a 14-digit timestamp to the second. Two saves in the same second therefore
        // share one name, and the later save overwrites the earlier one.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date();
        String dateStr = dateFormatter.format(now);
        String address = SCREENSHOT_PREFIX + dateStr + ".jpg";

        FileOutputStream out = null;
        String path = WeatherVoicePlayer.screenshotDir;
        try {
            // 确保目录存在
            File file = new File(path);
            // The result of mkdirs is ignored. If the directory cannot be created, opening the
            // stream fails and the method returns null.
            file.mkdirs();

            out = new FileOutputStream(address);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            DebugLog.error(TAG, "FileNotFoundException", e);
            address = null;
        } catch (IOException e) {
            DebugLog.error(TAG, "IOException", e);
            address = null;
        } catch (Exception e) {
            // Any failure, including unexpected runtime exceptions, is logged and reported as a
            // null return.
            DebugLog.error(TAG, "Exception", e);
            address = null;
        } finally {
            FileUtils.closeQuietly(out);
        }
        return address;
    }

}
