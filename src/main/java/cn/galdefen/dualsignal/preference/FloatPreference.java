/*
 * Offers two radio choices that mirror ifPermission.isFloatPermEnabled, and leads the user to the
 * system ACTION_MANAGE_OVERLAY_PERMISSION screen for this package instead of changing the
 * permission itself. onBindDialogView sets the initial selection on each showing and attaches
 * listeners that record clicks through TrackManager. onClick refreshes the summary from the same
 * check whenever a dialog button is pressed. The inner dialogs are androidx AlertDialogs, built on
 * mContext.
 */
package cn.galdefen.dualsignal.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.DialogPreference;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class FloatPreference extends DialogPreference {
    private RadioButton pref_float_close;
    private RadioButton pref_float_turn_on;
    SharedPreferences prefs;
    Context mContext;
    private LayoutInflater inflater;
    public FloatPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        setDialogLayoutResource(R.layout.float_preference);
        prefs = context.getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE);
        inflater = LayoutInflater.from(context);
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Evaluated on every dialog button, so the summary reflects the permission at the moment
        // of the press; super then stores the button for onDialogClosed.
        if(!ifPermission.isFloatPermEnabled()) {
            setSummary(mContext.getString(R.string.dialog_battery_close_str));
        }else{
            setSummary(mContext.getString(R.string.dialog_battery_turn_on_str));
        }
        super.onClick(dialog, which);
    }
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        pref_float_close=(RadioButton) view.findViewById(R.id.pref_float_close);
        pref_float_turn_on=(RadioButton) view.findViewById(R.id.pref_float_turn_on);
        if(!ifPermission.isFloatPermEnabled()){
            pref_float_close.setChecked(true);

        }else{
            pref_float_turn_on.setChecked(true);
        }
        pref_float_turn_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackManager.track(ConstTracker.function_Setting_FloatPermission,ConstTracker.tracker_Open);
                // With the permission off, a guide explains how to grant it and its positive
                // button opens the overlay settings; with it already on, a different guide is
                // shown whose only button just dismisses it.
                if(!ifPermission.isFloatPermEnabled()) {
                    LinearLayout dialog_select_layout = (LinearLayout) inflater.inflate(R.layout.dialog_guide_setting_floating_preferences, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(dialog_select_layout);
                    builder.setPositiveButton(mContext.getString(R.string.dialog_trun_on_perm_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            // The package: URI opens this app's own entry in the overlay settings
                            // rather than the full list of apps.
                            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                            mContext.startActivity(intent);
                            // Runs only after startActivity returns; if the launch throws here,
                            // the exception propagates and this call is skipped.
                            MyApplication.get().setAd_run_time(0);
                        }
                    });
                    builder.setNegativeButton(mContext.getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(mContext, mContext.getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();
                        }

                        ;
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else{
                    LinearLayout dialog_select_layout = (LinearLayout) inflater.inflate(R.layout.dialog_guide_floating_preferences, null);


                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(dialog_select_layout);
                    builder.setPositiveButton(mContext.getString(R.string.dialog_confirm_btn_known), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }
        });
        pref_float_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackManager.track(ConstTracker.function_Setting_FloatPermission,ConstTracker.tracker_Close);
                // Close opens the overlay settings directly; any exception from starting the
                // intent, such as ActivityNotFoundException, is swallowed, and setAd_run_time(0)
                // is then skipped because it follows startActivity.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    mContext.startActivity(intent);
                    MyApplication.get().setAd_run_time(0);
                } catch (Exception e) { }

            }
        });
    }
    /**
     * Takes android.app.AlertDialog.Builder, not the androidx type imported above, because
     * DialogPreference builds its own dialog with the framework class.
     */
    @Override
    protected void onPrepareDialogBuilder(android.app.AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
    }
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }
}
