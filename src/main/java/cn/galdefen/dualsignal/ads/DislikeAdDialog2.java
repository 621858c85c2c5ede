/*
 * Shows the close-ad action sheet of DislikeAdDialog without its remove-this-ad entry. It offers
 * only the temporary removal flow through ShowAdRequestPage.loadAdRM_withParam or the Payfor
 * activity, and it registers no listener. Tapping either entry leaves the given ad container as it
 * is.
 */
package cn.galdefen.dualsignal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.php.Payfor;
import cn.galdefen.dualsignal.view.ActionSheetDialog;

public class DislikeAdDialog2 {

    public static void closeAd(final Context context, ViewGroup expressContainer) {
        // Same requirement as DislikeAdDialog.closeAd: context must be an Activity, and nothing is
        // shown once it is finishing or destroyed.
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        new ActionSheetDialog(context)
                .builder()
                .setTitle(context.getString(R.string.dialog_option_ad_close_title))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(context.getString(R.string.dialog_option_ad_close_temp), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //temp remove ad
                                ShowAdRequestPage.loadAdRM_withParam(context);
                            }
                        }).addSheetItem(context.getString(R.string.dialog_option_ad_close_perm), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //move to payfor
                        Intent i = new Intent(context, Payfor.class);
                        context.startActivity(i);
                    }
                }).show();
    }
}
