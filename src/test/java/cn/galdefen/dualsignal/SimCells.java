package cn.galdefen.dualsignal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.AccessNetworkConstants;
import android.telephony.CellIdentity;
import android.telephony.CellSignalStrength;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Two SIMs (CMCC in slot 1, CU in slot 2), their serving cells and a GPS position, given through the shadows. */
final class SimCells {
    static TelephonyManager sim1;
    static TelephonyManager sim2;

    static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(31.2304);
        loc.setLongitude(121.4737);
        loc.setAccuracy(8f);
        loc.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("CMCC").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("CU").buildSubscriptionInfo());
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        sim1 = Shadow.newInstanceOf(TelephonyManager.class);
        sim2 = Shadow.newInstanceOf(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, sim1);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(2, sim2);
        shadowOf(sim1).setNetworkOperatorName("CMCC");
        shadowOf(sim2).setNetworkOperatorName("CU");
    }

    /** A serving cell: its identity (registration) and its signal strength. */
    static final class Cell {
        final CellIdentity id;
        final CellSignalStrength ss;

        Cell(CellIdentity id, CellSignalStrength ss) {
            this.id = id;
            this.ss = ss;
        }
    }

    static Cell lte(int earfcn, int band, int rsrp, int sinr) {
        return new Cell(CellIdentityLteBuilder.newBuilder().setEarfcn(earfcn).setBands(new int[]{band}).setPci(101).setCi(5001).setTac(42).build(),
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRssnr(sinr).setRsrq(-10).build());
    }

    static Cell nr(int nrarfcn, int band, int ssRsrp) {
        return new Cell(CellIdentityNrBuilder.newBuilder().setNrarfcn(nrarfcn).setBands(new int[]{band}).setPci(1).setNci(5).setTac(3).build(),
                CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(ssRsrp).build());
    }

    static Cell wcdma(int uarfcn, int rscp) {
        return new Cell(CellIdentityWcdmaBuilder.newBuilder().setUarfcn(uarfcn).setCid(7001).setLac(9).setPsc(12).build(),
                CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(rscp).build());
    }

    /** The SIM's serving cell from now on; none means out of service. */
    static void serve(TelephonyManager tm, Cell... cell) {
        ServiceState state = new ServiceState();
        if (cell.length == 0) {
            state.setStateOutOfService();
            shadowOf(tm).setServiceState(state);
            return;
        }
        state.setState(ServiceState.STATE_IN_SERVICE);
        state.addNetworkRegistrationInfo(new NetworkRegistrationInfo.Builder()
                .setDomain(NetworkRegistrationInfo.DOMAIN_PS)
                .setTransportType(AccessNetworkConstants.TRANSPORT_TYPE_WWAN)
                .setRegistrationState(NetworkRegistrationInfo.REGISTRATION_STATE_HOME)
                .setCellIdentity(cell[0].id).build());
        shadowOf(tm).setServiceState(state);
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(cell[0].ss)).build());
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen with the intent the app sends; closeAll ends it after the test. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Ends the test's screens, so no later test (a night-mode switch recreates every live screen) meets them. */
    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** Hosts one tab fragment, as MainActivity's pager does. */
    public static class TabHost extends AppCompatActivity {
        static Fragment tab;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(android.R.id.custom);
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, tab).commitNow();
        }
    }
}
