/*
 * Opens a SQLite database under a name the caller picks. On first creation it builds two tables:
 * datasave, for named entries with loop type, loop timer and data text, and dataloop, which holds
 * only a loop type and timer.
 */
package cn.galdefen.dualsignal.other.autotest.save;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    static final int VERSION = 1;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE datasave(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,looptype INTEGER,looptimer INTEGER,data TEXT);");
        db.execSQL("CREATE TABLE dataloop(id INTEGER PRIMARY KEY AUTOINCREMENT,looptype INTEGER,looptimer INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
