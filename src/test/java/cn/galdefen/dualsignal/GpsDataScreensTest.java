package cn.galdefen.dualsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsDataScreensTest {
    private Application app;
    private String path;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        path = app.getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + "GPSInfo_20240101_08_30_05.db";
        SQLiteDatabase db = new DatabaseHelperGPS(app, path).getWritableDatabase();
        point(db, "61", "31.2304", "121.4737", 4.5, 1704097805000L);
        point(db, "400", null, null, null, 1704097806000L);
        db.close();
    }

    static void point(SQLiteDatabase db, String type, String lat, String lon, Double acc, long time) {
        ContentValues v = new ContentValues();
        v.put("LocType", type);
        v.put("latitude", lat);
        v.put("longitude", lon);
        v.put("accuracy_h", acc);
        v.put("InUsed", 7);
        v.put("InView", 12);
        v.put("time", time);
        db.insert("geopoint", null, v);
    }

    @Test
    public void rawDataScreenListsTheRecordedPoints() {
        Intent intent = new Intent(app, ViewDataGPS.class)
                .putExtra("db_name", "GPSInfo_20240101_08_30_05.db").putExtra("db_path", path);
        ViewDataGPS activity = Robolectric.buildActivity(ViewDataGPS.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = activity.findViewById(R.id.lv_viewdata_gps);
        assertEquals(2, lv.getAdapter().getCount());
        String first = lv.getAdapter().getItem(0).toString();
        assertTrue(first, first.contains("31.2304") && first.contains(app.getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE)));
        assertTrue(lv.getAdapter().getItem(1).toString().contains(app.getString(R.string.VALUE_LOCTYPE_GPS_LOST)));
        assertEquals("GPSInfo_20240101_08_30_05.db",
                ((TextView) activity.findViewById(R.id.tv_viewdata_gps_title)).getText().toString());
    }
}
