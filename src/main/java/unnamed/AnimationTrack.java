package unnamed;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.ui.LockItem;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An animation of an item's properties along key frames: each child element gives "time" (ms from the
 * start) and the values under the track's attribute names. Writing the item's state slot starts it:
 * 1 plays once (the slot returns to 0 at the end), any other non-zero value repeats; "animstate" is the
 * state the track takes on reset.
 */
public class AnimationTrack implements Positionable {
    public final LockItem item;
    public final int stateSlot;
    public final String[] attributes;
    public final int[] slots;
    public String name;
    public int animState;
    public int state;
    public long startTime;
    public long currentTime;
    public long duration;
    public ArrayList<AnimationFrame> frames = new ArrayList<AnimationFrame>();

    public AnimationTrack(LockItem item) {
        this(item, 25, new String[0], new int[0]);
    }

    public AnimationTrack(LockItem item, int stateSlot, String[] attributes, int[] slots) {
        this.item = item;
        this.stateSlot = stateSlot;
        this.attributes = attributes;
        this.slots = slots;
    }

    @Override
    public void parse(ParseContext context, Element element) throws ParseXMLException {
        name = element.getAttribute("name");
        if (StringUtil.isNumeric(element.getAttribute("animstate"))) {
            animState = Integer.parseInt(element.getAttribute("animstate"));
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) node;
                float[] values = new float[attributes.length];
                for (int k = 0; k < values.length; k++) {
                    String value = e.getAttribute(attributes[k]);
                    values[k] = StringUtil.isEmpty(value) ? 0 : Float.parseFloat(value);
                }
                String time = e.getAttribute("time");
                frames.add(new AnimationFrame(0, null, values, StringUtil.isEmpty(time) ? 0 : Long.parseLong(time)));
            }
        }
        if (!frames.isEmpty()) {
            duration = frames.get(frames.size() - 1).time;
        }
    }

    /** Turns the frames' display times into start times and sums the duration. */
    public void prepareFrames() {
        long start = 0;
        for (AnimationFrame frame : frames) {
            long length = frame.time;
            frame.time = start;
            start += length;
        }
        duration = start;
    }

    /** The index of the first frame starting after the time, or the frame count. */
    public int findFrameIndex(long time) {
        int i = 0;
        while (i < frames.size() && frames.get(i).time <= time) {
            i++;
        }
        return i;
    }

    public void reset() {
        setState(animState);
    }

    public void setState(int state) {
        this.state = state;
        startTime = (long) ParameterContainer.getValue(ParameterContainer.TIME);
        currentTime = 0;
    }

    /** Advances the time while playing; at the end a single play writes 0 to the state slot. */
    public boolean shouldUpdate(int slot) {
        if (state == 0 || frames.isEmpty()) {
            return false;
        }
        currentTime = (long) ParameterContainer.getValue(ParameterContainer.TIME) - startTime;
        if (currentTime >= duration) {
            if (state == 1 || duration <= 0) {
                currentTime = duration;
                item.setValueAndNotify(slot, 0);
            } else {
                currentTime %= duration;
            }
        }
        return true;
    }

    public void update() {
        refresh();
    }

    public void refresh() {
        if (!shouldUpdate(stateSlot)) {
            return;
        }
        int i = findFrameIndex(currentTime);
        AnimationFrame to = frames.get(Math.min(i, frames.size() - 1));
        AnimationFrame from = frames.get(Math.max(i - 1, 0));
        float f = to.time == from.time ? 1f : (currentTime - from.time) / (float) (to.time - from.time);
        for (int k = 0; k < slots.length; k++) {
            float value = from.values[k] + (to.values[k] - from.values[k]) * f;
            if (slots[k] == 2) {
                value *= item.getLayerScaleX();
            } else if (slots[k] == 3) {
                value *= item.getLayerScaleY();
            }
            item.setValueAndNotify(slots[k], value);
        }
    }
}
