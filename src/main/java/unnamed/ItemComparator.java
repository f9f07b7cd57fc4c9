/*
 * Names a Comparator over ItemList.Item without adding any methods.
 */
package unnamed;

import java.util.Comparator;

public interface ItemComparator extends Comparator<ItemList.Item>
{
}
