/*
 * Animation that groups child animations: time advances, speed and delay are forwarded to every
 * child, and each updateState ticks all children into one shared state. The group's duration and
 * end time follow the children as they are added, unless setDuration has fixed them through the
 * END_FIXED bit. Child capability bits are merged into flags by addChild, and dirty makes
 * hasChanges rescan the children. The listener hears onDone once, when a child first reports done,
 * and onFinishedChanged whenever the all-children-finished result flips.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NodeGroup extends Animation2 {
    // Bits kept in flags
    public static final int FLAG_FIRST = 0x01;
    public static final int FLAG_SECOND = 0x02;
    public static final int FLAG_THIRD = 0x04;
    public static final int FLAG_FOURTH = 0x08;
    public static final int FLAG_INIT = 0x10;
    /**
     * Set by setDuration; once set, addChild and getDuration stop deriving the length from the
     * children.
     */
    public static final int FLAG_END_FIXED = 0x20;
    /**
     * The two child bits are set once any added child reports the matching flag, and they are
     * never cleared, not even by clearChildren.
     */
    public static final int FLAG_CHILD_B = 0x40;
    public static final int FLAG_CHILD_A = 0x80;
    /**
     * The four low bits record which of setReversed, setRepeated, setRepeatCount and
     * setStartOffset have been called; they are only ever set.
     */
    public int flags = 0;
    public ArrayList<Animation2> children = new ArrayList();
    public boolean dirty;
    public boolean childChanged;
    public AnimationState animationState = new AnimationState();
    public long endTime;
    /**
     * childOffsets[i] is the start offset that applyOffsets gives to child i; null means there are
     * no offsets.
     */
    public long[] childOffsets;

    public NodeGroup(boolean initNow) {
        setFlag(FLAG_INIT, initNow);
        resetTime();
    }

    private void resetTime() {
        currentTime = 0;
    }

    private void setFlag(int mask, boolean value) {
        if (value) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Offsets are reapplied after the base reset, so each reset restores the stored child
        // start offsets.
        applyOffsets();
    }

    @Override
    public void advanceTime(long offset) {
        super.advanceTime(offset);
        int num = children.size();
        ArrayList<Animation2> ac = children;
        for (int i = 0; i < num; i++) {
            Animation2 a = ac.get(i);
            a.advanceTime(offset);
        }
    }

    @Override
    public void setSpeed(float factor) {
        int num = children.size();
        ArrayList<Animation2> ac = children;
        for (int i = 0; i < num; i++) {
            Animation2 a = ac.get(i);
            a.setSpeed(factor);
        }
    }

    @Override
    public void setDuration(long duration) {
        // The bit is set before the base call so the length counts as fixed from now on. For
        // example, startTime 100 and duration 500 give endTime 600.
        flags |= FLAG_END_FIXED;
        super.setDuration(duration);
        endTime = startTime + this.duration;
    }

    @Override
    public void setReversed(boolean reversed) {
        flags |= FLAG_FIRST;
        super.setReversed(reversed);
    }

    @Override
    public void setRepeated(boolean repeated) {
        flags |= FLAG_SECOND;
        super.setRepeated(repeated);
    }

    @Override
    public void setRepeatCount(int cnt) {
        flags |= FLAG_THIRD;
        super.setRepeatCount(cnt);
    }

    @Override
    public void setStartOffset(long offset) {
        flags |= FLAG_FOURTH;
        super.setStartOffset(offset);
    }

    @Override
    public void setDelay(long delay) {
        super.setDelay(delay);
        ArrayList<Animation2> ac = children;
        int num = ac.size();
        for (int i = 0; i < num; i++) {
            Animation2 a = ac.get(i);
            a.setDelay(delay);
        }
    }

    @Override
    public boolean isChildFlagA() {
        return (flags & FLAG_CHILD_A) == FLAG_CHILD_A;
    }

    @Override
    public boolean isChildFlagB() {
        return (flags & FLAG_CHILD_B) == FLAG_CHILD_B;
    }

    @Override
    public long getMaxEnd() {
        long maxEnd = 0L;
        ArrayList<Animation2> ac = children;
        int num = ac.size();
        // An empty group gives 0; because the running maximum starts at 0, negative child ends
        // also give 0.
        for (int i = num - 1; i >= 0; i--) {
            Animation2 c = ac.get(i);
            long thisEnd = c.getMaxEnd();
            if (thisEnd > maxEnd) {
                maxEnd = thisEnd;
            }
        }
        return maxEnd;
    }

    public void addChild(AnimationNode node) {
        children.add(node.animation);
        boolean targetFlags = (flags & FLAG_CHILD_B) == 0;
        if (targetFlags && node.animation.isChildFlagB()) {
            flags |= FLAG_CHILD_B;
        }
        targetFlags = (flags & FLAG_CHILD_A) == 0;
        if (targetFlags && node.animation.isChildFlagA()) {
            flags |= FLAG_CHILD_A;
        }
        if ((flags & FLAG_END_FIXED) == FLAG_END_FIXED) {
            endTime = startTime + duration;
        } else {
            /*** we only calculate end time if it was not specified as fixed ***/
            if (children.size() == 1) {
                // For the first child, the duration is that child's start time plus its duration.
                // For example, start 100 and duration 200 give duration 300, and with startTime 0
                // that gives endTime 300.
                duration = node.animation.getStartTime() + node.animation.getDuration();
                endTime = startTime + duration;
            } else {
                /*** for multiple children keep the latest end and measure the duration from the start ***/
                endTime = Math.max(endTime, startTime + node.animation.getStartTime() + node.animation.getDuration());
                duration = endTime - startTime;
            }
        }
        dirty = true;
    }

    public void clearChildren() {
        // Removing children leaves duration, endTime and the child bits as they were; only the
        // cached change result is invalidated.
        children.clear();
        dirty = true;
    }

    @Override
    public NodeGroup clone() throws CloneNotSupportedException {
        NodeGroup g = (NodeGroup) super.clone();
        // The copy gets its own state object and deep-cloned children, so ticking the clone never
        // moves the original's children.
        g.animationState = new AnimationState();
        g.children = new ArrayList<>();
        int num = children.size();
        ArrayList<Animation2> ac = children;
        for (int i = 0; i < num; i++) {
            Animation2 a = ac.get(i);
            g.children.add(a.clone());
        }
        return g;
    }

    public List<Animation2> getChildren() {
        return children;
    }

    public void applyOffsets() {
        // Child i takes off[i], so childOffsets needs at least as many entries as there are
        // children, or the loop throws ArrayIndexOutOfBoundsException.
        long[] off = childOffsets;
        if (off == null) {
            return;
        }
        ArrayList<Animation2> ac = children;
        int num = ac.size();
        for (int i = 0; i < num; i++) {
            Animation2 a = ac.get(i);
            a.setStartOffset(off[i]);
        }
    }

    @Override
    public long getDuration() {
        ArrayList<Animation2> ac = children;
        int num = ac.size();
        long ret = 0L;
        // A fixed duration wins. Otherwise the longest child duration is used and child start
        // times are ignored, unlike in addChild: children (start 100, duration 200) and (start 0,
        // duration 250) give 250 here but 300 there.
        if ((flags & FLAG_END_FIXED) == FLAG_END_FIXED) {
            return duration;
        }
        for (int i = 0; i < num; i++) {
            Animation2 a = ac.get(i);
            ret = Math.max(ret, a.getDuration());
        }
        return ret;
    }

    @Override
    public long getMinStart() {
        int num = children.size();
        ArrayList<Animation2> ac = children;
        // Starts at Long.MAX_VALUE, which is also what an empty group returns.
        long m = Long.MAX_VALUE;
        for (int i = 0; i < num; i++) {
            Animation2 a = ac.get(i);
            long hisMin = a.getMinStart();
            m = Math.min(m, hisMin);
        }
        return m;
    }

    @Override
    public boolean updateState(long nanotime, AnimationState state) {
        int num = children.size();
        ArrayList<Animation2> ac = children;

        boolean changed = false;
        boolean allDone = true;
        boolean anyDone = false;
        AnimationState p = animationState;
        // The caller's state is cleared once and then filled by every child in turn, last child
        // first.
        state.clear();
        for (int i = num - 1; i >= 0; i--) {
            Animation2 a = ac.get(i);
            p.clear();
            // tick sits before || so every child is ticked, even after an earlier one has reported
            // a change.
            changed = a.tick(nanotime, state, getTimeScale()) || changed;
            anyDone = anyDone || a.isDone();
            // isFinished is called for every child, and an empty group counts as all finished.
            allDone = a.isFinished() && allDone;
        }
        // doneNotified is set even when there is no listener, so onDone is not sent again on later
        // ticks while the flag stays set.
        if (anyDone && !doneNotified) {
            AnimationNode.Listener o2 = listener;
            if (o2 != null) {
                o2.onDone();
            }
            doneNotified = true;
        }
        // The listener is told before finished takes the new value, and only when the value
        // changes, so a steady state sends nothing.
        if (allDone != finished) {
            AnimationNode.Listener o2 = listener;
            if (o2 != null) {
                o2.onFinishedChanged();
            }
            finished = allDone;
        }
        return changed;
    }

    @Override
    public boolean hasChanges() {
        // The result is cached until addChild or clearChildren sets dirty; the scan stops at the first changed
        // child.
        if (dirty) {
            // Cleared before the scan, so an empty group, or one with no changed child, reports
            // false.
            childChanged = false;
            dirty = false;
            int num = children.size();
            ArrayList<Animation2> ac = children;
            for (int i = 0; i < num; i++) {
                Animation2 a = ac.get(i);
                if (a.hasChanges()) {
                    childChanged = true;
                    break;
                }
            }
        }
        return childChanged;
    }
}
