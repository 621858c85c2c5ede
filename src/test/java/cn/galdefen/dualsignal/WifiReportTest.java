package cn.galdefen.dualsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WifiReportTest {

    @Test
    public void reportShowsApsAndOneApsStrengthOverTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.setting_wifi_iftest_key), app.getString(R.string.setting_wifiiftest_on)).commit();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WifiFragment tab = new WifiFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Robolectric.buildService(GoServiceWifi.class, shadowOf(app).getNextStartedService()).create();
        int[][] levels = {{-50, -70}, {-60, -72}, {-55, -90}, {-48, -71}};
        for (int[] l : levels) {
            shadowOf(wifiManager).setScanResults(Arrays.asList(WifiTabTest.ap("Home", "aa:aa:aa:aa:aa:01", l[0], 2437, "[ESS]"),
                    WifiTabTest.ap("Cafe", "bb:bb:bb:bb:bb:02", l[1], 5180, "[ESS]")));
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        tab.getView().findViewById(R.id.viewreport_wifi_btn_ll).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals("db_from_now", report.getStringExtra("db_from"));
        ViewReportWifi activity = Robolectric.buildActivity(ViewReportWifi.class, report).setup().get();
        ListView aps = activity.findViewById(R.id.lv_viewreport_wifi_ap);
        assertEquals(2, aps.getAdapter().getCount());
        View first = aps.getAdapter().getView(0, null, aps);
        assertEquals("Home", ((TextView) first.findViewById(R.id.tv_item_wifiap_ssid)).getText().toString());
        assertEquals(app.getString(R.string.viewreport_wifi_level, "-53.3", -48, -60),
                ((TextView) first.findViewById(R.id.tv_item_wifiap_level)).getText().toString());
        assertEquals(app.getString(R.string.viewreport_wifi_samples, 4),
                ((TextView) first.findViewById(R.id.tv_item_wifiap_count)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_ll).getVisibility());

        activity.findViewById(R.id.select_ap_strength_ll).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        LineChart chart = activity.findViewById(R.id.linechart_wifi_ap);
        assertEquals(4, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("Cafe (bb:bb:bb:bb:bb:02)",
                ((TextView) activity.findViewById(R.id.tv_viewreport_wifi_ap_title)).getText().toString());

        // the line is drawn (look at target/wifi-report.png)
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/wifi-report.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] loc = new int[2];
        chart.getLocationInWindow(loc);
        int blue = 0;
        for (int y = loc[1]; y < loc[1] + chart.getHeight(); y++) {
            for (int x = loc[0]; x < loc[0] + chart.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == Color.BLUE) blue++;
            }
        }
        assertTrue("line pixels: " + blue, blue > 100);
    }
}
