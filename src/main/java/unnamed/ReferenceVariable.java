/*
 * Expression variable "item.prop" that reads and writes one numbered slot of a named lock item.
 * The item is looked up on every access.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

/** "item.prop": a property of a named lock item. */
public class ReferenceVariable extends AbstractAttribute {
    public final String item;
    public final int property;

    public ReferenceVariable(String item, String property, String namespace) {
        super(item + "." + property, namespace);
        this.item = item;
        // The property name is resolved once: "alpha" gives 9, and an unknown name gives -1, which
        // disables both get and set.
        Integer id = ObserverUtil.PROPERTY_IDS.get(property);
        this.property = id == null ? -1 : id;
    }

    @Override
    public double getValue() {
        // The lookup happens on each call, so an item registered after this variable was built is
        // still found.
        LockItem lockItem = ParameterContainer.getLockItem(namespace, item);
        // A missing item or unknown property reads as 0.
        return lockItem == null || property < 0 ? 0 : lockItem.getValue(property);
    }

    @Override
    public void setValue(double value) {
        LockItem lockItem = ParameterContainer.getLockItem(namespace, item);
        if (lockItem != null && property >= 0) {
            // The value is narrowed to float, and the item notifies its observers of the change.
            lockItem.setValueAndNotify(property, (float) value);
        }
    }
}
