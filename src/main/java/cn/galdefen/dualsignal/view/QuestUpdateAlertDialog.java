package cn.galdefen.dualsignal.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.galdefen.dualsignal.R;

/**
 * 要求升级的提示：当前版本低于服务器要求的版本（PhpAds 的 mixUpSwCode），
 * 或地图功能需要新版本（PhpCheck 的 ifUpSwViaMap）
 */
public class QuestUpdateAlertDialog {

    /**
     * Required update: it cannot be dismissed; the user updates or leaves the app.
     */
    public static void showAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(activity.getString(R.string.dialog_title_quest_update))
                .setMessage(activity.getString(R.string.dialog_message_quest_update))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(activity.getString(R.string.dialog_btn_quest_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a store open, returning to the app shows this dialog again
                        // (onResume). Without one, the app is left as with the other button.
                        if (!openStore(activity)) activity.finish();
                    }
                })
                .setNegativeButton(activity.getString(R.string.Vialog_exist_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /**
     * The track map needs a newer version of the app.
     */
    public static void showAlertDialogViaMap(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_title_quest_update))
                .setMessage(activity.getString(R.string.dialog_message_quest_update_map))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(activity.getString(R.string.dialog_btn_quest_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore(activity);
                    }
                })
                .setNegativeButton(activity.getString(R.string.dialog_confirm_btn_cancel), null)
                .show();
    }

    /**
     * Opens the app's page in the installed app store; false when no store can open it.
     */
    private static boolean openStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
