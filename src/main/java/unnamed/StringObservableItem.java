/*
 * Stores the string unchanged and notifies observers with argument 0.
 */
package unnamed;

public class StringObservableItem extends ObservableItem<String> {
    @Override
    public void setValueFromString(String src) {
        value = src;
        setChanged();
        notifyObservers(0);
    }
}
