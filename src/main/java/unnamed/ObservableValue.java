package unnamed;

import java.util.Observable;

/** One observable slot: a global value of ParameterContainer or a property of a LockItem. */
public class ObservableValue extends Observable {
    public void notifyChanged(int value) {
        setChanged();
        notifyObservers(value);
    }
}
