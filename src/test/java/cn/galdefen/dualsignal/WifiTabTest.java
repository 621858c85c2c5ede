package cn.galdefen.dualsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiTabTest {
    private Application app;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    static ScanResult ap(String ssid, String bssid, int level, int frequency, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.level = level;
        r.frequency = frequency;
        r.capabilities = capabilities;
        return r;
    }

    private void connect(boolean connected) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (connected) {
            shadowOf(info).setSSID("Home");
            shadowOf(info).setBSSID("aa:aa:aa:aa:aa:01");
            shadowOf(info).setRssi(-45);
            shadowOf(info).setFrequency(2437);
            shadowOf(info).setLinkSpeed(144);
            shadowOf(info).setNetworkId(1);
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        } else {
            shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
        }
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /** The system's answer to a scan. */
    private void scanArrives(ScanResult... results) {
        shadowOf(wifiManager).setScanResults(Arrays.asList(results));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WifiFragment openTab() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WifiFragment fragment = new WifiFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private void setTestOn(boolean on) {
        app.getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.setting_wifi_iftest_key),
                        app.getString(on ? R.string.setting_wifiiftest_on : R.string.setting_wifiiftest_off)).commit();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabListsScannedApsAndConnectionAsScansArrive() {
        setTestOn(true);
        connect(true);
        WifiFragment tab = openTab();
        // the tab starts the service while the test setting is on
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GoServiceWifi.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GoServiceWifi.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View v = tab.getView();
        assertEquals("\"Home\"", text(v, R.id.tv_wifi_ssid_info));
        assertEquals("-45 dBm", text(v, R.id.tv_wifi_rssi_info));
        assertEquals("2437 MHz (CH 6)", text(v, R.id.tv_wifi_frequency_info));
        assertEquals(app.getString(R.string.wifi_link_connected), text(v, R.id.tv_wifi_linkstate_info));

        scanArrives(ap("Cafe", "bb:bb:bb:bb:bb:02", -80, 5180, "[WPA2-PSK-CCMP][ESS]"),
                ap("Home", "aa:aa:aa:aa:aa:01", -45, 2437, "[RSN-SAE-CCMP][ESS]"));
        ListView list = v.findViewById(R.id.wifi_scan_lv);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View first = list.getAdapter().getView(0, null, list);
        // strongest first, with channel, frequency and security
        assertEquals("Home", text(first, R.id.tv_item_wifi_ssid));
        assertEquals("-45 dBm", text(first, R.id.tv_item_wifi_level));
        assertEquals("WPA3", text(first, R.id.tv_item_wifi_security));
        android.view.View second = list.getAdapter().getView(1, null, list);
        assertEquals("CH 36 / 5180 MHz", text(second, R.id.tv_item_wifi_channel));
        assertEquals("WPA2", text(second, R.id.tv_item_wifi_security));
        assertEquals(app.getString(R.string.wifi_scan_state_ok, 2), text(v, R.id.tv_wifi_scanstate_info));

        scanArrives(ap("Open", "cc:cc:cc:cc:cc:03", -60, 2412, "[ESS]"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Open", text(list.getAdapter().getView(0, null, list), R.id.tv_item_wifi_security));
    }

    @Test
    public void switchRecordsScansSaveStartsANewFileAndLostWifiAlarms() throws Exception {
        setTestOn(false);
        connect(true);
        WifiFragment tab = openTab();
        android.view.View v = tab.getView();
        assertNull(shadowOf(app).getNextStartedService());
        Switch sw = v.findViewById(R.id.wifi_test_switch);
        sw.performClick();
        assertEquals(app.getString(R.string.recording_state), text(v, R.id.datasave_wifi_tv));
        assertEquals(app.getString(R.string.setting_wifiiftest_on), app.getSharedPreferences(Const.mysetting,
                Context.MODE_PRIVATE).getString(app.getString(R.string.setting_wifi_iftest_key), ""));

        ServiceController<GoServiceWifi> service = Robolectric.buildService(GoServiceWifi.class,
                shadowOf(app).getNextStartedService()).create();
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication myApp = (MyApplication) app;
        assertTrue(myApp.getRecordingWifi());
        File first = new File(app.getFilesDir(), Const.dBholderWifi + File.separator + myApp.getDbNameWifi());
        scanArrives(ap("Home", "aa:aa:aa:aa:aa:01", -50, 2437, "[ESS]"), ap("Cafe", "bb:bb:bb:bb:bb:02", -70, 2462, "[ESS]"));
        scanArrives(ap("Home", "aa:aa:aa:aa:aa:01", -52, 2437, "[ESS]"));
        assertEquals(3, rows(first));

        // save: the session file is closed and the next one begins
        Thread.sleep(1000);
        v.findViewById(R.id.datasave_wifi_btn_ll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(GoServiceWifi.ACTION_SAVE, save.getAction());
        service.withIntent(save).startCommand(0, 2);
        assertNotEquals(first.getName(), myApp.getDbNameWifi());
        scanArrives(ap("Home", "aa:aa:aa:aa:aa:01", -55, 2437, "[ESS]"));
        assertEquals(3, rows(first));
        assertEquals(1, rows(new File(first.getParent(), myApp.getDbNameWifi())));

        // the alarm only sounds once it is switched on
        connect(false);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.wifi_link_disconnected), text(v, R.id.tv_wifi_linkstate_info));
        app.getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.setting_lostwifi_alarm_key),
                        app.getString(R.string.setting_lostwifi_alarm_on_value)).commit();
        connect(true);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        connect(false);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.lostwifi_toast_str), ShadowToast.getTextOfLatestToast());

        // stopping asks first
        sw.performClick();
        assertTrue(sw.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoServiceWifi.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(sw.isChecked());
        assertEquals(app.getString(R.string.stop_state), text(v, R.id.datasave_wifi_tv));
        service.destroy();
        assertFalse(myApp.getRecordingWifi());
    }

    private static int rows(File db) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = d.rawQuery("SELECT COUNT(*) FROM wifiscan", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        d.close();
        return n;
    }
}
