package cn.galdefen.dualsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.galdefen.dualsignal.tools.Utils;

@RunWith(RobolectricTestRunner.class)
public class GpsNmeaDataTest {

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l != Looper.getMainLooper()) shadowOf(l).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** FileProvider keeps the roots of the first app data folder it saw in a static cache; each test has its own. */
    @After
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void liveSentencesScrollClearAndShareAsCsv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Utils.createFileFromData(app);
        forgetFileProviderRoots();
        GpsNmeaData a = Robolectric.buildActivity(GpsNmeaData.class, new Intent(app, GpsNmeaData.class)).setup().get();
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        String gga = "$GNGGA,123519,3113.824,N,12128.422,E,1,08,0.9,545.4,M,46.9,M,,*47";
        lm.simulateNmeaMessage(gga, 0);
        lm.simulateNmeaMessage("$GNGSA,A,3,05,12,,,,,,,,,,,1.8,1.0,1.5,1*3C", 0);
        idle(0);
        TextView log = a.findViewById(R.id.log_nmea_tv);
        assertTrue(log.getText().toString().contains(gga));

        // auto-scroll off and on again
        TextView scroll = a.findViewById(R.id.tv_scroll_btn);
        a.findViewById(R.id.scroll_nmea_ll).performClick();
        assertEquals(app.getString(R.string.start_scroll_nmea_tv), scroll.getText().toString());
        a.findViewById(R.id.scroll_nmea_ll).performClick();
        assertEquals(app.getString(R.string.stop_scroll_nmea_tv), scroll.getText().toString());

        // a double tap clears the screen, not the stored sentences
        // the window is 500 ms of wall-clock time; the first toast may take longer to build here
        a.findViewById(R.id.clear_nmea_ll).performClick();
        a.findViewById(R.id.clear_nmea_ll).performClick();
        a.findViewById(R.id.clear_nmea_ll).performClick();
        assertEquals("", log.getText().toString());

        a.findViewById(R.id.share_nmea_ll).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(6);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File[] csv = new File(app.getFilesDir(), Const.dBholdercsv).listFiles();
        assertEquals(1, csv.length);
        String text = new String(Files.readAllBytes(csv[0].toPath()));
        assertTrue(text, text.startsWith("_id,time,info") && text.contains(gga) && text.contains("$GNGSA"));
    }

    /** An interrupted permission request delivers empty arrays; the screen stays. */
    @Test
    public void interruptedPermissionRequestDoesNotCrash() {
        GpsNmeaData a = Robolectric.buildActivity(GpsNmeaData.class).setup().get();
        a.onRequestPermissionsResult(13, new String[0], new int[0]);
        assertTrue(!a.isFinishing());
    }
}
