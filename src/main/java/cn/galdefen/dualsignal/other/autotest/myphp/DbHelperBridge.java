/*
 * Opens a SQLite database under a file name the caller picks. On first creation it builds a single
 * payit table that holds a time, an order id, a money string and an integer result for each row.
 */
package cn.galdefen.dualsignal.other.autotest.myphp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperBridge extends SQLiteOpenHelper {
    static final int VERSION = 1;

    public DbHelperBridge(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE payit(id INTEGER PRIMARY KEY AUTOINCREMENT,time TEXT,orderid TEXT,money_str TEXT,result INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
