/*
 * A dialog preference that checks notification access through Utils.checkNotificationPermission
 * and, on confirm, either requests POST_NOTIFICATIONS at runtime or tells the user it is already
 * granted. The dialog layout is static, so onBindDialogView adds nothing, and all work happens in
 * onClick, which also refreshes the summary from the same check.
 */
package cn.galdefen.dualsignal.preference;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.Utils;

public class KeepAlivePreference extends DialogPreference {
    SharedPreferences prefs;
    /**
     * Must be an Activity: onClick casts it to request the permission, and any other context would
     * throw ClassCastException there.
     */
    Context mContext;
    private LayoutInflater inflater;
    public KeepAlivePreference(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        setDialogLayoutResource(R.layout.keepalive_notification_preference);
        prefs = context.getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE);
        inflater = LayoutInflater.from(context);
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(!Utils.checkNotificationPermission(mContext)) {
            setSummary(mContext.getString(R.string.dialog_keepalive_close_str));
        }else{
            setSummary(mContext.getString(R.string.dialog_keepalive_turn_on_str));
        }
        // Only the confirm button requests or reports anything.
        if(which==DialogInterface.BUTTON_POSITIVE){
            if(!Utils.checkNotificationPermission(mContext)){
//请求开启通知权限
                if (ActivityCompat.checkSelfPermission(mContext, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 234);
                }
            }else{
                Toast.makeText(mContext,mContext.getString(R.string.toast_has_open_notificaton_keepalive_permission), Toast.LENGTH_LONG).show();
            }
        }
        // Called last, so the button is recorded for onDialogClosed after the request or toast has
        // been issued.
        super.onClick(dialog, which);
    }
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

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
