/*
 * Parses a trigger's name from XML. For a non-empty name it registers an observable integer
 * property capped at 1 and a numeric variable of the same name, both keyed by the parse context's
 * string.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import org.w3c.dom.Element;

/** A named trigger; its value (0, 1 while firing) is published as a theme variable of that name. */
public abstract class Trigger implements Positionable {
    public String name;
    public IntRangeProperty valueProperty;

    @Override
    public void parse(ParseContext context, Element element) throws ParseXMLException {
        // getAttribute returns an empty string for a missing attribute, so an unnamed trigger
        // registers nothing and valueProperty stays null.
        name = element.getAttribute("name");
        if (StringUtil.isNotEmpty(name)) {
            valueProperty = new IntRangeProperty();
            valueProperty.setName(name);
            valueProperty.setMax(1);
            ParameterContainer.putObservable(context.toString(), name, valueProperty);
            ParameterContainer.putVariable(context.toString(), name, new NumericAttribute(name, context.toString()));
        }
    }
}
