/*
 * A Float setting filled from text, where text that fails to parse (null included) becomes 0.
 * Every assignment marks the item changed and notifies observers with argument 0, even when the
 * value is the same.
 */
package unnamed;

public class BoundedFloatSetting extends ObservableItem<Float> {
    @Override
    public void setValueFromString(String src) {
        try {
            setFloatValue(Float.parseFloat(src));
        } catch (Exception e) {
            setFloatValue(0f);
        }
    }

    public void setFloatValue(float v) {
        value = v;
        setChanged();
        notifyObservers(0);
    }
}
