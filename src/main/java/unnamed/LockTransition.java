/*
 * Parses a behavior element into from, to and action names and an optional condition, then fires
 * the named action when a touch or slide fits. Items resolve at each call through
 * ParameterContainer, keyed by the parse context's string form. Touch and drag checks test
 * positions against those items and then go through the condition check before performAction runs
 * the action's three doAction forms.
 */
package unnamed;

import android.os.Handler;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.expression.Expression;
import com.dravetra.launcher.theme.engine.core.ui.LockAction;
import com.dravetra.launcher.theme.engine.core.ui.LockItem;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * A behavior_element: runs the theme action named by "action", optionally only while "condition" is
 * non-zero; "from" and "to" name the items a drag or slide must start on and end on.
 */
public class LockTransition implements Positionable {
    /**
     * Set only by parse, and every item and action lookup goes through it, so calling the other
     * methods before parse throws NullPointerException.
     */
    public ParseContext context;
    public String fromName;
    public String toName;
    public String actionName;
    public Expression condition;

    @Override
    public void parse(ParseContext context, Element element) throws ParseXMLException {
        if (element == null) {
            throw new ParseXMLException("behavior element is null!");
        }
        this.context = context;
        fromName = element.getAttribute("from");
        toName = element.getAttribute("to");
        actionName = element.getAttribute("action");
        String text = element.getAttribute("condition");
        if (StringUtil.isNotEmpty(text)) {
            // The condition is built only when the attribute has text. Otherwise it stays null and
            // performActionWithResult treats it as met.
            condition = new Expression(text, 1.0D);
        }
    }

    private LockItem item(String name) {
        // A rejected name yields null, which the position checks read as no constraint on that
        // end.
        return StringUtil.isEmpty(name) ? null : ParameterContainer.getLockItem(context.toString(), name);
    }

    public LockItem getFromItem() {
        return item(fromName);
    }

    public LockItem getToItem() {
        return item(toName);
    }

    public void addToItem(ArrayList<LockItem> items) {
        add(items, getToItem());
    }

    public void addFromItem(ArrayList<LockItem> items) {
        add(items, getFromItem());
    }

    private static void add(ArrayList<LockItem> items, LockItem item) {
        // Null items and items already in the list are skipped, so adding the ends of several
        // transitions yields each item once.
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    public void performAction(Handler handler) {
        LockAction action = context.getAction(actionName);
        if (action != null) {
            action.doAction(context.getContext(), true);
            action.doAction();
            action.doAction(handler);
        }
    }

    public boolean performActionWithResult(Handler handler) {
        // Only a result of exactly 0 blocks the action and returns false. Any other value, or no
        // condition, runs it and returns true.
        if (condition != null && condition.evaluate() == 0) {
            return false;
        }
        performAction(handler);
        return true;
    }

    public boolean performActionAt(Handler handler, float x, float y) {
        LockItem to = getToItem();
        // With no target item any point qualifies. Otherwise the action runs only if (x, y) lies
        // inside it, and the condition still applies.
        return (to == null || to.contains(x, y)) && performActionWithResult(handler);
    }

    /** A slide from (x2,y2) to (x1,y1). */
    public void performDragAction(float x1, float y1, float x2, float y2, Handler handler) {
        LockItem from = getFromItem(), to = getToItem();
        // (x2, y2) must lie in the start item and (x1, y1) in the end item. A missing item matches
        // anywhere, and the result of the condition check is dropped.
        if ((from == null || from.contains(x2, y2)) && (to == null || to.contains(x1, y1))) {
            performActionWithResult(handler);
        }
    }
}
