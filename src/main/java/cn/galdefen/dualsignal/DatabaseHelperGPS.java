package cn.galdefen.dualsignal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * One GPS recording session (GPSInfo_yyyyMMdd_HH_mm_ss.db). Column orders follow the indexes
 * ShareUtils reads; accuracy_h and time have numeric affinity, so range filters bound as text
 * (e.g. accuracy_h<"2000") compare as numbers.
 */
public class DatabaseHelperGPS extends SQLiteOpenHelper {
    static final int VERSION = 1;

    public DatabaseHelperGPS(Context context, String name) {
        super(context, name, null, VERSION);
        // name is a full path under files/<dBholderGps>; the holder may not exist yet.
        File parent = new File(name).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE geopoint(_id INTEGER PRIMARY KEY AUTOINCREMENT,latitude TEXT,longitude TEXT,"
                + "latitude_sdk TEXT,longitude_sdk TEXT,LocType TEXT,LocTypeSDK TEXT,accuracy_h REAL,accuracy_v TEXT,"
                + "InUsed TEXT,InView TEXT,InUsed_cn0 TEXT,InView_cn0 TEXT,altitude TEXT,altitude_msl TEXT,speed TEXT,"
                + "speedAccuracy TEXT,bearing TEXT,bearingAccuracy TEXT,PDOP TEXT,HDOP TEXT,VDOP TEXT,time INTEGER);");
        db.execSQL("CREATE TABLE satellite(_id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,satelliteid TEXT,"
                + "satellitetypeid TEXT,cn0 TEXT,basebandcn0 TEXT,CF TEXT,Azimuth TEXT,Elevation TEXT,inused INTEGER,"
                + "hasEphemerisData INTEGER,hasAlmanacData INTEGER);");
        db.execSQL("CREATE TABLE inuseinview(_id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,inuse INTEGER,inview INTEGER,"
                + "gpsinuse INTEGER,gpsinview INTEGER,glonassinuse INTEGER,glonassinview INTEGER,"
                + "beidouinuse INTEGER,beidouinview INTEGER,galileoinuse INTEGER,galileoinview INTEGER,"
                + "qzssinuse INTEGER,qzssinview INTEGER,irnssinuse INTEGER,irnssinview INTEGER,"
                + "otherinuse INTEGER,otherinview INTEGER);");
        db.execSQL("CREATE TABLE lost(_id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,lost INTEGER);");
        db.execSQL("CREATE TABLE track(_id INTEGER PRIMARY KEY AUTOINCREMENT,TTFF INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
