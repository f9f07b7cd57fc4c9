package unnamed;

import android.database.Cursor;

/** A variable of a content element, read from the source's query result. */
public interface ContentVariable extends ContentListener, Positionable {
    void updateFromCursor(Cursor cursor);
}
