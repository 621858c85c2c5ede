package cn.galdefen.dualsignal.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.my.MyAgreement;

/**
 * 正常升级提示：服务器的 mixUpSwNormalCode 高于本版本时（PhpAds 记录），显示 UpSwNormalMsg，
 * 确认后打开正常升级的下载页（MyAgreement 类型 9）。
 */
public class UpdateSW {

    public static void showDialog(final Activity activity) {
        String message = (String) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_sw_up_normal_quest_message_key",
                activity.getString(R.string.dialog_message_update_default_str));
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.my_sw_update_new_info_str))
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.dialog_update_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, MyAgreement.class);
                        intent.putExtra("TYPE_Agreement", 9);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(activity.getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
