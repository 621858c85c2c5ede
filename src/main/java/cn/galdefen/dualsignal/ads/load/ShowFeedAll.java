/*
 * Alternates feed ad requests between the YLH express feed and the TT feed for one container. Both
 * loaders are built once around the same container. Each loadAd reads a rotation value and asks
 * one loader to load, passing both loader instances along. cancelRetry stops pending retries in
 * both loaders.
 */
package cn.galdefen.dualsignal.ads.load;

import android.content.Context;
import android.view.ViewGroup;

import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.tt.FeedSelfHAdsTT;
import cn.galdefen.dualsignal.ads.ylh.FeedAdsYlh;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.qq.e.ads.nativ.ADSize;

/**
 * 信息流多广告商集合，按顺序轮换请求不同广告商
 */
public class ShowFeedAll {
    private static final String TAG = ShowFeedAll.class.getSimpleName();
    private FeedAdsYlh mFeedAdsYlh;
    private FeedSelfHAdsTT mFeedSelfHAdsTT;
    private Context context;
    private int fromLoad;
    private ViewGroup mExpressContainer;

    public ShowFeedAll(Context context, ViewGroup mExpressContainer, int fromLoad) {
        this.context = context;
        this.fromLoad = fromLoad;
        this.mExpressContainer = mExpressContainer;

        mFeedAdsYlh = new FeedAdsYlh(this.context, mExpressContainer);

        mFeedSelfHAdsTT = new FeedSelfHAdsTT(this.context, mExpressContainer);

    }

    public void cancelRetry(){
        mFeedAdsYlh.cancelRetry();
        mFeedSelfHAdsTT.cancelRetry();
    }

    public void loadAd() {
        // When feed ads are switched off, nothing is requested and the rotation value is not read.
        if(!isShowAd.isShow_feedAd_all(context)){
            return;
        }
        // A value of 0 selects YLH and 1 selects TT; any other result requests nothing.
        int ad_count = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_Feedall_ylh_tt", 1);
        Logger.i(TAG, "执行到这0----按照顺序请求不同广告商的信息流" + "----当前ad_count====" + ad_count);
        if (ad_count == 0) {

            String feed_ylh_posid = ConstAds.getFeed_All_YLH(context);
            Logger.i(TAG, "信息流->请求的广告位==feed1_height_yls_posid=" + feed_ylh_posid);
            // Asks for one ad at full width and automatic height. The remaining numbers and flags
            // go straight to the loader, together with both loaders.
            mFeedAdsYlh.loadExpressAdYlh(feed_ylh_posid, 1, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, fromLoad,3,true,true,mFeedAdsYlh,mFeedSelfHAdsTT);
        } else if (ad_count == 1) {
            String feed_tt_posid = ConstAds.getFeed_All_TT(context);
            Logger.i(TAG, "请求的广告位==feed_tt_posid=" + feed_tt_posid);
            // TT takes its width in dp; the int cast drops the fractional part of the screen
            // width, and height 0 is passed with it.
            int width = (int) Utils.getScreenWidthDp(context);
            mFeedSelfHAdsTT.load(feed_tt_posid, 1, fromLoad, width, 0,true,3,true,true,mFeedAdsYlh,mFeedSelfHAdsTT);
        }
    }

}
