package cn.galdefen.dualsignal.other.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.galdefen.dualsignal.R;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;

/**
 * Device info from the Tools tab: device and system lists, battery refresh, storage and RAM pies,
 * one radio button per camera, share as text.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTestTest {

    private static void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static View page(DeviceInfoTest a, int i, Class<? extends Fragment> cls) throws Exception {
        ((ViewPager) a.findViewById(R.id.viewPager_qrcode)).setCurrentItem(i, false);
        settle(300);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + cls);
    }

    private static String row(RecyclerView rv, int i) {
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder vh = ad.createViewHolder(rv, 0);
        ad.bindViewHolder(vh, i);
        return ((TextView) vh.itemView.findViewById(R.id.tv_key)).getText() + "=" + ((TextView) vh.itemView.findViewById(R.id.tv_value)).getText();
    }

    private static boolean hasRow(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (row(rv, i).equals(text)) return true;
        }
        return false;
    }

    @Test
    public void allFourTabs_andShare_andReopenAfterPoolShutdown() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(cc)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cm).addCamera("1", cc);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);

        ActivityController<DeviceInfoTest> c = Robolectric.buildActivity(DeviceInfoTest.class, new Intent(app, DeviceInfoTest.class)).setup();
        DeviceInfoTest a = c.get();
        View dev = page(a, 0, FragmentDeviceInfo.class);
        settle(300);
        RecyclerView hw = dev.findViewById(R.id.device_list);
        assertTrue(hasRow(hw, a.getString(R.string.deviceinfo_model) + "=" + Build.MODEL));
        assertTrue(hasRow(dev.findViewById(R.id.system_list), a.getString(R.string.deviceinfo_api_level) + "=" + Build.VERSION.SDK_INT));

        dev.findViewById(R.id.tv_deviceinfo_share_btn).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(5500);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(a.getString(R.string.deviceinfo_model) + ": " + Build.MODEL + "\n"));

        View bat = page(a, 1, FragmentBattery.class);
        RecyclerView bl = bat.findViewById(R.id.device_list);
        assertTrue(hasRow(bl, a.getString(R.string.deviceinfo_battery_level) + "=40%"));
        app.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 41));
        settle(3500);
        assertTrue(hasRow(bl, a.getString(R.string.deviceinfo_battery_level) + "=41%"));

        View store = page(a, 2, FragmentStore.class);
        settle(500);
        assertNotNull(((PieChart) store.findViewById(R.id.pie_chart_inflatorbigfile)).getData());
        assertNotNull(((PieChart) store.findViewById(R.id.pie_chart_memory)).getData());

        View cam = page(a, 3, FragmentCameraInfo.class);
        RadioGroup rg = cam.findViewById(R.id.radioGroup);
        assertEquals(2, rg.getChildCount());
        rg.getChildAt(1).performClick();
        settle(300);
        assertTrue(hasRow(cam.findViewById(R.id.device_list_camera), a.getString(R.string.deviceinfo_camera_facing) + "=" + a.getString(R.string.deviceinfo_camera_front)));

        // The Storage tab shuts the shared pool down on destroy; a new visit must still load.
        c.pause().stop().destroy();
        DeviceInfoTest b = Robolectric.buildActivity(DeviceInfoTest.class, new Intent(app, DeviceInfoTest.class)).setup().get();
        View dev2 = page(b, 0, FragmentDeviceInfo.class);
        settle(300);
        assertTrue(((RecyclerView) dev2.findViewById(R.id.device_list)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void interruptedStorageRequest_emptyArrays_noCrash() {
        DeviceInfoTest a = Robolectric.buildActivity(DeviceInfoTest.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceInfoTest.class)).setup().get();
        a.onRequestPermissionsResult(11, new String[0], new int[0]);
    }
}
