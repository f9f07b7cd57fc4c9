/*
 * Exposes a named observable from ParameterContainer, looked up once by namespace and name in the
 * constructor, as a double.
 */
package unnamed;

public class NumericAttribute extends AbstractAttribute {
    public ObservableItem property = null;

    public NumericAttribute(String name, String path) {
        super(name, path);

        this.property = ParameterContainer.getObservable(this.namespace, name);
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public double getValue() {
        double value = 0.0;

        if (this.property != null) {
            // The stored value's text is parsed, so "2.5" gives 2.5; with no property the result
            // stays 0.0.
            value = Double.valueOf(this.property.getValue().toString());
        }

        return value;
    }

    @Override
    public void setValue(double value) {
        if (this.property != null) {
            this.property.setValue(Double.toString(value));
        }
    }
}
