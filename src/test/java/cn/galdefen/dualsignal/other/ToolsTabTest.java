package cn.galdefen.dualsignal.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.OtherFragment;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.deviceinfo.DeviceInfoTest;
import cn.galdefen.dualsignal.other.inflator.InflatorMainActivity;
import cn.galdefen.dualsignal.other.inflatorbigfiles.Inflatorbigfile;
import cn.galdefen.dualsignal.other.mock.MockLocationMain;
import cn.galdefen.dualsignal.other.ping.PingTest;
import cn.galdefen.dualsignal.other.qrcode.QrcodeTest;
import cn.galdefen.dualsignal.other.speedtest.SpeedTestMain;
import cn.galdefen.dualsignal.tools.PrefXML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Tools tab's rows open the tools screens; QR and mock location show only when the server's
 * flags say so (mock also needs map_param other than 0).
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {

    private static AppCompatActivity tab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OtherFragment()).commitNow();
        return host;
    }

    private static void opens(AppCompatActivity host, int row, Class<?> screen) {
        host.findViewById(row).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreens_qrAndMockBehindTheirFlags() {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = tab();
        assertEquals(View.GONE, host.findViewById(R.id.qrcodetest_ll).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.mockloc_ll).getVisibility());
        opens(host, R.id.logcatfilter_ll, SpeedTestMain.class);
        opens(host, R.id.deviceinfo_ll, DeviceInfoTest.class);
        opens(host, R.id.inflatorbigfile_ll, Inflatorbigfile.class);
        opens(host, R.id.inflator_ll, InflatorMainActivity.class);
        opens(host, R.id.pingtest_ll, PingTest.class);

        PrefXML.putPref(app, "xml_bridge", "xml_bridge_ifQrCode_key", true);
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_ifMock_key", true);
        host = tab();
        assertEquals(View.VISIBLE, host.findViewById(R.id.qrcodetest_ll).getVisibility());
        opens(host, R.id.qrcodetest_ll, QrcodeTest.class);
        opens(host, R.id.mockloc_ll, MockLocationMain.class);

        PrefXML.putPref(app, "xml_bridge", "xml_bridge_map_param", 0);
        assertEquals(View.GONE, tab().findViewById(R.id.mockloc_ll).getVisibility());
    }
}
