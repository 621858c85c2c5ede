/*
 * Records a tracking event with value "1" and then opens either the member centre or the payment
 * page, depending on whether ifAllowAd reports 1.
 */
package cn.galdefen.dualsignal.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.php.Payfor;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class LoadPayOrCheckin {  // 根据是否允许广告控制，加载续费页面或者会员中心页面。
    private static final String TAG = "LoadPayOrCheckin";

    public static void load(Activity context, String trackinfo) {
        TrackManager.track(trackinfo, "1");  // 跳转续费
        // A value of 1 opens MyMember; any other value opens Payfor.
        if (ifAllowAd.getValue(context) == 1) {
            Intent intent = new Intent(context, MyMember.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, Payfor.class);
            context.startActivity(intent);
        }
    }

    /**
     * Overload for non-activity contexts: FLAG_ACTIVITY_NEW_TASK is needed because Android refuses
     * to start an activity from such a context without it; calls that pass an Activity resolve to
     * the overload above.
     */
    public static void load(Context context, String trackinfo) {
        TrackManager.track(trackinfo, "1");  // 跳转续费
        if (ifAllowAd.getValue(context) == 1) {
            Intent intent = new Intent(context, MyMember.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, Payfor.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
