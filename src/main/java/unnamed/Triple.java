/*
 * Mutable holder for three public int values with no behavior.
 */
package unnamed;

public class Triple
{
    public int first;
    public int second;
    public int third;
}
