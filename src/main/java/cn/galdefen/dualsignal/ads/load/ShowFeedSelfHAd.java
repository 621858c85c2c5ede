/*
 * Drives a height-limited feed slot that refreshes on a main-thread timer. start() checks the ad
 * switch. Offline, it shows a FeedSelfHAdSelfad ad once; online, it posts mRunnable, which runs
 * every 10 s. For the first 30 ticks each tick shows a cached TT or YLH ad or requests new ones;
 * after that it replays ads from the YLH copy list. The timer stops after 1000 ticks, when either
 * network reports a click, or when the dislike dialog calls onDislickClick.
 */
package cn.galdefen.dualsignal.ads.load;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.DislikeAdDialog;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.self.FeedSelfHAdSelfad;
import cn.galdefen.dualsignal.ads.tt.FeedSelfHAdsTT;
import cn.galdefen.dualsignal.ads.ylh.FeedSelfHAdYlh;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * 自渲染高度有限信息流广告，定时刷新控制信息流广告显示
 */
public class ShowFeedSelfHAd implements DislikeAdDialog.OnShowItemClickListener {
    private static final String TAG = ShowFeedSelfHAd.class.getSimpleName();

    private Context context;
    private int fromLoad;

    private FeedSelfHAdYlh mFeedSelfHAdYlh;
    private FeedSelfHAdsTT mFeedSelfHAdsTT;

    private ViewGroup mExpressContainer;
    private FeedSelfHAdSelfad mFeedSelfHAdSelfad;

    /**
     * fromLoad stays 0, and start() creates the handler when online.
     */
    public ShowFeedSelfHAd(Context context, ViewGroup container) {
        this.context = context;
        this.mExpressContainer = container;
        this.mFeedSelfHAdYlh = new FeedSelfHAdYlh(this.context, container);
        this.mFeedSelfHAdsTT = new FeedSelfHAdsTT(this.context, container);

        // The dialog reports back through onDislickClick, which stops the refresh timer.
        mDislikeAdDialog = new DislikeAdDialog();
        mDislikeAdDialog.setOnShowItemClickListener(this);
    }

    /**
     * The handler is created here when isLoadCopy is true, otherwise by start() when online.
     */
    public ShowFeedSelfHAd(Context context, ViewGroup container, int fromLoad, boolean isLoadCopy) {
        this.context = context;
        this.mExpressContainer = container;
        this.fromLoad = fromLoad;
        this.mFeedSelfHAdYlh = new FeedSelfHAdYlh(this.context, container);

        this.mFeedSelfHAdsTT = new FeedSelfHAdsTT(this.context, container);
        if(isLoadCopy){
            mHandler = new Handler(Looper.getMainLooper());
        }

        mDislikeAdDialog = new DislikeAdDialog();
        mDislikeAdDialog.setOnShowItemClickListener(this);

    }

    private Handler mHandler;
    /**
     * Checked at the start of every tick, so a tick cannot run its work after stop().
     */
    private boolean mIsRunning;
    /**
     * Counts ticks since the last start(); values up to 30 choose fresh loads and values above 30
     * choose copy replay.
     */
    private int mCount;


    public void cancelRetry(){
        mFeedSelfHAdYlh.cancelRetry();
        mFeedSelfHAdsTT.cancelRetry();
    }

    public void start() {

        if(!isShowAd.ifShowFeedSelfHAd(context)){
            return;
        }

        // Offline, each call builds a new FeedSelfHAdSelfad that shows its ad once, and no timer
        // runs.
        if (!Utils.isNet(context)) {
            mFeedSelfHAdSelfad = new FeedSelfHAdSelfad(context, mExpressContainer);
            mFeedSelfHAdSelfad.loadSelfFeedAd_Selfad(fromLoad);
            Logger.i(TAG, "执行了");

            return;
        }

        // Resets the tick count and the copy indexes, so every start() begins a fresh cycle of 30
        // loads.
        mCount = 0;
        mIsRunning = true;
        index_ylh = 0;
        index_tt = 0;
        // Reuses a handler made by the four-argument constructor; otherwise it makes one on the
        // main looper, so ticks run on the UI thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // The first tick runs as soon as the main looper reaches it; each later tick is scheduled
        // by the runnable itself.
        mHandler.post(mRunnable);
    }

    public void stop() {
        mIsRunning = false;
        // Each tick schedules the next, so removing the queued tick ends the chain.
        mHandler.removeCallbacks(mRunnable);
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (!mIsRunning) {
                return;
            }
            // A click on either network's ad ends refreshing until start() is called again.
            if (mFeedSelfHAdYlh.isHasClick_YLH() || mFeedSelfHAdsTT.isHasClick_TT()) {
                stop();
                return;
            }

            // Worked timing: ticks 1 to 30 call loadAd and ticks 31 to 1000 call loadCopyAd. Tick
            // 1000 stops instead of rescheduling, about 9990 s after start with 10 s spacing.
            mCount++;
            if (mCount <= 30) {
                loadAd();
            } else {
                Logger.i(TAG, "开始执行loadCopyAd()");
                loadCopyAd();
            }
            if (mCount < 1000) {
                mHandler.postDelayed(this, 10000);
            } else {
                stop();
            }
        }
    };

    /**
     * Next position to replay in the YLH copy list; start() and loadCopyAd reset it to 0.
     */
    private int index_ylh = 0;
    private int index_tt = 0;

    public void loadCopyAd() {
        List<NativeUnifiedADData> mFeedList = mFeedSelfHAdYlh.getCopy_adList_feed_self_yls();

        if (mFeedList != null && !mFeedList.isEmpty() ) {
            // Shows one ad per tick, walking the list. When the index passes the end, that tick
            // shows nothing and the next one starts again at 0. Example: with 3 copies, the ticks
            // show items 0, 1 and 2, then a blank tick, then item 0 again.
            if(index_ylh<mFeedList.size()) {
                Logger.i(TAG, "copy_执行到这1----显示YLH_信息流");
                Logger.i(TAG, "copy_优量汇_信息流 mFeedList大小：" + mFeedList.size());

                Logger.i(TAG, "copy_index_ylh：" + index_ylh);
                NativeUnifiedADData feedAd = mFeedList.get(index_ylh);
                index_ylh++;

                mFeedSelfHAdYlh.showFeedSelfAd_ylh(feedAd, fromLoad);
            } else {

                index_ylh = 0;
                index_tt = 0;
            }
        } else {
            index_ylh = 0;
            index_tt = 0;
        }
    }

    public void loadAd() {

        // When the height-limited feed switch is off, this tick neither shows nor requests
        // anything.
        if(!isShowAd.heightlimit_feedselfAd(context)){
            return;
        }

        List<TTNativeExpressAd> mFeedList_TT = mFeedSelfHAdsTT.getAdList_feed_tt();
        Logger.i(TAG, "外面--mFeedList_TT--" + mFeedList_TT.size());

        List<NativeUnifiedADData> mFeedList_YLH = mFeedSelfHAdYlh.getAdList_feed_self_yls();
        Logger.i(TAG, "外面--mFeedList_YLH大小--" + mFeedList_YLH.size());


        // Cached ads come first, and TT is preferred over YLH. One ad is taken from the head of
        // its list and removed, so it is not shown twice. A new request is made only when both
        // lists are empty.
        if (mFeedList_TT != null && !mFeedList_TT.isEmpty() ) {
            Logger.i(TAG, "执行到这1----显示TT_信息流");
            Logger.i(TAG, "TT_信息流 mFeedList.isEmpty()：" + mFeedList_TT.isEmpty());
            Logger.i(TAG, "TT_信息流 mFeedList大小：" + mFeedList_TT.size());

            TTNativeExpressAd feedAd = mFeedList_TT.get(0);
            mFeedList_TT.remove(feedAd);

            Logger.i(TAG, "onResume_TT_信息流 mFeedList大小：" + mFeedList_TT.size());
            Logger.i(TAG, "onResume_TT_信息流 mFeedList_TT.isEmpty()：" + mFeedList_TT.isEmpty());
            // Binding before render() lets the listener receive the render outcome for this ad.
            mFeedSelfHAdsTT.bindAdListener_feed(feedAd, fromLoad);
            feedAd.render();

        } else if (mFeedList_YLH != null && !mFeedList_YLH.isEmpty()) {
            Logger.i(TAG, "执行到这1----显示YLH_信息流");
            Logger.i(TAG, "优量汇_信息流 mFeedList.isEmpty()：" + mFeedList_YLH.isEmpty());
            Logger.i(TAG, "优量汇_信息流 mFeedList大小：" + mFeedList_YLH.size());

            NativeUnifiedADData feedAd = mFeedList_YLH.get(0);
            mFeedList_YLH.remove(feedAd);
            Logger.i(TAG, "onResume_优量汇_信息流 mFeedList大小：" + mFeedList_YLH.size());
            Logger.i(TAG, "onResume_优量汇_信息流 mFeedList_YLH.isEmpty()：" + mFeedList_YLH.isEmpty());

            mFeedSelfHAdYlh.showFeedSelfAd_ylh(feedAd,fromLoad);
        } else {
            // The stored code forces a network: 1 means YLH and 2 means TT. A value of 0, or any
            // other value, falls back to alternating through loadSwitch.
            int ad_count = (int) PerfXML.getPref(context, "xml_bridge", "xml_ad_feedH_code_key", 0);
            if (ad_count == 1) {
                loadYLH();
                Logger.i(TAG, "执行1");
            } else if (ad_count == 2) {
                loadTT();
                Logger.i(TAG, "执行2");
            } else if (ad_count == 0) {
                loadSwitch();
                Logger.i(TAG, "执行3");
            } else {
                loadSwitch();
                Logger.i(TAG, "执行4");
            }
        }
    }

    public void loadYLH() {
        String feed_self_yls_posid = ConstAds.getFeed_H_YLH(context);
        Logger.i(TAG, "信息流自渲染->请求的广告位==feed_self_yls_posid=" + feed_self_yls_posid);
        // Requests 2 self-rendered YLH ads for the height-limited slot, passing both loaders as
        // every request in this class does.
        mFeedSelfHAdYlh.loadSelfFeedAd_ylh(feed_self_yls_posid, 2, fromLoad,3,true,true,mFeedSelfHAdYlh,mFeedSelfHAdsTT);
    }

    public void loadTT() {
        String feed_tt_posid = ConstAds.getFeed_H_TT(context);
        Logger.i(TAG, "adbase->Feed->请求的广告位==feed_tt_posid=" + feed_tt_posid);
        // The width is the screen width in dp, cut to an int; height 0 is passed with it.
        int width = (int) Utils.getScreenWidthDp(context);
        mFeedSelfHAdsTT.load(feed_tt_posid, 2, fromLoad, width, 0,true,3,true,true,mFeedSelfHAdYlh,mFeedSelfHAdsTT);
    }

    public void loadSwitch() {

        // A rotation value of 0 requests from TT and 1 from YLH, the reverse of ShowFeedAll's
        // order; other results request nothing.
        int ad_count = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_Feed_Self_heightlimit_ylh_ks_bd", 1);
        Logger.i(TAG, "执行到这0----按照顺序请求不同广告商的信息流" + "----当前ad_count====" + ad_count);
        if (ad_count == 0) {
            String feed_tt_posid = ConstAds.getFeed_H_TT(context);
            Logger.i(TAG, "adbase->Feed->请求的广告位==feed_tt_posid=" + feed_tt_posid);
            int width = (int) Utils.getScreenWidthDp(context);

            mFeedSelfHAdsTT.load(feed_tt_posid, 2, fromLoad, width, 0,true,3,true,true,mFeedSelfHAdYlh,mFeedSelfHAdsTT);
        } else if (ad_count == 1) {

            String feed_ylh_posid = ConstAds.getFeed_H_YLH(context);
            Logger.i(TAG, "信息流自渲染->请求的广告位==feed_self_yls_posid=" + feed_ylh_posid);
            mFeedSelfHAdYlh.loadSelfFeedAd_ylh(feed_ylh_posid, 2, fromLoad,3,true,true,mFeedSelfHAdYlh,mFeedSelfHAdsTT);
        }
    }

    private DislikeAdDialog mDislikeAdDialog;

    @Override
    public void onDislickClick() {
        Logger.i(TAG,"onDislickClick 接口执行 stop()");
        stop();
    }
}
