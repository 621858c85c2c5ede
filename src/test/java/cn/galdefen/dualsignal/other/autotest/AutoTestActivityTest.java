package cn.galdefen.dualsignal.other.autotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.OtherFragment;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.other.autotest.service.AutoService;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.other.autotest.ui.my.ActionHelp;
import cn.galdefen.dualsignal.other.autotest.ui.my.FullHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The auto test hub, opened with the intent the Tools tab sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTestActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AutoServiceTest.resetStatics(app);
    }

    static void grantPermissions(Application app) {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AutoService.class.getName());
    }

    private AutoTestActivity open() {
        AutoTestActivity activity = Robolectric.buildActivity(AutoTestActivity.class,
                new Intent(app, AutoTestActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private DialogFragment guide(AutoTestActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
    }

    @Test
    public void permissionGuideShowsUntilGrantedThenStartStartsRecorder() {
        ShadowSettings.setCanDrawOverlays(false);
        AutoTestActivity activity = open();
        DialogFragment dialog = guide(activity);
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.ll_permission_window).getVisibility());
        dialog.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();

        grantPermissions(app);
        // The system keeps the granted accessibility service running.
        ServiceController<AutoService> service = Robolectric.buildService(AutoService.class).create();
        activity.findViewById(R.id.start_btn).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("multitap", sent.getStringExtra("action"));
        assertEquals("tap", sent.getStringExtra("mode"));
        service.withIntent(sent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(MyApplication.get().isShownViewFloat());
        assertTrue(MyApplication.get().isRecordingAutoTest());
    }

    @Test
    public void startWithoutToolbarRollsBackSoNextTapStartsAgain() {
        grantPermissions(app);
        ActivityController<AutoTestActivity> screen = Robolectric.buildActivity(AutoTestActivity.class,
                new Intent(app, AutoTestActivity.class)).setup();
        AutoTestActivity activity = screen.get();
        activity.findViewById(R.id.start_btn).performClick();
        shadowOf(app).getNextStartedService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // toolbar never appeared
        assertEquals("multitaphide", shadowOf(app).getNextStartedService().getStringExtra("action"));
        assertFalse(MyApplication.get().isRecordingAutoTest());

        activity.findViewById(R.id.start_btn).performClick();
        assertEquals("multitap", shadowOf(app).getNextStartedService().getStringExtra("action"));

        // the guide the rollback showed has no launcher once a rotation recreates it, so it closes
        assertNotNull(guide(activity));
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(guide(screen.get()));
    }

    @Test
    public void settingsTabStoresIntervalDurationsAndLoopCount() {
        grantPermissions(app);
        ActivityController<AutoTestActivity> hub = Robolectric.buildActivity(AutoTestActivity.class,
                new Intent(app, AutoTestActivity.class)).setup();
        hub.get().findViewById(R.id.ll_guide_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) hub.get().findViewById(R.id.interval_time_et)).setText("2000");
        ((EditText) hub.get().findViewById(R.id.longpress_during_et)).setText("1500");
        hub.get().findViewById(R.id.ll_loop_time).performClick();
        ((EditText) hub.get().findViewById(R.id.loop_time_et)).setText("3");
        hub.pause();

        assertEquals(2000, PerfXML.getPref(app, Const.mysetting, "xml_mysetting_interval_key", 0));
        assertEquals(1500, PerfXML.getPref(app, Const.mysetting, "xml_mysetting_longpress_during_key", 0));
        assertEquals(3, PerfXML.getPref(app, Const.mysetting, "xml_mysetting_loop_time_key", 0));
        assertEquals(false, PerfXML.getPref(app, Const.mysetting, "xml_mysetting_loop_key", true));
    }

    @Test
    public void settingsTabStoresDefaultForNumberPastIntRange() {
        grantPermissions(app);
        ActivityController<AutoTestActivity> hub = Robolectric.buildActivity(AutoTestActivity.class,
                new Intent(app, AutoTestActivity.class)).setup();
        hub.get().findViewById(R.id.ll_guide_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) hub.get().findViewById(R.id.interval_time_et)).setText("2147483648");
        hub.pause();

        assertEquals(1000, PerfXML.getPref(app, Const.mysetting, "xml_mysetting_interval_key", 0));
    }

    @Test
    public void interruptedPermissionRequestIsIgnored() {
        grantPermissions(app);
        AutoTestActivity activity = open();
        activity.onRequestPermissionsResult(11, new String[0], new int[0]);
        activity.onRequestPermissionsResult(234, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void helpPagesOpen() {
        grantPermissions(app);
        AutoTestActivity activity = open();
        activity.findViewById(R.id.help_full_view).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(FullHelp.class.getName(), full.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(FullHelp.class, full).setup().get().findViewById(android.R.id.content));

        ((ViewGroup) activity.findViewById(R.id.main_container)).getChildAt(0).findViewById(R.id.ll_swipe).performClick();
        Intent action = shadowOf(app).getNextStartedActivity();
        assertEquals(ActionHelp.class.getName(), action.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(ActionHelp.class, action).setup().get().findViewById(android.R.id.content));
    }

    @Test
    public void toolsTabOpensAutoTestOnlyWhenServerAllowsIt() {
        for (boolean allowed : new boolean[]{false, true}) {
            PrefXML.putPref(app, "xml_bridge", "xml_bridge_ifAutoTest_key", allowed);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OtherFragment()).commitNow();
            View entry = host.findViewById(R.id.autotest_ll);
            assertEquals(allowed ? View.VISIBLE : View.GONE, entry.getVisibility());
            if (allowed) {
                entry.performClick();
                assertEquals(AutoTestActivity.class.getName(),
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
