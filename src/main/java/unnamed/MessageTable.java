/*
 * Names the anzaimsg table and its columns, and builds the CREATE TABLE statement from those same
 * constants so each column name is written in one place.
 */
package unnamed;

public class MessageTable {

    public static final String TABLE_NAME = "anzaimsg";
    
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_LEVEL = "level";

    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_TEXT + " TEXT, "
            + COLUMN_TIME + " INTEGER, "
            + COLUMN_LEVEL + " INTEGER);"; 
    
}
