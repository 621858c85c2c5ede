package cn.galdefen.dualsignal.other.autotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.service.AutoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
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
        AutoTestActivity activity = open();
        activity.findViewById(R.id.start_btn).performClick();
        shadowOf(app).getNextStartedService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // toolbar never appeared
        assertEquals("multitaphide", shadowOf(app).getNextStartedService().getStringExtra("action"));
        assertFalse(MyApplication.get().isRecordingAutoTest());

        activity.findViewById(R.id.start_btn).performClick();
        assertEquals("multitap", shadowOf(app).getNextStartedService().getStringExtra("action"));
    }
}
