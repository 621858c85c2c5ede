package cn.galdefen.dualsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import cn.galdefen.dualsignal.tools.Utils;

/**
 * The GPS tab as MainActivity shows it, in a plain host activity until MainActivity is in the
 * build; GoServiceGPS is created as the system would on startService.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTabTest {
    private Application app;
    private ShadowLocationManager lm;
    private AppCompatActivity host;
    private GpsFragment tab;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Utils.createFileFromData(app);
        forgetFileProviderRoots();
    }

    private void openTab() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tab = new GpsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle(0);
    }

    /** Runs the handler threads and lets the main clock move on by the given seconds. */
    private static void idle(int seconds) {
        for (int i = 0; i <= seconds; i++) {
            for (Looper l : ShadowLooper.getAllLoopers()) {
                if (l != Looper.getMainLooper()) shadowOf(l).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(i == 0 ? 0 : 1));
        }
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l != Looper.getMainLooper()) shadowOf(l).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab reads System.currentTimeMillis, which the paused looper clock does not move. */
    private static void wallClock(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private ServiceController<GoServiceGPS> startService() {
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(GoServiceGPS.class, started).create().startCommand(0, 1);
    }

    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(4.5f);
        l.setAltitude(560);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private static GnssStatus sky() {
        return new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 38f, 60f, 120f, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 13, 22f, 20f, 300f, true, true, false, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 12, 41f, 75f, 10f, true, true, true, false, 0, false, 0)
                .build();
    }

    private String text(int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        tab.getView().findViewById(id).performClick();
        idle(0);
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(0);
    }

    private SQLiteDatabase recording() {
        String path = app.getFilesDir() + File.separator + Const.dBholderGps + File.separator
                + MyApplication.get().getDbNameGps();
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }

    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The switch as the user turns the test on: GoServiceGPS starts and the first tick follows. */
    private ServiceController<GoServiceGPS> switchOn() {
        tab.getView().findViewById(R.id.gps_test_switch).performClick();
        if (!((android.widget.Switch) tab.getView().findViewById(R.id.gps_test_switch)).isChecked()) {
            tab.getView().findViewById(R.id.gps_test_switch).performClick();
            press(DialogInterface.BUTTON_POSITIVE);
            tab.getView().findViewById(R.id.gps_test_switch).performClick();
        }
        idle(0);
        return startService();
    }

    /** FileProvider keeps the roots of the first app data folder it saw in a static cache; each test has its own. */
    @After
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void dashboardShowsAndRecordsWhatTheReceiverReports() {
        openTab();
        switchOn();
        lm.simulateGnssStatus(sky());
        lm.simulateNmeaMessage("$GNGSA,A,3,05,12,,,,,,,,,,,1.8,1.0,1.5,1*3C", 0);
        lm.simulateNmeaMessage("$GNGGA,123519,3113.824,N,12128.422,E,1,08,0.9,545.4,M,46.9,M,,*47", 0);
        lm.simulateLocation(fix(31.2304, 121.4737));
        idle(4);

        assertEquals("31.2304", text(R.id.tv_latitude_info));
        assertEquals("121.4737", text(R.id.tv_longitude_info));
        assertEquals(app.getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE), text(R.id.tv_loctype_info));
        assertEquals("1.8", text(R.id.tv_pdop_info));
        assertEquals("1.0/1.5", text(R.id.tv_hvdop_info));
        assertEquals("545.4 m", text(R.id.tv_altitude_msl_info));
        assertEquals("1/2", text(R.id.tv_count_gps));
        assertEquals("1/1", text(R.id.tv_count_cn));
        assertEquals("2/3", text(R.id.tv_count_info));
        assertEquals(3, ((RecyclerView) tab.getView().findViewById(R.id.gnss_status_list)).getAdapter().getItemCount());
        assertTrue(((LineChart) tab.getView().findViewById(R.id.linechart_cn0)).getData().getEntryCount() > 0);

        SQLiteDatabase db = recording();
        assertTrue(count(db, "SELECT COUNT(*) FROM geopoint WHERE LocType='61' AND latitude='31.2304' AND PDOP='1.8'") > 0);
        assertTrue(count(db, "SELECT COUNT(*) FROM satellite WHERE satellitetypeid='5' AND satelliteid='12' AND inused=1") > 0);
        assertTrue(count(db, "SELECT COUNT(*) FROM inuseinview WHERE inuse=2 AND inview=3 AND gpsinview=2") > 0);
        db.close();
    }

    @Test
    public void duplicateSatellitesKeepTheOneUsedInTheFix() {
        openTab();
        switchOn();
        // A1, B1, A5 (used), B5: one A and one B stay
        lm.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30f, 40f, 100f, true, true, false, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 31f, 40f, 100f, true, true, false, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 35f, 40f, 100f, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 36f, 40f, 100f, true, true, false, false, 0, false, 0)
                .build());
        idle(1);
        SQLiteDatabase db = recording();
        assertEquals(2, count(db, "SELECT COUNT(*) FROM satellite"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM satellite WHERE satelliteid='1' AND inused=1"));
        db.close();
        // each update keeps only its own satellites, so a long recording does not pile them up
        lm.simulateGnssStatus(sky());
        idle(1);
        assertEquals(3, tab.listItems_insert_all.size());
    }

    @Test
    public void switchOffAfterConfirmStopsServiceAndRecording() {
        openTab();
        ServiceController<GoServiceGPS> svc = switchOn();
        android.widget.Switch sw = tab.getView().findViewById(R.id.gps_test_switch);
        assertTrue(sw.isChecked());
        String first = MyApplication.get().getDbNameGps();
        assertTrue(new File(app.getFilesDir() + File.separator + Const.dBholderGps, first).exists());

        sw.performClick();
        idle(0);
        // asks first: the switch stays on until Yes
        assertTrue(sw.isChecked());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(false, sw.isChecked());
        assertEquals(GoServiceGPS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.stop_state), text(R.id.datasave_gps_tv));

        // on again: a new recording file (names carry the wall-clock second)
        wallClock(1000);
        sw.performClick();
        idle(1);
        assertEquals(GoServiceGPS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(!first.equals(MyApplication.get().getDbNameGps()));
    }

    @Test
    public void lostSignalIsLoggedWithAlarmAndDoubleTapClears() {
        app.getSharedPreferences(Const.mysetting, 0).edit().putString(app.getString(R.string.setting_lostgps_alarm_key),
                app.getString(R.string.setting_lostgps_alarm_on_value)).commit();
        openTab();
        switchOn();
        lm.simulateLocation(fix(31.2304, 121.4737));
        idle(4);
        assertTrue(text(R.id.log_lostgps_tv).contains(app.getString(R.string.loc_success)));
        // the tab compares wall-clock time: no fix for over 10 s counts as lost
        wallClock(10_500);
        idle(2);
        assertTrue(text(R.id.log_lostgps_tv).contains(app.getString(R.string.loc_lost)));
        assertEquals(app.getString(R.string.lostgps_toast_str), ShadowToast.getTextOfLatestToast());
        SoundPool alarm = ReflectionHelpers.getField(tab, "soundPool");
        assertTrue(shadowOf(alarm).wasResourcePlayed(R.raw.max));
        SQLiteDatabase db = recording();
        assertEquals(1, count(db, "SELECT COUNT(*) FROM lost WHERE lost=0"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM lost WHERE lost=1"));
        db.close();

        click(R.id.clear_lostgps_ll);
        assertEquals(app.getString(R.string.toast_doubleclick_str), ShadowToast.getTextOfLatestToast());
        // the window is 500 ms of wall-clock time; a slow first toast may push the second tap out
        tab.getView().findViewById(R.id.clear_lostgps_ll).performClick();
        tab.getView().findViewById(R.id.clear_lostgps_ll).performClick();
        assertEquals("", text(R.id.log_lostgps_tv));
    }

    @Test
    public void saveClosesTheFileAndStartsANewOne() {
        openTab();
        switchOn();
        lm.simulateLocation(fix(31.2304, 121.4737));
        idle(4);
        String first = MyApplication.get().getDbNameGps();
        // file names carry the wall-clock second
        wallClock(1000);
        click(R.id.datasave_gps_btn_ll);
        press(DialogInterface.BUTTON_POSITIVE);
        String second = MyApplication.get().getDbNameGps();
        assertTrue(!first.equals(second));
        File holder = new File(app.getFilesDir(), Const.dBholderGps);
        assertTrue(new File(holder, first).exists());
        assertTrue(new File(holder, second).exists());
    }

    @Test
    public void shareGpsPointsAsCsv() {
        openTab();
        switchOn();
        lm.simulateLocation(fix(31.2304, 121.4737));
        idle(4);
        click(R.id.sharedata_gps_btn_ll);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) d.findViewById(R.id.rb_share_gps_via_csv)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        idle(6);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File[] csv = new File(app.getFilesDir(), Const.dBholdercsv).listFiles();
        assertEquals(1, csv.length);
    }

    @Test
    public void warningCardsLeadToLocationSettingsAndPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openTab();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_dong_net_permission_gps_switcher).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_dong_net_permission_location_warn).getVisibility());

        TextView off = tab.getView().findViewById(R.id.warn_permission_gps_switcher_tv);
        ((Spanned) off.getText()).getSpans(0, off.length(), ClickableSpan.class)[0].onClick(off);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivityForResult().intent.getAction());

        TextView perm = tab.getView().findViewById(R.id.warn_permission_location_tv);
        ((Spanned) perm.getText()).getSpans(0, perm.length(), ClickableSpan.class)[0].onClick(perm);
        assertEquals(13, shadowOf(host).getLastRequestedPermission().requestCode);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        openTab();
        switchOn();
        Object[][] buttons = {{R.id.nmea_gps_btn_ll, GpsNmeaData.class}, {R.id.settings_gps_btn_ll, SettingFragmentGps.class},
                {R.id.datalist_gps_btn_ll, cn.galdefen.dualsignal.gpslist.GPSTrackBrowse.class},
                {R.id.cep_gps_btn_ll, cn.galdefen.dualsignal.map.CEPTest.class}, {R.id.viewreport_gps_btn_ll, ViewReportGPS.class}};
        for (Object[] b : buttons) {
            click((Integer) b[0]);
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
        }
    }

    /** Location turned off while away pauses the test on return; once it is on again, the next return records again. */
    @Test
    public void recordingStartsAgainWhenLocationIsBackOnReturn() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = screen.get();
        tab = new GpsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        switchOn();
        screen.pause();
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        screen.resume();
        assertEquals(app.getString(R.string.stop_state), text(R.id.datasave_gps_tv));
        screen.pause();
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen.resume();
        assertEquals(GoServiceGPS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        lm.simulateLocation(fix(31.2304, 121.4737));
        idle(4);
        SQLiteDatabase db = recording();
        assertTrue(count(db, "SELECT COUNT(*) FROM geopoint") > 0);
        db.close();
    }
}
