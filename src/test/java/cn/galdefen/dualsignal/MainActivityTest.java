package cn.galdefen.dualsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import cn.galdefen.dualsignal.my.MyAgreement;
import cn.galdefen.dualsignal.my.MySuggest;
import cn.galdefen.dualsignal.other.autotest.AutoTestActivity;
import cn.galdefen.dualsignal.other.deviceinfo.DeviceInfoTest;
import cn.galdefen.dualsignal.other.inflator.InflatorMainActivity;
import cn.galdefen.dualsignal.other.inflatorbigfiles.Inflatorbigfile;
import cn.galdefen.dualsignal.other.mock.MockLocationMain;
import cn.galdefen.dualsignal.other.ping.PingTest;
import cn.galdefen.dualsignal.other.qrcode.QrcodeTest;
import cn.galdefen.dualsignal.other.speedtest.SpeedTestMain;
import cn.galdefen.dualsignal.php.ServerHelper;
import cn.galdefen.dualsignal.tools.PrefXML;
import server.AppServer;

/** The start issue's jobs, each from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ServerHelper.start();
        app = RuntimeEnvironment.getApplication();
    }

    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // AppCompat keeps started activities for night-mode changes, across tests: close them, and
        // leave the process-wide night mode that MainActivity sets from the theme pref as found.
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static AlertDialog shownAlert(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView titleView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
                if (titleView != null && title.contentEquals(titleView.getText())) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    // Job 1: consent on first start, then the main screen; the start-up calls reach the server.
    @Test
    public void firstStartAsksConsentAndRunsStartUpCalls() throws Exception {
        MainActivity activity = launch();
        AlertDialog consent = shownAlert(activity.getString(R.string.consent_title));
        assertNotNull(consent);
        assertFalse((Boolean) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_privacy", false));
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_privacy", false));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_SIM).getVisibility());
        // PhpCheck stores the server's tool switches; PhpDoWithParam stores its time.
        ServerHelper.waitUntil(() -> (Boolean) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_ifQrCode_key", false)
                && (long) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_first_current_from_php_key", 0L) != 0);

        // Consent is asked once; declining it on a new install closes the app.
        PrefXML.putPref(activity, "xml_bridge", "xml_bridge_privacy", false);
        MainActivity second = launch();
        shownAlert(second.getString(R.string.consent_title)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    // Job 2: each tab button shows its page and marks the tab.
    @Test
    public void tabButtonsShowTheirPages() {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        int[] buttons = {R.id.ll_SIM, R.id.ll_SIM2, R.id.ll_GPS, R.id.ll_WIFI, R.id.ll_other};
        int[] names = {R.id.tv_menu_name_sim, R.id.tv_menu_name_sim2, R.id.tv_menu_name_gps, R.id.tv_menu_name_wifi, R.id.tv_menu_name_other};
        int marked = ContextCompat.getColor(activity, R.color.guidebar_text);
        for (int i = buttons.length - 1; i >= 0; i--) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < names.length; j++) {
                int colour = ((TextView) activity.findViewById(names[j])).getCurrentTextColor();
                assertEquals(i == j, colour == marked);
            }
        }
    }

    // Job 3: the SIM tab's listener opens PerDailog; yes asks phone, then location; then the three test services start once.
    @Test
    public void permissionChainStartsEachTestServiceOnce() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity activity = launch();
        Dialog perDialog = ShadowDialog.getLatestDialog();
        assertTrue(perDialog instanceof cn.galdefen.dualsignal.view.PerDailog);
        perDialog.findViewById(R.id.per_dialog_yes).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        List<String> started = new ArrayList<>();
        ShadowApplication shadowApp = shadowOf(app);
        for (Intent service = shadowApp.getNextStartedService(); service != null; service = shadowApp.getNextStartedService()) {
            if (service.getComponent().getClassName().startsWith(GoService.class.getName())) {
                started.add(service.getComponent().getShortClassName());
            }
        }
        java.util.Collections.sort(started);
        assertEquals("[.GoService, .GoServiceGPS, .GoServiceWifi]", started.toString());
    }

    // Job 4: the update prompt shows on resume once the server's code is above the installed one.
    @Test
    public void updatePromptWhenServerCodeIsNewer() throws Exception {
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_privacy", true);
        Properties settings = AppServer.start().settings();
        settings.setProperty("ads.mixUpSwCode", "2");
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            started.add(controller);
            ServerHelper.waitUntil(() -> (Boolean) PrefXML.getPref(app, "xml_bridge", "xml_bridge_sw_update_quest_key", false));
            ShadowAlertDialog.reset();
            controller.pause().resume();
            android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.dialog_title_quest_update), shadowOf(prompt).getTitle().toString());
            // No app store installed: Update can't open one, so the app is left instead of used.
            shadowOf(app).checkActivities(true);
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.get().isFinishing());
        } finally {
            settings.setProperty("ads.mixUpSwCode", "1");
        }
    }

    // Job 5: Back once shows the toast; twice within 2 s opens the exit dialog; feedback opens MySuggest.
    @Test
    public void backTwiceOpensExitDialogWithFeedback() {
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_privacy", true);
        MainActivity activity = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.str_exist_app_info), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        android.app.AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_exit_title), shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MySuggest.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    // Job 6: Help opens MyAgreement type 3, My opens MyActivity; black chosen on "My" turns My and this screen dark, also on a new start.
    @Test
    public void helpMyAndTheme() {
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_privacy", true);
        MainActivity activity = launch();
        activity.findViewById(R.id.ll_helpdoc_tv).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyAgreement.class.getName(), help.getComponent().getClassName());
        assertEquals(3, help.getIntExtra("TYPE_Agreement", 0));
        activity.findViewById(R.id.ll_my_tv).performClick();
        Intent toMy = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), toMy.getComponent().getClassName());

        started.get(0).pause().stop();
        ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class, toMy).setup();
        my.get().findViewById(R.id.themes_black_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDark(my.get());
        my.pause().stop().destroy();
        assertDark(started.get(0).start().resume().get());

        // A new start of the app takes the choice from the pref.
        started.remove(0).pause().stop().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        assertDark(launch());
    }

    /** The screen's theme background is dark and its theme text light. */
    private static void assertDark(Activity screen) {
        TypedArray theme = screen.obtainStyledAttributes(new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        assertTrue(Color.luminance(theme.getColor(0, 0)) < 0.1f);
        assertTrue(Color.luminance(theme.getColor(1, 0)) > 0.6f);
        theme.recycle();
    }

    // Job 7: the server's switches show the QR, auto-test and mock rows; every Tools row opens its screen.
    @Test
    public void toolsRowsOpenTheirScreens() throws Exception {
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_privacy", true);
        launch();
        ServerHelper.waitUntil(() -> (Boolean) PrefXML.getPref(app, "xml_bridge", "xml_bridge_ifMock_key", false)
                && (Boolean) PrefXML.getPref(app, "xml_bridge", "xml_bridge_ifAutoTest_key", false));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = launch();
        activity.findViewById(R.id.ll_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] rows = {R.id.deviceinfo_ll, R.id.inflatorbigfile_ll, R.id.inflator_ll, R.id.pingtest_ll, R.id.logcatfilter_ll,
                R.id.qrcodetest_ll, R.id.autotest_ll, R.id.mockloc_ll};
        Class<?>[] screens = {DeviceInfoTest.class, Inflatorbigfile.class, InflatorMainActivity.class, PingTest.class,
                SpeedTestMain.class, QrcodeTest.class, AutoTestActivity.class, MockLocationMain.class};
        for (int i = 0; i < rows.length; i++) {
            View row = activity.findViewById(rows[i]);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // An interrupted permission request delivers empty arrays: the chain's callbacks take that without a crash.
    @Test
    public void interruptedPermissionRequestsDoNotCrash() {
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_privacy", true);
        MainActivity activity = launch();
        for (int code : new int[]{2, 3, 4, 12, 13}) {
            activity.onRequestPermissionsResult(code, new String[0], new int[0]);
        }
        assertFalse(activity.isFinishing());
    }

    // Nothing goes to the server before the consent is answered, nor after it is declined.
    @Test
    public void nothingIsSentBeforeConsent() throws Exception {
        MainActivity activity = launch();
        shownAlert(activity.getString(R.string.consent_title)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0L, (long) PrefXML.getPref(app, "xml_bridge", "xml_bridge_first_current_from_php_key", 0L));
    }

    // Recreated (e.g. rotated): the SIM tab the pager restores still opens the permission dialog.
    @Test
    public void permissionDialogStillOpensAfterRecreate() {
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_privacy", true);
        launch();
        ShadowDialog.reset();
        started.get(0).recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof cn.galdefen.dualsignal.view.PerDailog);
    }
}
