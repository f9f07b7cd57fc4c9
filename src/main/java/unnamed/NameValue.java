/*
 * Mutable holder that pairs a name string with a value string.
 */
package unnamed;

public class NameValue {
    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
