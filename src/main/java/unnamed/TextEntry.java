/*
 * Holds an id, a name and a description, and stores a null description as the empty string.
 */
package unnamed;

public class TextEntry {
    public long    id = -1;
    public String  name;
    public String  description;

    public TextEntry(final long id, final String name, String description) {
        // The parameter is replaced before storing, so getDescription never returns null for an
        // object built here.
        description = (description == null? "" : description);
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
