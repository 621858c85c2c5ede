package cn.galdefen.dualsignal.other.autotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.save.DataJson;
import cn.galdefen.dualsignal.other.autotest.save.DatabaseHelper;
import cn.galdefen.dualsignal.other.autotest.service.AutoService;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.other.autotest.ui.view.FloatingManager;
import cn.galdefen.dualsignal.other.autotest.ui.view.ViewFloating;
import cn.galdefen.dualsignal.other.autotest.ui.view.settingApp;
import cn.galdefen.dualsignal.other.autotest.ui.view.targetInfo;
import cn.galdefen.dualsignal.tools.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The recorder toolbar and the player behind the accessibility service, driven by the intents
 * the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoServiceTest {
    private Application app;
    private ServiceController<AutoService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetStatics(app);
    }

    /**
     * The window manager handle, the run state and the hub's callback are static; a new application
     * gets fresh ones.
     */
    static void resetStatics(Application app) throws Exception {
        Field instance = FloatingManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field callback = AutoService.class.getDeclaredField("callback");
        callback.setAccessible(true);
        callback.set(null, null);
        new ViewFloating(app).stop();
    }

    private AutoService send(String action, String... extras) {
        Intent intent = new Intent(app, AutoService.class).putExtra("action", action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        if (service == null) {
            service = Robolectric.buildService(AutoService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    /** Clicks the view with this id in the newest overlay window that has one. */
    private View click(int id) {
        List<View> views = windows();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // The toolbar's commands go to the service as start intents.
                Intent sent;
                while ((sent = shadowOf(app).getNextStartedService()) != null) {
                    service.withIntent(sent).startCommand(0, 1);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return views.get(i);
            }
        }
        throw new AssertionError("no window shows " + app.getResources().getResourceEntryName(id));
    }

    private String setPath(String name) {
        File dir = new File(app.getFilesDir(), Const.dBholderAutoTest);
        dir.mkdirs();
        return new File(dir, name + ".db").getPath();
    }

    private void addCase(SQLiteDatabase db, String name, String script, int times) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("data", script);
        cv.put("looptype", 3);
        cv.put("looptimer", times);
        db.insert("datasave", null, cv);
    }

    /** Rows of the only report written so far: caseName:result. */
    private List<String> reportRows() {
        File[] reports = new File(app.getFilesDir(), Const.repholderAutoTest).listFiles((d, n) -> n.endsWith(".db"));
        assertEquals(1, reports.length);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(reports[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.query("report", null, null, null, null, null, "id");
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndexOrThrow("caseName")) + ":" + c.getInt(c.getColumnIndexOrThrow("result")));
        }
        c.close();
        Cursor desc = db.query("reportdesc", null, null, null, null, null, null);
        assertTrue(desc.moveToFirst());
        assertTrue(desc.getString(desc.getColumnIndexOrThrow("endtime")) != null);
        desc.close();
        db.close();
        return rows;
    }

    private static final String TAP_SWIPE_BACK = "{\"script\":["
            + "{\"type\":\"type_tap\",\"id\":1,\"interval\":500,\"duration\":10,\"x\":100,\"y\":200},"
            + "{\"type\":\"type_swipe\",\"id\":2,\"interval\":500,\"duration\":300,\"xFrom\":600,\"yFrom\":400,\"xTo\":100,\"yTo\":400},"
            + "{\"type\":\"type_back\",\"id\":3,\"interval\":500,\"x\":0,\"y\":0}]}";
    private static final String ASSERT_NOWHERE = "{\"script\":["
            + "{\"type\":\"type_assert\",\"id\":1,\"interval\":100,\"x\":0,\"y\":0,\"assertB\":true,\"textassert\":\"Nowhere\"}]}";

    @Test
    public void recordTapSwipeBackAndSaveAsCaseInNewSet() {
        send("multitap", "mode", "tap");
        assertTrue(MyApplication.get().isShownViewFloat());

        click(R.id.iv_float_add_point);
        click(R.id.iv_float_add_swipe);
        click(R.id.iv_float_add_more);
        click(R.id.ll_add_more_option_backkey);
        assertEquals(1 + 4, windows().size()); // toolbar, tap, swipe start and end, back

        click(R.id.iv_float_save);
        View dialog = windows().get(windows().size() - 1);
        ((EditText) dialog.findViewById(R.id.name_script_set_et)).setText("Shop");
        ((EditText) dialog.findViewById(R.id.name_script_et)).setText("Login");
        click(R.id.tv_confirm_btn);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(setPath("Shop"), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.query("datasave", null, null, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Login", c.getString(c.getColumnIndexOrThrow("name")));
        String data = c.getString(c.getColumnIndexOrThrow("data"));
        assertTrue(data, data.matches(".*type_tap.*type_swipe.*type_back.*"));
        c.close();
        db.close();

        send("multitaphide");
        assertEquals(0, windows().size());
        assertFalse(MyApplication.get().isShownViewFloat());
    }

    @Test
    public void setPlaysCasesInOrderAndReportsFailedAssert() throws Exception {
        SQLiteDatabase db = new DatabaseHelper(app, setPath("Demo")).getWritableDatabase();
        addCase(db, "Browse", TAP_SWIPE_BACK, 1);
        addCase(db, "Check", ASSERT_NOWHERE, 1);
        ContentValues loop = new ContentValues();
        loop.put("looptype", 3);
        loop.put("looptimer", 1);
        db.insert("dataloop", null, loop);
        db.close();

        AutoService s = send("play_script_set", "db_path", setPath("Demo"));
        assertTrue(MyApplication.get().isRunning());
        ShadowAccessibilityService shadow = shadowOf(s);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, shadow.getGesturesDispatched().size()); // the first interval is waited
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(2, shadow.getGesturesDispatched().size());
        assertEquals(10, shadow.getGesturesDispatched().get(0).description().getStroke(0).getDuration());
        assertEquals(300, shadow.getGesturesDispatched().get(1).description().getStroke(0).getDuration());
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadow.getGlobalActionsPerformed());
        assertEquals(List.of("Browse:-1", "Check:0"), reportRows());
        assertFalse(MyApplication.get().isRunning());
    }

    @Test
    public void caseAssertOnShownTextPassesAndInputFillsField() {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo label = AccessibilityNodeInfo.obtain();
        label.setText("Welcome back");
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setEditable(true);
        shadowOf(root).addChild(label);
        shadowOf(root).addChild(field);
        AutoService s = send("none");
        shadowOf(s).setRootInActiveWindow(root);

        String script = "{\"script\":["
                + "{\"type\":\"type_input\",\"id\":1,\"interval\":100,\"x\":5,\"y\":5,\"inputtest\":\"secret\"},"
                + "{\"type\":\"type_assert\",\"id\":2,\"interval\":100,\"x\":0,\"y\":0,\"assertB\":true,\"textassert\":\"welcome\"},"
                + "{\"type\":\"type_assert\",\"id\":3,\"interval\":100,\"x\":0,\"y\":0,\"assertB\":false,\"textassert\":\"Error\"}]}";
        send("play_script", "script", script, "name", "Login", "id", "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(AccessibilityNodeInfo.ACTION_SET_TEXT, (int) shadowOf(field).getPerformedActionsWithArgs().get(0).first);
        assertEquals("secret", shadowOf(field).getPerformedActionsWithArgs().get(0).second
                .getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        assertEquals(List.of("Login:1"), reportRows());
    }

    @Test
    public void settingsLoopCountIntervalAndDurationsDriveToolbarPlay() {
        PerfXML.putPref(app, Const.mysetting, "xml_mysetting_loop_key", false);
        PerfXML.putPref(app, Const.mysetting, "xml_mysetting_loop_time_key", 3);
        PerfXML.putPref(app, Const.mysetting, "xml_mysetting_interval_key", 2000);
        PerfXML.putPref(app, Const.mysetting, "xml_mysetting_longpress_during_key", 1500);
        AutoService s = send("multitap", "mode", "tap");
        click(R.id.iv_float_add_more);
        click(R.id.ll_add_more_option_longpress);

        click(R.id.iv_float_play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, shadowOf(s).getGesturesDispatched().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(3, shadowOf(s).getGesturesDispatched().size());
        assertEquals(1500, shadowOf(s).getGesturesDispatched().get(0).description().getStroke(0).getDuration());
        assertEquals(3, reportRows().size());
    }

    @Test
    public void stopEndsInfiniteLoopAndUnlocksToolbar() {
        AutoService s = send("multitap", "mode", "tap");
        click(R.id.iv_float_add_point);
        click(R.id.iv_float_play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int played = shadowOf(s).getGesturesDispatched().size();
        assertTrue(played > 3); // loop mode defaults to infinite

        click(R.id.iv_float_stop);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(played, shadowOf(s).getGesturesDispatched().size());
        assertFalse(MyApplication.get().isRunning());
        click(R.id.iv_float_add_point); // editable again
        assertEquals(3, windows().size());
    }

    @Test
    public void newInputStepMarkerIsCentredOnItsStoredPoint() {
        send("multitap", "mode", "tap");
        click(R.id.iv_float_add_more);
        click(R.id.ll_add_more_option_input);
        targetInfo input = settingApp.getInstance().getChoosenTargets().get(0);
        int r = Utils.Dp2Px(40) / 2;
        assertEquals(input.getLocationTarget()[0] - r, input.getTapParam().x);
        assertEquals(input.getLocationTarget()[1] - r, input.getTapParam().y);
    }

    @Test
    public void dataJsonRoundTripOfEveryStepType() throws Exception {
        String[] types = {"type_tap", "type_swipe", "type_longpress", "type_doubleclick", "type_back", "type_home",
                "type_recent", "type_notification", "type_assert", "type_input"};
        ArrayList<targetInfo> steps = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            targetInfo t = new targetInfo();
            t.setType(types[i]);
            t.setLocationTarget(new int[]{10 * i, 20 * i});
            t.setLocationStart(new int[]{300, 40 * i});
            t.setLocationEnd(new int[]{50, 40 * i + 5});
            t.setIntervalTap(101); t.setIntervalSwipe(102); t.setIntervalLongPress(103); t.setIntervalDoubleClick(104);
            t.setIntervalBack(105); t.setIntervalHome(106); t.setIntervalRecent(107); t.setIntervalNotification(108);
            t.setIntervalAssert(109); t.setIntervalInput(110);
            t.setDuringTap(11); t.setDuringSwipe(12); t.setDuringLongPress(13);
            steps.add(t);
        }
        steps.get(8).setAssertBoolean(false);
        steps.get(8).setTextAssert("OK");
        steps.get(8).setIdAssert("btn_ok");
        steps.get(9).setInputText("hello");
        JSONObject saved = new DataJson(steps, app).getJsonArray();
        assertEquals(10, saved.getJSONArray("script").length());

        send("play_script", "script", saved.toString(), "name", "All", "id", "1");
        send("multitapstop");
        JSONObject reloaded = new DataJson(settingApp.getInstance().getChoosenTargets(), app).getJsonArray();

        assertEquals(saved.toString(), reloaded.toString());
    }
}
