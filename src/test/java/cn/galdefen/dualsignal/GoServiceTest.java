package cn.galdefen.dualsignal;

import static cn.galdefen.dualsignal.SimCells.lte;
import static cn.galdefen.dualsignal.SimCells.seconds;
import static cn.galdefen.dualsignal.SimCells.serve;
import static cn.galdefen.dualsignal.SimCells.sim1;
import static cn.galdefen.dualsignal.SimCells.sim2;
import static cn.galdefen.dualsignal.SimCells.wcdma;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SimCells.setUp();
        serve(sim1, lte(1850, 3, -95, 12));
        serve(sim2, wcdma(10700, -85));
    }

    private void setting(int key, String value) {
        app.getSharedPreferences(Const.mysetting, 0).edit().putString(app.getString(key), value).commit();
    }

    /** Job 3: each SIM's reading becomes one networkinfo row per second in its own folder, until the test stops. */
    @Test
    public void recordsOneRowPerSecondPerSimUntilStopped() {
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(2);
        MyApplication myApp = (MyApplication) app;
        assertTrue(myApp.getRecording() && myApp.getRecordingSIM2());
        String sim1Db = app.getFilesDir() + File.separator + Const.dBholder + File.separator + myApp.getDbName();
        String sim2Db = app.getFilesDir() + File.separator + Const.dBholderSIM2 + File.separator + myApp.getDbNameSIM2();
        service.destroy();
        seconds(2);
        assertEquals(false, myApp.getRecording());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(sim1Db, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.query("networkinfo", null, null, null, null, null, "_id");
        assertEquals(3, c.getCount());
        c.moveToFirst();
        // The CSV writer's fixed places: time at 2, the last exported column at 30.
        assertEquals("time", c.getColumnName(2));
        assertEquals(36, c.getColumnCount());
        assertEquals("4G", c.getString(c.getColumnIndex("netmode")));
        assertEquals("LTE", c.getString(c.getColumnIndex("nettype")));
        assertEquals("CMCC", c.getString(c.getColumnIndex("operator")));
        assertEquals(-95, c.getInt(c.getColumnIndex("rsrp")));
        assertEquals("B3", c.getString(c.getColumnIndex("band")));
        assertEquals(31.2304, c.getDouble(c.getColumnIndex("latitude")), 1e-9);
        c.close();
        // Numeric affinity: the readers bind their bounds as strings.
        assertEquals(3, db.query("networkinfo", null, "rsrp<? and arfcn>=? and Radius<?", new String[]{"-90", "1850", "2000"}, null, null, null).getCount());
        db.close();

        db = SQLiteDatabase.openDatabase(sim2Db, null, SQLiteDatabase.OPEN_READONLY);
        c = db.query("networkinfo", new String[]{"netmode", "operator", "arfcn", "rsrp"}, null, null, null, null, null);
        c.moveToFirst();
        assertEquals("3G CU 10700 -85", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        c.close();
        db.close();
    }

    /** A start with save_slot closes that SIM's file; the next second goes into a new one, the other SIM's file stays. */
    @Test
    public void saveSlotStartsNewFileForThatSimOnly() throws InterruptedException {
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        MyApplication myApp = (MyApplication) app;
        String first = myApp.getDbName();
        String firstSim2 = myApp.getDbNameSIM2();
        seconds(1);
        // File names carry the wall-clock second.
        Thread.sleep(1100);
        service.withIntent(new android.content.Intent(app, GoService.class).putExtra("save_slot", 1)).startCommand(0, 2);
        seconds(1);
        assertTrue(!first.equals(myApp.getDbName()));
        assertEquals(firstSim2, myApp.getDbNameSIM2());
        assertEquals(2, new File(app.getFilesDir(), Const.dBholder).listFiles().length);
        service.destroy();
    }

    /** Job 4: the network-type alarm fires on 4G -> 3G when on, and not when off. */
    @Test
    public void networkTypeAlarmFiresWhenOnOnly() {
        setting(R.string.setting_networktype_alarm_key, app.getString(R.string.setting_networktype_alarm_on_value));
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        int before = ShadowToast.shownToastCount();
        serve(sim1, wcdma(10700, -90));
        seconds(1);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals("SIM1: network type changed from 4G to 3G", ShadowToast.getTextOfLatestToast());

        setting(R.string.setting_networktype_alarm_key, app.getString(R.string.setting_networktype_alarm_close_value));
        serve(sim1, lte(1850, 3, -95, 12));
        seconds(2);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        service.destroy();
    }

    /** The lost-network alarm is on while never set, fires once when service is lost, and is silent when closed. */
    @Test
    public void lostAlarmDefaultsOnAndFiresOncePerLoss() {
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        int before = ShadowToast.shownToastCount();
        serve(sim2);
        seconds(3);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals("SIM2: network lost", ShadowToast.getTextOfLatestToast());

        setting(R.string.sim2_setting_lostnetwork_alarm_key, app.getString(R.string.setting_lostnetwork_alarm_close_value));
        serve(sim2, wcdma(10700, -85));
        seconds(1);
        serve(sim2);
        seconds(1);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        service.destroy();
    }

    /**
     * The ARFCN change alarm ignores a change across a loss of service; the band filter matches "3"
     * against B3; the ARFCN value alarm fires on moving onto the watched ARFCN.
     */
    @Test
    public void arfcnBandAndValueAlarmEdges() {
        setting(R.string.setting_arfcn_alarm_key, app.getString(R.string.setting_arfcn_alarm_on_value));
        setting(R.string.setting_lostnetwork_alarm_key, app.getString(R.string.setting_lostnetwork_alarm_close_value));
        serve(sim1, lte(100, 1, -95, 12));
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        int before = ShadowToast.shownToastCount();
        serve(sim1);
        seconds(1);
        serve(sim1, lte(1850, 1, -95, 12));
        seconds(1);
        assertEquals(before, ShadowToast.shownToastCount());

        serve(sim1, lte(1300, 1, -95, 12));
        seconds(1);
        assertEquals("SIM1: ARFCN changed from 1850 to 1300", ShadowToast.getTextOfLatestToast());

        setting(R.string.setting_arfcn_alarm_key, app.getString(R.string.setting_arfcn_alarm_close_value));
        setting(R.string.setting_band_key, "41, 3");
        setting(R.string.arfcnValuealarm_preference_key, "1850");
        serve(sim1, lte(1300, 3, -95, 12));
        seconds(1);
        assertEquals("SIM1: serving cell on band B3", ShadowToast.getTextOfLatestToast());
        serve(sim1, lte(1850, 3, -95, 12));
        seconds(1);
        assertEquals("SIM1: serving cell on ARFCN 1850", ShadowToast.getTextOfLatestToast());
        int count = ShadowToast.shownToastCount();
        seconds(2);
        assertEquals(count, ShadowToast.shownToastCount());
        service.destroy();
    }

    /** Job 6: with the overlay permission the readings float over other apps; with notifications the test runs in the foreground. */
    @Test
    public void floatWindowAndKeepAliveFollowTheirPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = wm.getViews();
        assertEquals(1, views.size());
        assertEquals("SIM1 4G -95", ((TextView) views.get(0).findViewById(R.id.float_sim1_tv)).getText().toString());
        assertEquals("SIM2 3G -85", ((TextView) views.get(0).findViewById(R.id.float_sim2_tv)).getText().toString());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        service.destroy();
        assertEquals(0, wm.getViews().size());

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        assertEquals(0, wm.getViews().size());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
        service.destroy();
    }

    /** A SIM taken out while the test runs: the float window drops its last reading. */
    @Test
    public void removedSimLeavesTheFloatWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("CMCC").buildSubscriptionInfo());
        seconds(1);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals("SIM2 N/A N/A", ((TextView) wm.getViews().get(0).findViewById(R.id.float_sim2_tv)).getText().toString());
        service.destroy();
    }
}
