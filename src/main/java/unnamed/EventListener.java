package unnamed;

/** A subscriber of EventManager. */
public interface EventListener {
    void onEvent(Object event, Object value);
}
