/*
 * Draws a lock-screen media control strip and turns taps on it into media commands. parse loads a
 * background and four button images, builds a three-slot list (previous, play or pause, next),
 * checks that every image loaded and observes ParameterContainer value 7. Each drawContent call
 * rebuilds that list from AudioManager.isMusicActive, places the buttons around the item's centre,
 * draws them over the background and writes an artist-track line above them, scrolling it when it
 * is wider than the row. onClick hit-tests the button bounds set by the latest layout or draw, and
 * update re-lays out after the observed value changes.
 */
package com.dravetra.launcher.theme.engine.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;

import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.dravetra.launcher.theme.engine.core.exception.LockExpressionException;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

import unnamed.DeviceActions;
import unnamed.DrawableLoader;
import unnamed.ParameterContainer;
import unnamed.ParseContext;
import unnamed.SuperItem;

/**
 * 媒体播控按钮
 *
 */
public class LockMusic extends SuperItem implements Observer {

    /**
     * 按钮类型
     *
     */
    public enum MusicType {
        MUSIC_PRE, MUSIC_PLAY, MUSIC_NEXT, MUSIC_PAUSE
    }

    public static final String TAG = "LockMusic";
    public boolean itemsLoaded;
    /**
     * After initItems or resetItems it holds exactly three buttons in the order previous,
     * play-or-pause, next; drawContent reads indexes 0 to 2 directly and onClick tests them in
     * this order.
     */
    public ArrayList<ControlButton> buttons;
    public Drawable background;
    public ControlButton preButton;
    public ControlButton playButton;
    public ControlButton nextButton;
    public ControlButton pauseButton;
    public AudioManager audioManager;

    //绘制文字的画笔
    public Paint textPaint = new Paint();
    //滚动的字幕，单次滚动偏移量
    public float scrollStep = 1.0f;
    //滚动的字幕，滚动时的偏移量
    public float scrollOffset = 0.0f;

    //音乐文字高度
    public float textHeight;

    public LockLayer ownerLayer;


    //按钮图片固定的默认宽高
    public static final int DEFAULT_BUTTON_WIDTH = 100;
    /**
     * ControlButton uses the width as a minimum and the height as a fixed value; with the 96 by 96
     * images from initItems each button becomes a 100 by 100 cell with the image inset by 2 on
     * each side.
     */
    public static final int DEFAULT_BUTTON_HEIGHT = 100;
    //绘制文字的默认大小
    public static final float DEFAULT_TEXT_SIZE = 18f;


    /**
     * Joining the layer's touch list is what routes taps to onClick; textHeight is the 18-unit
     * paint's bottom minus top and sets the height of the clip band above the buttons.
     */
    public LockMusic(LockLayer lockLayer) {
        super(lockLayer);

        lockLayer.addToTouchList(this);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DEFAULT_TEXT_SIZE);
        Paint.FontMetrics t = textPaint.getFontMetrics();
        textHeight = t.bottom - t.top;
        ownerLayer = lockLayer;
    }

    @Override
    public void onLayoutChange() {

    }

    /**
     * Sets itemsLoaded to false when the background is missing or any button has no bitmap or a
     * recycled one, and to true otherwise. Nothing is laid out or drawn while it is false.
     */
    private void updateLoadedState() {
        if (background == null) {
            itemsLoaded = false;
            return;
        }

        int c = buttons.size();
        for (int i = 0; i < c; i++) {
            if (!buttons.get(i).isBitmapValid()) {
                itemsLoaded = false;
                return;
            }
        }
        itemsLoaded = true;
    }

    private BitmapDrawable loadBitmapDrawable(Context context, String str) {
        Bitmap bitmap = DrawableLoader.loadBitmap(str);
        BitmapDrawable bitmapDrawable = null;
        if (bitmap != null) {
            bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        }
        return bitmapDrawable;
    }

    /**
     * Builds "artist-track", replacing an artist of "<unknown>" in any case with a Chinese
     * placeholder. It returns null only when both lookups give null, which makes drawContent skip
     * the text line; if a lookup throws, the values gathered so far are used.
     */
    private String buildTrackText() {
        String track = "";
        String artist = "";

        try {
            artist = ParameterContainer.getStringValue(source, "music_artist");
            track = ParameterContainer.getStringValue(source, "music_track");
        } catch (LockExpressionException e) {
            e.printStackTrace();
        }
        if (artist == null && track == null) {
            return null;
        }

        if (artist != null) {
            if (artist.equalsIgnoreCase("<unknown>")) {
                artist = "未知艺术家";
            }
        }

        return artist + "-" + track;
    }

    /**
     * The bitmap route is tried first, then DrawableLoader.loadDrawable; whichever succeeds ends
     * with bounds #screen_w times density wide and 97 high, because the last step overrides both
     * earlier clamps. For example #screen_w 360 and density 3 give 1080 by 97, which getWidth and
     * getHeight then report.
     */
    private void initBackground(Context context) {
        background = loadBitmapDrawable(context, "music_bg.png");
        String str = ">>>>> init bg " + ParameterContainer.getConstant("#screen_w") * getDensity();
        if ((background != null) && (background.getBounds().right > ParameterContainer.getConstant("#screen_w") * getDensity())) {
            background.setBounds(0, 0, (int) (ParameterContainer.getConstant("#screen_w") * getDensity()), background.getBounds().bottom);
        }
        if (background == null) {
            background = DrawableLoader.loadDrawable("music_bg.png");
            if (background != null) {
                background.setBounds(0, 0, (int) (ParameterContainer.getConstant("#screen_w") * getDensity()), background.getBounds().bottom);
            }
        }
        context.getResources();
        if (this.background != null) {
            background.setBounds(0, 0, (int) (ParameterContainer.getConstant("#screen_w") * getDensity()), 97);
        }
    }

    /**
     * Every image is forced to 96 by 96 bounds whatever its pixel size; a missing file leaves a
     * button with a null drawable, which makes updateLoadedState report not loaded.
     */
    private void initItems(Context context) {
        buttons = new ArrayList<ControlButton>();
        BitmapDrawable d1 = loadBitmapDrawable(context, "music_pre.png");
        if (d1 != null) {
            d1.setBounds(0, 0, 96, 96);
        }
        BitmapDrawable d2 = loadBitmapDrawable(context, "music_play.png");
        if (d2 != null) {
            d2.setBounds(0, 0, 96, 96);
        }

        BitmapDrawable d3 = loadBitmapDrawable(context, "music_next.png");
        if (d3 != null) {
            d3.setBounds(0, 0, 96, 96);
        }

        BitmapDrawable d4 = loadBitmapDrawable(context, "music_pause.png");
        if (d4 != null) {
            d4.setBounds(0, 0, 96, 96);
        }

        audioManager = (AudioManager) context.getSystemService("audio");

        preButton = new ControlButton(MusicType.MUSIC_PRE, d1);
        playButton = new ControlButton(MusicType.MUSIC_PLAY, d2);
        nextButton = new ControlButton(MusicType.MUSIC_NEXT, d3);
        pauseButton = new ControlButton(MusicType.MUSIC_PAUSE, d4);

        buttons.add(0, preButton);

        String log = ">>>>>>>>>> music state in initItems: " + ParameterContainer.getValue(7);

        // Here the middle slot follows ParameterContainer value 7, with 1.0 picking pause; later
        // rebuilds in resetItems use AudioManager.isMusicActive instead.
        if (ParameterContainer.getValue(7) == 1.0) {
            buttons.add(1, pauseButton);
        } else {
            buttons.add(1, playButton);
        }
        buttons.add(2, nextButton);
    }

    private void resetItems() {
        buttons.clear();

        String log = ">>>>>>>>>> music state in resetItems: " + ParameterContainer.getValue(7);
        String log1 = ">>>>>> music state audiomanager : " + audioManager.isMusicActive();

        buttons.add(0, preButton);
        if (audioManager.isMusicActive()) {
            buttons.add(1, pauseButton);
        } else {
            buttons.add(1, playButton);
        }
        buttons.add(2, nextButton);
    }

    @Override
    public void initLayout() {
        if (!itemsLoaded) {
            return;
        }
        //getWidth()/height()已经计算过真正长度
        values[10] = (float) getWidth();
        values[11] = (float) getHeight();

        int i = buttons.size();

        //取视图左上角坐标
        float cx = values[2] - values[10] * 0.5f;
        float cy = values[3] - values[11] * 0.5f;

        //靠着显示
        for (int j = 0; j < i; ++j) {
            ControlButton item = buttons.get(j);
            item.setBoundsAt(cx, cy);
            // Each button starts where the previous one ends, with no gap: three 100-wide buttons
            // from left 100 span 100 to 400. drawContent later replaces these bounds with its own
            // gapped placement.
            cx = item.bounds.right;
        }

        values[12] = values[2] - values[10] * 0.5F;
        values[14] = values[3] - values[11] * 0.5F;
        values[13] = values[2] + values[10] * 0.5F;
        values[15] = values[3] + values[11] * 0.5F;

        bounds.left = values[12];
        bounds.top = values[14];
        bounds.right = values[13];
        bounds.bottom = values[15];
    }

    @Override
    public int getHeight() {
        int temp = background.getBounds().bottom;
        return temp;
    }

    @Override
    public int getWidth() {
        int temp = background.getBounds().right;
        return temp;
    }

    //点击暂停或前进等
    @Override
    public void onClick(float x, float y) {
        // The first button whose last-set bounds contain the point wins, and a tap that hits none
        // does nothing; x and y must be in the same coordinate space as those bounds.
        int n = buttons.size();
        ControlButton button = null;
        for (int i = 0; i < n; i++) {
            if (buttons.get(i).containsPoint(x, y)) {
                button = buttons.get(i);
                break;
            }
        }

        if (button != null) {
            MusicType type = button.type;
            String log = ">>>>>>>>>>>>>onClick type : " + type;

            switch (type) {
                case MUSIC_PRE:
                    DeviceActions.getInstance(Variables.context).
                            previousTrack();
                    break;
                case MUSIC_PLAY:
                case MUSIC_PAUSE:
                    DeviceActions.getInstance(Variables.context).
                            playPauseMedia();
                    break;
                case MUSIC_NEXT:
                    DeviceActions.getInstance(Variables.context).
                            nextTrack();
                    break;
            }
        }

    }

    @Override
    public void parse(ParseContext parseContext, Element e) throws ParseXMLException {
        // updateLoadedState must follow both loaders because it inspects the background and every
        // button, and the observer on value 7 is added once the list exists, since update calls
        // resetItems.
        super.parse(parseContext, e);

        initBackground(parseContext.getContext());
        initItems(parseContext.getContext());
        updateLoadedState();
        ParameterContainer.addObserver2(7, this);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Nothing is drawn while values[26] is 0 or an image is missing.
        if (this.values[26] == 0f || !itemsLoaded) {
            return;
        }

        //画布抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        background.draw(canvas);

        // s is the item height: buttons are drawn at s/2 minus half a button height from the
        // canvas origin, while their hit bounds are centred on cy, so drawing and touch use
        // different vertical references.
        float s = values[11];

        float cx = values[2];
        float cy = values[3];


        resetItems();

        //5是按钮之间的间隔
        float x1 = (float) (cx - 5 - ControlButton.getWidth(buttons.get(0)) - ControlButton.getWidth(buttons.get(1)) * 0.5);
        float x2 = (float) (5 + x1 + ControlButton.getWidth(buttons.get(0)));

        float x3 = (float) (10 + x1 + ControlButton.getWidth(buttons.get(0)) + ControlButton.getWidth(buttons.get(1)));

        buttons.get(0).setBoundsAt(x1, cy - ControlButton.getHeight(buttons.get(0)) / 2f);

        buttons.get(0).drawAt(canvas, x1, s / 2f - ControlButton.getHeight(buttons.get(0)) / 2f);

        buttons.get(1).setBoundsAt(x2, cy - ControlButton.getHeight(buttons.get(0)) / 2f);

        buttons.get(1).drawAt(canvas, x2, s / 2f - ControlButton.getHeight(buttons.get(0)) / 2f);

        buttons.get(2).setBoundsAt(x3, cy - ControlButton.getHeight(buttons.get(0)) / 2f);

        buttons.get(2).drawAt(canvas, x3, s / 2f - ControlButton.getHeight(buttons.get(0)) / 2f);

        //歌手与歌曲名，绘制在按钮上方，放不下时横向滚动
        if (buildTrackText() != null) {
            float textWidth = textPaint.measureText(buildTrackText());
            float areaWidth = ControlButton.getWidth(buttons.get(2)) + x3 - x1;

            // The clip is a band textHeight tall sitting directly on top of the buttons and as
            // wide as the row (310 in the example above), so scrolling text is cut at the row's
            // ends.
            canvas.clipRect(x1, s / 2f - ControlButton.getHeight(buttons.get(1)) / 2f - textHeight,
                    x3 + ControlButton.getWidth(buttons.get(2)), s / 2f - ControlButton.getHeight(buttons.get(1)) / 2f);

            if (areaWidth > textWidth) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(buildTrackText(), x2 + ControlButton.getWidth(buttons.get(1)) / 2f, s / 2f - ControlButton.getHeight(buttons.get(1)) / 2f - 5, textPaint);
            } else {
                // Overflowing text starts one text size (18) right of x1 and slides left by
                // scrollOffset; once the offset passes areaWidth it snaps back to 0 and the text
                // jumps to its start.
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(buildTrackText(), x1 + textPaint.getTextSize() - scrollOffset,
                        s / 2f - ControlButton.getHeight(buttons.get(1)) / 2f - 5, textPaint);
                scrollOffset += scrollStep;
                if (scrollOffset > areaWidth) scrollOffset = 0.0f;
            }
        }
    }

    @Override
    public void update(Observable observable, Object object) {
        // Runs when observed value 7 changes: it flags a redraw, resumes UI refresh, rebuilds the
        // list from the audio state and recomputes layout, which does nothing until items are
        // loaded.
        needsRedraw = true;
        Variables.resumeRefreshUI();
        resetItems();
        initLayout();
    }

    //音乐控制按钮
    public static class ControlButton {
        public MusicType type;
        public BitmapDrawable drawable;
        public RectF bounds;
        public PointF offset;


        public float width;
        public float height;


        public ControlButton(MusicType type, BitmapDrawable bitmapDrawable) {
            this.type = type;
            this.drawable = bitmapDrawable;
            this.bounds = new RectF();
            this.offset = new PointF();

            if (drawable != null) {
                int w = drawable.getBounds().right;
                if (w > DEFAULT_BUTTON_WIDTH) {
                    // Width is the image width but at least 100, while height is always 100
                    // whatever the image height. A 96-wide image gives width 100 and offset.x 2; a
                    // 120-wide one gives width 120 and offset.x 0, and a taller-than-100 image
                    // gets offset.y 0.
                    width = w;
                } else width = DEFAULT_BUTTON_WIDTH;

                int h = drawable.getBounds().bottom;
                height = DEFAULT_BUTTON_HEIGHT;

                offset.x = (this.width - w) * 0.5F;
                String log = ">>>>>>>>>> drawablePosition.x : " + offset.x;
                if (height > h) {
                    offset.y = (height - h) * 0.5F;
                } else offset.y = 0;
                String log1 = ">>>>>>>>>> drawablePosition.y : " + offset.y;
            }
        }


        public static float getWidth(ControlButton item) {
            return item.width;
        }


        public static float getHeight(ControlButton item) {
            return item.height;
        }


        public boolean isBitmapValid() {
            boolean valid = false;
            if (drawable != null && !drawable.getBitmap().isRecycled()) {
                valid = true;
            }

            return valid;
        }


        public boolean containsPoint(float x, float y) {
            return this.bounds.contains(x, y);
        }

        //绘制按钮位置
        public void drawAt(Canvas canvas, float x, float y) {
            // The drawable's bounds start at 0,0, so translating by the cell position plus offset
            // places it inside the cell; save and restore keep the translation from affecting
            // later draws.
            canvas.save();
            canvas.translate(x + offset.x, y + offset.y);
            this.drawable.draw(canvas);
            canvas.restore();
        }


        public void setBoundsAt(float left, float top) {
            this.bounds.left = left;
            this.bounds.top = top;
            this.bounds.right = (left + this.width);
            this.bounds.bottom = (top + this.height);
        }
    }
}
