package unnamed;

/** A number variable of a namespace, read and written through ParameterContainer. */
public abstract class AbstractAttribute {
    public String name;
    public String namespace;

    public AbstractAttribute(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public abstract double getValue();

    public abstract void setValue(double value);

    public void onUpdate() {
    }
}
