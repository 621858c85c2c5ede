package cn.galdefen.dualsignal.other.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.galdefen.dualsignal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTestProviderLocationManager.class)
public class MockLocationMainTest {

    @Before
    public void freshManager() {
        // The manager is a process-wide singleton; another test (MainActivity.onDestroy) may have
        // made it around an earlier test's LocationManager.
        ReflectionHelpers.setStaticField(LocationTestManager.class, "instance", null);
    }

    @Test
    public void mockPosition_reportedWhileOn_stopEndsIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Safe when nothing runs (MainActivity.onDestroy calls it).
        LocationTestManager.getInstance(app).stopMockLocation();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        MockLocationMain a = Robolectric.buildActivity(MockLocationMain.class,
                new Intent(app, MockLocationMain.class)).setup().get();
        ((EditText) a.findViewById(R.id.et_mock_lat)).setText("31.2304");
        ((EditText) a.findViewById(R.id.et_mock_lon)).setText("121.4737");
        a.findViewById(R.id.start_btn).performClick();
        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        assertEquals(31.2304, loc.getLatitude(), 1e-9);
        assertEquals(121.4737, loc.getLongitude(), 1e-9);
        assertTrue(LocationTestManager.getInstance(app).isRunning());

        a.findViewById(R.id.stop_btn).performClick();
        assertFalse(LocationTestManager.getInstance(app).isRunning());
        assertEquals(a.getString(R.string.str_mock_stopped), ((TextView) a.findViewById(R.id.tv_mock_status)).getText().toString());
        assertNull(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void latitudeOutOfRangeRefused() {
        MockLocationMain a = Robolectric.buildActivity(MockLocationMain.class,
                new Intent(RuntimeEnvironment.getApplication(), MockLocationMain.class)).setup().get();
        ((EditText) a.findViewById(R.id.et_mock_lat)).setText("91");
        ((EditText) a.findViewById(R.id.et_mock_lon)).setText("0");
        a.findViewById(R.id.start_btn).performClick();
        assertFalse(LocationTestManager.getInstance(a).isRunning());
    }
}
