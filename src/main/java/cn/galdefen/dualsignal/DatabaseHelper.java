package cn.galdefen.dualsignal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * One SIM recording: table networkinfo, one row per second. The column order is the one
 * ShareUtils.dbNetToCSV reads (index 1 and 31 to 35 stay out of the CSV, 30 is its last column,
 * 2 is the epoch-ms time). rsrp, sinr, arfcn, Radius and time are compared with bound string
 * arguments by ViewReport and TrackerActivity, so they carry numeric affinity.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final int VERSION = 1;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
        // The helper is given a full path; its folder must exist before the first open.
        File parent = new File(name).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE networkinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,slot INTEGER,time INTEGER,"
                + "operator TEXT,netmode TEXT,nettype TEXT,mcc TEXT,mnc TEXT,tac INTEGER,ci INTEGER,pci INTEGER,"
                + "arfcn INTEGER,band TEXT,bandwidth INTEGER,rsrp INTEGER,rsrq INTEGER,sinr INTEGER,rssi INTEGER,"
                + "cqi INTEGER,ta INTEGER,level INTEGER,asulevel INTEGER,voicetype TEXT,roaming TEXT,neighbors INTEGER,"
                + "latitude REAL,longitude REAL,Radius REAL,altitude REAL,speed REAL,bearing REAL,"
                + "latitude_sdk REAL,longitude_sdk REAL,loctype TEXT,subid INTEGER,simstate INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
