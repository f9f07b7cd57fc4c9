/*
 * Final subclass of MM that declares nothing of its own.
 */
package unnamed;

public final class EmptyStub extends MM
{

}
