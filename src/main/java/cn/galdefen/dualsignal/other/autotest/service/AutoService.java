package cn.galdefen.dualsignal.other.autotest.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.save.DataJson;
import cn.galdefen.dualsignal.other.autotest.save.DatabaseHelper;
import cn.galdefen.dualsignal.other.autotest.save.DatabaseHelperReport;
import cn.galdefen.dualsignal.other.autotest.ui.view.ViewFloating;
import cn.galdefen.dualsignal.other.autotest.ui.view.settingApp;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The accessibility service behind the auto test. It shows and hides the floating recorder
 * (ViewFloating), plays recorded steps (gestures, global keys, asserts on the screen's nodes, text
 * input), repeats them as the loop settings say, and writes one report database per run.
 * Commands arrive as start intents with an "action" extra; the app's stop button also sends the
 * broadcast broadcast_close_autoservice.
 */
public class AutoService extends AccessibilityService {
    private static final String TAG = "AutoService";
    private static final String CHANNEL_ID = "autotest";
    private static final int NOTIFICATION_ID = 1017;

    public interface Callback {
        void onDataChange(String text);
    }

    /**
     * Static, because the screen registers it on an instance of its own while the system runs
     * another one.
     */
    private static Callback callback;

    public void setCallback(Callback callback) {
        AutoService.callback = callback;
    }

    private ViewFloating viewFloating;
    private Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver closeReceiver;

    /**
     * One case of a run: its name, its steps and how many times it is played in a row.
     */
    private static class PlayCase {
        String name;
        JSONArray script;
        int times;

        PlayCase(String name, JSONArray script, int times) {
            this.name = name;
            this.script = script;
            this.times = times < 1 ? 1 : times;
        }
    }

    private boolean running;
    private ArrayList<PlayCase> cases;
    /** 1: repeat the whole list until stopped; 3: repeat it loopTime times. */
    private int loopType;
    private int loopTime;
    private int round;
    private int caseIndex;
    private int caseRepeat;
    private int stepIndex;
    private boolean caseHasAssert;
    private boolean caseFailed;
    private StringBuilder caseLog;
    private String link;
    private SQLiteDatabase reportDb;
    private long reportDescId;

    @Override
    public void onCreate() {
        super.onCreate();
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closeFloating();
            }
        };
        IntentFilter filter = new IntentFilter("broadcast_close_autoservice");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        stopRun();
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra("action");
        Logger.i(TAG, "action==" + action);
        if (action == null) {
            return START_NOT_STICKY;
        }
        switch (action) {
            case "multitap":
                startForegroundNotice();
                if ("tap".equals(intent.getStringExtra("mode")) && viewFloating == null) {
                    viewFloating = new ViewFloating(this);
                    viewFloating.show();
                }
                break;
            case "multitaphide":
                closeFloating();
                if (callback != null) {
                    callback.onDataChange("multitaphide");
                }
                break;
            case "multitapstop":
                stopRun();
                break;
            case "play":
                playRecorded();
                break;
            case "play_script":
                playScript(intent.getStringExtra("script"), intent.getStringExtra("db_path"),
                        intent.getStringExtra("name"), intent.getStringExtra("id"));
                break;
            case "play_script_set":
                playScriptSet(intent.getStringExtra("db_path"));
                break;
            case "LOOP_CASE":
                new ViewFloating(this).showDialogLoopSettingCase(intent.getStringExtra("db_path"),
                        intent.getStringExtra("name"), intent.getStringExtra("id"));
                break;
            case "LOOP_SET":
                new ViewFloating(this).showDialogLoopSetting(intent.getStringExtra("db_path"));
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * Keeps the service in the foreground while the recorder is up, as the start through
     * startForegroundService requires.
     */
    private void startForegroundNotice() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.autotest_notification_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.ic_recording)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.autotest_notification_text));
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * Stops a run and removes the toolbar with its markers.
     */
    private void closeFloating() {
        stopRun();
        if (viewFloating != null) {
            viewFloating.hide();
            viewFloating = null;
        }
        MyApplication.get().setShownViewFloat(false);
        stopForeground(true);
    }

    /**
     * Puts up a fresh toolbar for a saved case or set, replacing one already shown.
     */
    private void showFreshFloating() {
        stopRun();
        if (viewFloating != null) {
            viewFloating.hide();
        }
        viewFloating = new ViewFloating(this);
        viewFloating.show();
    }

    /*********** the commands that start a run ***********/

    /**
     * "play" from the toolbar: the steps it handed to settingApp, looped as the settings say.
     */
    private void playRecorded() {
        if (running) {
            return;
        }
        JSONObject json = new DataJson(settingApp.getInstance().getChoosenTargets(), this).getJsonArray();
        ArrayList<PlayCase> list = new ArrayList<>();
        list.add(new PlayCase(getString(R.string.script_name_default), json.optJSONArray("script"), 1));
        startRun(list, json.optInt("loop_type", 1), json.optInt("loop_time", 20),
                getString(R.string.script_name_default), "");
    }

    /**
     * "play_script": one saved case, shown on a fresh toolbar, played as many times as its row in
     * the set says.
     */
    private void playScript(String script, String dbPath, String name, String id) {
        JSONArray steps;
        try {
            steps = new JSONObject(script).getJSONArray("script");
        } catch (JSONException | NullPointerException e) {
            Logger.i(TAG, "play_script bad script " + e);
            return;
        }
        int times = 1;
        if (dbPath != null && new File(dbPath).exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.query("datasave", new String[]{"looptimer"}, "name=? and id=?", new String[]{name, id}, null, null, null);
            if (cursor.moveToFirst()) {
                times = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        }
        showFreshFloating();
        loadMarkers(steps);
        viewFloating.setIfLoadCase(1);
        ArrayList<PlayCase> list = new ArrayList<>();
        list.add(new PlayCase(name, steps, times));
        startRun(list, 3, 1, name, dbPath);
    }

    /**
     * "play_script_set": every case of a set in id order, each its own number of times, the whole
     * list repeated as the set's dataloop row says.
     */
    private void playScriptSet(String dbPath) {
        if (dbPath == null || !new File(dbPath).exists()) {
            return;
        }
        ArrayList<PlayCase> list = new ArrayList<>();
        int type = 3;
        int time = 1;
        SQLiteDatabase db = new DatabaseHelper(this, dbPath).getReadableDatabase();
        Cursor cursor = db.query("datasave", null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            try {
                JSONArray steps = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("data"))).getJSONArray("script");
                list.add(new PlayCase(name, steps, cursor.getInt(cursor.getColumnIndexOrThrow("looptimer"))));
            } catch (JSONException e) {
                Logger.i(TAG, "case " + name + " bad script " + e);
            }
        }
        cursor.close();
        Cursor loop = db.query("dataloop", null, null, null, null, null, null);
        if (loop.moveToFirst()) {
            type = loop.getInt(loop.getColumnIndexOrThrow("looptype"));
            time = loop.getInt(loop.getColumnIndexOrThrow("looptimer"));
        }
        loop.close();
        db.close();
        if (list.isEmpty()) {
            return;
        }
        showFreshFloating();
        String setName = new File(dbPath).getName();
        setName = Utils.stripExtension(setName);
        startRun(list, type, time, setName, dbPath);
    }

    /**
     * Shows the markers of a saved case on the toolbar, numbered from 1.
     */
    private void loadMarkers(JSONArray steps) {
        for (int i = 0; i < steps.length(); i++) {
            JSONObject s = steps.optJSONObject(i);
            int index = i + 1;
            int interval = s.optInt("interval");
            int x = s.optInt("x");
            int y = s.optInt("y");
            switch (s.optString("type")) {
                case "type_tap":
                    viewFloating.loadTargetPoint(interval, s.optInt("duration"), x, y, index);
                    break;
                case "type_swipe":
                    viewFloating.loadTargetSwipe(interval, s.optInt("duration"), s.optInt("xFrom"), s.optInt("yFrom"),
                            s.optInt("xTo"), s.optInt("yTo"), index);
                    break;
                case "type_longpress":
                    viewFloating.loadTargetLongPress(interval, s.optInt("duration"), x, y, index);
                    break;
                case "type_doubleclick":
                    viewFloating.loadTargetDoubleClick(interval, x, y, index);
                    break;
                case "type_back":
                    viewFloating.loadTargetBack(interval, x, y, index);
                    break;
                case "type_home":
                    viewFloating.loadTargetHome(interval, x, y, index);
                    break;
                case "type_recent":
                    viewFloating.loadTargetRecent(interval, x, y, index);
                    break;
                case "type_notification":
                    viewFloating.loadTargetNotification(interval, x, y, index);
                    break;
                case "type_assert":
                    viewFloating.loadTargetAssert(interval, x, y, index, s.optBoolean("assertB"),
                            s.has("textassert") ? s.optString("textassert") : null,
                            s.has("idassert") ? s.optString("idassert") : null);
                    break;
                case "type_input":
                    viewFloating.loadTargetInput(interval, s.optString("inputtest"), x, y, index);
                    break;
                default:
                    break;
            }
        }
    }

    /*********** the player ***********/

    private void startRun(ArrayList<PlayCase> list, int type, int time, String reportName, String link) {
        cases = list;
        loopType = type;
        loopTime = time;
        this.link = link;
        round = 1;
        caseIndex = 0;
        caseRepeat = 0;
        running = true;
        MyApplication.get().setRunning(true);
        if (viewFloating != null) {
            viewFloating.setmCurState("play");
            viewFloating.showAlpha();
            // Markers let touches through while the steps play.
            viewFloating.setMarkersUntouchable();
        }
        openReport(reportName);
        beginCase();
    }

    private void beginCase() {
        stepIndex = 0;
        caseHasAssert = false;
        caseFailed = false;
        caseLog = new StringBuilder();
        nextStep(0);
    }

    /**
     * Waits the step's interval, performs it, then goes on after the gesture's duration.
     */
    private void nextStep(int afterMs) {
        if (!running) {
            return;
        }
        JSONArray script = cases.get(caseIndex).script;
        if (script == null || stepIndex >= script.length()) {
            handler.postDelayed(this::finishCase, afterMs);
            return;
        }
        final JSONObject step = script.optJSONObject(stepIndex);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                int duration = performStep(step);
                stepIndex++;
                nextStep(duration);
            }
        }, afterMs + Math.max(0, step.optInt("interval")));
    }

    /**
     * Performs one step and returns how long its gesture lasts.
     */
    private int performStep(JSONObject step) {
        String type = step.optString("type");
        int x = step.optInt("x");
        int y = step.optInt("y");
        switch (type) {
            case "type_tap":
            case "type_longpress": {
                int duration = Math.max(1, step.optInt("duration", 10));
                Path path = new Path();
                path.moveTo(x, y);
                dispatch(new GestureDescription.Builder()
                        .addStroke(new GestureDescription.StrokeDescription(path, 0, duration)).build());
                return duration;
            }
            case "type_swipe": {
                int duration = Math.max(1, step.optInt("duration", 300));
                Path path = new Path();
                path.moveTo(step.optInt("xFrom"), step.optInt("yFrom"));
                path.lineTo(step.optInt("xTo"), step.optInt("yTo"));
                dispatch(new GestureDescription.Builder()
                        .addStroke(new GestureDescription.StrokeDescription(path, 0, duration)).build());
                return duration;
            }
            case "type_doubleclick": {
                Path path = new Path();
                path.moveTo(x, y);
                dispatch(new GestureDescription.Builder()
                        .addStroke(new GestureDescription.StrokeDescription(path, 0, 50))
                        .addStroke(new GestureDescription.StrokeDescription(path, 150, 50)).build());
                return 200;
            }
            case "type_back":
                performGlobalAction(GLOBAL_ACTION_BACK);
                return 0;
            case "type_home":
                performGlobalAction(GLOBAL_ACTION_HOME);
                return 0;
            case "type_recent":
                performGlobalAction(GLOBAL_ACTION_RECENTS);
                return 0;
            case "type_notification":
                performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
                return 0;
            case "type_assert":
                checkAssert(step);
                return 0;
            case "type_input":
                inputText(step.optString("inputtest"), x, y);
                return 0;
            default:
                return 0;
        }
    }

    private void dispatch(GestureDescription gesture) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dispatchGesture(gesture, null, null);
        }
    }

    /**
     * An assert passes when finding its text and/or view id on the active window matches the
     * expectation it was set to (found or not found).
     */
    private void checkAssert(JSONObject step) {
        caseHasAssert = true;
        String text = step.optString("textassert");
        String id = step.optString("idassert");
        AccessibilityNodeInfo root = getRootInActiveWindow();
        boolean found = root != null;
        if (found && !TextUtils.isEmpty(text)) {
            found = findNode(root, text, null) != null;
        }
        if (found && !TextUtils.isEmpty(id)) {
            found = findNode(root, null, id) != null;
        }
        boolean expected = step.optBoolean("assertB", true);
        if (found != expected) {
            caseFailed = true;
            caseLog.append(getString(R.string.autotest_log_assert_fail, step.optInt("id"),
                    TextUtils.isEmpty(text) ? "" : text, TextUtils.isEmpty(id) ? "" : id)).append('\n');
        }
    }

    /**
     * Depth-first search for a node whose text or description contains text (any case), or
     * whose view id is id, either in full ("pkg:id/name") or by its name.
     */
    private AccessibilityNodeInfo findNode(AccessibilityNodeInfo node, String text, String id) {
        if (node == null) {
            return null;
        }
        if (text != null) {
            String lower = text.toLowerCase(Locale.ROOT);
            CharSequence t = node.getText();
            CharSequence d = node.getContentDescription();
            if ((t != null && t.toString().toLowerCase(Locale.ROOT).contains(lower))
                    || (d != null && d.toString().toLowerCase(Locale.ROOT).contains(lower))) {
                return node;
            }
        }
        if (id != null) {
            String viewId = node.getViewIdResourceName();
            if (viewId != null && (viewId.equals(id) || viewId.endsWith(":id/" + id))) {
                return node;
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findNode(node.getChild(i), text, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sets the text of the focused editable field, else of the editable field under the step's
     * point, else of the first editable field.
     */
    private void inputText(String text, int x, int y) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        ArrayList<AccessibilityNodeInfo> editables = new ArrayList<>();
        collectEditable(root, editables);
        AccessibilityNodeInfo target = null;
        for (AccessibilityNodeInfo n : editables) {
            if (n.isFocused()) {
                target = n;
                break;
            }
        }
        if (target == null) {
            Rect r = new Rect();
            for (AccessibilityNodeInfo n : editables) {
                n.getBoundsInScreen(r);
                if (r.contains(x, y)) {
                    target = n;
                    break;
                }
            }
        }
        if (target == null && !editables.isEmpty()) {
            target = editables.get(0);
        }
        if (target == null) {
            caseLog.append(getString(R.string.autotest_log_input_none, text)).append('\n');
            return;
        }
        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        target.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
    }

    private void collectEditable(AccessibilityNodeInfo node, ArrayList<AccessibilityNodeInfo> out) {
        if (node == null) {
            return;
        }
        if (node.isEditable()) {
            out.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collectEditable(node.getChild(i), out);
        }
    }

    /**
     * Writes the case's report row, then plays it again, the next case, the next round, or ends.
     */
    private void finishCase() {
        if (!running) {
            return;
        }
        PlayCase playCase = cases.get(caseIndex);
        int result = caseHasAssert ? (caseFailed ? 0 : 1) : -1;
        ContentValues cv = new ContentValues();
        cv.put("caseName", playCase.name);
        cv.put("result", result);
        cv.put("logs", caseLog.toString());
        cv.put("link", link);
        cv.put("time", String.valueOf(System.currentTimeMillis()));
        reportDb.insert("report", null, cv);

        caseRepeat++;
        if (caseRepeat < playCase.times) {
            beginCase();
            return;
        }
        caseRepeat = 0;
        caseIndex++;
        if (caseIndex < cases.size()) {
            beginCase();
            return;
        }
        round++;
        if (loopType == 1 || round <= loopTime) {
            caseIndex = 0;
            beginCase();
            return;
        }
        stopRun();
    }

    /**
     * Ends a run, if one is going: closes its report and gives the toolbar back for editing.
     */
    private void stopRun() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacksAndMessages(null);
        MyApplication.get().setRunning(false);
        ContentValues cv = new ContentValues();
        cv.put("endtime", String.valueOf(System.currentTimeMillis()));
        reportDb.update("reportdesc", cv, "id=?", new String[]{String.valueOf(reportDescId)});
        reportDb.close();
        reportDb = null;
        if (viewFloating != null) {
            viewFloating.setMarkersTouchable();
            viewFloating.hideAlpha();
            viewFloating.stop();
        }
    }

    /**
     * Opens this run's report database, filesDir/<repholderAutoTest>/<name>_<time>.db, and
     * records the start time.
     */
    private void openReport(String name) {
        File dir = new File(getFilesDir().getPath() + File.separator + Const.repholderAutoTest);
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String path = dir.getPath() + File.separator + name + "_" + stamp + ".db";
        reportDb = new DatabaseHelperReport(this, path).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("starttime", String.valueOf(System.currentTimeMillis()));
        reportDescId = reportDb.insert("reportdesc", null, cv);
    }
}
