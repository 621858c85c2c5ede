package cn.galdefen.dualsignal.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

/**
 * The free-use gate of the ping, fill and mock screens, as their siblings have it: price level 1
 * allows 15 uses, level 2 allows 3, counted under useKey; once they are used up and the ad level
 * is nonzero, the VIP prompt (pay page, watch an ad) shows instead of the run.
 */
public class ToolsQuota {

    /**
     * Returns true when the run may go on; otherwise shows the prompt and returns false.
     */
    public static boolean canUse(final Activity activity, String useKey, final String payPage, String message) {
        int price_level = Utils.get_ava_level(activity);
        int used = (int) PrefXML.getPref(activity, "isGooglePoint", useKey, 0);
        boolean can_use = !((price_level == 1 && used >= 15) || (price_level == 2 && used >= 3));
        if (can_use || Utils.get_ad_level(activity) == 0) {
            return true;
        }
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.str_vip_banner_probation_end))
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(activity.getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadPayOrCheckin.load(activity, payPage);
                    }
                })
                .setNegativeButton(activity.getString(R.string.dialog_confirm_btn_back), null)
                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShowAdRequestPage.load(activity);
                    }
                })
                .show();
        return false;
    }
}
