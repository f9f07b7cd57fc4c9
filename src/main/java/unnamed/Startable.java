/*
 * Declares a start and stop pair, both without arguments or result.
 */
package unnamed;

public interface Startable {

	void start();
	
	void stop();
}
