/*
 * Runs a draggable overlay toolbar for recording a script of screen actions, plus one numbered
 * marker window per recorded step (two for a swipe). Each step is a targetInfo held in the ordered
 * list targetInfos. The show* methods add a step from the toolbar, using default positions and
 * timings read from the app settings. The load* methods rebuild a step from given coordinates,
 * values and label number, and the touch listeners drag markers and keep each step's stored screen
 * point in step with its window. Save turns the list into JSON through DataJson and writes it to a
 * SQLite file under the app's files directory; play hands the list to settingApp and starts
 * AutoService. The static mCurState is "play" during a run, and the toolbar's editing buttons and
 * every marker drag check it first.
 */
package cn.galdefen.dualsignal.other.autotest.ui.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.other.autotest.list.MyAdapterSelectSet;
import cn.galdefen.dualsignal.other.autotest.save.DataJson;
import cn.galdefen.dualsignal.other.autotest.save.DatabaseHelper;
import cn.galdefen.dualsignal.other.autotest.service.AutoService;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The window on screen is mView, inflated from view_floating, not this FrameLayout. This class
 * supplies the Context, resources and the click handler for the play, stop and close buttons.
 * Every dialog and marker is its own overlay window, added and removed by hand through a
 * FloatingManager handle rather than shown as a child view.
 */
public class ViewFloating extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private View mView;
    /**
     * Layout of the toolbar window. It is created in show() and changed in place by the toolbar
     * drag listener, so show() must run before the toolbar is dragged.
     */
    private WindowManager.LayoutParams mParams;
    private WindowManager.LayoutParams mParams_target;

    /**
     * Both handles come from FloatingManager.getInstance with the same context. mWindowManager is
     * used for the toolbar and for dialogs. mWindowManager2 is used for step markers; delete, hide
     * and the touchability toggles reach markers through it.
     */
    private FloatingManager mWindowManager;
    private FloatingManager mWindowManager2;
    private static final String TAG = "ViewFloating";
    /**
     * Static, so one value is shared by every instance. It is "play" from a permitted press of
     * play until stop, close, stop() or hide() set it to "multitapstop". It starts as null, and
     * because every check is written as !"play".equals(mCurState), null counts as not playing.
     */
    private static String mCurState; //ctl的执行状态标定

    public int getIfLoadCase() {
        return ifLoadCase;
    }

    public void setIfLoadCase(int ifLoadCase) {
        ViewFloating.ifLoadCase = ifLoadCase;
    }

    /**
     * Static like mCurState, so all instances see one value; this class only stores and returns
     * it.
     */
    private static int ifLoadCase;

    public String getmCurState() {

        return mCurState;
    }

    /**
     * Assigns through the class name because the field is static; an instance name would write the
     * same shared slot.
     */
    public void setmCurState(String mCurState) {
        ViewFloating.mCurState = mCurState;
    }

    /**
     * Toolbar buttons from mView. showAlpha dims all of these except stop and close during a run,
     * and hideAlpha restores them.
     */
    private ImageView iv_float_play;
    private ImageView iv_float_stop;
    private ImageView iv_float_add_point;
    private ImageView iv_float_add_swipe;
    private ImageView iv_float_delete;
    private ImageView iv_float_settings;
    private ImageView iv_float_save;
    private ImageView iv_float_add_more;
    private ImageView iv_float_close;



    /**
     * Overwritten by every show* and load* call with the image view of the newest marker, so it
     * never refers to older markers.
     */
    private ImageView iv_target;

    //多点目标列表
    ArrayList<targetInfo> targetInfos = new ArrayList<>();
    //touch event 参数
    private int mTouchStartX;
    private int mTouchStartY;
    /**
     * Separate last-position pairs for each kind of drag: the unsuffixed pair moves the toolbar, 2
     * moves single-window markers, 3 moves swipe starts, and 4 moves swipe ends. On every MOVE the
     * window shifts by the change since the pair was last set, then the pair is reset to the
     * current pointer.
     */
    private int mTouchStartX2;
    private int mTouchStartY2;
    private int mTouchStartX3;
    private int mTouchStartY3;
    private int mTouchStartX4;
    private int mTouchStartY4;

    /**
     * Raw pointer position at ACTION_DOWN, shared by all marker listeners. A release at exactly
     * the same integer pixel counts as a click and opens that step's settings dialog. Any movement
     * at all, even one pixel, counts as a drag.
     */
    int mDownRawX;
    int mDownRawY;

    /**
     * Set name picked in the set-picker dialog. It is reset to null each time the picker opens, so
     * a choice from an earlier opening is not reused.
     */
    String nameEt = null;
    /**
     * Reassigned on every confirmed save and pointed at that set's file; db is closed at the end
     * of the same save.
     */
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    /**
     * Inflates the toolbar and wires its buttons, but puts nothing on screen; show() adds the
     * window. Editing buttons use anonymous listeners that check mCurState, while play, stop and
     * close use onClick below.
     */
    public ViewFloating(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.view_floating, null);
        iv_float_play = mView.findViewById(R.id.iv_float_play);
        iv_float_stop = mView.findViewById(R.id.iv_float_stop);
        iv_float_add_point = mView.findViewById(R.id.iv_float_add_point);
        iv_float_add_swipe = mView.findViewById(R.id.iv_float_add_swipe);
        iv_float_add_more = mView.findViewById(R.id.iv_float_add_more);
        iv_float_delete = mView.findViewById(R.id.iv_float_delete);
        iv_float_settings = mView.findViewById(R.id.iv_float_settings);
        iv_float_save = mView.findViewById(R.id.iv_float_save);
        iv_float_close = mView.findViewById(R.id.iv_float_close);


        // Touches on the toolbar background drag the whole toolbar window through mParams.
        mView.setOnTouchListener(mOnTouchListener);
        mWindowManager = FloatingManager.getInstance(mContext);
        mWindowManager2 = FloatingManager.getInstance(mContext);



        // Play, stop and close go to onClick, which turns each press into a command Intent for
        // AutoService.
        iv_float_play.setOnClickListener(this);
        iv_float_stop.setOnClickListener(this);
        iv_float_add_point.setOnClickListener(this);
        iv_float_close.setOnClickListener(this);



        // Setting a second listener replaces the one set to this just above, so add-point clicks
        // reach only this handler.
        iv_float_add_point.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // During a run the press is ignored without feedback, so markers cannot be added
                // while the service plays the list.
                if (!"play".equals(mCurState)) {
                    // Flag 0 ignores the coordinates and centres the new tap marker on half the
                    // screen width and a quarter of its height. Wait and press duration come from
                    // the app settings.
                    showTargetPoint(0, 0, 0);
                    TrackManager.track(ConstTracker.function_autotest_toolsbar_add_point, ConstTracker.tracker_Open);

                }
            }
        });

        iv_float_add_swipe.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!"play".equals(mCurState)) {
                    // Flag 0 ignores all four coordinates. It places a default right-to-left
                    // stroke: start at three quarters of the width, end at one quarter, both at
                    // the screen height divided by 3.2.
                    showTargetSwipe(0, 0, 0, 0, 0);
                    TrackManager.track(ConstTracker.function_autotest_toolsbar_add_swipe, ConstTracker.tracker_Open);

                }
            }
        });

        iv_float_add_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!"play".equals(mCurState)) {
                    // Opens a centred menu of the other eight step types; each option there adds
                    // its own marker kind.
                    showAddMoreMenu();
                }
            }
        });

        iv_float_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!"play".equals(mCurState)) {
                    // Only the last step is removed. That keeps the numbers drawn on the remaining
                    // markers equal to list position plus one, which the tap marker listener uses
                    // to find its step. Removing from the end also leaves every other index valid.
                    if (targetInfos.size() > 0) {
                        // A swipe step owns two windows, start and end, and every other type owns
                        // one target view. For a type outside these ten strings, the list entry is
                        // still removed but no window is removed.
                        if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_tap")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
                        } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_swipe")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getStartViewSwipe());
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getEndViewSwipe());
                        } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_longpress")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
                        } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_doubleclick")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
                        } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_back")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
                        } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_home")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
                        } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_recent")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
                        } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_notification")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
                        } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_assert")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
                        } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_input")) {
                            mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
                        }

                        targetInfos.remove(targetInfos.size() - 1);
                        TrackManager.track(ConstTracker.function_autotest_toolsbar_delete, ConstTracker.tracker_Open);

                    }
                }
            }
        });

        //保存按钮操作
        iv_float_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!"play".equals(mCurState)) {
                    // An empty script cannot be saved; the no-target notice is shown instead, and
                    // the gate below is not consulted.
                    if (targetInfos.size() != 0) {
                        TrackManager.track(ConstTracker.function_autotest_toolsbar_save, ConstTracker.tracker_Open);
                        // Save gate. A level_ava of 0, or any value other than 1 or 2, always
                        // allows the save. Level 1 allows it while the stored counter under
                        // my_key0004 is below 15, and level 2 while that counter is below 5.
                        int level_ad = Utils.get_ad_level(context);
                        int level_ava=Utils.get_ava_level(context);
                        boolean avaAdd = false;
                        if (level_ava==0){
                            avaAdd=true;
                        }else if (level_ava==1){
                          // The counter is read from the isGooglePoint preferences and cast to
                          // int, so it must be stored as an int. The same key is later passed to
                          // ToolsServer.addUseCount after a permitted save.
                          int num =(int) PerfXML.getPref(context, "isGooglePoint", "my_key0004", 0);
                          if (num<15){
                              avaAdd=true;
                          }
                        }else if (level_ava==2){
                            int num =(int) PerfXML.getPref(context, "isGooglePoint", "my_key0004", 0);
                            if (num<5){
                                avaAdd=true;
                            }
                        }else {
                            avaAdd=true;
                        }
                        // The block needs both a failed level check and a non-zero level_ad.
                        // Example: level_ava 1 with counter 15 and level_ad 2 shows the dialog
                        // with code 401. The same case with level_ad 0 goes straight to the naming
                        // dialog.
                        if ((!avaAdd) && level_ad !=0) {
                            String message = "";
                            // Two wordings of the same notice, chosen by whether ifAllowAd reports
                            // 1.
                            if (ifAllowAd.getValue(mContext) != 1) {
                                message = mContext.getString(R.string.dialog_message_save_toolsbar_vip_noShowAd_str);
                            } else {
                                message = mContext.getString(R.string.dialog_message_save_toolsbar_vip_str);
                            }
                            // "401" travels to LoadPayOrCheckin if the user presses confirm, so
                            // the next screen can tell the request came from save.
                            showErrorDialogProbation(message, "401");
                        } else {
                            // Only the naming dialog opens here; the database is written when that
                            // dialog is confirmed. The use is counted now, so it is counted even
                            // if the naming dialog is cancelled.
                            showDailogInSave();
                            ToolsServer.addUseCount(ViewFloating.this.getContext(), "my_key0004");
                        }
                    } else {
                        showErrorDialogNoTaget(mContext.getString(R.string.no_target_save_tv));
                    }
                }
            }
        });
        //最后一个步骤的设置
        iv_float_settings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!"play".equals(mCurState)) {
                    // Settings always target the newest step, the one at size minus one; older
                    // steps are reached by tapping their markers.
                    if (targetInfos.size() != 0) {
                        int index = targetInfos.size() - 1;
                        String type = targetInfos.get(index).getType();
                        // Every type string used by the show* and load* methods has a matching
                        // dialog here. A type outside them opens nothing.
                        if (type.equals("type_tap")) {
                            showSettingTapMenu(index);
                        } else if (type.equals("type_longpress")) {
                            showSettingLongPressMenu(index);
                        } else if (type.equals("type_doubleclick")) {
                            showSettingDoubleClickMenu(index);
                        } else if (type.equals("type_back")) {
                            showSettingBackMenu(index);
                        } else if (type.equals("type_home")) {
                            showSettingHomeMenu(index);
                        } else if (type.equals("type_recent")) {
                            showSettingRecentMenu(index);
                        } else if (type.equals("type_notification")) {
                            showSettingNotificationMenu(index);
                        } else if (type.equals("type_assert")) {
                            showSettingAssertMenu(index);
                        } else if (type.equals("type_swipe")) {
                            showSettingSwipeMenu(index);
                        } else if (type.equals("type_input")) {
                            showSettingInputMenu(index);
                        }
                    } else {
                        // Reuses the save button's no-target text.
                        showErrorDialogNoTaget(mContext.getString(R.string.no_target_save_tv));
                    }
                }
            }
        });
    }

    /**
     * Places the toolbar on screen at the left edge. After the next layout pass it records in
     * MyApplication whether the window actually attached.
     */
    public void show() {

        // A new params object is made on each call, so a second show() starts again from the
        // default position instead of where the toolbar was dragged.
        mParams = new WindowManager.LayoutParams();
        // Only horizontal gravity is given, so x = 5 is measured from the left edge of the screen.
        mParams.gravity = Gravity.LEFT;
        mParams.x = 5;
        mParams.y = 0;

        // From Android 8.0, apps must use TYPE_APPLICATION_OVERLAY to draw over other apps;
        // TYPE_SYSTEM_ALERT is the older type. Either way the app needs the draw-over-other-apps
        // permission, or adding the window fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // TRANSLUCENT keeps transparent parts of the toolbar layout see-through, unlike the
        // RGBA_8888 used for dialogs and markers.
        mParams.format = PixelFormat.TRANSLUCENT;

        // NOT_FOCUSABLE leaves key input and the keyboard with the app underneath. NOT_TOUCH_MODAL
        // passes touches outside the toolbar through to the windows below, so the user can keep
        // operating the target app while recording.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // WRAP_CONTENT sizes the window to the toolbar layout, keeping the area that catches
        // touches as small as the toolbar itself.
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The result of FloatingManager.addView is only logged; nothing here reacts to a failed
        // add.
        Logger.i(TAG, "result----" + mWindowManager.addView(mView, mParams));
        Logger.i(TAG, "mView result----" + mView.isShown());
        Logger.i(TAG, "mView result----2" + mView.isAttachedToWindow());
// Check if the View is attached
        mView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the next layout pass, when attachment has settled, so the flag stored
                // in MyApplication reflects whether the toolbar really reached the screen rather
                // than only that addView was called.
                if (mView.isAttachedToWindow()) {
                    MyApplication.get().setShownViewFloat(true);
                } else {
                    MyApplication.get().setShownViewFloat(false);
                }
                Logger.i(TAG, "mView result----3" + mView.isAttachedToWindow());
            }
        });
    }

    /**
     * Shows a centred menu of the eight step types besides tap and swipe. Each option adds its
     * marker with flag 0, closes the menu and sends one tracking event.
     */
    public void showAddMoreMenu() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_more_menu, null);
        LinearLayout ll_add_more_option_longpress = dialogView.findViewById(R.id.ll_add_more_option_longpress); // 长按
        LinearLayout ll_add_more_option_doubleclick = dialogView.findViewById(R.id.ll_add_more_option_doubleclick); // 双击
        LinearLayout ll_add_more_option_backkey = dialogView.findViewById(R.id.ll_add_more_option_backkey); //返回
        LinearLayout ll_add_more_option_homekey = dialogView.findViewById(R.id.ll_add_more_option_homekey); // home
        LinearLayout ll_add_more_option_recentkey = dialogView.findViewById(R.id.ll_add_more_option_recentkey); // 最近
        LinearLayout ll_add_more_option_notification = dialogView.findViewById(R.id.ll_add_more_option_notification); // 通知栏
        LinearLayout ll_add_more_option_assert = dialogView.findViewById(R.id.ll_add_more_option_assert); // 判定
        LinearLayout ll_add_more_option_input = dialogView.findViewById(R.id.ll_add_more_option_input); //输入
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);

        // A fresh params object per opening; the menu is centred with no offset.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // The menu keeps FLAG_NOT_FOCUSABLE because it has no text fields. The dialogs below that
        // hold EditText fields leave it out so the keyboard can appear.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Added through mWindowManager, so every way out, cancel or any option, removes it through
        // the same handle. An exit that skipped removeView would leave the menu on screen.
        mWindowManager.addView(dialogView, params);
        //取消按钮 - 取消弹窗
        tv_cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        //分别对应长按，双击，返回，home，recent，通知栏，判定，输入8个功能键
        ll_add_more_option_longpress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // 释放目标定位器到window中
                showTargetLongPress(0, 0, 0);
                // Each option follows the same order: add the marker, close the menu, then track.
                // The new step goes to the end of targetInfos and is labelled with the new list
                // size.
                mWindowManager.removeView(dialogView);
                TrackManager.track(ConstTracker.function_autotest_toolsbar_add_longpress, ConstTracker.tracker_Open);
            }
        });

        ll_add_more_option_doubleclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTargetDoubleClick(0, 0, 0);
                mWindowManager.removeView(dialogView);
                TrackManager.track(ConstTracker.function_autotest_toolsbar_add_doubleclick, ConstTracker.tracker_Open);
            }
        });
        ll_add_more_option_backkey.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back, home, recent, notification and assert markers placed with flag 0 put their
                // window's top-left corner, not its centre, on the default point. Tap, long-press,
                // double-click and input markers centre on that point.
                showTargetBack(0, 0, 0);
                mWindowManager.removeView(dialogView);
                TrackManager.track(ConstTracker.function_autotest_toolsbar_add_backkey, ConstTracker.tracker_Open);
            }
        });
        ll_add_more_option_homekey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTargetHome(0, 0, 0);
                mWindowManager.removeView(dialogView);
                TrackManager.track(ConstTracker.function_autotest_toolsbar_add_homekey, ConstTracker.tracker_Open);
            }
        });
        ll_add_more_option_recentkey.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                showTargetRecent(0, 0, 0);
                mWindowManager.removeView(dialogView);
                TrackManager.track(ConstTracker.function_autotest_toolsbar_add_recentkey, ConstTracker.tracker_Open);

            }
        });
        ll_add_more_option_notification.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showTargetNotification(0, 0, 0);
                mWindowManager.removeView(dialogView);
                TrackManager.track(ConstTracker.function_autotest_toolsbar_add_notification, ConstTracker.tracker_Open);
            }
        });
        ll_add_more_option_assert.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showTargetAssert(0, 0, 0);
                mWindowManager.removeView(dialogView);
                TrackManager.track(ConstTracker.function_autotest_toolsbar_add_assert, ConstTracker.tracker_Open);
            }
        });
        ll_add_more_option_input.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // An input step starts with the default input text resource; the input dialog
                // changes it.
                showTargetInput(0, 0, 0);
                mWindowManager.removeView(dialogView);
                TrackManager.track(ConstTracker.function_autotest_toolsbar_add_input, ConstTracker.tracker_Open);
            }
        });
    }

    /**
     * Edits the repeat count of one saved script: the datasave row matching both name and
     * historyId in the set file at db_path. It reads the current value into the field, and on
     * confirm writes the new count to that row only.
     */
    public void showDialogLoopSettingCase(String db_path, String name, String historyId) { //loop循环设置弹窗
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_loop_case_setting, null);
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn); //确定按钮组件
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn); // 取消按钮
        EditText loop_time_et = dialogView.findViewById(R.id.loop_time_et); //次数输入框
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE is left out so the count field can take focus and bring up the
        // keyboard.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is shown before the database is read. If the read fails, the field keeps its
        // layout default and the dialog still works.
        mWindowManager.addView(dialogView, params);
        // The database is opened before the try, so only errors from the query and reading are
        // caught and printed.
        SQLiteDatabase myDB = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        try {
            Cursor cursor = myDB.query("datasave", null, "name=? and id=?", new String[]{name, historyId}, null, null, null);
            // Only the first matching row is used. With no match the field keeps its layout
            // default.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                int timerT = cursor.getInt(cursor.getColumnIndexOrThrow("looptimer"));
                //未设置次数时显示为1
                if (timerT == 0){
                    timerT = 1;
                }
                loop_time_et.setText(String.valueOf(timerT));
            }
            cursor.close();  //termiate查询，释放资源
            if (myDB != null) {
                myDB.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancel discards anything typed; nothing is written.
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });

        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field stands for 1, the same value shown when the stored count is 0, so
                // an empty field never writes 0. Typed text goes to parseInt as it stands.
                String loop_time_str = loop_time_et.getText().toString();
                int loop_time;
                //如果编辑框中没有写次数，自动默认置为1
                if (!TextUtils.isEmpty(loop_time_et.getText().toString())){
                    loop_time = Integer.parseInt(loop_time_str);
                }else {
                    loop_time = 1;
                }

                try {
                    // A new helper is built for the same file on each confirm. The read-only
                    // handle opened and closed next is not the one used for the update.
                    DatabaseHelper helper = new DatabaseHelper(mContext, db_path);
                    SQLiteDatabase database = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    database.close();

                    SQLiteDatabase db = helper.getWritableDatabase();
                    // Setting the rollback journal to DELETE makes SQLite remove its -journal file
                    // at the end of each transaction and not use -wal or -shm files. That keeps
                    // the set folder down to plain .db files, which the set picker lists. The
                    // returned mode string is not used.
                    String journalMode = DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);
                    ContentValues cv = new ContentValues();
                    cv.put("looptimer", loop_time);
                    // Only the row with this name and id changes. If none matches, update returns
                    // 0 and nothing is written, with no error.
                    db.update("datasave", cv, "name=? and id=?", new String[]{name, historyId});
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog closes whether or not the write succeeded, since any exception was
                // already caught above.
                mWindowManager.removeView(dialogView);

            }
        });
    }
    /**
     * Edits the loop settings of a whole set, stored in its dataloop table: looptype 1 means
     * endless, 3 means a fixed count, and looptimer holds the count. The per-script counts in
     * datasave are edited by showDialogLoopSettingCase.
     */
    public void showDialogLoopSetting(String db_path) { //loop循环设置弹窗
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_loop_setting, null);
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn); //确定按钮组件
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn); // 取消按钮
        CheckBox cb_loop_infinite = dialogView.findViewById(R.id.cb_loop_infinite); // 设为无限循环
        CheckBox cb_loop_time = dialogView.findViewById(R.id.cb_loop_time); // 设为次数循环
        EditText loop_time_et = dialogView.findViewById(R.id.loop_time_et); //次数输入框
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);

        // The two boxes act as radio buttons. A click clears both and then checks the clicked one,
        // so clicking an already checked box leaves it checked instead of toggling it off.
        cb_loop_infinite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_loop_infinite.setChecked(false);
                cb_loop_time.setChecked(false);
                cb_loop_infinite.setChecked(true);

            }
        });
        cb_loop_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_loop_infinite.setChecked(false);
                cb_loop_time.setChecked(false);
                cb_loop_time.setChecked(true);
            }
        });
        // Same read pattern as the per-script dialog, but against the set-wide dataloop table,
        // with no filter.
        SQLiteDatabase myDB = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        try {
            Cursor cursor = myDB.query("dataloop", null, null, null, null, null, null);

            if (cursor.getCount() != 0) {

                cursor.moveToFirst();
                // Only the first row is read. looptype 1 checks the endless box and 3 the count
                // box; any other value leaves both unchecked, while the count field still shows
                // looptimer.
                int loop_timer = cursor.getInt(cursor.getColumnIndexOrThrow("looptimer"));
                int loop_type = cursor.getInt(cursor.getColumnIndexOrThrow("looptype"));
                Logger.i(TAG,"loop_timer=="+loop_timer);
                Logger.i(TAG,"loop_type==="+loop_type);
                //判定已保存的循环模式，选中对应loop模式按钮
                if (loop_type == 1){
                    cb_loop_infinite.setChecked(true);
                }else if (loop_type == 3){
                    cb_loop_time.setChecked(true);
                }
                //设定循环次数框内容
                loop_time_et.setText(String.valueOf(loop_timer));
            }

            cursor.close();  //termiate查询，释放资源
            if (myDB != null) {
                myDB.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancel leaves dataloop untouched.
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });

        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty count means 20 here, while the per-script dialog uses 1.
                String loop_time_str = loop_time_et.getText().toString();
                int loop_time;
                //如果编辑框中没有写次数，自动默认置为20
                if (!TextUtils.isEmpty(loop_time_et.getText().toString())){
                loop_time = Integer.parseInt(loop_time_str);
                }else {
                    loop_time = 20;
                }
                int loop_t;
                // Mapping: endless checked gives 1, count checked gives 3, and neither checked
                // also gives 1. Example: count box checked with 5 typed writes looptype 3,
                // looptimer 5; endless checked with an empty field writes looptype 1, looptimer
                // 20.
                if (cb_loop_infinite.isChecked()){
                    loop_t = 1;
                }else if (cb_loop_time.isChecked()){
                    loop_t = 3;
                }else {
                    loop_t = 1;
                }
                //用UPDATE，往dataloop写入timer
                try {
                    // Same helper and journal-mode sequence as the per-script dialog.
                    DatabaseHelper helper = new DatabaseHelper(mContext, db_path);
                    SQLiteDatabase database = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    database.close();

                    SQLiteDatabase db = helper.getWritableDatabase();
                    String journalMode = DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);
                    Cursor cursor = db.query("dataloop", null, null, null, null, null, null);
                    cursor.moveToFirst();
                    ContentValues cv = new ContentValues();
                    cv.put("looptype", loop_t);
                    cv.put("looptimer", loop_time);
                    // A null where clause updates every row of dataloop. On an empty table nothing
                    // is written, because this is an update, not an insert; the row itself is
                    // created by the first save into the set.
                    db.update("dataloop", cv, null, null);
                    cursor.close();
                    if (db != null) {
                        db.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /**
     * Notice shown when save or play is blocked, with three ways out. The neutral button opens the
     * ad request page, confirm opens the pay-or-check-in flow with from_load as its source code
     * (401 from save, 402 from play), and cancel only closes the notice.
     */
    public void showErrorDialogProbation(String st, final String from_load) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_probation_error, null);
        TextView tv_strinfo_str = dialogView.findViewById(R.id.tv_strinfo); //内容
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn); //取消
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn); //打赏签到
        TextView tv_freeunlock = dialogView.findViewById(R.id.tv_freeunlock_btn); //广告领福利
        // The neutral button's label comes from Utils.StrNeutralButton, not from the layout.
        tv_freeunlock.setText(Utils.StrNeutralButton());
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        tv_strinfo_str.setText(st);
        tv_freeunlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notice closes as soon as the ad page is asked to load; it does not wait for
                // the ad to finish.
                ShowAdRequestPage.load(mContext);
                mWindowManager.removeView(dialogView);
            }
        });
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });

        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // from_load is passed through unchanged, so the pay-or-check-in flow sees which
                // action was blocked.
                LoadPayOrCheckin.load(mContext, from_load);
                mWindowManager.removeView(dialogView);
            }
        });
        // Written each time the notice is shown, before any button is pressed, so it marks that
        // the notice appeared even if the user only cancels.
        PerfXML.putPref(getContext(), "isGooglePoint", "key_shown_vip_bar",1);

    }

    /**
     * Single-button notice with the given text. Save, settings and play use it when there are no
     * steps.
     */
    public void showErrorDialogNoTaget(String st) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_target_error, null);
        TextView tv_strinfo = dialogView.findViewById(R.id.tv_strinfo);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        tv_strinfo.setText(st);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });

    }

    /**
     * Asks for a set name and a script name, then adds the current steps as one row to that set's
     * database file. The set name can be typed or filled from a picker that lists existing set
     * files, newest first.
     */
    public void showDailogInSave() {  //save按钮操作，弹窗钮
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_save, null);
        EditText name_script_set_et = dialogView.findViewById(R.id.name_script_set_et); // 脚本集名输入
        EditText name_script_et = dialogView.findViewById(R.id.name_script_et); //脚本名输入
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView select_script_set = dialogView.findViewById(R.id.select_script_set);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The naming dialog is added first. The set picker opened from it is a second overlay
        // window on top, and each of the two is removed separately.
        mWindowManager.addView(dialogView, params);

        //选择脚本集文件夹按钮，弹出脚本库列表
        select_script_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set picker: lists the .db files in the set folder and copies the chosen name
                // back into the set-name field of the naming dialog.
                View dialogView2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_select_set, null);
                TextView tv_confirm_btn = dialogView2.findViewById(R.id.tv_confirm_btn);
                TextView tv_cancel_btn = dialogView2.findViewById(R.id.tv_cancel_btn);
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.CENTER;
                params.x = 0;
                params.y = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                params.format = PixelFormat.RGBA_8888;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mWindowManager.addView(dialogView2, params);
                tv_cancel_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling the picker keeps whatever set name is already in the field.
                        mWindowManager.removeView(dialogView2);
                    }
                });
                //初始化名字样返回值-in case of unclicked
                nameEt = null;
                //列出脚本库清单
                //1.初始化listview
                ListView selectset_list = dialogView2.findViewById(R.id.select_set_List);
                // Final so the item-click and confirm handlers below can read the same row list.
                final List<ItemBean> data = new ArrayList<>();

                //2.判定选择集合
                String pathDB = mContext.getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator;
                // Each file directly in the dBholderAutoTest folder under the app's files
                // directory is one set. Its name without the extension is the set name.
                File setFolder = new File(pathDB);

                //2.1.清除无用数据库文件
                File[] checkTmpArr = setFolder.listFiles();
                // Needs the folder to exist, because listFiles returns null when it does not; a
                // first save creates it through DatabaseHelper.
                for (int i = 0; i < checkTmpArr.length; i++) {
                    File f = checkTmpArr[i];
                    String filename = f.getName();
                    // The extension is the text after the last dot, lower-cased. For
                    // "game.db-journal" it is "db-journal", which matches and is deleted. For
                    // "game.db" it is "db", which matches none of the three and is kept.
                    String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
                    //删除数据库的临时文件
                    if (extension.contains("db-journal") || extension.contains("db-wal") || extension.contains("db-shm")) {
                        f.delete();
                    }
                }
                //2.2.文件列表
                File[] fileArr_new = setFolder.listFiles();
                final String[] nameArr = new String[fileArr_new.length]; //返回数据库名
                final String[] pathArr = new String[fileArr_new.length]; //返回数据库地址
                String[] countJson = new String[fileArr_new.length]; //用例数量的存储
                // Sorted oldest first by last-modified time; the fill loop then runs from the end,
                // so the newest set becomes the first row. Example: a.db modified at time 1 and
                // b.db at time 2 sort to [a, b] and are listed as b, then a.
                Arrays.sort(fileArr_new, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Comparing the sign of the long difference avoids the overflow that
                        // casting a large millisecond difference to int could cause.
                        long diff = f1.lastModified() - f2.lastModified();
                        if (diff > 0)
                            return 1;
                        else if (diff == 0)
                            return 0;
                        else
                            return -1;
                    }
                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }
                });
                // Walks the sorted array backwards, so rows are appended newest first while the
                // parallel arrays keep the sorted order.
                for (int i = fileArr_new.length - 1; i > -1; i--) {
                    String filename = fileArr_new[i].getName();
                    // The display name is the filename up to its last dot, so "game.db" shows as
                    // "game", the same form the save handler expects before it appends ".db".
                    nameArr[i] = filename.substring(0, filename.lastIndexOf("."));
                    pathArr[i] = fileArr_new[i].getPath();
                    // Every row gets the same count label; the file is not opened to count its
                    // scripts.
                    countJson[i] = "5 cases";
                    data.add(new ItemBean(nameArr[i], fileArr_new[i].getPath(), countJson[i], false,false));
                }
                Logger.i(TAG,"ddddd"+data.size());
                //3.传递list给这个adapter
                final MyAdapterSelectSet myAdapterSelectSet = new MyAdapterSelectSet(mContext, data);
                //4.设置adpter给itemslistview
                selectset_list.setAdapter(myAdapterSelectSet);
                //5.重新刷新slistview
                myAdapterSelectSet.notifyDataSetChanged();
                //6.点击条目时记录选中位置并刷新
                selectset_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter keeps the chosen position to highlight it, and the refresh
                        // redraws the rows so only that one appears selected.
                        myAdapterSelectSet.setSelectPosition(position);
                        myAdapterSelectSet.notifyDataSetChanged();
                        //记下选中的脚本集名
                        nameEt = data.get(position).getMsg();
                    }
                });

                //确定按钮
                tv_confirm_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the clicked set if there is one. With no click it takes the first
                        // row, the most recently modified set. With an empty folder it leaves the
                        // field as typed.
                        if (nameEt != null) {
                            name_script_set_et.setText(nameEt);
                        } else if (data.size() > 0) {
                            name_script_set_et.setText(data.get(0).getMsg());
                        }
                        // The picker closes on confirm in every case, whether or not a name was
                        // filled in.
                        mWindowManager.removeView(dialogView2);
                    }
                });
            }
        });

        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel discards both names and writes nothing.
                mWindowManager.removeView(dialogView);
            }
        });
        //确定按钮，保存及对话
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // While playing, or with no steps, nothing is saved, but the dialog still closes
                // at the end.
                if (!"play".equals(mCurState)) {
                    if (targetInfos.size() > 0) {
                        // DataJson turns the whole step list, in order, into one JSON array
                        // string, stored in a single column.
                        String json = new DataJson(targetInfos, mContext).getJsonArray().toString();
                        Logger.i(TAG, "json---" + json);
                        //命名存储
                        String scriptName = name_script_set_et.getText().toString();
                        // An empty set name falls back to the default name resource, and ".db" is
                        // then added, so a set typed as "game" is written to "game.db" in the set
                        // folder.
                        if (scriptName.isEmpty()) scriptName = mContext.getString(R.string.script_set_name_default);

                        scriptName = scriptName.concat(".db");
                        String pathDB = mContext.getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator;
                        // Opening through the helper creates the file if it does not exist, so a
                        // new set name makes a new set.
                        helper = new DatabaseHelper(mContext, pathDB + scriptName);
                        db = helper.getWritableDatabase();
                        // Same journal-mode switch as in the loop dialogs, so a save leaves no
                        // -journal, -wal or -shm file beside the set.
                        String journalMode = DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

                        // scriptName is reused. From here on it holds the script's own name,
                        // stored in the name column of the new row, with its own default when
                        // empty.
                        scriptName = name_script_et.getText().toString();
                        if (scriptName.isEmpty()) {
                            scriptName = mContext.getString(R.string.script_name_default);
                        }

                        // One row per saved script: the JSON steps, the script name, and a
                        // per-script loop of one counted run, looptype 3 with looptimer 1.
                        ContentValues cv = new ContentValues();
                        cv.put("data", json);
                        cv.put("name", scriptName);
                        cv.put("looptype", 3);
                        cv.put("looptimer", 1);

                        //往databases中insert
                        db.insert("datasave", null, cv);
                        Cursor cursor;
                        try {
                            // The set-wide dataloop row is created only by the first save into a
                            // set. Later saves only read and log the existing values.
                            cursor = db.query("dataloop", null, null, null, null, null, null);
                            if (cursor.getCount() != 0) {
                                cursor.moveToFirst();
                                // Read as a string so a null looptimer can be seen and logged; the
                                // values are not changed here.
                                String loop_timer = cursor.getString(cursor.getColumnIndexOrThrow("looptimer"));
                                int loop_type = cursor.getInt(cursor.getColumnIndexOrThrow("looptype"));
                                if (loop_timer == null){
                                    Logger.i(TAG, "loop_timer==null");
                                }
                                Logger.i(TAG, "loop_type===" + loop_type);
                            } else {        //没有循环设置时按偏好写入默认值
                                // Defaults come from the app settings. The loop switch (default
                                // true) gives looptype 1 when on and 3 when off, and the count
                                // comes from the loop-time setting.
                                boolean if_loop = (boolean) PerfXML.getPref(ViewFloating.this.mContext, Const.mysetting, "xml_mysetting_loop_key", true);
                                int loop_type = 3; //设定数字型的保存依据
                                if (if_loop) {
                                    loop_type = 1;
                                }
                                // The initial 1 is replaced right away by the preference value,
                                // whose own default is 20.
                                int loop_time = 1;
                                loop_time = (int) PerfXML.getPref(ViewFloating.this.mContext, Const.mysetting, "xml_mysetting_loop_time_key", 20);

                                ContentValues cv2 = new ContentValues();
                                cv2.put("looptype", loop_type);

                                cv2.put("looptimer", loop_time);
                                // Inserted only when the table is empty, so each set holds a
                                // single dataloop row, the one the set loop dialog updates.
                                db.insert("dataloop", null, cv2);
                            }
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closed after the try, so the handle is closed even when the dataloop
                        // block threw.
                        db.close();

                    }
                }
                //退出外部
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Other *******************************************************************************/
    /*********** Other -  NotificationSettingMenu*****************************************************/
    public void showSettingNotificationMenu(final int indexf) {
        // Edits the wait of step indexf, a notification step. The title numbers the step from 1 so
        // it matches the label on its marker.
        TrackManager.track(ConstTracker.function_autotest_setting_notification, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_notification, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);

        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        // Index 0 shows as step 1, the same number drawn on the marker.
        tv_title.setText(mContext.getString(R.string.notification_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        // Filled with the stored value, so confirming without edits keeps it unchanged.
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalNotification()));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();
                // An emptied field stores 1000 rather than keeping the old value. Typed text goes
                // to parseInt as it stands.
                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalNotification(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalNotification(1000);
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Other -  RecentSettingMenu***********************************************************/
    public void showSettingRecentMenu(final int indexf) {
        // Same flow as the notification dialog, for a recent-apps step, using the recent interval
        // fields.
        TrackManager.track(ConstTracker.function_autotest_setting_recent, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_recent, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);

        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.recent_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalRecent()));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();
                // As in the other single-interval dialogs, an empty field stores 1000, not the
                // setting-based value the step was created with.
                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalRecent(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalRecent(1000);
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Other -  HomeSettingMenu***********************************************************/
    public void showSettingHomeMenu(final int indexf) {
        // Same flow for a home step, using the home interval fields.
        TrackManager.track(ConstTracker.function_autotest_setting_home, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_home, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);

        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.home_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalHome()));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();
                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalHome(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalHome(1000);
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Other -  BackSettingMenu***********************************************************/
    public void showSettingBackMenu(final int indexf) {
        // Same flow for a back step, using the back interval fields.
        TrackManager.track(ConstTracker.function_autotest_setting_back, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_back, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.back_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalBack()));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();
                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalBack(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalBack(1000);
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Other -  DoubleClickSettingMenu********************************************************/
    public void showSettingDoubleClickMenu(final int indexf) {
        // A double-click step stores only a wait; there is no duration field for it.
        TrackManager.track(ConstTracker.function_autotest_setting_doubleclick, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_doubleclick, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.doubleclick_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalDoubleClick()));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();
                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalDoubleClick(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalDoubleClick(1000);
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Other -  LongPressSettingMenu********************************************************/
    public void showSettingLongPressMenu(final int indexf) {
        // A long-press step has two values: the wait before the step and how long the press is
        // held. The title and both fields refer to step indexf.
        TrackManager.track(ConstTracker.function_autotest_setting_longpress, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_longpress, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);
        EditText longpress_during_et = dialogView.findViewById(R.id.longpress_during_et);
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.longpress_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalLongPress()));
        longpress_during_et.setText(String.valueOf(targetInfos.get(indexf).getDuringLongPress()));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();

                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalLongPress(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalLongPress(1000);
                }
                // The hold duration is read and stored separately from the wait; each falls back
                // to 1000 on its own when left empty.
                String longPress_during = longpress_during_et.getText().toString();
                if (!TextUtils.isEmpty(longPress_during)) {
                    targetInfos.get(indexf).setDuringLongPress(Integer.parseInt(longPress_during));
                } else {
                    targetInfos.get(indexf).setDuringLongPress(1000);
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Other - InputSettingMenu**********************************************************/
    public void showSettingInputMenu(final int indexf) {
        // Edits the wait and the typed text of an input step.
        TrackManager.track(ConstTracker.function_autotest_setting_input, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_input, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);
        EditText input_text_et = dialogView.findViewById(R.id.input_text_et);
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.input_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalInput()));
        input_text_et.setText(targetInfos.get(indexf).getInputText());
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();
                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalInput(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalInput(1000);
                }

                // Empty text becomes the default input string, so an input step never stores an
                // empty string.
                String text = input_text_et.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    targetInfos.get(indexf).setInputText(text);
                } else {
                    targetInfos.get(indexf).setInputText(mContext.getString(R.string.input_text_default_str));
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Other - AssertSettingMenu**********************************************************/
    public void showSettingAssertMenu(final int indexf) {
        // Edits an assert step: its wait, whether the check expects a match (true box) or no match
        // (false box), and the text and id to look for.
        TrackManager.track(ConstTracker.function_autotest_setting_assert, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_assert, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);

        EditText text_assert_et = dialogView.findViewById(R.id.text_assert_et);
        EditText id_assert_et = dialogView.findViewById(R.id.id_assert_et);
        CheckBox cb_assert_true = dialogView.findViewById(R.id.cb_assert_true); // Judgement by positive
        CheckBox cb_assert_false = dialogView.findViewById(R.id.cb_assert_false); // Judgement by negative

        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.assert_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalAssert()));
        String textAssert = targetInfos.get(indexf).getTextAssert();
        Logger.i(TAG, "===textAssert--" + textAssert);
        // Only non-empty stored values are put in the fields, so a null never reaches setText and
        // the layout hints stay visible.
        if (!TextUtils.isEmpty(textAssert)) {
            text_assert_et.setText(textAssert);
        }
        String idAssert = targetInfos.get(indexf).getIdAssert();
        if (!TextUtils.isEmpty(idAssert)) {
            id_assert_et.setText(idAssert);
        }
        // The boxes start as an exclusive pair that mirrors the stored flag.
        if (targetInfos.get(indexf).isAssertBoolean()) {
            cb_assert_false.setChecked(false);
            cb_assert_true.setChecked(true);
        } else {
            cb_assert_false.setChecked(true);
            cb_assert_true.setChecked(false);
        }
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView, params);
        // Clicks keep exactly one of the pair checked. Clicking the checked box leaves it checked.
        cb_assert_true.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_assert_true.setChecked(true);
                cb_assert_false.setChecked(false);
            }
        });
        cb_assert_false.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_assert_false.setChecked(true);
                cb_assert_true.setChecked(false);
            }
        });
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            //the logic for assert menu
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();
                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalAssert(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalAssert(1000);
                }
                // Because the click handlers keep one box checked, this single test decides the
                // stored flag.
                if (cb_assert_true.isChecked()) {
                    targetInfos.get(indexf).setAssertBoolean(true);
                } else {
                    targetInfos.get(indexf).setAssertBoolean(false);
                }
                // Empty text or id is stored as null, not as an empty string, so the steps keep
                // one form for "not set".
                String textAssert = text_assert_et.getText().toString();
                if (!TextUtils.isEmpty(textAssert)) {
                    targetInfos.get(indexf).setTextAssert(textAssert);
                } else {
                    targetInfos.get(indexf).setTextAssert(null);
                }
                String idAssert = id_assert_et.getText().toString();
                if (!TextUtils.isEmpty(idAssert)) {
                    targetInfos.get(indexf).setIdAssert(idAssert);
                } else {
                    targetInfos.get(indexf).setIdAssert(null);
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Touch - TapSettingMenu**********************************************************/
    public void showSettingTapMenu(final int indexf) {
        // A tap step stores a wait and a press duration. Empty fields fall back to 1000 and 10.
        TrackManager.track(ConstTracker.function_autotest_setting_tap, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_tap, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);
        EditText tap_during_et = dialogView.findViewById(R.id.tap_during_et);
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.click_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalTap()));
        tap_during_et.setText(String.valueOf(targetInfos.get(indexf).getDuringTap()));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView,params);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();
                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalTap(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalTap(1000);
                }
                // The tap press falls back to 10, far shorter than the 1000 used for long-press
                // holds.
                String tap_during = tap_during_et.getText().toString();
                if (!TextUtils.isEmpty(tap_during)) {
                    targetInfos.get(indexf).setDuringTap(Integer.parseInt(tap_during));
                } else {
                    targetInfos.get(indexf).setDuringTap(10);
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }

    /*********** Touch - SwipeSettingMenu**********************************************************/
    public void showSettingSwipeMenu(final int indexf) {
        // A swipe step stores a wait and a stroke duration. Clicking either end of a swipe, or the
        // settings button, opens this dialog.
        TrackManager.track(ConstTracker.function_autotest_setting_swipe, ConstTracker.tracker_Open);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settings_swipe, null);
        EditText interval_time_et = dialogView.findViewById(R.id.interval_time_et);
        EditText swipe_during_et = dialogView.findViewById(R.id.swipe_during_et);
        TextView tv_confirm_btn = dialogView.findViewById(R.id.tv_confirm_btn);
        TextView tv_cancel_btn = dialogView.findViewById(R.id.tv_cancel_btn);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.swipe_action_str) + "(" + mContext.getString(R.string.number_str) + (indexf + 1) + ")");
        interval_time_et.setText(String.valueOf(targetInfos.get(indexf).getIntervalSwipe()));
        swipe_during_et.setText(String.valueOf(targetInfos.get(indexf).getDuringSwipe()));
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(dialogView,params);
        tv_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeView(dialogView);
            }
        });
        tv_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval_time = interval_time_et.getText().toString();
                if (!TextUtils.isEmpty(interval_time)) {
                    targetInfos.get(indexf).setIntervalSwipe(Integer.parseInt(interval_time));
                } else {
                    targetInfos.get(indexf).setIntervalSwipe(1000);
                }
                // An empty duration falls back to 300, the same default the app settings give a
                // new swipe.
                String swipe_during = swipe_during_et.getText().toString();
                if (!TextUtils.isEmpty(swipe_during)) {
                    targetInfos.get(indexf).setDuringSwipe(Integer.parseInt(swipe_during));
                } else {
                    targetInfos.get(indexf).setDuringSwipe(300);
                }
                mWindowManager.removeView(dialogView);
            }
        });
    }
    /************************************************************************************************/
    /******* The loader functions of swipe & tap  ***************************************************************/

    public void loadRotateImages(int startX, int startY, int endX, int endY, ImageView startImage, ImageView endImage){
        //添加图片旋转效果
        if (startY == endY) {
            // Points both arrows along the stroke from given centre points. Horizontal case: start
            // left of end turns both 180 degrees; start right of end leaves the rotation
            // unchanged.
            if (startX < endX) {
                startImage.setRotation(180);
                endImage.setRotation(180);
            }
        }
        else if (startX == endX) {
            // Vertical case: upward gives 90 and downward 270. These match what rotation() would
            // return: atan2 of (positive, 0) is 90, and of (negative, 0) is -90, the same as 270.
            if (startY > endY) {
                startImage.setRotation(90);
                endImage.setRotation(90);
            }

            if (endY > startY) {
                startImage.setRotation(270);
                endImage.setRotation(270);
            }
        }
        else {
            // General case rounds rotation(). Example: start (100, 100), end (300, 200) gives
            // atan2(-100, -200), about -153.4 degrees, so both arrows turn -153.
            int rotateAngle = Math.round(rotation(startX, endX, startY, endY));
            startImage.setRotation(rotateAngle);
            endImage.setRotation(rotateAngle);
        }
    }
    //添加手势
    public void loadTargetSwipe(int interval, int during, int startX, int startY, int endX, int endY , int index) {
        // Rebuilds a swipe step from stored centre points and values. The two 50-unit marker
        // windows are centred on the points, labelled with index, added to the screen, and the
        // step is appended to targetInfos.
        View swipe_view = LayoutInflater.from(mContext).inflate(R.layout.view_float_swipe_start, null);
        View swipe_view_end = LayoutInflater.from(mContext).inflate(R.layout.view_float_swipe_end, null);
        ImageView swipe_iv_target = swipe_view.findViewById(R.id.target);
        ImageView swipe_iv_target_end = swipe_view_end.findViewById(R.id.target);
        TextView Indefswipe = swipe_view.findViewById(R.id.Indef);
        TextView Indefswipeend = swipe_view_end.findViewById(R.id.Indef);
        //添加图片到数组list
        ArrayList<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(swipe_iv_target);
        imageViewList.add(swipe_iv_target_end);
        //开辟自动运行的参数
        final WindowManager.LayoutParams params_swipe = new WindowManager.LayoutParams();
        final WindowManager.LayoutParams params_swipe_end = new WindowManager.LayoutParams();
        final targetInfo targetInfo = new targetInfo();
        // The step keeps its own views so delete, hide and the touchability toggles can find these
        // windows again later.
        targetInfo.setEndViewSwipe(swipe_view_end);
        targetInfo.setStartViewSwipe(swipe_view);
        targetInfo.setType("type_swipe");
        targetInfo.setIntervalSwipe(interval);
        targetInfo.setDuringSwipe(during);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_swipe.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params_swipe_end.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_swipe.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params_swipe_end.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_swipe.format = PixelFormat.RGBA_8888;
        // Markers are not focusable, so dragging one never takes key input from the app below.
        params_swipe.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_swipe.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_swipe.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params_swipe_end.format = PixelFormat.RGBA_8888;
        params_swipe_end.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_swipe_end.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_swipe_end.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //根据输入的中心坐标给swipe窗口位置
        int swipeCenter = Utils.Dp2Px(50) / 2;
        // With START|TOP gravity, x and y are the window's top-left, so subtracting half the
        // marker size centres it on the point. Example: if Dp2Px(50) is 150, swipeCenter is 75,
        // and a start at (540, 900) puts the window at (465, 825).
        params_swipe.gravity = Gravity.START | Gravity.TOP;
        params_swipe.x = startX - swipeCenter;//50正好是swipe点的大小
        params_swipe.y = startY - swipeCenter;
        targetInfo.setStartSwipe(params_swipe);
        params_swipe_end.gravity = Gravity.START | Gravity.TOP;
        params_swipe_end.x = endX - swipeCenter;//50正好是swipe点的大小
        params_swipe_end.y = endY - swipeCenter;
        targetInfo.setEndSwipe(params_swipe_end);
        // The label is the step number. Callers must pass list position plus one, because the
        // numbering of later show* steps and delete both rely on it.
        Indefswipe.setText(String.valueOf(index));
        Indefswipeend.setText(String.valueOf(index));
        //设置监听到number上面
        swipe_view.setOnTouchListener(mOnTouchListener_StartSwipe);
        swipe_view_end.setOnTouchListener(mOnTouchListener_EndSwipe);
        // Both windows go through mWindowManager2, the handle that delete and hide use to remove
        // them.
        mWindowManager2.addView(swipe_view, targetInfo.getStartSwipe());
        mWindowManager2.addView(swipe_view_end, targetInfo.getEndSwipe());
        //手工设置位置坐标(自动和swipe点中心一致)
        targetInfo.setLocationStart(new int[]{startX, startY});
        targetInfo.setLocationEnd(new int[]{endX, endY});
        // Appended at the end, so the index passed in should equal the new list size.
        targetInfos.add(targetInfo);
        // The list object itself is handed to settingApp after each addition, as play does before
        // starting a run.
        settingApp.getInstance().setChoosenTargets(targetInfos);

        // The arrows are turned from the given centre points instead of from screen positions read
        // back from the windows.
        loadRotateImages(startX, startY, endX, endY, swipe_iv_target,swipe_iv_target_end);

    }


    //添加手势
    public void showTargetSwipe(int startX, int startY, int endX, int endY, int flag) {

        // Adds a new swipe step from the toolbar. Wait and stroke duration come from the app
        // settings, with defaults 1000 and 300.
        View swipe_view = LayoutInflater.from(mContext).inflate(R.layout.view_float_swipe_start, null);
        View swipe_view_end = LayoutInflater.from(mContext).inflate(R.layout.view_float_swipe_end, null);
        ImageView swipe_iv_target = swipe_view.findViewById(R.id.target);
        ImageView swipe_iv_target_end = swipe_view_end.findViewById(R.id.target);
        TextView Indefswipe = swipe_view.findViewById(R.id.Indef);
        TextView Indefswipeend = swipe_view_end.findViewById(R.id.Indef);
        //添加图片到数组list
        ArrayList<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(swipe_iv_target);
        imageViewList.add(swipe_iv_target_end);
        //开辟自动运行的参数
        final WindowManager.LayoutParams params_swipe = new WindowManager.LayoutParams();
        final WindowManager.LayoutParams params_swipe_end = new WindowManager.LayoutParams();
        final targetInfo targetInfo = new targetInfo();
        targetInfo.setEndViewSwipe(swipe_view_end);
        targetInfo.setStartViewSwipe(swipe_view);
        targetInfo.setType("type_swipe");

        // The preference values are cast to Integer, so those settings must be stored as ints.
        targetInfo.setIntervalSwipe((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));
        targetInfo.setDuringSwipe((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_swipe_during_key", 300));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_swipe.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params_swipe_end.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_swipe.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params_swipe_end.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_swipe.format = PixelFormat.RGBA_8888;
        params_swipe.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_swipe.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_swipe.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params_swipe_end.format = PixelFormat.RGBA_8888;
        params_swipe_end.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_swipe_end.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_swipe_end.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Default layout for flag 0: width is a quarter of the screen width and height is the
        // screen height over 3.2. Example: a 1080x2340 screen gives width 270 and height 731, so
        // the start centre is (810, 731) and the end centre (270, 731), a right-to-left stroke.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 4;
        int height = (int) (dm.heightPixels / 3.2);
        // Flag 1 uses the four values as window top-left corners, not centres, and sets no stored
        // start or end point. Any flag other than 0 or 1 leaves both windows at x and y 0 with no
        // gravity.
        if (flag == 1) {
            //根据输入的值参数给swipe窗口位置
            params_swipe.gravity = Gravity.START | Gravity.TOP;
            params_swipe.x = startX;
            params_swipe.y = startY;
            targetInfo.setStartSwipe(params_swipe);
            params_swipe_end.gravity = Gravity.START | Gravity.TOP;
            params_swipe_end.x = endX;
            params_swipe_end.y = endY;
            targetInfo.setEndSwipe(params_swipe_end);
        } else if (flag == 0) {
            int r = Utils.Dp2Px(50) / 2;//50正好是swipe点的大小
            params_swipe.gravity = Gravity.START | Gravity.TOP;
            params_swipe.x = width * 3 - r;
            params_swipe.y = height - r;

            targetInfo.setStartSwipe(params_swipe);
            params_swipe_end.gravity = Gravity.START | Gravity.TOP;
            params_swipe_end.x = width - r;
            params_swipe_end.y = height - r;

            targetInfo.setEndSwipe(params_swipe_end);
        }


        // The label is size plus one, the position this step is about to take, counted from 1.
        if (targetInfos.isEmpty()) {
            Indefswipe.setText("1");
            Indefswipeend.setText("1");

        } else {
            Indefswipe.setText(String.valueOf(targetInfos.size() + 1));
            Indefswipeend.setText(String.valueOf(targetInfos.size() + 1));
        }
        //设置监听到number上面
        swipe_view.setOnTouchListener(mOnTouchListener_StartSwipe);
        swipe_view_end.setOnTouchListener(mOnTouchListener_EndSwipe);
        mWindowManager2.addView(swipe_view, targetInfo.getStartSwipe());
        mWindowManager2.addView(swipe_view_end, targetInfo.getEndSwipe());
        //手工设置位置坐标(自动和swipe点中心一致)
        if (flag == 0) {
            // The stored points are the marker centres, before the r offset, the same form the
            // drag listeners store.
            targetInfo.setLocationStart(new int[]{width * 3, height});
            targetInfo.setLocationEnd(new int[]{width, height});
        }
        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);

        // The new step is last, so its index is size minus one. rotateImages reads the windows'
        // on-screen positions to point the arrows.
        int indexAdd = targetInfos.size() - 1;
        rotateImages(indexAdd);
    }

    //loadTarget_tap
    public void loadTargetPoint(int interval, int during, int x, int y, int index) {
        // Rebuilds a tap step from a stored centre point, its timings and a label number. The
        // 40-unit marker window is centred on the point.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_tap");
        targetInfo.setIntervalTap(interval);
        targetInfo.setDuringTap(during);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        int r = Utils.Dp2Px(40) / 2;
        // Replaces the CENTER gravity set above. With START|TOP, x and y are the window's
        // top-left, so the point is shifted up and left by r.
        params_tap.gravity = Gravity.START | Gravity.TOP;
        params_tap.x = x - r;//图标圈左上角x坐标
        params_tap.y = y - r;
        // Must equal list position plus one, because the tap listener parses this label to find
        // the step.
        tap_Indef.setText(String.valueOf(index));
        targetInfo.setTapParam(params_tap);
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        // The result of addView is only logged; the step is appended to the list whatever it
        // returns.
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        targetInfo.setLocationTarget(new int[]{x, y});

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }


    //showTarget_tap
    public void showTargetPoint(int startX, int startY, int flag) {
        // Adds a new tap step from the toolbar. Wait and press duration come from the app
        // settings, with defaults 1000 and 10.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_tap");

        targetInfo.setIntervalTap((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));
        targetInfo.setDuringTap((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_tap_during_key", 10));

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // Default centre for flag 0: half the screen width and a quarter of its height. Example:
        // 1080x2340 gives (540, 585), and the window's top-left is placed r above and to the left
        // of it.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 4;
        // Flag 1 uses startX and startY as the window's top-left directly, with no centring.
        if (flag == 1) {
            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = startX;//图标圈左上角x坐标
            params_tap.y = startY;
        } else if (flag == 0) {
            int r = Utils.Dp2Px(40) / 2;
            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = width - r;//图标圈左上角x坐标
            params_tap.y = height - r;
            Logger.i(TAG, "screenWidth=====" + width);
            Logger.i(TAG, "screenHeight=====" + height);
        }


        // Both branches store the same params. An empty list gives "1", which is also size plus
        // one, so the label is always the step's position counted from 1.
        if (targetInfos.size() == 0) {
            tap_Indef.setText("1");
            targetInfo.setTapParam(params_tap);
        } else {
            tap_Indef.setText(String.valueOf(targetInfos.size() + 1));
            targetInfo.setTapParam(params_tap);
        }
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        if (flag == 1) {
            // Flag 1 stores the window's on-screen top-left as read right after adding it. Flag 0
            // stores the centre point computed above.
            int[] loc = new int[2];
            tap_view.getLocationOnScreen(loc);
            Logger.i(TAG, "loc[0]==" + loc[0]);
            Logger.i(TAG, "loc[1]==" + loc[1]);
            targetInfo.setLocationTarget(loc);
        } else if (flag == 0) {
            int[] loc = new int[2];
            loc[0] = width;
            loc[1] = height;
            targetInfo.setLocationTarget(loc);
            Logger.i(TAG, "loc[0]=====" + loc[0]);
            Logger.i(TAG, "loc[1]=====" + loc[1]);
        }


        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //loadTargetLongPress
    public void loadTargetLongPress(int interval, int during, int x, int y, int index) {
        // Same placement as loadTargetPoint, for a long-press step with its own layout and hold
        // duration.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_longpress, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_longpress");
        targetInfo.setIntervalLongPress(interval);
        targetInfo.setDuringLongPress(during);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        int r = Utils.Dp2Px(40) / 2;
        params_tap.gravity = Gravity.START | Gravity.TOP;
        params_tap.x = x - r;//图标圈左上角x坐标
        params_tap.y = y - r;
        tap_Indef.setText(String.valueOf(index));
        targetInfo.setTapParam(params_tap);
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        targetInfo.setLocationTarget(new int[]{x, y});

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //showTargetLongPress
    public void showTargetLongPress(int x, int y, int flag) {
        // Adds a new long-press step. Wait and hold come from the app settings (defaults 1000 and
        // 1000), and placement follows showTargetPoint.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_longpress, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_longpress");
        targetInfo.setIntervalLongPress((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));
        targetInfo.setDuringLongPress((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_longpress_during_key", 1000));

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 4;
        if (flag == 1) {
            // LEFT|TOP here and START|TOP elsewhere place the window the same way in left-to-right
            // layouts.
            params_tap.gravity = Gravity.LEFT | Gravity.TOP;
            params_tap.x = x;//图标圈左上角x坐标
            params_tap.y = y;
        } else if (flag == 0) {
            int r = Utils.Dp2Px(40) / 2;
            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = width - r;//图标圈左上角x坐标
            params_tap.y = height - r;
        }

        if (targetInfos.size() == 0) {
            tap_Indef.setText("1");
            targetInfo.setTapParam(params_tap);
        } else {
            tap_Indef.setText(String.valueOf(targetInfos.size() + 1));
            targetInfo.setTapParam(params_tap);
        }
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        if (flag == 1) {
            int[] loc = new int[2];
            tap_view.getLocationOnScreen(loc);
            Logger.i(TAG, "loc[0]==" + loc[0]);
            Logger.i(TAG, "loc[1]==" + loc[1]);
            targetInfo.setLocationTarget(loc);
        } else if (flag == 0) {
            int[] loc = new int[2];
            loc[0] = width;
            loc[1] = height;
            targetInfo.setLocationTarget(loc);
        }

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //loadTargetDoubleClick
    public void loadTargetDoubleClick(int interval, int x, int y, int index) {
        // Rebuilds a double-click step, which stores only a wait; it is centred on its point like
        // a tap marker.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_doubleclick, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_doubleclick");
        targetInfo.setIntervalDoubleClick(interval);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        int r = Utils.Dp2Px(40) / 2;
        params_tap.gravity = Gravity.START | Gravity.TOP;
        params_tap.x = x - r;//图标圈左上角x坐标
        params_tap.y = y - r;
        tap_Indef.setText(String.valueOf(index));
        targetInfo.setTapParam(params_tap);
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        targetInfo.setLocationTarget(new int[]{x, y});

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //showTargetDoubleClick
    public void showTargetDoubleClick(int x, int y, int flag) {
        // Adds a new double-click step with the wait from the app settings; placement follows
        // showTargetPoint.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_doubleclick, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_doubleclick");
        targetInfo.setIntervalDoubleClick((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 4;
        if (flag == 1) {
            params_tap.gravity = Gravity.LEFT | Gravity.TOP;
            params_tap.x = x;//图标圈左上角x坐标
            params_tap.y = y;
        } else if (flag == 0) {
            int r = Utils.Dp2Px(40) / 2;
            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = width - r;//图标圈左上角x坐标
            params_tap.y = height - r;
            Logger.i(TAG, "screenWidth=====" + width);
            Logger.i(TAG, "screenHeight=====" + height);
        }

        if (targetInfos.size() == 0) {
            tap_Indef.setText("1");
            targetInfo.setTapParam(params_tap);
        } else {
            tap_Indef.setText(String.valueOf(targetInfos.size() + 1));
            targetInfo.setTapParam(params_tap);
        }
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        if (flag == 1) {
            int[] loc = new int[2];
            tap_view.getLocationOnScreen(loc);
            Logger.i(TAG, "loc[0]==" + loc[0]);
            Logger.i(TAG, "loc[1]==" + loc[1]);
            targetInfo.setLocationTarget(loc);
        } else if (flag == 0) {
            int[] loc = new int[2];
            loc[0] = width;
            loc[1] = height;
            targetInfo.setLocationTarget(loc);
            Logger.i(TAG, "loc[0]=====" + loc[0]);
            Logger.i(TAG, "loc[1]=====" + loc[1]);
        }

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //loadTargetBack
    public void loadTargetBack(int interval, int x, int y, int index) {
        // Rebuilds a back step. Unlike tap markers, x and y are the window's top-left with no
        // centring offset, and the same point is stored as the step's location.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_back, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_back");
        targetInfo.setIntervalBack(interval);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Top-left placement with no offset, as for home, recent, assert and notification markers.
        params_tap.gravity = Gravity.LEFT | Gravity.TOP;
        params_tap.x = x;//图标圈左上角x坐标
        params_tap.y = y;
        tap_Indef.setText(String.valueOf(index));
        targetInfo.setTapParam(params_tap);
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        targetInfo.setLocationTarget(new int[]{x, y});

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //showTargetBack
    public void showTargetBack(int x, int y, int flag) {
        // Adds a new back step with the wait from the app settings.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_back, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_back");
        targetInfo.setIntervalBack((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 4;

        if (flag == 1) {
            params_tap.gravity = Gravity.LEFT | Gravity.TOP;
            params_tap.x = x;//图标圈左上角x坐标
            params_tap.y = y;
        } else if (flag == 0) {
            // No r offset here. The window's top-left, not its centre, goes to (W/2, H/4), and
            // that same point is stored below.
            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = width;//图标圈左上角x坐标
            params_tap.y = height;
            Logger.i(TAG, "screenWidth=====" + width);
            Logger.i(TAG, "screenHeight=====" + height);
        }


        if (targetInfos.size() == 0) {
            tap_Indef.setText("1");
            targetInfo.setTapParam(params_tap);
        } else {
            tap_Indef.setText(String.valueOf(targetInfos.size() + 1));
            targetInfo.setTapParam(params_tap);
        }
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        if (flag == 1) {
            int[] loc = new int[2];
            tap_view.getLocationOnScreen(loc);
            Logger.i(TAG, "loc[0]==" + loc[0]);
            Logger.i(TAG, "loc[1]==" + loc[1]);
            targetInfo.setLocationTarget(loc);
        } else if (flag == 0) {
            int[] loc = new int[2];
            loc[0] = width;
            loc[1] = height;
            targetInfo.setLocationTarget(loc);
            Logger.i(TAG, "loc[0]=====" + loc[0]);
            Logger.i(TAG, "loc[1]=====" + loc[1]);
        }


        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);

    }

    //loadTargetHome
    public void loadTargetHome(int interval, int x, int y, int index) {
        // Rebuilds a home step; placement is top-left with no offset, as for back.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_home, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_home");
        targetInfo.setIntervalHome(interval);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params_tap.gravity = Gravity.LEFT | Gravity.TOP;
        params_tap.x = x;//图标圈左上角x坐标
        params_tap.y = y;
        tap_Indef.setText(String.valueOf(index));
        targetInfo.setTapParam(params_tap);
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        targetInfo.setLocationTarget(new int[]{x, y});

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //showTargetHome
    public void showTargetHome(int x, int y, int flag) {
        // Adds a new home step. With flag 0 its window's top-left goes to (W/2, H/4), the point
        // also stored as its location.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_home, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_home");
        targetInfo.setIntervalHome((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 4;
        if (flag == 1) {
            params_tap.gravity = Gravity.LEFT | Gravity.TOP;
            params_tap.x = x;//图标圈左上角x坐标
            params_tap.y = y;
        } else if (flag == 0) {
            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = width;//图标圈左上角x坐标
            params_tap.y = height;
            Logger.i(TAG, "screenWidth=====" + width);
            Logger.i(TAG, "screenHeight=====" + height);
        }


        if (targetInfos.size() == 0) {
            tap_Indef.setText("1");
            targetInfo.setTapParam(params_tap);
        } else {
            tap_Indef.setText(String.valueOf(targetInfos.size() + 1));
            targetInfo.setTapParam(params_tap);
        }
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        if (flag == 1) {
            int[] loc = new int[2];
            tap_view.getLocationOnScreen(loc);
            Logger.i(TAG, "loc[0]==" + loc[0]);
            Logger.i(TAG, "loc[1]==" + loc[1]);
            targetInfo.setLocationTarget(loc);
        } else if (flag == 0) {
            int[] loc = new int[2];
            loc[0] = width;
            loc[1] = height;
            targetInfo.setLocationTarget(loc);
            Logger.i(TAG, "loc[0]=====" + loc[0]);
            Logger.i(TAG, "loc[1]=====" + loc[1]);
        }


        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //loadTargetRecent
    public void loadTargetRecent(int interval, int x, int y, int index) {
        // Rebuilds a recent-apps step; placement is top-left with no offset.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_recent, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_recent");
        targetInfo.setIntervalRecent(interval);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params_tap.gravity = Gravity.LEFT | Gravity.TOP;
        params_tap.x = x;//图标圈左上角x坐标
        params_tap.y = y;
        tap_Indef.setText(String.valueOf(index));
        targetInfo.setTapParam(params_tap);
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        targetInfo.setLocationTarget(new int[]{x, y});

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //showTargetRecent
    public void showTargetRecent(int x, int y, int flag) {
        // Adds a new recent-apps step; placement follows showTargetBack.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_recent, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_recent");
        targetInfo.setIntervalRecent((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 4;

        if (flag == 1) {
            params_tap.gravity = Gravity.LEFT | Gravity.TOP;
            params_tap.x = x;//图标圈左上角x坐标
            params_tap.y = y;
        } else if (flag == 0) {

            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = width;//图标圈左上角x坐标
            params_tap.y = height;
            Logger.i(TAG, "screenWidth=====" + width);
            Logger.i(TAG, "screenHeight=====" + height);
        }


        if (targetInfos.size() == 0) {
            tap_Indef.setText("1");
            targetInfo.setTapParam(params_tap);
        } else {
            tap_Indef.setText(String.valueOf(targetInfos.size() + 1));
            targetInfo.setTapParam(params_tap);
        }
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        if (flag == 1) {
            int[] loc = new int[2];
            tap_view.getLocationOnScreen(loc);
            Logger.i(TAG, "loc[0]==" + loc[0]);
            Logger.i(TAG, "loc[1]==" + loc[1]);
            targetInfo.setLocationTarget(loc);
        } else if (flag == 0) {
            int[] loc = new int[2];
            loc[0] = width;
            loc[1] = height;
            targetInfo.setLocationTarget(loc);
            Logger.i(TAG, "loc[0]=====" + loc[0]);
            Logger.i(TAG, "loc[1]=====" + loc[1]);
        }


        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //loadTargetAssert
    public void loadTargetAssert(int interval, int x, int y, int index, boolean assertBoolean, String textAssert, String idAssert) {
        // Rebuilds an assert step together with its expected outcome and the text and id to look
        // for, which may be null. Placement is top-left with no offset.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_assert, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_assert");
        targetInfo.setIntervalAssert(interval);
        targetInfo.setAssertBoolean(assertBoolean);
        targetInfo.setTextAssert(textAssert);
        targetInfo.setIdAssert(idAssert);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params_tap.gravity = Gravity.LEFT | Gravity.TOP;
        params_tap.x = x;//图标圈左上角x坐标
        params_tap.y = y;
        tap_Indef.setText(String.valueOf(index));
        targetInfo.setTapParam(params_tap);
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        targetInfo.setLocationTarget(new int[]{x, y});

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //showTargetAssert
    public void showTargetAssert(int x, int y, int flag) {
        // Adds a new assert step that expects a match and has no text or id yet; the assert dialog
        // fills those in.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_assert, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_assert");
        targetInfo.setIntervalAssert((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));
        targetInfo.setAssertBoolean(true);
        targetInfo.setTextAssert(null);
        targetInfo.setIdAssert(null);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 4;
        if (flag == 1) {
            params_tap.gravity = Gravity.LEFT | Gravity.TOP;
            params_tap.x = x;//图标圈左上角x坐标
            params_tap.y = y;
        } else if (flag == 0) {

            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = width;//图标圈左上角x坐标
            params_tap.y = height;
            Logger.i(TAG, "screenWidth=====" + width);
            Logger.i(TAG, "screenHeight=====" + height);
        }


        if (targetInfos.size() == 0) {
            tap_Indef.setText("1");
            targetInfo.setTapParam(params_tap);
        } else {
            tap_Indef.setText(String.valueOf(targetInfos.size() + 1));
            targetInfo.setTapParam(params_tap);
        }
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        if (flag == 1) {
            int[] loc = new int[2];
            tap_view.getLocationOnScreen(loc);
            Logger.i(TAG, "loc[0]==" + loc[0]);
            Logger.i(TAG, "loc[1]==" + loc[1]);
            targetInfo.setLocationTarget(loc);
        } else if (flag == 0) {
            int[] loc = new int[2];
            loc[0] = width;
            loc[1] = height;
            targetInfo.setLocationTarget(loc);
            Logger.i(TAG, "loc[0]=====" + loc[0]);
            Logger.i(TAG, "loc[1]=====" + loc[1]);
        }


        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //loadTargetNotification
    public void loadTargetNotification(int interval, int x, int y, int index) {
        // Rebuilds a notification step; placement is top-left with no offset.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_notification, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_notification");
        targetInfo.setIntervalNotification(interval);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params_tap.gravity = Gravity.LEFT | Gravity.TOP;
        params_tap.x = x;//图标圈左上角x坐标
        params_tap.y = y;
        tap_Indef.setText(String.valueOf(index));
        targetInfo.setTapParam(params_tap);
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        targetInfo.setLocationTarget(new int[]{x, y});

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //showTargetNotification
    public void showTargetNotification(int x, int y, int flag) {
        // Adds a new notification step; placement follows showTargetBack.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_notification, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_notification");
        targetInfo.setIntervalNotification((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 4;
        if (flag == 1) {
            params_tap.gravity = Gravity.LEFT | Gravity.TOP;
            params_tap.x = x;//图标圈左上角x坐标
            params_tap.y = y;
        } else if (flag == 0) {

            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = width;//图标圈左上角x坐标
            params_tap.y = height;
            Logger.i(TAG, "screenWidth=====" + width);
            Logger.i(TAG, "screenHeight=====" + height);
        }


        if (targetInfos.size() == 0) {
            tap_Indef.setText("1");
            targetInfo.setTapParam(params_tap);
        } else {
            tap_Indef.setText(String.valueOf(targetInfos.size() + 1));
            targetInfo.setTapParam(params_tap);
        }
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        if (flag == 1) {
            int[] loc = new int[2];
            tap_view.getLocationOnScreen(loc);
            Logger.i(TAG, "loc[0]==" + loc[0]);
            Logger.i(TAG, "loc[1]==" + loc[1]);
            targetInfo.setLocationTarget(loc);
        } else if (flag == 0) {
            int[] loc = new int[2];
            loc[0] = width;
            loc[1] = height;
            targetInfo.setLocationTarget(loc);
            Logger.i(TAG, "loc[0]=====" + loc[0]);
            Logger.i(TAG, "loc[1]=====" + loc[1]);
        }

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //loadTargetInput
    public void loadTargetInput(int interval, String string, int x, int y, int index) {
        // Rebuilds an input step with its text. Unlike the key-type steps, it is centred on its
        // point like a tap marker.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_input, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);

        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_input");
        targetInfo.setIntervalInput(interval);
        targetInfo.setInputText(string);

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        int r = Utils.Dp2Px(40) / 2;
        params_tap.gravity = Gravity.START | Gravity.TOP;
        params_tap.x = x - r;//图标圈左上角x坐标
        params_tap.y = y - r;
        tap_Indef.setText(String.valueOf(index));
        targetInfo.setTapParam(params_tap);
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        targetInfo.setLocationTarget(new int[]{x, y});

        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }

    //showTargetInput
    public void showTargetInput(int x, int y, int flag) {
        // Adds a new input step with the wait from the app settings.
        View tap_view = LayoutInflater.from(mContext).inflate(R.layout.view_target_input, null);
        TextView tap_Indef = tap_view.findViewById(R.id.indexf);
        iv_target = tap_view.findViewById(R.id.iv_target);


        final targetInfo targetInfo = new targetInfo();
        targetInfo.setTarget(tap_view);
        targetInfo.setType("type_input");
        targetInfo.setIntervalInput((Integer) PerfXML.getPref(ViewFloating.this.getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000));
        targetInfo.setInputText(mContext.getString(R.string.input_text_default_str));

        final WindowManager.LayoutParams params_tap = new WindowManager.LayoutParams();
        params_tap.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params_tap.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params_tap.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params_tap.format = PixelFormat.RGBA_8888;
        params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params_tap.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params_tap.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 4;

        if (flag == 1) {
            params_tap.gravity = Gravity.LEFT | Gravity.TOP;
            params_tap.x = x;//图标圈左上角x坐标
            params_tap.y = y;
        } else if (flag == 0) {

            // As in loadTargetInput, flag 0 centres the marker on (W/2, H/4) with the 40dp offset.
            int r = Utils.Dp2Px(40) / 2;
            params_tap.gravity = Gravity.START | Gravity.TOP;
            params_tap.x = width - r;//图标圈左上角x坐标
            params_tap.y = height - r;
            Logger.i(TAG, "screenWidth=====" + width);
            Logger.i(TAG, "screenHeight=====" + height);
        }


        if (targetInfos.size() == 0) {
            tap_Indef.setText("1");
            targetInfo.setTapParam(params_tap);
        } else {
            tap_Indef.setText(String.valueOf(targetInfos.size() + 1));
            targetInfo.setTapParam(params_tap);
        }
        //设置监听到number上面
        tap_view.setOnTouchListener(mOnTouchListener_tap);
        Logger.i(TAG, "target_view result==" + mWindowManager2.addView(tap_view, params_tap));
        //手工设置位置坐标
        if (flag == 1) {
            int[] loc = new int[2];
            tap_view.getLocationOnScreen(loc);
            Logger.i(TAG, "loc[0]==" + loc[0]);
            Logger.i(TAG, "loc[1]==" + loc[1]);
            targetInfo.setLocationTarget(loc);
        } else if (flag == 0) {
            int[] loc = new int[2];
            loc[0] = width;
            loc[1] = height;
            targetInfo.setLocationTarget(loc);
            Logger.i(TAG, "loc[0]=====" + loc[0]);
            Logger.i(TAG, "loc[1]=====" + loc[1]);
        }


        targetInfos.add(targetInfo);
        settingApp.getInstance().setChoosenTargets(targetInfos);
    }


    /*********** Touch - 目标窗口可触摸状态的切换******************************************/
    public void setMarkersTouchable() {

        // For each step, writes the normal marker flags (without FLAG_NOT_TOUCHABLE) and full
        // opacity into its stored LayoutParams, then pushes them to its window, so markers can
        // again be dragged and clicked. The stored params are changed in place, so later drags
        // keep these flags.
        for (int i = 0; i < targetInfos.size(); i++) {
            if (targetInfos.get(i).getType().equals("type_tap")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                // Alpha is reset here too, so a marker made partly transparent elsewhere comes
                // back fully visible.
                params_tap.alpha = 1.0f;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_swipe")) {
                // A swipe step has two windows, each with its own params, and both must be updated
                // or one end stays in the old state.
                View swiped_view = targetInfos.get(i).getStartViewSwipe();
                View swipee_view = targetInfos.get(i).getEndViewSwipe();
                //刷新位置
                WindowManager.LayoutParams params_swiped = targetInfos.get(i).getStartSwipe();
                params_swiped.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_swiped.alpha = 1.0f;
                mWindowManager2.updateView(swiped_view, params_swiped);
//end的更新
                WindowManager.LayoutParams params_swipee = targetInfos.get(i).getEndSwipe();
                params_swipee.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_swipee.alpha = 1.0f;
                mWindowManager2.updateView(swipee_view, params_swipee);
            } else if (targetInfos.get(i).getType().equals("type_longpress")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_tap.alpha = 1.0f;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_doubleclick")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_tap.alpha = 1.0f;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_back")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_tap.alpha = 1.0f;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_home")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_tap.alpha = 1.0f;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_recent")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_tap.alpha = 1.0f;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_notification")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_tap.alpha = 1.0f;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_assert")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_tap.alpha = 1.0f;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_input")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params_tap.alpha = 1.0f;
                mWindowManager2.updateView(tapview, params_tap);
            }
        }
    }

    public void setMarkersUntouchable() {

        // Adds FLAG_NOT_TOUCHABLE to every marker, so touches pass through to whatever is
        // underneath. setMarkersTouchable removes it again.
        Logger.i(TAG, "targetInfos.size()===" + targetInfos.size());
        // This method changes only the flags and leaves alpha as it was. Steps of an unknown type
        // are skipped.
        for (int i = 0; i < targetInfos.size(); i++) {
            if (targetInfos.get(i).getType().equals("type_tap")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                //屏蔽目标窗口的触摸
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_swipe")) {
                // Both ends of a swipe become untouchable, just as both are restored in
                // setMarkersTouchable.
                View swiped_view = targetInfos.get(i).getStartViewSwipe();
                View swipee_view = targetInfos.get(i).getEndViewSwipe();
                //刷新位置
                WindowManager.LayoutParams params_swiped = targetInfos.get(i).getStartSwipe();
                params_swiped.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(swiped_view, params_swiped);
//end的更新
                WindowManager.LayoutParams params_swipee = targetInfos.get(i).getEndSwipe();
                params_swipee.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(swipee_view, params_swipee);
            } else if (targetInfos.get(i).getType().equals("type_longpress")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_doubleclick")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_back")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_home")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_recent")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_notification")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_assert")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(tapview, params_tap);
            } else if (targetInfos.get(i).getType().equals("type_input")) {
                View tapview = targetInfos.get(i).getTarget();
                WindowManager.LayoutParams params_tap = targetInfos.get(i).getTapParam();
                params_tap.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager2.updateView(tapview, params_tap);
            }
        }
    }

    /**
     * Points the arrows of swipe step indexAdd using the current on-screen top-left corners of its
     * two windows. Both ends are treated as 50-unit markers, so the difference between the corners
     * gives the same direction as between the centres. Called when a swipe is added and on every
     * drag of either end.
     */
    public void rotateImages(int indexAdd) {
        View start_View = targetInfos.get(indexAdd).getStartViewSwipe();
        View end_View = targetInfos.get(indexAdd).getEndViewSwipe();
        WindowManager.LayoutParams params_start = targetInfos.get(indexAdd).getStartSwipe();
        WindowManager.LayoutParams params_end = targetInfos.get(indexAdd).getEndSwipe();
        ImageView start_iv_target = start_View.findViewById(R.id.target);
        ImageView end_iv_target = end_View.findViewById(R.id.target);
        int[] start_loc = new int[2];
        int[] end_loc = new int[2];
        start_View.getLocationOnScreen(start_loc);
        end_View.getLocationOnScreen(end_loc);
        int startX = start_loc[0];
        int startY = start_loc[1];
        int endX = end_loc[0];
        int endY = end_loc[1];
        // Same angle rules as loadRotateImages, where the cases are worked through.
        if (startY == endY) {
            if (startX < endX) {
                start_iv_target.setRotation(180);
                end_iv_target.setRotation(180);
            }
        } else if (startX == endX) {
            if (startY > endY) {
                start_iv_target.setRotation(90);
                end_iv_target.setRotation(90);
            }

            if (endY > startY) {
                start_iv_target.setRotation(270);
                end_iv_target.setRotation(270);
            }
        } else {
            int rotateAngle = Math.round(rotation(startX, endX, startY, endY));
            start_iv_target.setRotation(rotateAngle);
            end_iv_target.setRotation(rotateAngle);
        }
    }

    /**
     * Angle in degrees of the vector from the end point to the start point, in the range -180 to
     * 180, with screen y growing downward. Example: begin (300, 500), end (100, 500) gives
     * atan2(0, 200) = 0; begin (100, 500), end (300, 500) gives 180.
     */
    private float rotation(int BeginX, int EndX, int BeginY, int EndY) {
        double grad = Math.atan2(BeginY - EndY, BeginX - EndX);
        return (float) Math.toDegrees(grad);
    }
    /*********** Touch - TapToMove**********************************************************************/
    private View.OnTouchListener mOnTouchListener_tap = new View.OnTouchListener() {
        // Shared by every single-window marker. While not playing, a drag moves the window and
        // updates the step's stored point; a release at the down pixel opens the step's settings
        // dialog.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final WindowManager.LayoutParams params;
//显示的序号从1开始，数组下标从0开始，所以-1
            int index = Integer.parseInt(((TextView) (view.findViewById(R.id.indexf))).getText().toString()) - 1;
            // The list position comes from the marker's own label, so labels must stay equal to
            // position plus one. A label of "3" gives index 2.
            params = targetInfos.get(index).getTapParam();
            String type = targetInfos.get(index).getType();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down sets both the drag origin and the point the click test compares
                    // against.
                    mTouchStartX2 = mDownRawX = (int) event.getRawX();
                    mTouchStartY2 = mDownRawY = (int) event.getRawY();
                    Logger.i(TAG, "A_X==" + mDownRawX);
                    Logger.i(TAG, "A_Y==" + mDownRawY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!"play".equals(mCurState)) { //执行时不允许挪动
                        // Incremental drag: each move adds the change since the previous event.
                        // Example: down at x 400, then moves to 430 and 445 shift the window by 30
                        // and then by 15.
                        params.x += (int) event.getRawX() - mTouchStartX2;
                        params.y += (int) event.getRawY() - mTouchStartY2;
                        mWindowManager2.updateView(view, params);
                        //重新修改参数
                        targetInfos.get(index).setTapParam(params);
                        mTouchStartX2 = (int) event.getRawX();
                        mTouchStartY2 = (int) event.getRawY();
                        //提取tap点地址
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);
                        Logger.i(TAG, "loc[0]==" + loc[0]);
                        Logger.i(TAG, "loc[1]==" + loc[1]);
                        // The stored point is the window's top-left plus half of Dp2Px(40), the
                        // centre of a 40-unit marker, whatever the step's type.
                        int swipeTap_x = loc[0] + Utils.Dp2Px(40) / 2;
                        int swipeTap_y = loc[1] + Utils.Dp2Px(40) / 2;
                        targetInfos.get(index).setLocationTarget(new int[]{swipeTap_x, swipeTap_y});
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release at the exact down pixel counts as a click. Any drift, even one
                    // pixel, counts as a drag and opens nothing.
                    int up_x = (int) event.getRawX();
                    int up_y = (int) event.getRawY();
                    Logger.i(TAG, "A_X==" + mDownRawX);
                    Logger.i(TAG, "A_Y==" + mDownRawY);
                    Logger.i(TAG, "lin_A_X==" + up_x);
                    Logger.i(TAG, "lin_A_Y==" + up_y);

                    //未移动时视为点击，打开对应设置
                    if (mDownRawX == up_x && mDownRawY == up_y) {
                        // Swipe is absent here because swipe windows use their own two listeners.
                        if (type.equals("type_tap")) {
                            showSettingTapMenu(index);
                        } else if (type.equals("type_longpress")) {
                            showSettingLongPressMenu(index);
                        } else if (type.equals("type_doubleclick")) {
                            showSettingDoubleClickMenu(index);
                        } else if (type.equals("type_back")) {
                            showSettingBackMenu(index);
                        } else if (type.equals("type_home")) {
                            showSettingHomeMenu(index);
                        } else if (type.equals("type_recent")) {
                            showSettingRecentMenu(index);
                        } else if (type.equals("type_notification")) {
                            showSettingNotificationMenu(index);
                        } else if (type.equals("type_assert")) {
                            showSettingAssertMenu(index);
                        } else if (type.equals("type_input")) {
                            showSettingInputMenu(index);
                        }
                    }
                    break;
            }
            // Returning true consumes every event, so a touch on a marker never reaches the app
            // underneath.
            return true;
        }
    };

    /*********** Touch Swipe - StartToMove**********************************************************************/
    private View.OnTouchListener mOnTouchListener_StartSwipe = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Finds the step by comparing the touched view with each swipe step's start view.
            // index stays -1 if none matches.
            WindowManager.LayoutParams params_swiped_1 = null;
            int index = -1;
            for (int i = 0; i < targetInfos.size(); i++) {
                if (view == targetInfos.get(i).getStartViewSwipe()) {
                    index = i;
                    params_swiped_1 = targetInfos.get(i).getStartSwipe();
                    targetInfos.get(i).getEndSwipe();
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    mTouchStartX3 = mDownRawX = (int) event.getRawX();
                    mTouchStartY3 = mDownRawY = (int) event.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!"play".equals(mCurState)) { //执行时不允许挪动
                        // Same incremental delta scheme as tap markers, using the third pair of
                        // start fields.
                        params_swiped_1.x += (int) event.getRawX() - mTouchStartX3;
                        params_swiped_1.y += (int) event.getRawY() - mTouchStartY3;
                        mWindowManager2.updateView(view, params_swiped_1);
                        //重新修改参数
                        targetInfos.get(index).setStartSwipe(params_swiped_1);
                        mTouchStartX3 = (int) event.getRawX();
                        mTouchStartY3 = (int) event.getRawY();
//旋转
                        rotateImages(index);
                        //提取swipe点地址
                        int[] loc = new int[2];
                        // The stored start point is the window's top-left plus half of Dp2Px(50),
                        // the centre of the 50-unit swipe marker.
                        view.getLocationOnScreen(loc);

                        int swipeTap_x = loc[0] + Utils.Dp2Px(50) / 2;//50正好是swipe点的大小
                        int swipeTap_y = loc[1] + Utils.Dp2Px(50) / 2;
                        targetInfos.get(index).setLocationStart(new int[]{swipeTap_x, swipeTap_y});
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int up_x = (int) event.getRawX();
                    int up_y = (int) event.getRawY();
                    // Clicking either end opens the same swipe dialog for the whole step.
                    if (mDownRawX == up_x && mDownRawY == up_y) {
                        showSettingSwipeMenu(index);
                    }
                    break;
            }
            return true;
        }
    };

    /*********** Touch Swipe - EndToMove**********************************************************************/
    private View.OnTouchListener mOnTouchListener_EndSwipe = new View.OnTouchListener() {
        // Mirror of the start listener for the end window, with its own fourth pair of start
        // fields and its own stored end point.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            WindowManager.LayoutParams params_swiped_2 = null;
            int index = -1;
            for (int i = 0; i < targetInfos.size(); i++) {
                if (view == targetInfos.get(i).getEndViewSwipe()) {
                    index = i;
                    params_swiped_2 = targetInfos.get(i).getEndSwipe();
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    mTouchStartX4 = mDownRawX = (int) event.getRawX();
                    mTouchStartY4 = mDownRawY = (int) event.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!"play".equals(mCurState)) { //执行时不允许挪动
                        params_swiped_2.x += (int) event.getRawX() - mTouchStartX4;
                        params_swiped_2.y += (int) event.getRawY() - mTouchStartY4;
                        mWindowManager2.updateView(view, params_swiped_2);
                        //重新修改参数
                        targetInfos.get(index).setEndSwipe(params_swiped_2);
                        mTouchStartX4 = (int) event.getRawX();
                        mTouchStartY4 = (int) event.getRawY();
                        //旋转
                        rotateImages(index);
                        //提取swipe点地址
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);
                        int swipeTap_x = loc[0] + Utils.Dp2Px(50) / 2;//50正好是swipe点的大小
                        int swipeTap_y = loc[1] + Utils.Dp2Px(50) / 2;
                        targetInfos.get(index).setLocationEnd(new int[]{swipeTap_x, swipeTap_y});

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int up_x = (int) event.getRawX();
                    int up_y = (int) event.getRawY();
                    if (mDownRawX == up_x && mDownRawY == up_y) {
                        showSettingSwipeMenu(index);
                    }
                    break;
            }
            return true;
        }
    };

    /*********** Touch - 工具栏拖动 ***************************/
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        // Drags the toolbar window by moving mParams; it stays frozen while playing, so it cannot
        // be moved during a run.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!"play".equals(mCurState)) {
                        // Same incremental delta scheme as the markers, using the unsuffixed pair.
                        // mParams is created in show(), which must have run first.
                        mParams.x += (int) event.getRawX() - mTouchStartX;
                        mParams.y += (int) event.getRawY() - mTouchStartY;
                        //更新windowview
                        mWindowManager.updateView(mView, mParams);
                        mTouchStartX = (int) event.getRawX();
                        mTouchStartY = (int) event.getRawY();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    break;
            }
            return true;
        }
    };

    /**
     * Restores full opacity on play and the editing buttons. Stop and close are never dimmed in
     * this class.
     */
    public void hideAlpha() {
        this.iv_float_play.setAlpha(1.0f);
        this.iv_float_delete.setAlpha(1.0f);
        this.iv_float_add_point.setAlpha(1.0f);
        this.iv_float_add_swipe.setAlpha(1.0f);
        this.iv_float_add_more.setAlpha(1.0f);
        this.iv_float_settings.setAlpha(1.0f);
        this.iv_float_save.setAlpha(1.0f);
    }

    /**
     * Dims the same buttons to half opacity while a run plays; the editing handlers ignore presses
     * during that time.
     */
    public void showAlpha() {
        this.iv_float_play.setAlpha(0.5f);
        this.iv_float_delete.setAlpha(0.5f);
        this.iv_float_add_point.setAlpha(0.5f);
        this.iv_float_add_swipe.setAlpha(0.5f);
        this.iv_float_add_more.setAlpha(0.5f);
        this.iv_float_settings.setAlpha(0.5f);
        this.iv_float_save.setAlpha(0.5f);
    }


    /**
     * Only changes the shared state. It sends nothing to AutoService, unlike the stop button.
     */
    public void stop() {
        mCurState = "multitapstop";
    }

    /**
     * Removes the toolbar and every marker window, last step first, and leaves targetInfos empty.
     * It sends nothing to AutoService.
     */
    public void hide() {
        mCurState = "multitapstop";
        hideAlpha();
        // The toolbar was added through mWindowManager; both handles come from the same
        // getInstance call with the same context.
        mWindowManager2.removeView(mView);
        // Per-type removal matches the delete button. An unknown type still loses its list entry,
        // so the loop always ends.
        while (targetInfos.size() > 0) {
            if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_tap")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
            } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_swipe")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getStartViewSwipe());
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getEndViewSwipe());
            } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_longpress")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
            } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_doubleclick")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
            } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_back")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
            } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_home")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
            } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_recent")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
            } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_notification")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
            } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_assert")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
            } else if (targetInfos.get(targetInfos.size() - 1).getType().equals("type_input")) {
                mWindowManager2.removeView(targetInfos.get(targetInfos.size() - 1).getTarget());
            }
            targetInfos.remove(targetInfos.size() - 1);
        }
    }

    //ctl的四个按钮的命令
    @Override
    public void onClick(View view) {
        // One Intent for AutoService is built per click and sent at the end of the method for each
        // button routed here. Branches that set no "action" extra, such as a blocked or empty
        // play, still send it without one.
        Intent intent = new Intent(getContext(), AutoService.class);
        switch (view.getId()) {
            case R.id.iv_float_play://点击play后操作
                //这里需要鉴权
                if (!"play".equals(mCurState)) {  //防止运行中重复执行
                    if (targetInfos.size() != 0) {  //防止0步骤执行
                        // Same gate as save, but on the my_key0002 counter: level_ava 1 allows
                        // while below 15, level 2 while below 5, and any other level always. A
                        // block also needs a non-zero level_ad, and the notice carries code 402.
                        int level_ad = Utils.get_ad_level(mContext);
                        int level_ava=Utils.get_ava_level(mContext);
                        boolean avaAdd = false;
                        if (level_ava==0){
                            avaAdd=true;
                        }else if (level_ava==1){
                            int num =(int) PerfXML.getPref(getContext(), "isGooglePoint", "my_key0002", 0);
                            if (num<15){
                                avaAdd=true;
                            }
                        }else if (level_ava==2){
                            int num =(int) PerfXML.getPref(getContext(), "isGooglePoint", "my_key0002", 0);
                            if (num<5){
                                avaAdd=true;
                            }
                        }else {
                            avaAdd=true;
                        }
                        if ((!avaAdd) && level_ad !=0) {
                            String message = "";
                            if (ifAllowAd.getValue(mContext) != 1) {
                                message = mContext.getString(R.string.dialog_message_run_toolsbar_vip_noShowAd_str);
                            } else {
                                message = mContext.getString(R.string.dialog_message_run_toolsbar_vip_str);
                            }
                            showErrorDialogProbation(message, "402");
                        } else {
                            Logger.i(TAG, "执行了");
                            // The buttons are dimmed and then the state becomes "play", which
                            // freezes drags and toolbar edits throughout this class.
                            showAlpha();
                            mCurState = "play"; //后台专用的哨兵
                            ArrayList<targetInfo> chosenTargets = new ArrayList<>();
                            ArrayList<android.util.Size> choosenTargetsChecksize = new ArrayList<>();
                            // The service gets the steps through settingApp, not through the
                            // Intent, which carries only the action.
                            settingApp.getInstance().setChoosenTargets(targetInfos);
                            intent.putExtra("action", "play");
                            // Counted under the same key the gate reads, once per run actually
                            // started.
                            ToolsServer.addUseCount(ViewFloating.this.getContext(), "my_key0002");
                        }
                    } else {
                        showErrorDialogNoTaget(mContext.getString(R.string.no_target_play_tv));
                    }
                    // Tracked on every play press that is not ignored as a repeat, including
                    // presses that were blocked or had no steps.
                    TrackManager.track(ConstTracker.function_autotest_run_from_toolsbar, ConstTracker.tracker_Open);
                }
                break;
            case R.id.iv_float_stop://点击stop后操作
                // Stop resets the state and restores the buttons here, and also asks the service
                // to stop through the action extra.
                mCurState = "multitapstop";
                hideAlpha();
                intent.putExtra("action", "multitapstop");
                TrackManager.track(ConstTracker.function_autotest_stop_from_toolsbar, ConstTracker.tracker_Open);
                break;
            case R.id.iv_float_close://点击close后操作
                // Close sends "multitaphide" with the new-task flag; this method itself removes no
                // windows.
                mCurState = "multitapstop";
                hideAlpha();
                intent.putExtra("action", "multitaphide");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TrackManager.track(ConstTracker.function_autotest_close_toolsbar, ConstTracker.tracker_Open);
                break;
            default:

                break;
        }
        // Sent for every button handled here, with whatever extras the chosen branch added.
        getContext().startService(intent);
    }
}
