/*
 * An Observable with no added state or methods of its own.
 */
package unnamed;

import java.util.Observable;

public class SensorState extends Observable {
}
