package unnamed;

/** Told the new value of an expression or trigger it listens to. */
public interface TriggerListener {
    void onValueChanged(Object source, double value);
}
