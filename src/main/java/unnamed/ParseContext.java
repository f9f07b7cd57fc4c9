/*
 * Parses a theme's root element into variables, restraints, triggers, contents, layers, actions
 * and behaviors, then wires them up in a fixed order. Parsing runs over the children in three
 * passes: first variables, restraints, time triggers and contents, then layers, then actions and
 * behaviors. This way each kind can refer to those parsed before it. The static current is set at
 * the start of parse and shared with code that has no item of its own.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.dravetra.launcher.theme.engine.core.content.BaseContent;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.trigger.TimeTrigger;
import com.dravetra.launcher.theme.engine.core.ui.LockAction;
import com.dravetra.launcher.theme.engine.core.ui.LockBehavior;
import com.dravetra.launcher.theme.engine.core.ui.LockLayer;
import com.dravetra.launcher.theme.engine.core.ui.RestraintElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One theme being parsed and shown; its name (toString) is the namespace of its variables and items.
 * The root element has optional attributes width and height (the design size) and the children config,
 * variable, restraint, time_trigger, content, layer, action and behavior.
 */
public class ParseContext extends LayoutData {
    /** The theme being parsed: expressions not tied to an item read its namespace and scale. */
    public static ParseContext current;

    /**
     * Android context used to build layers and contents, and read for the display density.
     */
    public final Context context;
    /**
     * Key under which this theme's variables and items are registered in ParameterContainer, and
     * the value toString returns.
     */
    public final String namespace;
    /**
     * Filled in pass 1, in document order. parse rejects a theme that leaves it empty.
     */
    public final ArrayList<LockLayer> layers = new ArrayList<LockLayer>();
    /**
     * Keyed by action name, so a later action with the same name replaces the earlier one.
     */
    public final HashMap<String, LockAction> actions = new HashMap<String, LockAction>();
    public final ArrayList<LockBehavior> behaviors = new ArrayList<LockBehavior>();
    /**
     * Contents that BaseContent.create built. They are initialized after behaviors attach.
     */
    public final ArrayList<BaseContent> contents = new ArrayList<BaseContent>();

    /**
     * width and height are the target size that parse divides by the root's design size. Density
     * comes from the context's display metrics.
     */
    public ParseContext(Context context, String namespace, int width, int height) {
        this.context = context;
        this.namespace = namespace;
        metrics.width = width;
        metrics.height = height;
        metrics.density = context.getResources().getDisplayMetrics().density;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<LockLayer> getLayers() {
        return layers;
    }

    /**
     * Linear search that returns the first layer with this name, or null. name must not be null.
     */
    public LockLayer findLayer(String name) {
        for (LockLayer layer : layers) {
            if (name.equals(layer.getName())) {
                return layer;
            }
        }
        return null;
    }

    public LockAction getAction(String name) {
        return actions.get(name);
    }

    @Override
    public String toString() {
        return namespace;
    }

    /**
     * A single call does the whole setup; the order of the steps below is required.
     */
    public void parse(Element root, Handler handler) throws ParseXMLException {
        if (root == null) {
            throw new ParseXMLException("Theme document is null!");
        }
        // Set before any child parses, so expressions built during parsing see this theme.
        current = this;
        // For example, a width of 1080 on a root with width="720" gives scaleX 1.5, and a missing
        // or non-numeric attribute gives 1.
        metrics.scaleX = designScale(root.getAttribute("width"), metrics.width);
        metrics.scaleY = designScale(root.getAttribute("height"), metrics.height);
        // The smaller axis scale keeps proportions. With scaleX 1.5 and scaleY 1.2 the scale is
        // 1.2.
        metrics.scale = Math.min(metrics.scaleX, metrics.scaleY);
        NodeList config = root.getElementsByTagName("config");
        // Only the first config element is read, wherever it sits. The size passed is in design
        // units, for example 1080 / 1.5 = 720.
        ParameterContainer.initGroup(config.getLength() > 0 ? (Element) config.item(0) : null, namespace,
                new LayoutSpec.LayoutSize(metrics.width / metrics.scaleX, metrics.height / metrics.scaleY));
        NodeList children = root.getChildNodes();
        // Each pass walks all children again, so an element's position in the document does not
        // limit what it can refer to.
        for (int pass = 0; pass < 3; pass++) {
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                // Text and comment nodes between elements are skipped.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    parseChild(pass, node.getNodeName(), (Element) node, handler);
                }
            }
        }
        // Checked only after all three passes, so a theme that has only variables or actions fails
        // here.
        if (layers.isEmpty()) {
            throw new ParseXMLException("Theme has no layer!");
        }
        // Variables are initialized and behavior items sorted only once every layer exists.
        for (LockLayer layer : layers) {
            layer.initVariables(this);
            layer.sortBehaviorItemList();
        }
        // Restraints are updated after the layers, which they may depend on, are built.
        for (RestraintElement restraint : restraints.values()) {
            restraint.updateRestraint();
        }
        for (LockBehavior behavior : behaviors) {
            behavior.attach(this, handler);
        }
        for (BaseContent content : contents) {
            content.initialize();
        }
        // Started only after every time_trigger element has been parsed in pass 0.
        TimeTriggerManager.startThread();
        // onInit runs last, when variables, behaviors and contents are all ready.
        for (LockLayer layer : layers) {
            if (layer.mOnInitListener != null) {
                layer.mOnInitListener.onInit();
            }
        }
    }

    /**
     * Each tag is handled only in its own pass, and tags not listed are ignored silently.
     */
    private void parseChild(int pass, String tag, Element e, Handler handler) throws ParseXMLException {
        if (pass == 0 && "variable".equals(tag)) {
            IntRangeProperty property = new IntRangeProperty();
            property.parse(this, e);
            ParameterContainer.putObservable(namespace, property.name, property);
            ParameterContainer.putVariable(namespace, property.name, new NumericAttribute(property.name, namespace));
        } else if (pass == 0 && "restraint".equals(tag)) {
            RestraintElement restraint = new RestraintElement();
            restraint.parse(this, e);
            // Restraints are keyed by their name attribute, so a duplicate name replaces the
            // earlier one.
            restraints.put(e.getAttribute("name"), restraint);
        } else if (pass == 0 && TimeTrigger.TIME_TRIGGER_TAG.equals(tag)) {
            new TimeTrigger().parse(this, e);
        } else if (pass == 0 && BaseContent.DEFAULT_TAG.equals(tag)) {
            BaseContent content = BaseContent.create(this, e, context, handler);
            // create may return null, and such a content is neither kept nor registered.
            if (content != null) {
                contents.add(content);
                ContentRegistry.register(content);
            }
        } else if (pass == 1 && "layer".equals(tag)) {
            LockLayer layer = new LockLayer(context, handler, this);
            layer.parse(this, e);
            layers.add(layer);
        } else if (pass == 2 && "action".equals(tag)) {
            LockAction action = new LockAction();
            action.parse(this, e);
            actions.put(action.getName(), action);
        } else if (pass == 2 && "behavior".equals(tag)) {
            LockBehavior behavior = new LockBehavior();
            behavior.parse(this, e);
            behaviors.add(behavior);
        }
    }

    /**
     * Returns 1 when the design size is not numeric or the target size is not positive. Otherwise
     * it returns the target divided by the design size, for example 1080 / 720 = 1.5.
     */
    private static float designScale(String designSize, int size) {
        return StringUtil.isNumeric(designSize) && size > 0 ? size / Float.parseFloat(designSize) : 1f;
    }
}
