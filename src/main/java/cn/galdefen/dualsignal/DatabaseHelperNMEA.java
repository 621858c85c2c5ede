package cn.galdefen.dualsignal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The NMEA screen's sentence log: table nmea(_id, time, info).
 */
public class DatabaseHelperNMEA extends SQLiteOpenHelper {
    static final int VERSION = 1;

    public DatabaseHelperNMEA(Context context, String name) {
        super(context, name, null, VERSION);
        File parent = new File(name).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE nmea(_id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,info TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
