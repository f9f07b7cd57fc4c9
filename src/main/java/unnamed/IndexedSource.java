/*
 * Supplies a StatusProvider and an integer level for each index.
 */
package unnamed;

public interface IndexedSource {

  StatusProvider getFrame(int index);

  int getLevel(int index);

}
