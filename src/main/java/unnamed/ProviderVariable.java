/*
 * Publishes one cell of a content cursor as a text variable. parse registers the variable under
 * the theme's namespace, and updateFromCursor later writes the cell's text into it.
 */
package unnamed;

import android.database.Cursor;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import org.w3c.dom.Element;

/** variable element: the text of column "column" in row "row" (default 0), published as text variable "name". */
public class ProviderVariable implements ContentVariable {
    public String namespace;
    public String name;
    public String column;
    public int row;

    @Override
    public void parse(ParseContext context, Element element) throws ParseXMLException {
        namespace = context.toString();
        name = element.getAttribute("name");
        column = element.getAttribute("column");
        // Both attributes are required. Without them no variable is registered and parsing fails.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(column)) {
            throw new ParseXMLException("content variable needs name and column!");
        }
        // A missing or non-numeric row falls back to 0, the first row.
        row = StringUtil.isNumeric(element.getAttribute("row")) ? Integer.parseInt(element.getAttribute("row")) : 0;
        // Registers the observable first and then the variable that reads it, so expressions can
        // refer to the name before any cursor arrives.
        ParameterContainer.putObservable(namespace, name, new StringObservableItem());
        ParameterContainer.putStringVariable(namespace, name, new StringVariable(name, namespace));
    }

    @Override
    public void updateFromCursor(Cursor cursor) {
        // getColumnIndex returns -1 for an unknown column, which skips the update.
        int index = cursor.getColumnIndex(column);
        // The value stays as it was when the row is out of range: row 2 on a two-row cursor fails
        // moveToPosition.
        if (index >= 0 && cursor.moveToPosition(row)) {
            ParameterContainer.setStringValue(namespace, name, cursor.getString(index));
        }
    }
}
