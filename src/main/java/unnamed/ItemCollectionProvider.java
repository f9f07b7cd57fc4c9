package unnamed;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Per the NotNull annotation, implementations must return a non-null collection.
 */
public interface ItemCollectionProvider {

  /**
   * The entries of the item collection.
   */
  public @NotNull Collection<ItemEntry<?>> getEntries() ;

}
