/*
 * Contract for an object that stores, replaces and resets a gesture state and its listener.
 */
package unnamed;

/**
 * 手势宿主：持有当前的手势状态。
 */

public interface GestureHost {
    public void setState(GestureState state);
    public GestureState getState();
    public void reset();
    public void setListener(GestureEvents.Listener listener);
}
