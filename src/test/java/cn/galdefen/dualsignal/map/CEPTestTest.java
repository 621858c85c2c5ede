package cn.galdefen.dualsignal.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import cn.galdefen.dualsignal.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CEPTestTest {

    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private static String text(CEPTest a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCepOfTheFixesReceived() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CEPTest a = Robolectric.buildActivity(CEPTest.class, new Intent(app, CEPTest.class)).setup().get();
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // four fixes around (0, 0): two 11.06 m north/south, two 22.26 m east/west of the mean
        double[][] fixes = {{0.0001, 0}, {-0.0001, 0}, {0, 0.0002}, {0, -0.0002}};
        for (double[] f : fixes) {
            // one fix a second, as the GPS provider gives them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            lm.simulateLocation(fix(f[0], f[1]));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.cep_count, 4), text(a, R.id.tv_cep_count));
        assertEquals(app.getString(R.string.cep_50, "11.1"), text(a, R.id.tv_cep50));
        assertEquals(app.getString(R.string.cep_95, "22.3"), text(a, R.id.tv_cep95));

        a.findViewById(R.id.btn_cep_clear).performClick();
        assertEquals(app.getString(R.string.cep_count, 0), text(a, R.id.tv_cep_count));
        assertEquals(app.getString(R.string.cep_50, "-"), text(a, R.id.tv_cep50));
    }
}
