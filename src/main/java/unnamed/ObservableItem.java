/*
 * Base for named theme variables. parse reads the required name and the save flag, and builds key
 * as the parse context's string form, a dot and the name. Subclasses decide how text becomes the
 * value in setValueFromString, and setValue forwards to it.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import java.util.Observable;

import org.w3c.dom.Element;

/** A named theme variable whose observers are told when its value changes. */
public abstract class ObservableItem<T> extends Observable implements Positionable {
    public T value;
    public String name;
    public String key;
    public boolean saveEnabled;

    public abstract void setValueFromString(String src);

    public T getValue() {
        return value;
    }

    public void setValue(String src) {
        setValueFromString(src);
    }

    public String getKey() {
        return key;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void parse(ParseContext context, Element element) throws ParseXMLException {
        name = element.getAttribute("name");
        if (StringUtil.isEmpty(name)) {
            throw new ParseXMLException("variable name is null!");
        }
        // If the context prints as "lock" and the name is "time", the key is "lock.time".
        key = context + "." + name;
        saveEnabled = "true".equals(element.getAttribute("save"));
    }
}
