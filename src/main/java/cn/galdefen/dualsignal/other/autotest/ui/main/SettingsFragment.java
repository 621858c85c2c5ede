/*
 * Shows and saves the auto-test settings screen. onCreateView reads five integer settings and a
 * loop-mode flag from PerfXML under Const.mysetting, fills the edit fields and wires the click
 * handlers. The loop-mode choice is written as soon as it is tapped, while the edit fields are
 * written back only in onPause. The battery and notification rows and checkboxes open dialogs that
 * lead to the system battery-optimization screen or a POST_NOTIFICATIONS request. onResume,
 * onNotify and a delayed check after the settings screen returns keep those two checkboxes in line
 * with the actual permission state.
 */
package cn.galdefen.dualsignal.other.autotest.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.AutoTestActivity;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

/**
 * Implements AutoTestActivity.MyInterface so that onNotify can refresh the notification checkbox
 * when its caller signals.
 */
public class SettingsFragment extends Fragment implements AutoTestActivity.MyInterface {

    private static final String TAG = "SettingsFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private EditText interval_time_et, tap_during_et, swipe_during_et, longpress_during_et;
    private CheckBox cb_loop_infinite, cb_loop_time, cb_battery_setting, cb_notification_keepalive_setting;
    private LinearLayout ll_loop_time, ll_loop_infinite, ll_battery_setting, ll_notification_keepalive_setting;
    private EditText loop_time_et;
    private View view;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Its only job is the delayed battery recheck from launchForResult,
     * and onDestroyView clears it.
     */
    private final Handler handler = new Handler();
    private AutoTestActivity mAutoTestActivity;

    /**
     * The arguments go into a Bundle rather than into fields, so the framework can restore them
     * when it recreates the fragment. onCreate reads them back with the same keys.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created without newInstance, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the Exit event in onDestroyView, so each creation of the view is tracked
        // once.
        TrackManager.track(ConstTracker.page_autotest_SettingsFragment, ConstTracker.tracker_Enter);
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        interval_time_et = view.findViewById(R.id.interval_time_et);
        tap_during_et = view.findViewById(R.id.tap_during_et);
        swipe_during_et = view.findViewById(R.id.swipe_during_et);
        longpress_during_et = view.findViewById(R.id.longpress_during_et);
        cb_loop_infinite = view.findViewById(R.id.cb_loop_infinite);
        cb_loop_time = view.findViewById(R.id.cb_loop_time);
        cb_battery_setting = view.findViewById(R.id.cb_battery_setting);//电池自启动
        cb_notification_keepalive_setting = view.findViewById(R.id.cb_notification_keepalive_setting);//通知常驻
        ll_loop_time = view.findViewById(R.id.ll_loop_time);
        ll_loop_infinite = view.findViewById(R.id.ll_loop_infinite);
        ll_battery_setting = view.findViewById(R.id.ll_battery_setting);
        ll_notification_keepalive_setting = view.findViewById(R.id.ll_notification_keepalive_setting);
        loop_time_et = view.findViewById(R.id.loop_time_et);

        //get间隔时间
        int interval_time = (int) PerfXML.getPref(getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000);
        interval_time_et.setText(String.valueOf(interval_time));

        //get点击信号周期
        int tap_during = (int) PerfXML.getPref(getContext(), Const.mysetting, "xml_mysetting_tap_during_key", 10);
        tap_during_et.setText(String.valueOf(tap_during));

        //get滑动持续时间
        int swipe_during = (int) PerfXML.getPref(getContext(), Const.mysetting, "xml_mysetting_swipe_during_key", 300);
        swipe_during_et.setText(String.valueOf(swipe_during));

        //get长按持续时间
        int longpress_during = (int) PerfXML.getPref(getContext(), Const.mysetting, "xml_mysetting_longpress_during_key", 1000);
        longpress_during_et.setText(String.valueOf(longpress_during));
        int loop_time = (int) PerfXML.getPref(getContext(), Const.mysetting, "xml_mysetting_loop_time_key", 20);
        loop_time_et.setText(String.valueOf(loop_time));

        //get执行开关
        boolean infinite = (boolean) PerfXML.getPref(getContext(), Const.mysetting, "xml_mysetting_loop_key", true);
        // With the default of true, a first run shows infinite looping as selected. clearCheckbox
        // runs before each setChecked, so exactly one of the two loop boxes ends up ticked.
        if (infinite) {
            clearCheckbox();
            cb_loop_infinite.setChecked(true);
        } else {
            clearCheckbox();
            cb_loop_time.setChecked(true);
        }

        // Each loop mode's row and checkbox have identical handlers, so tapping either the label
        // area or the box selects that mode. The choice is saved at once, unlike the numeric
        // fields, which wait for onPause.
        ll_loop_infinite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckbox();
                cb_loop_infinite.setChecked(true);
                PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_loop_key", true);
            }
        });
        ll_loop_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckbox();
                cb_loop_time.setChecked(true);
                PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_loop_key", false);
            }
        });
        // A CheckBox flips its own state before this listener runs, so tapping a box that is
        // already ticked would untick it. clearCheckbox followed by setChecked(true) forces it
        // back on, so the pair behaves like radio buttons.
        cb_loop_infinite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckbox();
                cb_loop_infinite.setChecked(true);
                PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_loop_key", true);
            }
        });

        cb_loop_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckbox();
                cb_loop_time.setChecked(true);
                PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_loop_key", false);
            }
        });


        //提升电量权限
        ll_battery_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row does not toggle the checkbox, so isChecked here is the state
                // before the tap. Unchecked means the user wants to turn the exemption on; checked
                // means they tapped a setting that is already on. Example: if the exemption is
                // already granted but the box is unchecked, the box is ticked with no dialog.
                if (!cb_battery_setting.isChecked()) {
                    if (!ifPermission.checkBattery()) {
                        // The help layout is inflated without a parent because the dialog builder
                        // attaches it to the dialog.
                        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_help_battery, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(layout);
                        builder.setPositiveButton(getString(R.string.dialog_go_setting_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // Asks the system to exempt this package from battery
                                    // optimization, and the result returns through
                                    // launchForResult. If no activity can handle the intent,
                                    // launch throws and the toast reports that the setting could
                                    // not be opened.
                                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                    intent.setData(Uri.parse("package:" + MyApplication.get().getPackageName()));
                                    launchForResult.launch(intent);
                                    // Reached only when launch returned without throwing.
                                    MyApplication.get().setAd_run_time(0);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), getString(R.string.toast_no_open_battery_permission), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        builder.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(getActivity(), getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // The exemption already exists, so the stale box is ticked without showing
                        // a dialog.
                        cb_battery_setting.setChecked(true);
                    }
                } else {
                    // The box is already ticked: if the exemption is still granted, a toast only
                    // confirms it; otherwise the box was stale and is cleared.
                    if (ifPermission.checkBattery()) {
                        Toast.makeText(getActivity(), getString(R.string.toast_has_open_battery_permission), Toast.LENGTH_LONG).show();
                    } else {
                        cb_battery_setting.setChecked(false);
                    }
                }
            }
        });

        cb_battery_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike in the row handler, isChecked here already holds the new state, because
                // the CheckBox toggled before this listener ran; checked means the user just
                // ticked it. Cancel and a failed launch both untick it, so the box never shows an
                // exemption that was not granted.
                if (cb_battery_setting.isChecked()) {
                    if (!ifPermission.checkBattery()) {
                        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_help_battery, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(layout);
                        builder.setPositiveButton(getString(R.string.dialog_go_setting_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                    intent.setData(Uri.parse("package:" + MyApplication.get().getPackageName()));
                                    launchForResult.launch(intent);
                                    MyApplication.get().setAd_run_time(0);
                                } catch (Exception e) {
                                    cb_battery_setting.setChecked(false);
                                    Toast.makeText(getActivity(), getString(R.string.toast_no_open_battery_permission), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        builder.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(getActivity(), getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();
                                cb_battery_setting.setChecked(false);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        cb_battery_setting.setChecked(true);
                    }
                } else {
                    // The user unticked the box: if the exemption is still granted, the box is
                    // ticked again, because unticking here does not revoke the exemption;
                    // otherwise it stays off.
                    if (ifPermission.checkBattery()) {
                        cb_battery_setting.setChecked(true);
                        Toast.makeText(getActivity(), getString(R.string.toast_has_open_battery_permission), Toast.LENGTH_LONG).show();
                    } else {
                        cb_battery_setting.setChecked(false);
                    }
                }
            }
        });

        //通知保活
        ll_notification_keepalive_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is cleared before the dialog opens, so it stays off unless a later check
                // finds the permission granted.
                if (!(Utils.checkNotificationPermission(getContext()))) {
                    cb_notification_keepalive_setting.setChecked(false);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.keepalive_preference_title))
                            .setMessage(getString(R.string.tv_keepalive_notification))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.permission_turn_on_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request goes through the activity with request code 234,
                                    // so the result is delivered to the activity rather than to
                                    // this fragment. The fragment sees the outcome only when
                                    // onResume or onNotify checks again. If POST_NOTIFICATIONS is
                                    // already granted, the button only closes the dialog.
                                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, 234);
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                // The empty body still dismisses the dialog, because AlertDialog
                                // buttons close it after their listener runs.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                } else {
                    cb_notification_keepalive_setting.setChecked(true);
                    Toast.makeText(getActivity(), getString(R.string.toast_has_open_notificaton_keepalive_permission), Toast.LENGTH_LONG).show();
                }
            }
        });
        cb_notification_keepalive_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the row handler, but the CheckBox has already toggled itself, so
                // both branches set its state explicitly to match the permission.
                if (!(Utils.checkNotificationPermission(getContext()))) {
                    cb_notification_keepalive_setting.setChecked(false);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.keepalive_preference_title))
                            .setMessage(getString(R.string.tv_keepalive_notification))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.permission_turn_on_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, 234);
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }else {
                    cb_notification_keepalive_setting.setChecked(true);
                    Toast.makeText(getActivity(), getString(R.string.toast_has_open_notificaton_keepalive_permission), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Registers this fragment as the listener on a newly constructed AutoTestActivity
        // instance; onDestroy removes it with setListener(null).
        mAutoTestActivity = new AutoTestActivity();
        mAutoTestActivity.setListener(this);
        return view;
    }

    /**
     * Unchecks both loop-mode boxes; each caller then ticks the mode that was chosen.
     */
    public void clearCheckbox() {
        cb_loop_infinite.setChecked(false);
        cb_loop_time.setChecked(false);
    }

    @Override
    public void onResume() {
        // Both permission checkboxes are synced again on every return to the screen, because
        // either permission can change in system settings while the fragment is away.
        if (!ifPermission.checkBattery()) {
            cb_battery_setting.setChecked(false);
        } else {
            cb_battery_setting.setChecked(true);
        }
        if (!Utils.checkNotificationPermission(getActivity())) {
            cb_notification_keepalive_setting.setChecked(false);
        } else {
            cb_notification_keepalive_setting.setChecked(true);
        }
        Logger.i(TAG, "onResume()");
        super.onResume();
    }

    /**
     * Saves the edit fields on every pause. An empty field stores the same default that
     * onCreateView falls back to, so the defaults in both places must match. Text that is not a
     * decimal int, e.g. "2147483648", stores that same default too.
     */
    @Override
    public void onPause() {
        String et_interval_time = interval_time_et.getText().toString();
        if (!TextUtils.isEmpty(et_interval_time)) {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_interval_key", parseIntOr(et_interval_time, 1000));
        } else {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_interval_key", 1000);
        }
        String et_tap_interval_time = tap_during_et.getText().toString();
        if (!TextUtils.isEmpty(et_tap_interval_time)) {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_tap_during_key", parseIntOr(et_tap_interval_time, 10));
        } else {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_tap_during_key", 10);
        }
        String et_swipe_interval_time = swipe_during_et.getText().toString();
        if (!TextUtils.isEmpty(et_swipe_interval_time)) {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_swipe_during_key", parseIntOr(et_swipe_interval_time, 300));
        } else {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_swipe_during_key", 300);
        }
        String et_longpress_interval_time = longpress_during_et.getText().toString();
        if (!TextUtils.isEmpty(et_longpress_interval_time)) {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_longpress_during_key", parseIntOr(et_longpress_interval_time, 1000));
        } else {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_longpress_during_key", 1000);
        }
        String et_loop_time = loop_time_et.getText().toString();
        if (!TextUtils.isEmpty(et_loop_time)) {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_loop_time_key", parseIntOr(et_loop_time, 20));
        } else {
            PerfXML.putPref(getContext(), Const.mysetting, "xml_mysetting_loop_time_key", 20);
        }
        Logger.i(TAG, "onPause()");
        super.onPause();
    }

    /**
     * Integer.parseInt accepts only an optional sign and decimal digits. For example, "250" gives
     * 250 and "-5" gives -5, while " 7" or "12.5" throw and return the fallback.
     */
    private static int parseIntOr(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void onStop() {
        Logger.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        TrackManager.track(ConstTracker.page_autotest_SettingsFragment, ConstTracker.tracker_Exit);
        // Removes every pending callback, including the 2000 ms battery recheck, so it cannot
        // touch cb_battery_setting or call getString after the view is gone.
        handler.removeCallbacksAndMessages(null);
        Logger.i(TAG, "onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy()");
        // Unregisters this fragment from the AutoTestActivity instance set up in onCreateView.
        mAutoTestActivity.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onNotify() {
        if (!Utils.checkNotificationPermission(getActivity())) {
            cb_notification_keepalive_setting.setChecked(false);
        } else {
            cb_notification_keepalive_setting.setChecked(true);
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; calling it later, for example inside a click handler, throws.
     */
    ActivityResultLauncher<Intent> launchForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The result code is ignored, and the exemption is read directly after a 2000 ms wait.
            // When it is missing, only a toast is shown and the box keeps whatever state the
            // earlier handlers or onResume gave it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ifPermission.checkBattery()) {
                        cb_battery_setting.setChecked(true);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.toast_no_open_battery_permission), Toast.LENGTH_LONG).show();
                    }
                }
            }, 2000);
        }
    });
}
