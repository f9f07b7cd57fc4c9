/*
 * An Observable subclass with no members; all its behaviour comes from java.util.Observable.
 */
package unnamed;

import java.util.Observable;

public class TimeState extends Observable {
}
