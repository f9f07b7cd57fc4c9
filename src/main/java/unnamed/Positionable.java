package unnamed;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import org.w3c.dom.Element;

/** A theme part built from its XML element. */
public interface Positionable {
    void parse(ParseContext context, Element element) throws ParseXMLException;
}
