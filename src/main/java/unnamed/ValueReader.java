package unnamed;

/**
 * A value of a theme content source, read at a dotted path ("branch.platform.account") and published as
 * "name". Types 4 and 5 are arrays; the selector variable gives the element's index.
 */
public abstract class ValueReader {
    public String name;
    public String path;
    public int type;
    public AbstractAttribute selector;
    public boolean flag;

    public ValueReader() {
    }

    public ValueReader(boolean flag) {
        this.flag = flag;
    }

    /** The value at path in source, or null where there is none. */
    public abstract String readJsonPath(Object source);
}
