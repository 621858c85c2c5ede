/*
 * Shows a three-option action sheet when an ad is closed. The options are: remove just this ad
 * (notifying a registered listener and emptying the ad container), start the temporary removal
 * flow through ShowAdRequestPage.loadAdRM_withParam, or open the Payfor activity. The listener
 * sits in a static field so the static closeAd can reach it. Registering through any instance
 * replaces it for every caller.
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

public class DislikeAdDialog {

    /**
     * Static, so it outlives the instance that set it and stays referenced until replaced. closeAd
     * notifies whichever listener was registered last, or none if it is null.
     */
    private static OnShowItemClickListener onShowItemClickListener;

    /**
     * Your API Dislike Listener
     *
     * @param onShowItemClickListener
     */
    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    public interface OnShowItemClickListener {
        void onDislickClick();
    }

    public static void closeAd(final Context context, ViewGroup expressContainer) {
        // Throws ClassCastException unless context is an Activity; an application context fails
        // here.
        Activity activity = (Activity) context;
        // Adding a dialog window to a finishing or destroyed activity fails, so nothing is shown
        // in that case.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        new ActionSheetDialog(context)
                .builder()
                .setTitle(context.getString(R.string.dialog_option_ad_close_title))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(context.getString(R.string.dialog_option_ad_close_current), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //Your dislick function
                                if (onShowItemClickListener != null) onShowItemClickListener.onDislickClick();
                                // Runs after the listener callback, so the listener still sees the
                                // ad views. Only the children are removed; the container stays in
                                // the layout.
                                expressContainer.removeAllViews();
                            }
                        }).addSheetItem(context.getString(R.string.dialog_option_ad_close_temp), ActionSheetDialog.SheetItemColor.Blue,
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
                        // context was already cast to Activity above, so the launch needs no
                        // new-task flag.
                        context.startActivity(i);

                    }
                }).show();
    }
}
