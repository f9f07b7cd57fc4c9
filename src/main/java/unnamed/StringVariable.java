/*
 * Reads and writes through ParameterContainer by namespace and name on every call, holding no
 * value itself.
 */
package unnamed;

/** A text variable backed by the observable published under the same name. */
public class StringVariable {
    public final String name;
    public final String namespace;

    public StringVariable(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getValue() {
        ObservableItem item = ParameterContainer.getObservable(namespace, name);
        // A missing observable and a null value both yield null; otherwise the result is the
        // value's toString.
        return item == null || item.getValue() == null ? null : item.getValue().toString();
    }

    public void setValue(String value) {
        ObservableItem item = ParameterContainer.getObservable(namespace, name);
        // A write to a name with no published observable is dropped silently.
        if (item != null) {
            item.setValue(value);
        }
    }
}
