package cn.galdefen.dualsignal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * One WiFi recording session (WifiInfo_yyyyMMdd_HH_mm_ss.db): one row per access point per scan,
 * which is all ViewReportWifi reads. time and level have numeric affinity.
 */
public class DatabaseHelperWifi extends SQLiteOpenHelper {
    static final int VERSION = 1;

    public DatabaseHelperWifi(Context context, String name) {
        super(context, name, null, VERSION);
        // name is a full path under files/<dBholderWifi>; the holder may not exist yet.
        File parent = new File(name).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wifiscan(_id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,ssid TEXT,bssid TEXT,"
                + "level INTEGER,frequency INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
