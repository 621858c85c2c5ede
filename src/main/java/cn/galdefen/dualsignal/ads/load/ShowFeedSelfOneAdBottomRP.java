/*
 * Shows one YLH express feed ad, at full width and automatic height, in the given container for
 * the red-packet slot, using the slot ID from ConstAds.
 */
package cn.galdefen.dualsignal.ads.load;

import android.content.Context;
import android.view.ViewGroup;

import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.ylh.AdFeedYlh;
import cn.galdefen.dualsignal.tools.Logger;

import com.qq.e.ads.nativ.ADSize;

/**
 * 红包位信息流广告
 * isShowAd.ifShowAd_RP(context) 为 false 时不显示
 */
public class ShowFeedSelfOneAdBottomRP {

    private static final String TAG = ShowFeedSelfOneAdBottomRP.class.getSimpleName();


    private static int fromLoad;

    public static void showAd(Context context, ViewGroup mExpressContainer, int fromLoad) {
        // The static field is written before the switch check, so it holds the latest value even
        // when no ad is shown, and every caller shares it.
        ShowFeedSelfOneAdBottomRP.fromLoad = fromLoad;

        if(!isShowAd.ifShowAd_RP(context)){
            return;
        }
        String feed_H_YLH_RP = ConstAds.getFeed_H_YLH_RP(context);
        Logger.i(TAG, "->ylh信息流->请求的广告位==" + feed_H_YLH_RP);
        AdFeedYlh.loadExpressAdYlh(context, mExpressContainer, feed_H_YLH_RP, 1, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, ShowFeedSelfOneAdBottomRP.fromLoad);
    }
}
