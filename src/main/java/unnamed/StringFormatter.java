/*
 * Declares one callback that turns a name and a value into a string.
 */
package unnamed;

public interface StringFormatter {
    String  format(String name, Object  value);
}
