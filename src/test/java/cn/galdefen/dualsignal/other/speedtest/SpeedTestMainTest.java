package cn.galdefen.dualsignal.other.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.galdefen.dualsignal.DatabaseHelperBridge;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.PrefXML;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/**
 * Speed test from the Tools tab against servers on loopback: a throttled HTTP download and a
 * throttled raw upload on port 80, as SpeedTestMain's custom servers.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestMainTest {
    private ServerSocket server, upServer;
    private volatile long uploaded;
    private int stallAt = Integer.MAX_VALUE;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
        if (upServer != null) upServer.close();
        ShadowTrafficStats.restoreDefaults();
    }

    /** Serves size bytes at about 1 MB per 250 ms, then closes; one request at a time. After stallAt bytes it sends
     *  nothing for 20 s. */
    private String startDownloadServer(final int size) throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = server.accept()) {
                        s.getInputStream().read(new byte[4096]);
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + size + "\r\nConnection: close\r\n\r\n").getBytes());
                        byte[] chunk = new byte[64 * 1024];
                        for (int sent = 0; sent < size; sent += chunk.length) {
                            out.write(chunk, 0, Math.min(chunk.length, size - sent));
                            Thread.sleep(sent >= stallAt ? 20000 : 16);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/big.bin";
    }

    /** Accepts the upload on 127.0.0.7:80 (a loopback address of its own), reads about 4 MB/s and closes after 10,000,000 bytes.
     *  The bytes read stand for the device's transmit counter. */
    private void startUploadServer() throws Exception {
        upServer = new ServerSocket(80, 5, InetAddress.getByName("127.0.0.7"));
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = upServer.accept()) {
                        InputStream in = s.getInputStream();
                        byte[] buf = new byte[64 * 1024];
                        long got = 0;
                        int n;
                        while (got < 10_000_000 && (n = in.read(buf)) != -1) {
                            got += n;
                            uploaded += n;
                            ShadowTrafficStats.setTotalTxBytes((int) uploaded);
                            Thread.sleep(16);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private SpeedTestMain open() {
        ActivityController<SpeedTestMain> c = Robolectric.buildActivity(SpeedTestMain.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeedTestMain.class)).setup();
        return c.get();
    }

    /** Runs the main looper until Start is enabled again; returns whether the needle turned. */
    private static boolean waitUntilEnabled(Button b, View needle, long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        boolean turned = false;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            turned |= needle.getAnimation() != null;
        } while (!b.isEnabled() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return turned;
    }

    private static Cursor rows() {
        SQLiteDatabase db = new DatabaseHelperBridge(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/dbBridge.db").getReadableDatabase();
        return db.rawQuery("SELECT testtype, download_mbps, download_kbs, upload_mbps, upload_kbs FROM speedtest ORDER BY id", null);
    }

    private static void put(String key, int v) {
        PrefXML.putPref(RuntimeEnvironment.getApplication(), "xml_bridge", key, v);
    }

    @Test
    public void downloadFromCustomServer_showsAverageAndSavesRow() throws Exception {
        String url = startDownloadServer(6 * 1024 * 1024);
        put("xml_bridge_speedtestmain_type_int_key", 0);
        put("xml_bridge_speedtestmain_downloadserver_int_key", 2);
        SpeedTestMain a = open();
        ((EditText) a.findViewById(R.id.et_speedtest_downloadserver)).setText(url);
        Button start = a.findViewById(R.id.start_btn);
        start.performClick();
        assertFalse(start.isEnabled());
        assertTrue(waitUntilEnabled(start, a.findViewById(R.id.iv_needle), 30000));
        assertTrue(start.isEnabled());
        assertTrue(((LineChart) a.findViewById(R.id.linechart_download)).getData().getEntryCount() > 0);
        String avg = ((TextView) a.findViewById(R.id.tv_ave_speed)).getText().toString();
        assertTrue(avg, Double.parseDouble(avg) > 0);
        assertTrue(((TextView) a.findViewById(R.id.download_flow_tv)).getText().toString().endsWith("M"));
        assertTrue(((TextView) a.findViewById(R.id.tv_speedtest_unit_download_value)).getText().toString().endsWith("MB/s)"));
        try (Cursor c = rows()) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            // 6 MB in about 1.5 s: the saved average is the bytes moved over the time taken.
            assertEquals(Double.parseDouble(avg), c.getDouble(1), 0.001);
            assertTrue(c.getDouble(2) > 1000 && c.getDouble(2) < 20000);
            assertTrue(c.isNull(3));
        }
    }

    /** Opens the screen with a type 0 test from url and taps Start. */
    private ActivityController<SpeedTestMain> startDownload(String url) {
        put("xml_bridge_speedtestmain_type_int_key", 0);
        put("xml_bridge_speedtestmain_downloadserver_int_key", 2);
        ActivityController<SpeedTestMain> c = Robolectric.buildActivity(SpeedTestMain.class).setup();
        ((EditText) c.get().findViewById(R.id.et_speedtest_downloadserver)).setText(url);
        c.get().findViewById(R.id.start_btn).performClick();
        return c;
    }

    @Test
    public void downloadThatStalls_endsAndEnablesStartAgain() throws Exception {
        stallAt = 1024 * 1024;
        SpeedTestMain a = startDownload(startDownloadServer(6 * 1024 * 1024)).get();
        Button start = a.findViewById(R.id.start_btn);
        waitUntilEnabled(start, a.findViewById(R.id.iv_needle), 15000);
        assertTrue(start.isEnabled());
    }

    @Test
    public void screenLeftDuringDownload_rowStillSaved() throws Exception {
        ActivityController<SpeedTestMain> c = startDownload(startDownloadServer(24 * 1024 * 1024));
        Button start = c.get().findViewById(R.id.start_btn);
        waitUntilEnabled(start, c.get().findViewById(R.id.iv_needle), 1500);
        c.pause().stop().destroy();
        waitUntilEnabled(start, c.get().findViewById(R.id.iv_needle), 10000);
        try (Cursor rows = rows()) {
            assertTrue(rows.moveToFirst());
        }
    }

    @Test
    public void uploadThenBothTogether_saveUploadAndBothDirections() throws Exception {
        startUploadServer();
        put("xml_bridge_speedtestmain_type_int_key", 1);
        put("xml_bridge_speedtestmain_uploadserver_int_key", 2);
        SpeedTestMain a = open();
        ((EditText) a.findViewById(R.id.et_speedtest_uploadserver)).setText("http://127.0.0.7/");
        Button start = a.findViewById(R.id.start_btn);
        start.performClick();
        assertTrue(waitUntilEnabled(start, a.findViewById(R.id.iv_needle), 30000));
        String avg = ((TextView) a.findViewById(R.id.tv_ave_speed_upload)).getText().toString();
        assertTrue(avg, Double.parseDouble(avg) > 0);
        try (Cursor c = rows()) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertTrue(c.isNull(1));
            assertEquals(Double.parseDouble(avg), c.getDouble(3), 0.001);
        }
        a.finish();

        // Type 3: download and upload at once, one row with both.
        String url = startDownloadServer(6 * 1024 * 1024);
        put("xml_bridge_speedtestmain_type_int_key", 3);
        put("xml_bridge_speedtestmain_downloadserver_int_key", 2);
        SpeedTestMain b = open();
        ((EditText) b.findViewById(R.id.et_speedtest_downloadserver)).setText(url);
        ((EditText) b.findViewById(R.id.et_speedtest_uploadserver)).setText("http://127.0.0.7/");
        start = b.findViewById(R.id.start_btn);
        start.performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_needle_upload).getVisibility());
        assertTrue(waitUntilEnabled(start, b.findViewById(R.id.iv_needle_upload), 40000));
        assertTrue(start.isEnabled());
        try (Cursor c = rows()) {
            assertTrue(c.moveToLast());
            assertEquals(3, c.getInt(0));
            assertTrue(c.getDouble(1) > 0);
            assertTrue(c.getDouble(3) > 0);
        }
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View p = v;
            while (p != null && !p.hasOnClickListeners() && p.getParent() instanceof View) p = (View) p.getParent();
            return p != null && p.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void choose(SpeedTestMain a, int row, int item) {
        a.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(clickText(d.getWindow().getDecorView(), a.getString(item)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settings_typeServersUnit_andEmptyCustomRefused() {
        SpeedTestMain a = open();
        choose(a, R.id.speedtest_type_ll, R.string.dialog_option_speedtest_downlaodthenupload);
        assertEquals(2, (int) PrefXML.getPref(a, "xml_bridge", "xml_bridge_speedtestmain_type_int_key", 0));
        assertEquals(a.getString(R.string.tv_dialog_option_speedtest_downlaodthenupload_str),
                ((TextView) a.findViewById(R.id.tv_speedtest_type_value)).getText().toString());
        choose(a, R.id.speedtest_uploadserver_ll, R.string.dialog_option_speedtest_uploadserver_2);
        assertEquals(1, (int) PrefXML.getPref(a, "xml_bridge", "xml_bridge_speedtestmain_uploadserver_int_key", 0));
        choose(a, R.id.speedtest_unit_ll, R.string.dialog_option_speedtest_unit_kbs);
        assertEquals(2, (int) PrefXML.getPref(a, "xml_bridge", "xml_bridge_speedtestmain_unit_int_key", 1));
        choose(a, R.id.speedtest_downloadserver_ll, R.string.dialog_option_speedtest_custom);
        assertEquals(View.VISIBLE, a.findViewById(R.id.speedtest_downloadserver_dong_ll).getVisibility());

        // Custom download server left empty: Start is refused for a type that downloads.
        a.findViewById(R.id.start_btn).performClick();
        assertEquals(a.getString(R.string.toast_speedtest_pls_input_download_server), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.start_btn).isEnabled());
    }

    @Test
    public void history_listsSavedRunsNewestFirst() {
        SQLiteDatabase db = new DatabaseHelperBridge(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/dbBridge.db").getWritableDatabase();
        db.execSQL("INSERT INTO speedtest(time,testtype,download_mbps) VALUES(1000,0,12.5)");
        db.execSQL("INSERT INTO speedtest(time,testtype,upload_mbps) VALUES(2000,1,3.5)");
        SpeedTestMain a = open();
        a.findViewById(R.id.speedtest_list_tv).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpeedTestList.class.getName(), next.getComponent().getClassName());
        SpeedTestList list = Robolectric.buildActivity(SpeedTestList.class, next).setup().get();
        ListView lv = list.findViewById(R.id.speedtest_lv);
        assertEquals(2, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("↑3.5Mbps", ((TextView) first.findViewById(R.id.upload_rate_listview)).getText().toString());
        View second = lv.getAdapter().getView(1, null, lv);
        assertEquals("↓12.5Mbps", ((TextView) second.findViewById(R.id.download_rate_listview)).getText().toString());
    }

    @Test
    public void freeRunsUsedUp_vipPromptInsteadOfTest() {
        PrefXML.putPref(RuntimeEnvironment.getApplication(), "isGooglePoint", "key0025", 15);
        SpeedTestMain a = open();
        a.findViewById(R.id.start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.dialog_message_test_speed_vip_str),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(a.findViewById(R.id.start_btn).isEnabled());
        assertEquals(15, (int) PrefXML.getPref(a, "isGooglePoint", "key0025", 0));
    }
}
