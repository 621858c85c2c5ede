package cn.galdefen.dualsignal.ads.ylh;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One-shot YLH express feed into a container (the red-packet slot): loads through FeedAdsYlh and
 * shows the first ad, with the usual 2 retries and no fallback to another network.
 */
public class AdFeedYlh {

    public static void loadExpressAdYlh(Context context, ViewGroup container, String posId, int loadCount,
                                        int expressWidth, int expressHeight, int fromLoad) {
        FeedAdsYlh feedAdsYlh = new FeedAdsYlh(context, container);
        feedAdsYlh.loadExpressAdYlh(posId, loadCount, expressWidth, expressHeight, fromLoad, 2, false, true, null, null);
    }
}
