/*
 * Reports enabled and visible flags and a count.
 */
package unnamed;

public interface StatusProvider
{
    boolean isEnabled();

    boolean isVisible();

    int getCount();
}
