/*
 * Frame-by-frame image animation track. parse builds the frame list from "frame" child elements,
 * and refresh swaps the drawable on the bound ImageItem for the frame chosen for the current time.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FrameAnimationItem extends AnimationTrack {
    public Drawable frameDrawable;
    public long frameTime;
    public ImageItem lockItem;
    public String resPath;
    public static final String TAG = "FrameAnimator";

    public FrameAnimationItem(LockItem lockItem) {
        super(lockItem);
        // The cast requires the supplied LockItem to be an ImageItem; any other type throws
        // ClassCastException here.
        this.lockItem = (ImageItem)lockItem;
    }

    @Override
    public void refresh() {
        if (this.shouldUpdate(25)) {
            Drawable frameDrawable = this.getFrameDrawable(this.currentTime);
            this.lockItem.setDrawable(frameDrawable);
        }
    }

    public Drawable getFrameDrawable(long timeMillis) {
        Drawable drawable;
        int frameIndex = this.findFrameIndex(timeMillis);
        // A found index k above zero shows frame k-1: index 3 shows frame 2, while index 0 shows
        // frame 0.
        if (frameIndex == 0) {
            drawable = ((AnimationFrame)this.frames.get(frameIndex)).drawable;
        } else {
            ArrayList arrayList = this.frames;
            int pr = frameIndex;
            --pr;
            drawable = ((AnimationFrame)arrayList.get(pr)).drawable;
        }
        return drawable;
    }

    @Override
    public void parse(ParseContext ps, Element e) {
        if (StringUtil.isNotEmpty(e.getAttribute("name"))) {
            this.name = e.getAttribute("name");
        }

        if (StringUtil.isNotEmpty(e.getAttribute("animstate"))) {
            // parseInt throws NumberFormatException on non-integer text such as "1.5".
            int animstate = Integer.parseInt(e.getAttribute("animstate"));
            this.animState = animstate;
        }

        // Rebuilt on every parse, so frames from an earlier parse are discarded.
        this.frames = new ArrayList();
        NodeList nl = e.getElementsByTagName("frame");
        int size = nl.getLength();

        for (int i = 0; i < size; ++i) {
            Element frameElement = (Element)nl.item(i);
            this.resPath = frameElement.getAttribute("res");
            // frameTime and frameDrawable are fields, so a frame missing "time" or "res" reuses
            // the previous frame's value. With times 100 and then none, both frames get 100.
            if (StringUtil.isNotEmpty(frameElement.getAttribute("time"))) {
                this.frameTime = Long.parseLong(frameElement.getAttribute("time"));
            }

            if (StringUtil.isNotEmpty(this.resPath)) {
                this.frameDrawable = DrawableLoader.loadDrawable(this.resPath);
            }

            this.frames.add(new AnimationFrame(4, this.frameDrawable, this.frameTime));
        }

        if (size > 0) {
            this.prepareFrames();
        }
    }
}
