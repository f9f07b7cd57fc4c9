/*
 * SQLite helper for one table, parametertable, with text columns id, name and value.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ParameterDatabaseHelper extends SQLiteOpenHelper
{
    public ParameterDatabaseHelper(final Context context, final String s, final SQLiteDatabase.CursorFactory cursorFactory, final int n) {
        super(context, s, cursorFactory, n);
    }
    
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table if not exists parametertable(id varchar,name varchar,value varchar)");
    }
    
    /**
     * An upgrade drops the table and recreates it empty, so stored parameters are lost.
     */
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int n, final int n2) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS parametertable");
        this.onCreate(sqLiteDatabase);
    }
}
