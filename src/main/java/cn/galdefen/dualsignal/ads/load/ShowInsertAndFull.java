/*
 * Picks between the insert ad and the full-screen ad from one XmlChange value and forwards the
 * caller's origin code and toast text.
 */
package cn.galdefen.dualsignal.ads.load;

import android.content.Context;
import android.text.TextUtils;

import cn.galdefen.dualsignal.ads.XmlChange;

// 插屏或全屏广告的切换
public class ShowInsertAndFull {
    private static final String TAG = "ShowInsertAndFull";
    //来自于哪个activity
    private static int fromload;

    public static void showInsertAndFullStatic(Context ctx, int frmld, String toastMsg) {
        fromload = frmld;

        if (TextUtils.isEmpty(toastMsg)) {
            toastMsg = null;
        }

        // 0是插屏，1是全屏
        int insertFullYlh = XmlChange.changeAny(ctx, "xml_bridge_xmlchange_ad_insert_or_full", 1);
        // Default 1; 0 goes to ShowInsertAd, 1 to ShowFullAd, and any other value shows nothing.
        if (insertFullYlh == 0) {
            ShowInsertAd.showInsertVideoStatic(ctx, fromload, toastMsg);
        } else if (insertFullYlh == 1) {
            ShowFullAd.showFullVideoStatic(ctx, fromload, toastMsg);
        }
    }

}
