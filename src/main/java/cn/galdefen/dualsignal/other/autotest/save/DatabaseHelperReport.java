/*
 * Opens a SQLite database under a name the caller picks. On first creation it builds two tables:
 * report, with one row per case holding its name, integer result, logs, link and time text, and
 * reportdesc, which holds start and end time text.
 */
package cn.galdefen.dualsignal.other.autotest.save;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelperReport extends SQLiteOpenHelper {
    static final int VERSION = 1;

    public DatabaseHelperReport(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE report(id INTEGER PRIMARY KEY AUTOINCREMENT,caseName TEXT,result INTEGER,logs TEXT,link TEXT,time TEXT);");
        db.execSQL("CREATE TABLE reportdesc(id INTEGER PRIMARY KEY AUTOINCREMENT,starttime TEXT,endtime TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
