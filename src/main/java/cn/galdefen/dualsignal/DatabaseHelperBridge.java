package cn.galdefen.dualsignal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * dbBridge.db in the files directory: the speed-test records written by SpeedTestMain and listed
 * by SpeedTestList.
 */
public class DatabaseHelperBridge extends SQLiteOpenHelper {
    static final int VERSION = 1;

    public DatabaseHelperBridge(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is the Start press in ms; testtype 0 download, 1 upload, 2 download then upload,
        // 3 both. A direction that gave no average leaves its three columns null.
        db.execSQL("CREATE TABLE speedtest(id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,testtype INTEGER,download_mbps REAL,download_mbs REAL,download_kbs REAL,upload_mbps REAL,upload_mbs REAL,upload_kbs REAL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
