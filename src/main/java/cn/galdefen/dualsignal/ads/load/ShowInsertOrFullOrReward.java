/*
 * Routes one ad request to insert, full-screen or rewarded display from an XmlChange value,
 * forwarding the caller's origin code and, for the first two, its toast text.
 */
package cn.galdefen.dualsignal.ads.load;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.tools.DialogUtils;

// 插屏、全屏或激励广告的切换
public class ShowInsertOrFullOrReward {
    private static final String TAG = "ShowInsertOrFullOrReward";
    //来自于哪个activity
    private static int fromload;

    public static void showAdStatic(Context ctx, int frmld, String toastMsg) {
        if (TextUtils.isEmpty(toastMsg)) {
            toastMsg = null;
        }
        fromload = frmld;
        // Default 2; 0 uses ShowInsertAd, 1 ShowFullAd, 2 a rewarded ad, and any other value shows
        // nothing.
        int showAdSdkSource = XmlChange.changeAny(ctx, "xml_bridge_xmlchange_ad_insert_or_full_or_reward", 2);//0是插屏，1是全屏，2是激励
        switch (showAdSdkSource) {
            case 0:
                ShowInsertAd.showInsertVideoStatic(ctx, fromload, toastMsg);
                break;
            case 1:
                ShowFullAd.showFullVideoStatic(ctx, fromload, toastMsg);
                break;
            case 2:
                // The rewarded path runs only if isShowAd.isReWardAdInMenu allows it, and passes a
                // fixed string resource to loadAd instead of toastMsg.
                if (isShowAd.isReWardAdInMenu(ctx)) {
                    String changeAdComment = ctx.getString(R.string.toast_watch_ad_30s_str);
                    AdRewardBack adRewardBack = new AdRewardBack(ctx, 2, fromload);
                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                        @Override
                        public void onReward(int rewardType, boolean isRewardSuccess) {
                            // Type 2 matches the type given to AdRewardBack; a failed reward opens
                            // a dialog whose close button has an empty handler.
                            if (rewardType == 2) {
                                if (!isRewardSuccess) {
                                    DialogUtils.showDialogMessage(ctx, ctx.getString(R.string.toast_no_view_reward), ctx.getString(R.string.toast_ad_no_reward), R.drawable.pay_failed, ctx.getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                }
                            }
                        }
                    });
                    adRewardBack.loadAd(changeAdComment);
                }
                break;
        }

    }


}
