package cn.galdefen.dualsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Map;

import cn.galdefen.dualsignal.map.TrackerActivity;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

@RunWith(RobolectricTestRunner.class)
public class ViewReportGPSTest {
    private static final long T0 = 1704097805000L;

    private static void row(SQLiteDatabase db, String table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], String.valueOf(kv[i + 1]));
        db.insert(table, null, v);
    }

    private static String text(ViewReportGPS a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Application app;
    private final String name = "GPSInfo_20240101_08_30_05.db";
    private String path;

    @Before
    public void recording() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        path = app.getFilesDir() + File.separator + Const.dBholderGps + File.separator + name;
        SQLiteDatabase db = new DatabaseHelperGPS(app, path).getWritableDatabase();
        row(db, "geopoint", "LocType", "61", "accuracy_h", "3.0", "time", T0);
        row(db, "geopoint", "LocType", "61", "accuracy_h", "10.0", "time", T0 + 1000);
        row(db, "geopoint", "LocType", "61", "accuracy_h", "5.0", "time", T0 + 2000);
        row(db, "geopoint", "LocType", "161", "accuracy_h", "30.0", "time", T0 + 3000);
        row(db, "geopoint", "LocType", "400", "time", T0 + 4000);
        row(db, "track", "TTFF", 2500);
        row(db, "lost", "time", T0 + 3000, "lost", 0);
        row(db, "lost", "time", T0 + 8000, "lost", 1);
        row(db, "satellite", "time", T0, "satellitetypeid", 1, "satelliteid", 5, "cn0", "30.0", "inused", 1);
        row(db, "satellite", "time", T0 + 1000, "satellitetypeid", 1, "satelliteid", 5, "cn0", "40.0", "inused", 1);
        row(db, "satellite", "time", T0, "satellitetypeid", 1, "satelliteid", 7, "cn0", "20.0", "inused", 0);
        row(db, "satellite", "time", T0, "satellitetypeid", 5, "satelliteid", 12, "cn0", "35.0", "inused", 1);
        db.close();
    }

    private ViewReportGPS openReport() {
        Intent intent = new Intent(app, ViewReportGPS.class).putExtra("db_from", "db_from_history")
                .putExtra("db_name", name).putExtra("db_path", path);
        ViewReportGPS a = Robolectric.buildActivity(ViewReportGPS.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void reportShowsTheFiguresOfTheRecording() {
        ViewReportGPS a = openReport();

        assertEquals(View.GONE, a.findViewById(R.id.rg_report_gps_refresh).getVisibility());
        assertEquals(app.getString(R.string.report_gps_points, 5), text(a, R.id.tv_report_gps_points));
        assertEquals(app.getString(R.string.report_gps_fixes, 3, 1, 1, 0), text(a, R.id.tv_report_gps_fixes));
        assertEquals(app.getString(R.string.report_gps_accuracy, "6.0", "3.0", "10.0"), text(a, R.id.tv_report_gps_accuracy));
        assertEquals(app.getString(R.string.report_gps_ttff, Utils.getTimerdiff(app, 2500)), text(a, R.id.tv_report_gps_ttff));
        assertEquals(app.getString(R.string.report_gps_lost, 1), text(a, R.id.tv_report_gps_lost));
        LinearLayout systems = a.findViewById(R.id.ll_report_gps_systems);
        assertEquals(2, systems.getChildCount());
        assertEquals(app.getString(R.string.report_gps_system, app.getString(R.string.str_share_satellite_type_us), "2", "30.0"),
                ((TextView) systems.getChildAt(0)).getText().toString());
        LinearLayout sats = a.findViewById(R.id.ll_report_gps_satellites);
        assertEquals(app.getString(R.string.report_gps_satellite, app.getString(R.string.str_share_satellite_type_us), "5", "2", "35.0"),
                ((TextView) sats.getChildAt(0)).getText().toString());

        // C/N0 by system, by satellite, the lost episode and the worst fix on the map
        systems.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewReportSatelliteContryInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("satellitetypeid"));
        sats.getChildAt(1).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewReportSatelliteSingleInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("satelliteid"));
        ((LinearLayout) a.findViewById(R.id.ll_report_gps_lostlist)).getChildAt(0).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(TrackerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("map_open_type", 0));
        assertEquals(String.valueOf(T0 + 3000), next.getStringExtra("time"));
        assertEquals("5000", next.getStringExtra("holdtimemap"));
        a.findViewById(R.id.tv_report_gps_worst).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(7, next.getIntExtra("map_open_type", 0));
        assertEquals(String.valueOf(T0 + 1000), next.getStringExtra("time"));
    }

    @Test
    public void satelliteReportsListTheSamplesWithTheirCn0Charts() {
        ViewReportGPS a = openReport();
        ((LinearLayout) a.findViewById(R.id.ll_report_gps_systems)).getChildAt(0).performClick();
        Intent bySystem = shadowOf(a).getNextStartedActivity();
        ViewReportSatelliteContryInfo c = Robolectric.buildActivity(ViewReportSatelliteContryInfo.class, bySystem).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ListView) c.findViewById(R.id.viewSatelliteSingleInfo_lv)).getAdapter().getCount());
        assertEquals(3, ((LineChart) c.findViewById(R.id.lineChart_single)).getData().getEntryCount());

        ViewReportSatelliteSingleInfo s = satelliteReport();
        assertEquals(2, ((ListView) s.findViewById(R.id.viewSatelliteSingleInfo_lv)).getAdapter().getCount());
        assertEquals(2, ((LineChart) s.findViewById(R.id.lineChart_single)).getData().getEntryCount());
    }
    @Test
    public void aFreeUserFifteenReportsOnFindsTheSatelliteFiguresLocked() {
        for (int i = 0; i < 15; i++) openReport().finish();
        assertEquals(15, (int) PrefXML.getPref(app, "isGooglePoint", "key0009", 0));
        ViewReportSatelliteSingleInfo s = satelliteReport();
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_dong_vip_banner).getVisibility());
        assertEquals(app.getString(R.string.Lock), firstCn0(s));

        PrefXML.putPref(app, "isGooglePHP", "key33", 1);
        PrefXML.putPref(app, "isGooglePHP", "key35", 1);
        s = satelliteReport();
        assertEquals(View.GONE, s.findViewById(R.id.ll_dong_vip_banner).getVisibility());
        assertEquals("40.0", firstCn0(s));
    }

    @Test
    public void twoQuickReturnsAfterUnlockChartEachSampleOnceAndLeaveNoSpinner() {
        for (int i = 0; i < 15; i++) openReport().finish();
        ViewReportSatelliteSingleInfo s = satelliteReport();
        ViewReportGPS a = openReport();
        ((LinearLayout) a.findViewById(R.id.ll_report_gps_systems)).getChildAt(0).performClick();
        ViewReportSatelliteContryInfo c = Robolectric.buildActivity(ViewReportSatelliteContryInfo.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PrefXML.putPref(app, "isGooglePHP", "key33", 1);
        PrefXML.putPref(app, "isGooglePHP", "key35", 1);
        // back from the pay page twice before the first reload has ended
        s.onResume();
        s.onResume();
        c.onResume();
        c.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((LineChart) s.findViewById(R.id.lineChart_single)).getData().getEntryCount());
        assertEquals(3, ((LineChart) c.findViewById(R.id.lineChart_single)).getData().getEntryCount());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    private ViewReportSatelliteSingleInfo satelliteReport() {
        ViewReportGPS a = openReport();
        ((LinearLayout) a.findViewById(R.id.ll_report_gps_satellites)).getChildAt(0).performClick();
        // As on a device, the list task starts in onCreate and runs after it.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Handler(Looper.getMainLooper()).post(r));
        ViewReportSatelliteSingleInfo s = Robolectric.buildActivity(ViewReportSatelliteSingleInfo.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    private static Object firstCn0(ViewReportSatelliteSingleInfo s) {
        return ((Map<?, ?>) ((ListView) s.findViewById(R.id.viewSatelliteSingleInfo_lv)).getAdapter().getItem(0)).get("cn0");
    }
}
