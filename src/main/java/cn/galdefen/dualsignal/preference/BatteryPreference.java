/*
 * Presents a two-choice dialog whose radio buttons mirror the result of Utils.checkBattery, and
 * sends the user to the system screen opened by permissionUtil.GoToBatterySetting instead of
 * changing anything itself. Each time the dialog is shown, onBindDialogView selects the matching
 * button and attaches listeners that record clicks through TrackManager. When a dialog button is
 * pressed, onClick recomputes the summary from the same check.
 */
package cn.galdefen.dualsignal.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.permissionUtil;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class BatteryPreference extends DialogPreference {
    private static final String TAG = "BatteryPreference";
    private RadioButton pref_battery_close;
    private RadioButton pref_battery_turn_on;
    SharedPreferences prefs;
    Context mContext;
    private LayoutInflater inflater;
    /**
     * The radio buttons are not looked up here, because the dialog view is created again every
     * time the dialog opens; onBindDialogView finds them in each new view.
     */
    public BatteryPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        setDialogLayoutResource(R.layout.battery_preference);
        prefs = context.getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE);
        inflater = LayoutInflater.from(context);
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for both the positive and the negative button, so the summary shows the state at
        // the moment of the press; super stores the button, which onDialogClosed later receives as
        // positiveResult.
        if(!Utils.checkBattery(mContext)) {
            setSummary(mContext.getString(R.string.dialog_battery_close_str));
        }else{
            setSummary(mContext.getString(R.string.dialog_battery_turn_on_str));
        }
        super.onClick(dialog, which);
    }
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        pref_battery_close=(RadioButton) view.findViewById(R.id.pref_battery_close);
        pref_battery_turn_on=(RadioButton) view.findViewById(R.id.pref_battery_turn_on);
        // Exactly one button starts checked: false from checkBattery selects close, true selects
        // turn on.
        if(!Utils.checkBattery(mContext)){
            pref_battery_close.setChecked(true);

        }else{
            pref_battery_turn_on.setChecked(true);
        }
        pref_battery_turn_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackManager.track(ConstTracker.function_Setting_keepalive,ConstTracker.tracker_Open);
                // If the check already returns true, clicking turn on only records the event;
                // otherwise a help dialog offers the settings shortcut. The layout is inflated
                // with a null parent because the AlertDialog supplies its own container.
                if(!Utils.checkBattery(mContext)) {
                    LinearLayout dialog_select_layout = (LinearLayout) inflater.inflate(R.layout.dialog_help_battery, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(dialog_select_layout);
                    builder.setPositiveButton(mContext.getString(R.string.dialog_go_setting_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            permissionUtil.GoToBatterySetting(mContext);
                        }
                    });
                    builder.setNegativeButton(mContext.getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel only shows a toast; the radio selection stays as the user
                            // clicked it.
                            Toast.makeText(mContext, mContext.getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();
                        };
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }

            }
        });
        pref_battery_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackManager.track(ConstTracker.function_Setting_keepalive,ConstTracker.tracker_Close);
                // Close skips the help dialog and opens the same settings screen at once.
                permissionUtil.GoToBatterySetting(mContext);

            }
        });
    }
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
    }
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }
}
